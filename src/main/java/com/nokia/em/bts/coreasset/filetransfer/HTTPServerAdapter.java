/*
 * Serves files from a root folder over HTTP or HTTPS to one generated account and reports that
 * account's transfers to a FileTransferListener. The constructor creates the credentials, and
 * initListenerAndPath must run next because it creates the server that startServer and stopServer
 * use. startServer registers this object on every handler, limits SSL endpoints to one cipher
 * suite, starts the server and returns a port. transferUpdated turns handler callbacks into start,
 * progress, success or failure events, naming files relative to the root folder.
 */
package com.nokia.em.bts.coreasset.filetransfer;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.comm.ftp.PortRange;
import com.nokia.em.poseidon.comm.http.HttpConstants;
import com.nokia.em.poseidon.comm.http.server.EndPoint;
import com.nokia.em.poseidon.comm.http.server.Handler;
import com.nokia.em.poseidon.comm.http.server.HttpServer;
import com.nokia.em.poseidon.comm.http.server.HttpServerFactory;
import com.nokia.em.poseidon.comm.http.server.SSLServerSocketEndPoint;
import com.nokia.em.poseidon.util.security.UserCredentials;
import com.nokia.em.poseidon.util.security.UserCredentialsFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.apache.log4j.Logger;

public class HTTPServerAdapter implements FileTransferServer, TransferListener {
  private final String myUserName;
  private final String myPassword;
  private HttpServer myHttpServer;
  private final boolean myIsSecure;
  private FileTransferListener myFileTransferListener;
  private Logger myLogger;
  /**
   * Root passed to initListenerAndPath; transferUpdated resolves file names against it.
   */
  private File myRootFolder = null;
  private static final String SSL_CIPHER_SUITE = "SSL_RSA_WITH_RC4_128_SHA";

  /**
   * Each instance gets its own generated account; getUserName and getPassword hand it to the
   * remote side, and transferUpdated uses the name to filter events.
   */
  public HTTPServerAdapter(final boolean isSecure) {
    myLogger = Logger.getLogger(getClass());
    final UserCredentialsFactory generator = UserCredentialsFactory.getInstance();
    final UserCredentials userCredentials = generator.generateTemporaryAccount();
    myUserName = userCredentials.getName();
    myPassword = userCredentials.getPassword();
    myIsSecure = isSecure;
  }

  public int startServer() throws FileTransferException {
    // Listeners are attached before start, so callbacks from the first request are already
    // reported.
    for (final Handler handler : myHttpServer.getHandlers()) {
      handler.addFileTransferListener(this);
    }
    for (final EndPoint endPoint: myHttpServer.getEndPoints().values()) {
      if (endPoint instanceof SSLServerSocketEndPoint) {
        ((SSLServerSocketEndPoint)endPoint).setEnabledCipherSuites(new String[]{SSL_CIPHER_SUITE});
      }
    }
    myLogger.debug("Starting HTTP server...");
    myHttpServer.start();
    myLogger.debug("HTTP Server started.");
    final Map<String, EndPoint> endPoints = myHttpServer.getEndPoints();
    try {
      myLogger.debug("Getting port from server endpoints...");
      // Takes the port of the first endpoint in the map's iteration order; an empty map throws
      // here and is rethrown as a FileTransferException.
      final int port = endPoints.values().iterator().next().getPort();
      myLogger.debug("Got port: " + port);
      return port;
    } catch (final Exception e) {
      myLogger.error("Failed to get port from server endpoint", e);
      throw new FileTransferException("HTTP server not configured correctly, " + e.getMessage());
    }
  }

  public void stopServer() {
    myLogger.trace("Stopping HTTP server");
    // Listeners are removed first, so no callbacks reach this object during or after shutdown.
    for (final Handler handler : myHttpServer.getHandlers()) {
      handler.removeFileTransferListener(this);
    }
    myHttpServer.stop();
    myLogger.trace("HTTP server stopped");
  }

