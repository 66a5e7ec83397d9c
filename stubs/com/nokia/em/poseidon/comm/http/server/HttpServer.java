// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.http.server.HttpServer; hands
// on to the JDK's com.sun.net.httpserver.
package com.nokia.em.poseidon.comm.http.server;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

/**
 * An HTTP(S) server with one end point and one Handler; made by HttpServerFactory.
 */
public class HttpServer
{
    private final Handler myHandler;
    private final Map<String, EndPoint> myEndPoints = new LinkedHashMap<String, EndPoint>();
    private final int[] myPorts;
    private com.sun.net.httpserver.HttpServer myServer;
    private ExecutorService myExecutor;
    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * @param ports the first port to try, then the first and last of a range to try
     */
    HttpServer(String name, EndPoint endPoint, Handler handler, int[] ports)
    {
        myEndPoints.put(name, endPoint);
        myHandler = handler;
        myPorts = ports;
    }

    public Handler[] getHandlers()
    {
        return new Handler[] {myHandler};
    }

    public Map<String, EndPoint> getEndPoints()
    {
        return Collections.unmodifiableMap(myEndPoints);
    }

    /**
     * Starts on the first free port; when none is free the end point stays unbound and this is
     * logged.
     */
    public void start()
    {
        EndPoint endPoint = myEndPoints.values().iterator().next();
        for (int i = 0; myServer == null && i <= myPorts[2] - myPorts[1] + 1; i++)
        {
            int port = i == 0 ? myPorts[0] : myPorts[1] + i - 1;
            try
            {
                myServer = endPoint.bind(port);
            }
            catch (IOException e)
            {
                myLogger.debug("Cannot listen on port " + port + ": " + e.getMessage());
            }
        }
        if (myServer == null)
        {
            myLogger.error("No free port for the HTTP server.");
            return;
        }
        myExecutor = Executors.newCachedThreadPool();
        myServer.setExecutor(myExecutor);
        myServer.createContext("/", myHandler);
        myServer.start();
    }

    public void stop()
    {
        if (myServer != null)
        {
            myServer.stop(0);
            myExecutor.shutdown();
        }
    }
}
