/*
 * Downloads files from the FTP server described by an FTPTransferInfo, which must be set before
 * any download. The single-file getFile overloads pick a local destination (a caller path,
 * myFilePath, or a temp file deleted when the JVM exits) and all run through transfer, which
 * connects, logs in, fetches in binary mode, disconnects, and accepts only reply 226. getFiles
 * fetches a batch over one connection and reports each file to a listener. connect must run before
 * list or disconnect, because each operation builds a new FtpClient in myFtpClient, and the
 * listener and local-path fields are likewise overwritten per call.
 */
package com.nokia.em.bts.coreasset.filetransfer;

import com.nokia.em.poseidon.comm.ftp.FtpClient;
import com.nokia.em.poseidon.comm.ftp.FtpException;
import com.nokia.em.poseidon.comm.ftp.FtpReply;
import com.nokia.em.poseidon.util.concurrency.CachedThread;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.log4j.Logger;

public class FTPClientAdapter implements FileTransferClient
{
    /**
     * Used when the server address has no ":port" suffix.
     */
    private static final int DEFAULT_PORT = 21;
    /**
     * Replaced by connect, getFiles and transfer; abort, list and disconnect act on whichever
     * client was set last.
     */
    private FtpClient myFtpClient;
    private FTPTransferInfo myFtpTransferInfo;
    /**
     * Absolute path of the current destination, passed to fileTransferSucceeded.
     */
    private String myLocalFile;
    private FileTransferListener myFileTransferListener;
    private Logger myLogger;
    /**
     * When non-null, getFile(listener) writes here and does not mark the file for deletion.
     */
    private String myFilePath;
    
    public FTPClientAdapter(FTPTransferInfo ftpInfo)
    {
        // Chains to the no-argument constructor so the logger is created.
        this();
        myFtpTransferInfo = ftpInfo;
    }

    public FTPClientAdapter()
    {
        myLogger = Logger.getLogger(getClass());
    }

    public void setFTPTransferInfo(FTPTransferInfo ftpInfo)
    {
        myFtpTransferInfo = ftpInfo;
    }
    
    public void setFilePath(String filePath)
    {
        myFilePath = filePath;
    }

    public File getFile(String localFile) throws FileTransferException
    {
        // FileTransferAdapter does nothing, so transfer events are discarded.
        return transfer(new File(localFile), new FileTransferAdapter());
    }

    public File getFile(FileTransferListener listener) throws FileTransferException
    {
        // A null listener becomes a no-op FileTransferAdapter so transfer can call it without
        // checks.
        FileTransferListener l = listener;
        if (l == null)
            l = new FileTransferAdapter();
        
        try
        {
            File tempFile;
            if (myFilePath == null)
            {
                // A null suffix makes createTempFile use ".tmp"; the empty file exists before the
                // download starts.
                tempFile = File.createTempFile("ftm", null);
                tempFile.deleteOnExit();
            }
            else 
                tempFile = new File(myFilePath);
            return transfer(tempFile, l);
        } catch (IOException ioE)
        {
            // Only createTempFile can raise IOException here; its cause is not attached.
            throw new FileTransferException("Cannot create temp file.");
        }
        
    }
    
    public File getFile() throws FileTransferException
    {
        try
        {
            File tempFile = File.createTempFile("ftm", null);
            tempFile.deleteOnExit();
            return transfer(tempFile, new FileTransferAdapter());
        } catch (IOException ioE)
        {
            throw new FileTransferException("Cannot create temp file.");
        }
    }

    public File getFile(String localFile, FileTransferListener listener)
            throws FileTransferException
    {
        FileTransferListener l = listener;
        if (l == null)
            l = new FileTransferAdapter();

        return transfer(new File(localFile), l);
    }

    public void abort()
    {
        // Disconnect runs on its own thread so abort returns at once; errors are only logged. A
        // prior connect or download must have set myFtpClient.
        CachedThread thread = new CachedThread()
        {
            public void run()
            {
                try
                {
                    myLogger.debug("FTP Disconnecting.");
                    myFtpClient.disconnect();
                }
                catch (Throwable e)
                {
                    myLogger.debug("FTP Disconnect failed.", e);
                }
            }
        };
        thread.start();
    }
    
    /**
     * Connects and logs in to the server of the transfer info.
     */
    public void connect() throws FtpException
    {
        myFtpClient = new FtpClient();
        
        connectToServer();
        // The char[] password is turned into a String for login.
        myFtpClient.login(myFtpTransferInfo.getUserName(), new String(myFtpTransferInfo.getPassword()));
    }
       
    public Collection list(String path) throws FtpException
    {
        return myFtpClient.getFileList(path, null , null);
    }
  
