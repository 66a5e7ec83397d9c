// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.ftp.ServerListener.
package com.nokia.em.poseidon.comm.ftp;

import java.net.InetSocketAddress;

/**
 * Hears an FtpServer's starts, stops and logins.
 */
public interface ServerListener
{
    void userLoggedIn(ServerSession session);

    void userLoggedOut(UserProfile user, InetSocketAddress remoteAddress);

    void serverStarted();

    void serverStopped();
}
