// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.http.server.HttpServerFactory.
package com.nokia.em.poseidon.comm.http.server;

import com.nokia.em.poseidon.comm.http.HttpConstants;

/**
 * Makes file servers.
 */
public final class HttpServerFactory
{
    private HttpServerFactory()
    {
    }

    /**
     * Makes a server of the files below a folder for one user (Basic authentication, the only
     * kind offered).
     * @param secure HTTPS with the key store's key when true
     * @param port the first port to try
     * @param portRange the first and last port to try after it
     */
    public static HttpServer createHttpServer(boolean secure, HttpConstants.Authentication authentication,
            String rootPath, String userName, String password, int port, String keyStoreFile,
            String keyStorePassword, int[] portRange)
    {
        EndPoint endPoint = secure ? new SSLServerSocketEndPoint(keyStoreFile, keyStorePassword) : new EndPoint();
        return new HttpServer(secure ? "https" : "http", endPoint, new Handler(rootPath, userName, password),
                new int[] {port, portRange[0], portRange[1]});
    }
}
