// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.http.client.HttpClient; hands
// on to java.net.HttpURLConnection and HttpsURLConnection.
package com.nokia.em.poseidon.comm.http.client;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.comm.http.HttpConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;

/**
 * Fetches files from an HTTP or HTTPS server into a local folder, telling its TransferListeners
 * of the start (with the reply code), the progress and the end or the failure of each fetch.
 */
public class HttpClient
{
    private final String myHost;
    private final int myPort;
    private final Vector<TransferListener> myListeners = new Vector<TransferListener>();
    private String myClientDirectory = System.getProperty("java.io.tmpdir");
    private String myUserName;
    private String myPassword;
    private HttpConstants.Authentication myAuthentication;
    private boolean myIsSecure;
    private String myTrustStoreFile;
    private char[] myTrustStorePassword;
    private TrustManager myTrustManager;
    private volatile HttpURLConnection myConnection;
    private Logger myLogger = Logger.getLogger(getClass());

    public HttpClient(String host, int port)
    {
        myHost = host;
        myPort = port;
    }

    public void addFileTransferListener(TransferListener listener)
    {
        myListeners.add(listener);
    }

    public void setClientDirectory(String directory)
    {
        myClientDirectory = directory;
    }

    public void setUserName(String userName)
    {
        myUserName = userName;
    }

    public void setPassword(String password)
    {
        myPassword = password;
    }

    public void setAuthentication(HttpConstants.Authentication authentication)
    {
        myAuthentication = authentication;
    }

    public void setSecure(boolean secure)
    {
        myIsSecure = secure;
    }

    /** The trust store used for HTTPS when no trust manager is set. */
    public void setTrustStoreFile(String file)
    {
        myTrustStoreFile = file;
    }

    public void setTrustStorePassword(char[] password)
    {
        myTrustStorePassword = password;
    }

    /** The trust manager that judges the server's certificate over HTTPS, host name unchecked. */
    public void setTrustManager(TrustManager trustManager)
    {
        myTrustManager = trustManager;
    }

    /**
     * Fetches a file; the outcome goes to the listeners, TRANSFER_ERROR on any failure.
     * @param remoteFile the file's path on the server
     * @param localFile the name of the file in the client directory
     */
    public void getFile(String remoteFile, String localFile)
    {
        File file = new File(myClientDirectory, localFile);
        int code = 0;
        long length = -1;
        try
        {
            String path = remoteFile.startsWith("/") ? remoteFile : "/" + remoteFile;
            HttpURLConnection connection = myConnection = (HttpURLConnection) new URI(myIsSecure ? "https" : "http",
                    null, myHost, myPort, path, null, null).toURL().openConnection();
            if (connection instanceof HttpsURLConnection)
            {
                ((HttpsURLConnection) connection).setSSLSocketFactory(createSSLContext().getSocketFactory());
                if (myTrustManager != null)
                {
                    // the trust manager judges the certificate, whatever address it names
                    ((HttpsURLConnection) connection).setHostnameVerifier((name, session) -> true);
                }
            }
            if (myAuthentication == HttpConstants.Authentication.AUTHENTICATION_BASIC)
            {
                String credentials = myUserName + ":" + myPassword;
                connection.setRequestProperty("Authorization", "Basic "
                        + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            }
            code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
            {
                connection.disconnect();
                fire(file, length, 0, TransferInfo.TransferStatus.TRANSFER_ERROR, code);
                return;
            }
            length = connection.getContentLengthLong();
            fire(file, length, 0, TransferInfo.TransferStatus.TRANSFER_INITIALIZING, code);
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file))
            {
                byte[] buffer = new byte[65536];
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
                {
                    out.write(buffer, 0, n);
                    done += n;
                    fire(file, length, length > 0 ? (double) done / length : 0,
                            TransferInfo.TransferStatus.TRANSFER_ONGOING, code);
                }
            }
            fire(file, done, 1, TransferInfo.TransferStatus.TRANSFER_COMPLETED, code);
        }
        catch (Exception e)
        {
            myLogger.error("Fetching " + remoteFile + " failed", e);
            fire(file, length, 0, TransferInfo.TransferStatus.TRANSFER_ERROR, code);
        }
    }

    /** Stops a fetch under way: it ends with TRANSFER_ERROR. */
    public void abort()
    {
        HttpURLConnection connection = myConnection;
        if (connection != null)
        {
            connection.disconnect();
        }
    }

    private SSLContext createSSLContext() throws Exception
    {
        TrustManager[] trustManagers = null;
        if (myTrustManager != null)
        {
            trustManagers = new TrustManager[] {myTrustManager};
        }
        else if (myTrustStoreFile != null)
        {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(myTrustStoreFile))
            {
                store.load(in, myTrustStorePassword);
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            trustManagers = factory.getTrustManagers();
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers, null);
        return context;
    }

    private void fire(File file, long length, double share, TransferInfo.TransferStatus status, int code)
    {
        TransferInfo info = new TransferInfo(myUserName, file, length, share, status, Integer.valueOf(code));
        for (TransferListener listener : new ArrayList<TransferListener>(myListeners))
        {
            listener.transferUpdated(info);
        }
    }
}
