/*
 * Stand-in for the BTS (the base station) that the library manages: a small HTTP server that
 * speaks the exchange of connection/BTSURLConnection, answers from a reply file and keeps a
 * folder as the BTS's file store.
 *
 * Run:  java -cp <classes and libraries> standin.BTSStandIn <port> <replyFile> <folder>
 *
 * The exchange, all paths under /bts/, every answer with a Date header (the JDK server adds it):
 *   GET  /bts/handshake  200, body in java.util.Properties form: interfaceVersion=1.0,
 *                        authorisationRequired=false, and activeHost=<host> when another client
 *                        holds the BTS (the client then stays away). A handshake without
 *                        activeHost starts a session: new session id, empty queue, not logged in.
 *   POST /bts/send       body: one BTSMessage document; answered 204, then its replies are queued.
 *   GET  /bts/receive    long poll: 200 with the next queued BTSMessage document, 401 with it when
 *                        authorisation is required and no LoginRequest came in this session,
 *                        204 when nothing came within half a second.
 *   POST /bts/push       body: a message element, or a whole BTSMessage document, sent to the
 *                        client as it is; answered 204. Dropping a file into <folder>/push/*.xml
 *                        pushes it the same way (the file is deleted).
 *
 * Reply file: for each request element name, the message elements sent back in order, each
 * wrapped into a BTSMessage whose header has the request's _seqNumber and _btsId and the
 * session id; a request with no entry gets <Ack/>, a Disconnect gets nothing.
 *   <Replies>
 *     <Reply request="LoginRequest"><LoginResponse>...</LoginResponse></Reply>
 *     <Reply request="FileTransferProtocolRequest"><FileTransferProtocolResponse>
 *       <_transferProtocol>HTTP</_transferProtocol></FileTransferProtocolResponse></Reply>
 *   </Replies>
 * Pushed elements get sequence numbers from 1000000 up. One optional element in <Replies> sets the
 * handshake's values; each attribute may be left out (interface version 1.0, no authorisation,
 * no active host):
 *     <Handshake interfaceVersion="2.0" authorisationRequired="true" activeHost="10.0.0.9"/>
 *
 * File store: the protocol is the one the FileTransferProtocolResponse entry names, FTP when
 * there is none. In every message element it wraps, each FTPTransferInfo gets its file server as
 * _serverAddress (host:port) with _userName and _password bts/bts, so a reply needs only _fileId
 * (a file in the folder). The file server starts when first needed: FTP on a free port, HTTP on
 * port 6000, HTTPS on 6001 (GET /<fileId>, basic authentication). When a request carries an
 * FTPTransferInfo (the manager's server), the file is fetched into the folder before the replies.
 */
