package com.nokia.em.bts.coreasset.connection;

import com.nokia.em.bts.coreasset.message.BTSMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The HTTP exchange with the BTS (stubs/standin/BTSStandIn describes it): the handshake GET,
 * each outbound message POSTed, the inbound ones fetched by long-polling GET.
 */
public class BTSURLConnection {
    private static final String PATH = "/bts/";
    /**
     * In milliseconds. It is the connect timeout of every request and the read timeout of
     * handshake and send.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * Read timeout of one poll; the BTS answers a poll well before it.
     */
    private static final int RECEIVE_TIMEOUT = 30000;
    private final Logger myLogger = Logger.getLogger(getClass());
    private HttpImpl myHttpImpl;
    private volatile boolean myConnected = false;
    /**
     * Written by every request, and requests may run on several threads, so it is volatile.
     */
    private volatile String myLatestDate;

    /**
     * @param connection the BTS connection that this exchange carries
     */
    public BTSURLConnection(final BTSConnectionImpl connection) {
    }

    /**
     * Makes the handshake with the BTS.
     *
     * @param host BTS host
     * @param port BTS port
     * @param listeners the connection's listeners
     * @return the BTS's answer; the connection is up when it names no active host
     * @throws IOException when the BTS cannot be reached or answers otherwise than 200
     * @throws SecurityException when the BTS's certificate is rejected
     */
    public HandShakeInformation connect(final String host, final int port,
            final Vector<ConnectionInfoListener> listeners) throws IOException, SecurityException {
        // Cleared first, so a failed or refused handshake leaves the connection down.
        myConnected = false;
        myHttpImpl = new HttpImpl(new URL("http", host, port, PATH));
        final HttpContent answer = myHttpImpl.request("handshake", null, CONNECT_TIMEOUT);
        if (answer.getStatusCode() != 200) {
            throw new IOException("BTS answered the handshake with " + answer.getStatusCode());
        }
        final Properties values = new Properties();
        // The answer body is read as key=value lines.
        values.load(new StringReader(answer.getContent()));
        final HandShakeInformation information = new HandShakeInformation();
        final String version = values.getProperty("interfaceVersion");
        information.setInterfaceKnown(version != null);
        if (version != null) {
            // E.g. "2.5" gives major "2" and minor "5", while "3" gives major "3" and no minor.
            final int dot = version.indexOf('.');
            information.setInterfaceMajorVersion((dot < 0) ? version : version.substring(0, dot));
            information.setInterfaceMinorVersion((dot < 0) ? null : version.substring(dot + 1));
        }
        // A missing value, or anything other than "true" in any case, reads as false.
        information.setAuthorisationRequired(
                Boolean.parseBoolean(values.getProperty("authorisationRequired")));
        information.setActiveHost(values.getProperty("activeHost"));
        // A named active host means another client holds the BTS, so the connection stays down.
        myConnected = (information.getActiveHost() == null);
        return information;
    }

    /**
     * @return true from a handshake that the BTS accepted until the receiving ends
     */
    public boolean isConnected() {
        return myConnected;
    }

    /**
     * Posts a constructed message to the BTS.
     *
     * @param btsMessage the message, its getCodedMessage() is the body
     * @param checkAnswer when true, an answer other than 2xx is an IOException
     * @throws IOException when the post fails
     */
    public void sendHTTP(final BTSMessage btsMessage, final boolean checkAnswer) throws IOException {
        final HttpContent answer =
                myHttpImpl.request("send", btsMessage.getCodedMessage(), CONNECT_TIMEOUT);
        // Any 2xx status passes: 204 / 100 is 2, while 302 fails. Without checkAnswer, only
        // transport failures throw.
        if (checkAnswer && (answer.getStatusCode() / 100 != 2)) {
            throw new IOException("BTS answered " + answer.getStatusCode() + " to seq "
                    + btsMessage.getSeqNbr());
        }
    }

    /**
     * Waits for the next message from the BTS.
     *
     * @return the message (status 200, or 401 when unauthorized), or null when none came
     * @throws IOException when the BTS cannot be reached or ends the connection
     */
    public HttpContent receive() throws IOException {
        // A poll that hits RECEIVE_TIMEOUT throws SocketTimeoutException, an IOException, and that
        // ends the receiver.
        final HttpContent answer = myHttpImpl.request("receive", null, RECEIVE_TIMEOUT);
        // 204 means the poll ended with no message, and the receiver polls again.
        if (answer.getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
            return null;
        }
        // A 401 is handed on as content so that the listeners see the unauthorized answer.
        if ((answer.getStatusCode() != HttpURLConnection.HTTP_OK)
                && (answer.getStatusCode() != HttpURLConnection.HTTP_UNAUTHORIZED)) {
            throw new IOException("BTS answered " + answer.getStatusCode() + " to receive");
        }
        return answer;
    }

    /**
     * Marks the connection down; the receiver calls it when it ends.
     */
    public void close() {
        myConnected = false;
    }

    /**
     * @return the text of the Date header of the BTS's latest answer
     */
    public String getLatestDate() {
        return myLatestDate;
    }

    /**
     * @return the HTTP level of the connection, null before connect
     */
    public HttpImpl getHttpImpl() {
        return myHttpImpl;
    }

    /**
     * @return false, the exchange runs over plain HTTP
     */
    public boolean isSecureConnection() {
        return false;
    }

    /**
     * The HTTP level: requests under the BTS's base URL, and the local address towards the BTS.
     */
    public class HttpImpl {
        private final URL myBaseURL;
        private final String myLocalIPAddress;

        HttpImpl(final URL baseURL) throws IOException {
            myBaseURL = baseURL;
            // a connected datagram socket gives the local address of the route, sending nothing
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.connect(InetAddress.getByName(baseURL.getHost()), baseURL.getPort());
                myLocalIPAddress = socket.getLocalAddress().getHostAddress();
            }
        }

        /**
         * @return the address of this computer as the BTS sees it
         */
        public String getLocalIPAddress() {
            return myLocalIPAddress;
        }

        /**
         * GETs the path, or POSTs the body to it when there is one.
         */
        HttpContent request(final String path, final String body, final int readTimeout)
                throws IOException {
            // new URL(base, path) resolves relative to /bts/, so "receive" becomes /bts/receive.
            final HttpURLConnection http =
                    (HttpURLConnection) new URL(myBaseURL, path).openConnection();
            http.setConnectTimeout(CONNECT_TIMEOUT);
            http.setReadTimeout(readTimeout);
            // Without a body, the default method GET is used.
            if (body != null) {
                http.setRequestMethod("POST");
                http.setDoOutput(true);
                http.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                try (OutputStream out = http.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and waits for the status, bounded by the read
            // timeout.
            final int status = http.getResponseCode();
            // The Date is kept only when present, so an answer without a Date header keeps the
            // earlier value.
            if (http.getHeaderField("Date") != null) {
                myLatestDate = http.getHeaderField("Date");
            }
            String content = "";
            // An error status has its body on the error stream, which may be null. The content
            // then stays empty.
            try (InputStream in = (status < 400) ? http.getInputStream() : http.getErrorStream()) {
                if (in != null) {
                    content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            myLogger.trace(path + " answered " + status);
            // getDate is 0 when the answer has no Date header.
            return new HttpContent(content, status, http.getDate());
        }
    }
}
