package com.nokia.em.bts.coreasset.filetransfer;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.poseidon.comm.ftp.FtpException;
import com.nokia.em.poseidon.comm.ftp.FtpServer;
import com.nokia.em.poseidon.comm.ftp.PortRange;
import com.nokia.em.poseidon.comm.ftp.ServerConfiguration;
import com.nokia.em.poseidon.comm.ftp.ServerListener;
import com.nokia.em.poseidon.comm.ftp.ServerSession;
import com.nokia.em.poseidon.comm.ftp.UserProfile;
import com.nokia.em.poseidon.util.security.UserCredentials;
import com.nokia.em.poseidon.util.security.UserCredentialsFactory;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Adapter to integrate Poseidon FTM functionality into BTSCoreAsset.
 */
public class FTPServerAdapter implements ServerListener, FileTransferServer
{
    /**
     * Default port to run the FTP server. This is the de facto default FTP
     * port.
     */
    public static final int DEFAULT_PORT = 21;
    
    /**
     * The minimum interval at which progress information (if any) during file
     * transfers to and from the server is reported.
     */
    private static final int DEFAULT_PROGRESS_INTERVAL = 500;
    
    private FileTransferListener myListener;
    private final  String myUserName;
    private final String myPassword;
    private  FtpServer myFTPServer;
    private FTPSessionAdapter mySessionAdapter;
    private String myPath;


    /**
     * logger  
     */
    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * constructor is used with parameter. 
     * @param FileTransferListener listener
     * @param String path
     * @param String userName
     * @param String password
     * 
     */
    public FTPServerAdapter(FileTransferListener listener, String path,
            String userName, String password)
    {
        myPath = path;
        myListener = listener;
        myUserName = userName;
        myPassword = password;
    }
    
    /**
     * Constructor without parameters, generating a temporary account.
     * this constructor called from FileTransferFactory class 
     */
    public FTPServerAdapter()
    {
        UserCredentialsFactory generator =
            UserCredentialsFactory.getInstance();
        UserCredentials userCredentials = generator.generateTemporaryAccount();
        myUserName = userCredentials.getName();
        myPassword = userCredentials.getPassword();
    }
    /**
     * Constructrer of FTPServerAdapter.
     * @param listener
     * @param path
     */
    public FTPServerAdapter(FileTransferListener listener, String path)
    {

        /**
         *  This parameter is a path of way desired file for BCF logs is 
         *  exported (copied to)
         */
        myPath = path;
       
        /**
         * Definition of IO logs file for Coreasset.
         */
        myLogger = Logger.getLogger(this.getClass());
        myLogger.debug(this.getClass().toString());
        /**
         * If listener is NULL
         */
        if (listener == null)
        {
            myListener = new FileTransferAdapter();
        }
        else {
            myListener = listener;
        }
        /**
         * Called a method of creating users FTP for Poseidon
         */
        UserCredentialsFactory generator = UserCredentialsFactory.getInstance();
        UserCredentials userCredentials = generator.generateTemporaryAccount();
        myUserName = userCredentials.getName();
        myPassword = userCredentials.getPassword();
    }
    
    /**
     * To change parameters (listener and path)
     * @param FileTransferListener listener
     * @param String path
     */
    public void initListenerAndPath(FileTransferListener listener, String path)
    {
        /**
         * If listener is null.
         */
        if (listener == null)
        {
            myListener = new FileTransferAdapter();
        }
        else
        {
            myListener = listener;
        }
        /**
         * Setting path.
         */
        myPath = path;
    }
    
