// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.http.server.EndPoint; hands on
// to the JDK's com.sun.net.httpserver.HttpServer.
package com.nokia.em.poseidon.comm.http.server;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * The socket an HttpServer listens on (plain HTTP).
 */
public class EndPoint
{
    private com.sun.net.httpserver.HttpServer myServer;

    /** Binds a JDK server to the given port on all addresses. */
    com.sun.net.httpserver.HttpServer bind(int port) throws IOException
    {
        myServer = create(new InetSocketAddress(port));
        return myServer;
    }

    protected com.sun.net.httpserver.HttpServer create(InetSocketAddress address) throws IOException
    {
        return com.sun.net.httpserver.HttpServer.create(address, 0);
    }

    /**
     * @return the port listened on
     * @throws IllegalStateException if the end point is not bound
     */
    public int getPort()
    {
        if (myServer == null)
        {
            throw new IllegalStateException("End point not bound.");
        }
        return myServer.getAddress().getPort();
    }
}