    /**
     * Downloads each id into its own temp file over one connection. A failed file leaves a null
     * slot in the returned array at the same index. An FtpException on any file aborts the whole
     * set after disconnecting.
     */
    public File[] getFiles(String[] fileIds, FileTransferListener ftpListener) throws FileTransferException, IOException
    {
        if(ftpListener != null)
        {
            // Stored in the field shared with transfer.
            myFileTransferListener = ftpListener;
        }
        else
        {
            myFileTransferListener = new FileTransferAdapter();
        }
        
        File[] files = new File[fileIds.length];
        
        // Sent before connecting, so a connect or login failure leaves the set started with no
        // completion event.
        myFileTransferListener.fileSetTransferStarted();
        
        myFtpClient  = new FtpClient();
        try
        {
            connectToServer();
        } catch (FtpException e)
        {
            throw new FileTransferException("Cannot connect to server.");
        }
        try
        {
            myFtpClient.login(myFtpTransferInfo.getUserName(), new String(myFtpTransferInfo.getPassword()));
        } catch (FtpException e2)
        {
            throw new FileTransferException("Invalid username or password.");
        }

        
        for(int i = 0; i < fileIds.length; i++)
        {            
            // Each id gets its own temp file; an IOException here propagates out of the method.
            files[i] = File.createTempFile("ftm", null);
            files[i].deleteOnExit();
            myLocalFile = files[i].getAbsolutePath();

            FtpReply reply = null;
            try
            {
                // "I" is the FTP image type, so bytes are transferred unconverted.
                myFtpClient.setTransferType("I");
                reply = myFtpClient.getFile(fileIds[i], files[i].getAbsolutePath());
                myLogger.debug("Get file replied " + reply);
            }
            catch (FtpException e)
            {
                try
                {
                    // A disconnect failure is ignored so the getFile error is the one thrown;
                    // files already fetched are not returned.
                    disconnect();
                }
                catch (FtpException e2){}
                throw new FileTransferException("Failed to get file", e);
            }

            
            // A failed file nulls its slot and the loop continues: ids {"a","b"} with "b"
            // answering 550 returns {file, null}.
            if (reply == null)
            {
                myLogger.error("Get file failed with null reply");
                files[i] = null;
                myFileTransferListener.fileTransferFailed(fileIds[i]);
            }
            else if (!reply.getCode().equals("226"))
            {
                myLogger.error("Get file failed with reply " + reply.getCode() + ": " + reply.getMessage());
                files[i] = null;
                myFileTransferListener.fileTransferFailed(fileIds[i]);
            }
            else
            {
                // Reported with the local path, not the remote id.
                myFileTransferListener.fileTransferSucceeded(myLocalFile);
            }
            
        }        
        try
        {
            disconnect();
        }
        catch (FtpException e){}
        
        // Sent with null even when some files failed.
        myFileTransferListener.fileSetTransferCompleted(null);
        return files;
        
    }
    
    public void disconnect() throws FtpException
    {
        myFtpClient.disconnect();
    }

    /**
     * Connects myFtpClient to the server address; a host:port address overrides the default
     * port, as in transfer.
     */
    private void connectToServer() throws FtpException
    {
        String address = myFtpTransferInfo.getServerAddress();
        int port = DEFAULT_PORT;
        if (address.indexOf(":") > 0)
        {
            port = Integer.valueOf(address.substring(address.indexOf(":") + 1));
            address = address.substring(0, address.indexOf(":"));
        }
        myFtpClient.connect(address, port);
    }
    
    /**
     * Holds this instance's lock for the whole download, so concurrent single-file calls run one
     * after another.
     */
    private synchronized File transfer(File localFile, FileTransferListener listener)
            throws FileTransferException
    {
        // Checked before any field is changed.
        if (myFtpTransferInfo == null)
            throw new FileTransferException("FTPTransferInfo not defined.");
        
        FtpReply reply = null;
        
        myLocalFile = localFile.getAbsolutePath();
        myFileTransferListener = listener;

        myFtpClient = new FtpClient();

        try
        {
            String address = myFtpTransferInfo.getServerAddress();
            int port = DEFAULT_PORT;
            // An address of the form host:port overrides the default port
            if (address.indexOf(":") > 0)
            {
                port = Integer.valueOf(address.substring(address
                        .indexOf(":") + 1));
                address = address.substring(0,
                        address.indexOf(":"));
            }
            myFtpClient.connect(address, port);
        }
        catch (FtpException e)
        {
            // Unlike getFiles, the FtpException is kept as the cause.
            throw new FileTransferException("Cannot connect to server: ", e);
        }

        try
        {
            myFtpClient.login(myFtpTransferInfo.getUserName(), new String(myFtpTransferInfo.getPassword()));
        }
        catch (FtpException e)
        {
            throw new FileTransferException("Invalid username or password.", e);
        }

        // The size is the local file's current length: 0 for a new temp file or a missing path.
        myFileTransferListener.fileTransferStarted(myFtpTransferInfo.getFileId(), localFile.length());

        try
        {
            myFtpClient.setTransferType("I");
            // The remote name comes from the transfer info's file id.
            reply = myFtpClient.getFile(myFtpTransferInfo.getFileId(), localFile.getAbsolutePath());
            myLogger.debug("Get file replied " + reply);
        }
        catch (FtpException e)
        {
            try
            {
                myFtpClient.disconnect();
            }
            catch (FtpException e2)
            {
            }
            throw new FileTransferException("Failed to get file", e);
        }

        // Disconnecting comes before the reply check, so the connection closes whether or not the
        // reply shows success.
        try
        {
            myFtpClient.disconnect();
        }
        catch (FtpException e)
        {
        }

        // On every failure path the listener gets no fileTransferFailed, only an exception; a 550
        // reply throws "550: <message>".
        if (reply == null)
        {
            throw new FileTransferException("null reply");
        }
        else if (!reply.getCode().equals("226"))
        {
            throw new FileTransferException(reply.getCode() + ": " + reply.getMessage());
        }

        myFileTransferListener.fileTransferSucceeded(myLocalFile);
        return localFile;
    }
}