package standin;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BTSStandIn {
    private static final String USER = "bts";
    private static final String PASSWORD = "bts";
    private static final long POLL_WAIT = 500;
    private final File myReplyFile;
    private final File myFolder;
    private int myPort;
    private final Map<String, List<Element>> myReplies = new HashMap<>();
    private final BlockingQueue<String[]> myQueue = new LinkedBlockingQueue<>();
    private final List<String> myRequests = new CopyOnWriteArrayList<>();
    private ExecutorService myExecutor;
    private HttpServer myServer;
    private HttpServer myFileServer;
    private FtpServer myFtpServer;
    private Thread myWatcher;
    private String myFileServerAddress;
    private volatile String myVersion = "1.0";
    private volatile boolean myAuthorisationRequired = false;
    private volatile String myActiveHost;
    private volatile String myProtocol = "FTP";
    private volatile boolean myLoggedIn = false;
    private volatile int mySessionId = 100;
    private volatile int myHandshakes = 0;
    private volatile String myBtsId = "0";
    private volatile String myHost = "127.0.0.1";
    private int myPushSeqNbr = 1000000;

    /**
     * @param port the port, 0 for a free one
     * @param replyFile the reply file, null for none
     * @param folder the file store
     */
    public BTSStandIn(final int port, final File replyFile, final File folder) {
        myPort = port;
        myReplyFile = replyFile;
        myFolder = folder;
    }

    public static void main(final String[] args) throws Exception {
        final BTSStandIn standIn =
                new BTSStandIn(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        standIn.start();
        System.out.println("BTS stand-in on port " + standIn.getPort() + ", folder " + args[2]);
    }

    public void start() throws Exception {
        if ((myReplyFile != null) && myReplyFile.exists()) {
            final Document document =
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(myReplyFile);
            final NodeList replies = document.getElementsByTagName("Reply");
            for (int i = 0; i < replies.getLength(); i++) {
                final Element reply = (Element) replies.item(i);
                myReplies.put(reply.getAttribute("request"), children(reply));
            }
            final Element handshake = (Element) document.getElementsByTagName("Handshake").item(0);
            if (handshake != null) {
                if (handshake.hasAttribute("interfaceVersion")) {
                    setInterfaceVersion(handshake.getAttribute("interfaceVersion"));
                }
                setAuthorisationRequired(
                        Boolean.parseBoolean(handshake.getAttribute("authorisationRequired")));
                if (handshake.hasAttribute("activeHost")) {
                    setActiveHost(handshake.getAttribute("activeHost"));
                }
            }
        }
        final List<Element> protocol = myReplies.get("FileTransferProtocolRequest");
        if (protocol == null) {
            myReplies.put("FileTransferProtocolRequest", Collections.singletonList(parse(
                    "<FileTransferProtocolResponse><_transferProtocol>" + myProtocol
                            + "</_transferProtocol></FileTransferProtocolResponse>")));
        } else {
            myProtocol = protocol.get(0).getElementsByTagName("_transferProtocol").item(0)
                    .getTextContent().trim();
        }
        myFolder.mkdirs();
        myExecutor = Executors.newCachedThreadPool();
        myServer = HttpServer.create(new InetSocketAddress(myPort), 0);
        myServer.setExecutor(myExecutor);
        myServer.createContext("/bts/", this::handle);
        myServer.start();
        myPort = myServer.getAddress().getPort();
        myWatcher = new Thread(this::watch, "BTSStandIn push watcher");
        myWatcher.setDaemon(true);
        myWatcher.start();
    }

    public synchronized void stop() {
        myWatcher.interrupt();
        myServer.stop(0);
        if (myFileServer != null) {
            myFileServer.stop(0);
        }
        if (myFtpServer != null) {
            myFtpServer.stop();
        }
        myExecutor.shutdownNow();
    }

    public int getPort() {
        return myPort;
    }

    /** @return the folder that is the BTS's file store */
    public File getFolder() {
        return myFolder;
    }

    /** The interface version the handshake gives, null for none. */
    public void setInterfaceVersion(final String version) {
        myVersion = version;
    }

    public void setAuthorisationRequired(final boolean required) {
        myAuthorisationRequired = required;
    }

    /** The host that holds the BTS, null when it is free. */
    public void setActiveHost(final String host) {
        myActiveHost = host;
    }

    public int getSessionId() {
        return mySessionId;
    }

    public int getHandshakeCount() {
        return myHandshakes;
    }

    /** @return the element names of the requests received, in order */
    public List<String> getRequests() {
        return myRequests;
    }

    /**
     * Sends a message to the client: an element, wrapped with the next push sequence number, or
     * a whole BTSMessage document as it is.
     */
    public void push(final String xml) throws Exception {
        final Element element = parse(xml);
        if ("BTSMessage".equals(element.getTagName())) {
            myQueue.add(new String[] {"200", xml});
        } else {
            final int seqNbr;
            synchronized (this) {
                seqNbr = myPushSeqNbr++;
            }
            myQueue.add(new String[] {"200", wrap(element, seqNbr, myBtsId)});
        }
    }

    private void handle(final HttpExchange exchange) throws IOException {
        try {
            final String path = exchange.getRequestURI().getPath();
            final String body =
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/bts/handshake")) {
                answer(exchange, 200, handshake(exchange));
            } else if (path.equals("/bts/send")) {
                answer(exchange, 204, null);
                request(body);
            } else if (path.equals("/bts/receive")) {
                final String[] message = myQueue.poll(POLL_WAIT, TimeUnit.MILLISECONDS);
                if (message == null) {
                    answer(exchange, 204, null);
                } else {
                    answer(exchange, Integer.parseInt(message[0]), message[1]);
                }
            } else if (path.equals("/bts/push")) {
                answer(exchange, 204, null);
                push(body);
            } else {
                answer(exchange, 404, null);
            }
        } catch (Exception e) {
            System.err.println("BTS stand-in: " + e);
            exchange.close();
        }
    }

    private static void answer(final HttpExchange exchange, final int status, final String body)
            throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private synchronized String handshake(final HttpExchange exchange) {
        myHandshakes++;
        myHost = exchange.getLocalAddress().getAddress().getHostAddress();
        final StringBuilder s = new StringBuilder();
        if (myVersion != null) {
            s.append("interfaceVersion=").append(myVersion).append('\n');
        }
        s.append("authorisationRequired=").append(myAuthorisationRequired).append('\n');
        if (myActiveHost != null) {
            s.append("activeHost=").append(myActiveHost).append('\n');
        } else {
            myQueue.clear();
            mySessionId++;
            myLoggedIn = false;
        }
        return s.toString();
    }

    private void request(final String body) throws Exception {
        final Element root = parse(body);
        final Element header = (Element) root.getElementsByTagName("BTSMessageHdr").item(0);
        final int seqNbr =
                Integer.parseInt(header.getElementsByTagName("_seqNumber").item(0).getTextContent());
        myBtsId = header.getElementsByTagName("_btsId").item(0).getTextContent();
        Element request = null;
        for (Element child : children(root)) {
            if (child != header) {
                request = child;
            }
        }
        final String name = request.getTagName();
        myRequests.add(name);
        if (name.equals("Disconnect")) {
            return;
        }
        if (name.equals("LoginRequest")) {
            myLoggedIn = true;
        }
        final NodeList offered = request.getElementsByTagName("FTPTransferInfo");
        if (offered.getLength() > 0) {
            try {
                fetch((Element) offered.item(0));
            } catch (Exception e) {
                System.err.println("BTS stand-in: cannot fetch the offered file: " + e);
            }
        }
        List<Element> replies = myReplies.get(name);
        if (replies == null) {
            replies = Collections.singletonList(parse("<Ack/>"));
        }
        final String status = (myAuthorisationRequired && !myLoggedIn) ? "401" : "200";
        for (Element reply : replies) {
            myQueue.add(new String[] {status, wrap(reply, seqNbr, myBtsId)});
        }
    }

    /**
     * Wraps a message element into a BTSMessage document, its FTPTransferInfos pointing at the
     * file server.
     */
    private String wrap(final Element element, final int seqNbr, final String btsId)
            throws Exception {
        final Element message = (Element) element.cloneNode(true);
        final NodeList infos = message.getElementsByTagName("FTPTransferInfo");
        for (int i = 0; i < infos.getLength(); i++) {
            final Element info = (Element) infos.item(i);
            setChild(info, "_serverAddress", fileServerAddress());
            setChild(info, "_userName", USER);
            setChild(info, "_password", PASSWORD);
        }
        final Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        final StringWriter text = new StringWriter();
        transformer.transform(new DOMSource(message), new StreamResult(text));
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><BTSMessage><BTSMessageHdr><_seqNumber>"
                + seqNbr + "</_seqNumber><_btsId>" + btsId + "</_btsId><_sessionId>" + mySessionId
                + "</_sessionId></BTSMessageHdr>" + text + "</BTSMessage>";
    }

    private static void setChild(final Element parent, final String name, final String value) {
        final NodeList found = parent.getElementsByTagName(name);
        final Node child = (found.getLength() > 0) ? found.item(0)
                : parent.appendChild(parent.getOwnerDocument().createElement(name));
        child.setTextContent(value);
    }

    private static Element parse(final String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new StringReader(xml))).getDocumentElement();
    }

    private static List<Element> children(final Element parent) {
        final List<Element> elements = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                elements.add((Element) n);
            }
        }
        return elements;
    }

    /** Pushes the files dropped into folder/push. */
    private void watch() {
        final File pushFolder = new File(myFolder, "push");
        pushFolder.mkdirs();
        try {
            while (true) {
                final File[] files = pushFolder.listFiles((dir, name) -> name.endsWith(".xml"));
                Arrays.sort(files);
                for (File file : files) {
                    try {
                        push(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        System.err.println("BTS stand-in: cannot push " + file + ": " + e);
                    }
                    file.delete();
                }
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    /** Starts the file server for the protocol when first needed. */
    private synchronized String fileServerAddress() throws Exception {
        if (myFileServerAddress != null) {
            return myFileServerAddress;
        }
        if (myProtocol.equalsIgnoreCase("FTP")) {
            final FtpServerFactory factory = new FtpServerFactory();
            final ListenerFactory listenerFactory = new ListenerFactory();
            listenerFactory.setPort(0);
            final Listener listener = listenerFactory.createListener();
            factory.addListener("default", listener);
            final BaseUser user = new BaseUser();
            user.setName(USER);
            user.setPassword(PASSWORD);
            user.setHomeDirectory(myFolder.getAbsolutePath());
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            factory.getUserManager().save(user);
            myFtpServer = factory.createServer();
            myFtpServer.start();
            myFileServerAddress = myHost + ":" + listener.getPort();
        } else {
            final boolean secure = myProtocol.equalsIgnoreCase("HTTPS");
            final InetSocketAddress address = new InetSocketAddress(secure ? 6001 : 6000);
            if (secure) {
                final HttpsServer server = HttpsServer.create(address, 0);
                server.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
                myFileServer = server;
            } else {
                myFileServer = HttpServer.create(address, 0);
            }
            myFileServer.setExecutor(myExecutor);
            myFileServer.createContext("/", this::serveFile)
                    .setAuthenticator(new BasicAuthenticator("BTS") {
                        @Override
                        public boolean checkCredentials(final String user, final String password) {
                            return USER.equals(user) && PASSWORD.equals(password);
                        }
                    });
            myFileServer.start();
            myFileServerAddress = myHost + ":" + myFileServer.getAddress().getPort();
        }
        return myFileServerAddress;
    }

    private void serveFile(final HttpExchange exchange) throws IOException {
        final File file = new File(myFolder, exchange.getRequestURI().getPath());
        if (!file.isFile()) {
            answer(exchange, 404, null);
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    /** A TLS context with a new self-signed key made by the JDK's keytool. */
    private static SSLContext serverContext() throws Exception {
        final File store = File.createTempFile("standin", ".p12");
        store.delete();
        store.deleteOnExit();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "bts", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "365",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASSWORD + "bts",
                "-keypass", PASSWORD + "bts").inheritIO().start().waitFor();
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, (PASSWORD + "bts").toCharArray());
        }
        final KeyManagerFactory keys =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, (PASSWORD + "bts").toCharArray());
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** Fetches the file that a request offers into the folder. */
    private void fetch(final Element info) throws Exception {
        final String fileId = info.getElementsByTagName("_fileId").item(0).getTextContent().trim();
        final String user = info.getElementsByTagName("_userName").item(0).getTextContent();
        final String password = info.getElementsByTagName("_password").item(0).getTextContent();
        String host = info.getElementsByTagName("_serverAddress").item(0).getTextContent().trim();
        int port = -1;
        if (host.indexOf(':') > 0) {
            port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
            host = host.substring(0, host.indexOf(':'));
        }
        final File target = new File(myFolder, new File(fileId).getName());
        if (myProtocol.equalsIgnoreCase("FTP")) {
            final FTPClient ftp = new FTPClient();
            ftp.connect(host, (port < 0) ? 21 : port);
            ftp.login(user, password);
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            try (OutputStream out = new FileOutputStream(target)) {
                ftp.retrieveFile(fileId, out);
            }
            ftp.logout();
            ftp.disconnect();
            return;
        }
        final boolean secure = myProtocol.equalsIgnoreCase("HTTPS");
        final HttpURLConnection http = (HttpURLConnection) new URL(secure ? "https" : "http", host,
                port, "/" + fileId).openConnection();
        if (secure) {
            // the manager's certificate is its own; the stand-in takes any
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] {new X509TrustManager() {
                public void checkClientTrusted(final X509Certificate[] chain, final String type) {
                }

                public void checkServerTrusted(final X509Certificate[] chain, final String type) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
            ((HttpsURLConnection) http).setSSLSocketFactory(context.getSocketFactory());
            ((HttpsURLConnection) http).setHostnameVerifier((name, session) -> true);
        }
        http.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
        try (InputStream in = http.getInputStream()) {
            Files.copy(in, target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
