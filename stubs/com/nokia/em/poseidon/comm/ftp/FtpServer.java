// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.ftp.FtpServer; hands on to
// Apache FtpServer (org.apache.ftpserver:ftpserver-core).
package com.nokia.em.poseidon.comm.ftp;

import com.nokia.em.poseidon.comm.common.TransferInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.log4j.Logger;

/**
 * An FTP server that serves its users' folders; tells its ServerListeners of starts, stops and
 * logins, and each ServerSession's TransferListeners of the files fetched.
 */
public class FtpServer
{
    private final ServerConfiguration myConfiguration = new ServerConfiguration();
    private final Vector<ServerListener> myListeners = new Vector<ServerListener>();
    private final Map<UUID, ServerSession> mySessions = new ConcurrentHashMap<UUID, ServerSession>();
    private org.apache.ftpserver.FtpServer myServer;
    private Listener myListener;
    private Logger myLogger = Logger.getLogger(getClass());

    public ServerConfiguration getServerConfiguration()
    {
        return myConfiguration;
    }

    public void addServerListener(ServerListener listener)
    {
        myListeners.add(listener);
    }

    public void removeServerListener(ServerListener listener)
    {
        myListeners.remove(listener);
    }

    /**
     * Starts on the first free port of the configured range.
     * @throws FtpException if no port of the range is free
     */
    public void start() throws FtpException
    {
        PortRange range = myConfiguration.getServerPortRange();
        for (int port = range.getStart(); port <= range.getEnd(); port++)
        {
            ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setPort(port);
            Listener listener = listenerFactory.createListener();
            FtpServerFactory factory = new FtpServerFactory();
            factory.addListener("default", listener);
            factory.setUserManager(myConfiguration.getUserManager());
            Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
            ftplets.put("events", new Events());
            factory.setFtplets(ftplets);
            org.apache.ftpserver.FtpServer server = factory.createServer();
            try
            {
                server.start();
                myServer = server;
                myListener = listener;
                myConfiguration.setServerPort(listener.getPort());
                for (ServerListener l : new ArrayList<ServerListener>(myListeners))
                {
                    l.serverStarted();
                }
                return;
            }
            catch (Exception e)
            {
                myLogger.debug("Cannot listen on port " + port + ": " + e.getMessage());
            }
        }
        throw new FtpException("No free port in " + range.getStart() + "-" + range.getEnd());
    }

    public boolean isRunning()
    {
        return myServer != null && !myServer.isStopped();
    }

    /** @return the ServerSessions of the given user */
    public Collection getSession(String userName)
    {
        Collection<ServerSession> result = new ArrayList<ServerSession>();
        for (ServerSession session : mySessions.values())
        {
            if (session.getUser().getUserName().equals(userName))
            {
                result.add(session);
            }
        }
        return result;
    }

    public void stop()
    {
        myServer.stop();
        for (ServerListener l : new ArrayList<ServerListener>(myListeners))
        {
            l.serverStopped();
        }
    }

    /** Turns the server's logins, fetches and disconnects into the events above. */
    private class Events extends DefaultFtplet
    {
        public FtpletResult beforeCommand(FtpSession session, FtpRequest request)
                throws org.apache.ftpserver.ftplet.FtpException
        {
            ServerSession serverSession = mySessions.get(session.getSessionId());
            if (serverSession != null && "RETR".equalsIgnoreCase(request.getCommand()))
            {
                serverSession.transferUpdated(request.getArgument(),
                        TransferInfo.TransferStatus.TRANSFER_ONGOING, 0, null);
            }
            return FtpletResult.DEFAULT;
        }

        public FtpletResult afterCommand(FtpSession session, FtpRequest request,
                org.apache.ftpserver.ftplet.FtpReply reply) throws org.apache.ftpserver.ftplet.FtpException
        {
            if ("PASS".equalsIgnoreCase(request.getCommand()) && session.isLoggedIn())
            {
                ServerSession serverSession = new ServerSession(session, myListener);
                mySessions.put(session.getSessionId(), serverSession);
                for (ServerListener l : new ArrayList<ServerListener>(myListeners))
                {
                    l.userLoggedIn(serverSession);
                }
            }
            else if ("RETR".equalsIgnoreCase(request.getCommand()))
            {
                ServerSession serverSession = mySessions.get(session.getSessionId());
                if (serverSession != null)
                {
                    // Only a 226 reply means the whole file went out.
                    serverSession.transferUpdated(request.getArgument(),
                            TransferInfo.TransferStatus.TRANSFER_COMPLETED,
                            reply.getCode() == 226 ? 1 : 0, Integer.valueOf(reply.getCode()));
                }
            }
            return FtpletResult.DEFAULT;
        }

        public FtpletResult onDisconnect(FtpSession session)
        {
            ServerSession serverSession = mySessions.remove(session.getSessionId());
            if (serverSession != null)
            {
                for (ServerListener l : new ArrayList<ServerListener>(myListeners))
                {
                    l.userLoggedOut(serverSession.getUser(), session.getClientAddress());
                }
            }
            return FtpletResult.DEFAULT;
        }
    }
}
