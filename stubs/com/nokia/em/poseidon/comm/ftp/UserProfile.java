// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.ftp.UserProfile; hands on to
// Apache FtpServer's BaseUser.
package com.nokia.em.poseidon.comm.ftp;

import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.log4j.Logger;

/**
 * An FTP server's user account.
 */
public class UserProfile
{
    private final BaseUser myUser;
    private final UserManager myUserManager;
    private Logger myLogger = Logger.getLogger(getClass());

    UserProfile(BaseUser user, UserManager userManager)
    {
        myUser = user;
        myUserManager = userManager;
    }

    public String getUserName()
    {
        return myUser.getName();
    }

    /**
     * Grants the user a folder. Apache FtpServer keeps a user inside one folder, where reading
     * is always allowed, so the folder becomes the user's home and only writing is granted or not.
     */
    public void createAccessRight(String path, boolean read, boolean write)
    {
        List<Authority> rights = new ArrayList<Authority>();
        rights.add(new ConcurrentLoginPermission(0, 0));
        if (write)
        {
            rights.add(new WritePermission());
        }
        myUser.setHomeDirectory(path);
        myUser.setAuthorities(rights);
        try
        {
            myUserManager.save(myUser);
        }
        catch (org.apache.ftpserver.ftplet.FtpException e)
        {
            myLogger.error("Cannot store the rights of " + getUserName(), e);
        }
    }
}
