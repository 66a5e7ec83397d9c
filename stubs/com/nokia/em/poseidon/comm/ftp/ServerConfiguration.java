// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.ftp.ServerConfiguration; keeps
// the users in an Apache FtpServer in-memory user manager.
package com.nokia.em.poseidon.comm.ftp;

import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * The settings of an FtpServer: its ports and its users.
 */
public class ServerConfiguration
{
    /** The port used when no range is set. */
    private static final int DEFAULT_PORT = 21;

    private final UserManager myUserManager = new PropertiesUserManagerFactory().createUserManager();
    private PortRange myPortRange = new PortRange(DEFAULT_PORT, DEFAULT_PORT);
    private int myServerPort = -1;

    /**
     * Apache FtpServer tells only a fetch's start and end, so there is no progress between them
     * to pace; the interval is accepted and not used.
     */
    public void setProgressInterval(int milliseconds)
    {
    }

    /** Sets the ports that the server tries, in order, when it starts. */
    public void setServerPortRange(PortRange range)
    {
        myPortRange = range;
    }

    PortRange getServerPortRange()
    {
        return myPortRange;
    }

    /** @return the port the server listens on, -1 before it has started */
    public int getServerPort()
    {
        return myServerPort;
    }

    void setServerPort(int port)
    {
        myServerPort = port;
    }

    UserManager getUserManager()
    {
        return myUserManager;
    }

    /**
     * Adds a user with the given home folder; it may read there (see UserProfile.createAccessRight).
     */
    public UserProfile createUser(String userName, String password, String homeFolder)
    {
        BaseUser user = new BaseUser();
        user.setName(userName);
        user.setPassword(password);
        UserProfile profile = new UserProfile(user, myUserManager);
        profile.createAccessRight(homeFolder, true, false);
        return profile;
    }

    public void deleteUser(String userName)
    {
        try
        {
            myUserManager.delete(userName);
        }
        catch (org.apache.ftpserver.ftplet.FtpException e)
        {
            // The user is not there.
        }
    }
}