  public void initListenerAndPath(final FileTransferListener fileTransferListener, final String path) {
    myFileTransferListener = fileTransferListener;
    final PortRange portRange = CoreAsset.getFTPServerPortRange();
    
    // The key store is copied from a classpath resource to a temp file because the factory takes a
    // path; the file is kept until JVM exit, since the running server reads it.
    final BufferedInputStream is = new BufferedInputStream(ClassLoader.getSystemResourceAsStream("FileTransfer.jks"));
    File keyStoreFile = null;
    try {
      keyStoreFile = File.createTempFile("tmp", "tmp");
      keyStoreFile.deleteOnExit();
      final BufferedOutputStream os = new BufferedOutputStream((new FileOutputStream(keyStoreFile)));
      int value;
      while ( (value = is.read()) >= 0) {
        os.write(value);
      }
      is.close();
      os.close();
    } catch (final Exception e) {
      myLogger.error("Failed to write certificate to temp file.", e);
    }
    final String trustStorePassword = "<truststore-password>";
    myRootFolder = new File(path);
    // With no configured range, the server uses port 13062 and the range 13062 to 13092; otherwise
    // the configured start and end are used.
    if (portRange == null) {
      myHttpServer = HttpServerFactory.createHttpServer(myIsSecure, HttpConstants.Authentication.AUTHENTICATION_BASIC, path, myUserName, myPassword, 13062, keyStoreFile.getAbsolutePath(), trustStorePassword, new int[]{13062, 13092});
    } else {
      myHttpServer = HttpServerFactory.createHttpServer(myIsSecure, HttpConstants.Authentication.AUTHENTICATION_BASIC, path, myUserName, myPassword, portRange.getStart(), keyStoreFile.getAbsolutePath(), trustStorePassword, new int[]{portRange.getStart(), portRange.getEnd()});
    }
  } 

  public String getUserName() {
    return myUserName;
  }

  public String getPassword() {
    return myPassword;
  }

  public void transferUpdated(final TransferInfo transferInfo) {
    // Null events and events for other user names are dropped.
    if ((transferInfo != null) && transferInfo.getUserName().equals(myUserName)) {
      final Object response = transferInfo.getProtocolResponseCode();
      int responseCode = 0;
      if (response != null) {
        responseCode = ((Integer) response).intValue();
      }
      // For example, with root /srv/root, /srv/root/a.txt becomes "a.txt" and /srv/root/unit/a.txt
      // becomes "/unit/a.txt"; files outside the root keep only their name.
      final String fileName = RelativePathResolver.resolveRelativePath(myRootFolder, transferInfo.getFile());
      myLogger.debug("Requested file path: '" + transferInfo.getFile() + "'; fileName: " + fileName + "; status: " + transferInfo.getTransferStatus() + "; code: " + responseCode);
      // A 200 counts as a start only while initializing; with other statuses it falls through to
      // the checks below.
      if (responseCode == 200 && (TransferInfo.TransferStatus.TRANSFER_INITIALIZING.equals(transferInfo.getTransferStatus()))) {
        myFileTransferListener.fileTransferStarted(fileName, transferInfo.getContentLength());
      } else if ((responseCode == 401) || (responseCode == 404) || (responseCode == 500) || (responseCode == 403) || (TransferInfo.TransferStatus.TRANSFER_ERROR.equals(transferInfo.getTransferStatus()))) {
        myFileTransferListener.fileTransferFailed(fileName);
      } else if (TransferInfo.TransferStatus.TRANSFER_ONGOING.equals(transferInfo.getTransferStatus())) {
        // The percentage is passed on unscaled.
        myFileTransferListener.fileTransferUpdated(fileName, (float) transferInfo.getTransferPercentage());
      } else if (TransferInfo.TransferStatus.TRANSFER_COMPLETED.equals(transferInfo.getTransferStatus())) {
        // Other combinations of code and status are not reported.
        myFileTransferListener.fileTransferSucceeded(fileName);
      }
    }
  }

}
