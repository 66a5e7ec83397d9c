/*
 * Downloads one file over HTTP or HTTPS and blocks the caller until the transfer ends, passing the
 * HTTP client's callbacks on to a FileTransferListener. getFile builds a client from the
 * FTPTransferInfo set beforehand, registers this object as its listener and waits on its own
 * monitor. transferUpdated, called by the client, reports progress and sets myIsReady with
 * notifyAll to release that wait. myTransferredFile is set only on completion, so a null after the
 * wait means failure.
 */
package com.nokia.em.bts.coreasset.filetransfer;

import com.nokia.em.bts.coreasset.connection.SSLTrustManager;
import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;
import com.nokia.em.poseidon.comm.http.HttpConstants;
import com.nokia.em.poseidon.comm.http.client.HttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

public class HTTPClientAdapter implements FileTransferClient, TransferListener {
  private final boolean myIsSecure;
  private FTPTransferInfo myFTPTransferInfo;
  private FileTransferListener myFileTransferListener;
  /**
   * Set by transferUpdated on completion or failure; getFile waits on this object's monitor until
   * it is true.
   */
  private boolean myIsReady = false;
  private File myTransferredFile;
  private HttpClient myHttpClient;
  private boolean myStarted = false;
  private String myFilePath;

  public HTTPClientAdapter(final boolean isSecure) {
    myIsSecure = isSecure;
  }

  public void setFTPTransferInfo(final FTPTransferInfo fileTransferInfo) {
    myFTPTransferInfo = fileTransferInfo;
  }

  public File getFile(final FileTransferListener fileTransferListener) throws FileTransferException {
    if ((myFTPTransferInfo == null) || (myFTPTransferInfo.getFileId() == null) || (myFTPTransferInfo.getServerAddress() == null)) {
      throw new FileTransferException("FTP transfer info not set.");
    }
    myFileTransferListener = fileTransferListener;
    synchronized (this) {
      // Reset under the monitor so that a flag left by an earlier transfer cannot release the wait
      // below too early.
      myIsReady = false;
      myStarted = false;
      myTransferredFile = null;
    }
    String serverAddress = myFTPTransferInfo.getServerAddress();
    // Keeps only the host, e.g. "host:8080" becomes "host"; the port becomes 6001 when secure and
    // 6000 otherwise. A colon at index 0 is left in place.
    if (serverAddress.indexOf(":") > 0) {
      serverAddress = serverAddress.substring(0, serverAddress.indexOf(":"));
    }
    final HttpClient httpClient = new HttpClient(serverAddress, myIsSecure ? 6001 : 6000);
    myHttpClient = httpClient;
    httpClient.addFileTransferListener(this);
    httpClient.setClientDirectory(System.getProperty("java.io.tmpdir"));
    httpClient.setUserName(myFTPTransferInfo.getUserName());
    httpClient.setPassword(new String(myFTPTransferInfo.getPassword()));
    httpClient.setAuthentication(HttpConstants.Authentication.AUTHENTICATION_BASIC);
    httpClient.setSecure(myIsSecure);
    // The trust store is copied byte by byte from a classpath resource to a temp file because the
    // client takes a path; if copying fails, only the log records it.
    final BufferedInputStream is = new BufferedInputStream(ClassLoader.getSystemResourceAsStream("FileTransfer.jks"));
    File trustStoreFile = null;
    try {
      trustStoreFile = File.createTempFile("tmp", "tmp");
      final BufferedOutputStream os = new BufferedOutputStream((new FileOutputStream(trustStoreFile)));
      int value;
      while ( (value = is.read()) >= 0) {
        os.write(value);
      }
      is.close();
      os.close();
    } catch (final Exception e) {
      Logger.getLogger(getClass()).error("Failed to write FileTransfer.jks to temp file", e);
    } 
    if (trustStoreFile != null) {
      httpClient.setTrustStoreFile(trustStoreFile.getAbsolutePath());
    }
    final String trustStorePassword = "<truststore-password>" ;
    httpClient.setTrustStorePassword(trustStorePassword.toCharArray());
    httpClient.setTrustManager(new SSLTrustManager());
    try {
      final File localFile;
      // With no path set, the download goes to a temp file that is deleted at JVM exit; with a
      // path, the client directory becomes its parent, so the bare name is enough.
      if (myFilePath == null) {
        localFile = File.createTempFile("tmp", "tmp");
        localFile.deleteOnExit();
      } else {
        localFile = new File(myFilePath);
        httpClient.setClientDirectory(localFile.getParent());
      }
      httpClient.getFile(myFTPTransferInfo.getFileId(), localFile.getName());
      synchronized (this) {
        // Loops to cover spurious wakeups; an interrupt is ignored and the wait resumes.
        while (!myIsReady) {
          try {
            wait();
          } catch (InterruptedException ex) {
          }
        }
      }
    } catch (final Exception e) {
      Logger.getLogger(getClass()).error("Failed to get file", e);
    }
    if ((trustStoreFile != null) && (!trustStoreFile.delete())) {
      trustStoreFile.deleteOnExit();
    }
    // Failure callbacks set myIsReady without a file, so they end here as an exception.
    if (myTransferredFile == null) {
      throw new FileTransferException("Failed to get file " + myFTPTransferInfo.getFileId());
    }
    return myTransferredFile;
  }

  public File getFile() throws FileTransferException {
    return getFile(new FileTransferAdapter());
  }

  public void abort() {
    if (myHttpClient != null) {
      myHttpClient.abort();
    }
  }

  public void transferUpdated(final TransferInfo transferInfo) {
    final Object response = transferInfo.getProtocolResponseCode();
    // A missing response code counts as 0, so it cannot trigger the start report.
    final int responseCode = response != null ? (Integer) response : 0;
    final File file = transferInfo.getFile();
    final String absolutePath = file != null ? file.getAbsolutePath() : "no file";
    // Checked before the status branches, so the first callback with code 200 only reports the
    // start, whatever its status.
    if ((responseCode == 200) && !myStarted) {
      myFileTransferListener.fileTransferStarted(absolutePath, transferInfo.getContentLength());
      myStarted = true;
    } else if (TransferInfo.TransferStatus.TRANSFER_COMPLETED.equals(transferInfo.getTransferStatus())) {
      myTransferredFile = file;
      synchronized (this) {
        myIsReady = true;
        notifyAll();
      }
      myFileTransferListener.fileTransferSucceeded(absolutePath);
    } else if (TransferInfo.TransferStatus.TRANSFER_ONGOING.equals(transferInfo.getTransferStatus())) {
      // The percentage is scaled by 100, e.g. 0.42 is reported as 42.0.
      myFileTransferListener.fileTransferUpdated(absolutePath, (float) (100.0 * transferInfo.getTransferPercentage()));
    }
    else {
        synchronized (this) {
            myIsReady = true;
            myFileTransferListener.fileTransferFailed(absolutePath);
            notifyAll();
        }
    }
  }

  public void setFilePath(final String filePath) {
    myFilePath = filePath;
  }
}