    /**
     * Start Poseidon services.
     * @return the port the FTP server is running on
     */
    public int startFTPServer() throws FileTransferException
    {
        myLogger.debug("FTP Server starting.");
        /**
         * Start the FTP server and register this adapter to receive
         * notifications of server related events.
         */
        myFTPServer = new FtpServer();
        // Registered before start so login events reach userLoggedIn.
        myFTPServer.addServerListener(this);
        /**
         * Look for this project to define the number of ports. So 
         * that more than one client can is started the communication, from FTP to Poseidon. 
         */   
        PortRange portRange = CoreAsset.getFTPServerPortRange();
        ServerConfiguration configuration = myFTPServer.getServerConfiguration();
        // Progress is reported at most every 500 ms.
        configuration.setProgressInterval(DEFAULT_PROGRESS_INTERVAL);
        // A null range keeps the server's default port configuration.
        if (portRange != null)
        {
            configuration.setServerPortRange(portRange);
        }
        // The path is both the user's home and the only folder granted access.
        UserProfile user = configuration.createUser(myUserName, myPassword,
                myPath);
        // defines path that user can do handling in Poseidon
        user.createAccessRight(myPath, true, false);
        try
        {
            myFTPServer.start();
        }
        catch (FtpException e)
        {
            /**
             * If the server cannot be started on the configured ports,
             * try to start it on a fallback port range.
             */
            myLogger.debug("Cannot open ftp port, retrying other ports.");
            // The fallback range replaces the configured range on the same configuration object,
            // so later starts also use it.
            configuration.setServerPortRange(new PortRange(13062, 13092));
            try
            {
                myFTPServer.start();
            }
            catch (FtpException ex)
            {
                myLogger.error("Cannot open ftp to range.", ex);
                throw new FileTransferException("Cannot open ftp server.");
            }
        }
        /**
         * Return the port the server was started on.
         */
        return myFTPServer.getServerConfiguration().getServerPort();
    }

    /**
     * this method  is a defined stopServer services
     */
    public void stopFTPServer() 
    {
        myLogger.debug("Stopping Poseidon FTP Server.");
        /**
         * check if the server is running.
         */
        if (myFTPServer != null && myFTPServer.isRunning())
        {
            /**
             * remove the temporary user from the user database.
             */
            ServerConfiguration configuration = myFTPServer
                    .getServerConfiguration();
            configuration.deleteUser(myUserName);

            /**
             * declaration and initialization of Collection variable.
             */
            final Collection sessions = myFTPServer.getSession(myUserName);
            
            /** The sessions of the user are closed on a separate thread so that this call does not block.
            */
            CoreAssetThread worker = new CoreAssetThread()
            {
                protected Object construct()
                {
                    for (Iterator iterator = sessions.iterator(); iterator
                            .hasNext();)
                    {
                        // Each session is detached and closed independently; a failure on one is
                        // ignored so the rest still close.
                        try
                        {
                            ServerSession session = (ServerSession) iterator.next();
                            session.removeTransferListener(mySessionAdapter);
                            session.close();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    return true;
                }
            };
            worker.start();
                        
            /**
             * stopping the server.
             */
            myFTPServer.stop();
            
            /** removing Server Listener.*/
            myFTPServer.removeServerListener(this);

        }
    }

    /**
     * Returns the user name which is needed for login to Poseidon FTP server.
     * 
     * @return username
     */
    public String getUserName()
    {
        return this.myUserName;
    }
    
    /**
     * Returns the password which is needed for login to Poseidon FTP server.
     * 
     * @return password
     */
    public String getPassword()
    {
        return this.myPassword;
    }
    
    public char[] getPasswordCharacters()
    {
        return this.myPassword.toCharArray();
    }
   
    /**
     * startServer defined the service for FTM class
     */
    public int startServer() throws FileTransferException
    {
        return startFTPServer();
    }

    
    /**
     * stopServer defined  the service for FTM class
     */
    public void stopServer()
    {
        stopFTPServer();
    }
    
    /**
     * Called when a new user is logged in to the server. This method is
     * inherited from the ServerListener interface.
     * 
     * @param session This parameter gives access to the currently running
     *            session.
     */
    public void userLoggedIn(ServerSession session)
    {
        myLogger.debug("User " + session.getUser().getUserName() + " logged in.");
        // Only sessions of this adapter's own user get a transfer listener. A later login replaces
        // mySessionAdapter, so stopFTPServer detaches only the last one.
        if (session.getUser().getUserName().equals(myUserName))
        {
            mySessionAdapter = new FTPSessionAdapter(myListener, myUserName, new File(myPath));
            session.addTransferListener(mySessionAdapter);
        }
    }

    /**
     * Called when a user is logged out from the server. This method is
     * inherited from the ServerListener interface.
     * 
     * @param user This parameter gives access to the logged out user's user
     *            profile.
     * @param remoteAddress The address of the host that logged out.
     */
    public void userLoggedOut(UserProfile user, InetSocketAddress remoteAddress)
    {
        myLogger.debug("User " + user.getUserName() + " logged out.");
    }

    /**
     * Called when server is started.
     */
    public void serverStarted()
    {
        myLogger.debug("FTP Server is started.");
    }

    /**
     * Called when server is stopped.
     */
    public void serverStopped()
    {
        myLogger.debug("FTP Server is stopped.");
    }
}
