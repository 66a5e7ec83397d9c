// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.http.server.SSLServerSocketEndPoint;
// hands on to the JDK's com.sun.net.httpserver.HttpsServer.
package com.nokia.em.poseidon.comm.http.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import org.apache.log4j.Logger;

/**
 * An HTTPS end point whose key and certificate come from a key store file.
 */
public class SSLServerSocketEndPoint extends EndPoint
{
    private final String myKeyStoreFile;
    private final String myKeyStorePassword;
    private String[] myCipherSuites;
    private Logger myLogger = Logger.getLogger(getClass());

    SSLServerSocketEndPoint(String keyStoreFile, String keyStorePassword)
    {
        myKeyStoreFile = keyStoreFile;
        myKeyStorePassword = keyStorePassword;
    }

    /**
     * Limits the cipher suites to the given ones that this JDK enables by default; when it
     * enables none of them, its defaults stay.
     */
    public void setEnabledCipherSuites(String[] suites)
    {
        myCipherSuites = suites;
    }

    protected com.sun.net.httpserver.HttpServer create(InetSocketAddress address) throws IOException
    {
        final SSLContext context;
        try
        {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(myKeyStoreFile))
            {
                store.load(in, myKeyStorePassword.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, myKeyStorePassword.toCharArray());
            context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new IOException("Cannot read the key store " + myKeyStoreFile, e);
        }
        HttpsServer server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context)
        {
            public void configure(HttpsParameters parameters)
            {
                SSLParameters ssl = context.getDefaultSSLParameters();
                List<String> suites = new ArrayList<String>();
                if (myCipherSuites != null)
                {
                    suites.addAll(Arrays.asList(myCipherSuites));
                    suites.retainAll(Arrays.asList(ssl.getCipherSuites()));
                }
                if (suites.isEmpty())
                {
                    myLogger.debug("None of the chosen cipher suites is enabled here, defaults kept.");
                }
                else
                {
                    ssl.setCipherSuites(suites.toArray(new String[0]));
                }
                parameters.setSSLParameters(ssl);
            }
        });
        return server;
    }
}
