/*
 * Fetches files from a BTS on a background thread. It sends a file load request and expects a
 * FileLoadPrepare reply listing FTP transfer descriptors. It downloads each usable descriptor
 * through a FileTransferClient, then reports the names that downloaded back in a FileLoadCompleted
 * message. The inner FileTransferImpl turns transfer callbacks into listener calls by taking names
 * off the head of two queues that the worker fills just before each download, so callbacks must
 * come in the same order the files were queued. abort swaps the listener and interrupts both the
 * pending receive and any client still registered as running.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferException;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.FileLoadPrepare;
import com.nokia.em.bts.coreasset.message.FileLoadRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class GetFileFromBTSScenario implements Scenario
{
    private final Logger myLogger;
    private final BTSConnection myConnection;
    /**
     * Not final because abort replaces it. Callbacks read the field on each call, so they pick up
     * the replacement.
     */
    private GetFileFromBTSListener myListener;
    /**
     * Sent in the FileLoadRequest, and also in FileLoadCompleted when myFileTypeIncluded is set.
     */
    private int myFileType;
    
    /**
     * Object that listens on the file transfer events
     */
    private class FileTransferImpl extends FileTransferAdapter
    {
        @Override
        public void fileSetTransferFailed(int intFailReason)
        {
            myListener.filesetTransferFailed(intFailReason);
        }

        @Override
        public void fileTransferFailed(String strFileId)
        {
            // The strFileId argument is ignored. The name reported is whatever sits at the head of
            // myFiles, so this relies on failures arriving in queue order.
            myListener.fileTransferFailed(myFiles.remove(0));
        }

        @Override
        public void fileTransferStarted(String strFileId, long size)
        {
            // Like the failure callback, this consumes the head of its own queue, myStartedFiles,
            // rather than matching strFileId.
            myListener.fileTransferStarted(myStartedFiles.remove(0));
        }

        @Override
        public void fileTransferSucceeded(String strFileId)
        {
                      // cause comes from the FileLoadPrepare reply, so it is the same for every
                      // file in the set. With cause 36 the two-argument listener call is used; any
                      // other value, for example 12, is passed along as a third argument.
                      if(cause==36){
                    myListener.fileTransferSucceeded(strFileId,myFiles.remove(0));
                }
            else
                myListener.fileTransferSucceeded(strFileId,myFiles.remove(0),cause);
        }
    }

    /**
     * Stays null unless the four- or five-argument constructor is used. It is sent as-is in the
     * FileLoadRequest.
     */
    private String myFileId = null;
    /**
     * When set, each download is redirected into this directory under the last name component of
     * its remote file id.
     */
    private File myFilePath = null;
    
    /** List of requested files for the file load request. */
    protected List<String> myFiles;
    
    /**
     * Holds the same names as myFiles but is drained separately by the started callbacks.
     */
    protected List<String> myStartedFiles;
    
    /**
     * Holds only clients currently inside getFile, so abort can reach them.
     */
    private List<FileTransferClient> myRunningFileTransferClients;

    /**
     * Written by the worker thread and read by abort to interrupt the matching receive.
     */
    private int myFileLoadRequestSeqNumber;
    
    /** Cause of the error coming from the filetransfer process **/
    private int cause;
    
    /**
     * Default false, which sends the shorter FileLoadCompleted.
     */
    private boolean myFileTypeIncluded;

    /**
     * The worker reads this flag only when it builds FileLoadCompleted, after all downloads, so it
     * must be set before that point to take effect.
     */
    public void setIncludedFileTypeInFileLoadCompleted(boolean fileTypeIncluded){
        this.myFileTypeIncluded = fileTypeIncluded;
    }
    /**
     * Default constructor.
     * @param connection
     *            Connection towards the BTS
     * @param listener
     *            Listener object
     * @param fileType
     *            Type of the file which is requested
     */
    public GetFileFromBTSScenario(BTSConnection connection,
            GetFileFromBTSListener listener, int fileType)
    {
        super();
        myListener = listener;
        myFileType = fileType;
        myLogger = Logger.getLogger(getClass());
        myConnection = connection;
        // Copy-on-write lists let abort iterate the running clients while the worker adds and
        // removes them. They also let callbacks remove queue heads concurrently.
        myFiles = new CopyOnWriteArrayList<String>();
        myStartedFiles = new CopyOnWriteArrayList<String>();

        this.myRunningFileTransferClients = new CopyOnWriteArrayList<FileTransferClient>();
    }

    /**
     * Default constructor.
     * @param connection
     *            Connection towards the BTS
     * @param listener
     *            Listener object
     * @param fileType
     *            Type of the file which is requested
     * @param fileId
     *            The file ID which is requested
     */
    public GetFileFromBTSScenario(BTSConnection connection,
            GetFileFromBTSListener listener, int fileType, String fileId)
    {
        this(connection, listener,fileType);
        myFileId = fileId;
    }

    /**
     * Default constructor.
     * @param connection
     *            Connection towards the BTS
     * @param listener
     *            Listener object
     * @param fileType
     *            Type of the file which is requested
     * @param fileId
     *            The file ID which is requested
     * @param filePath
     *            File path where the file will be downloaded
     */
    public GetFileFromBTSScenario(BTSConnection connection,
            GetFileFromBTSListener listener, int fileType, String fileId,
            File filePath)
    {
        this(connection, listener,fileType,fileId);
        myFilePath = filePath;
    }

    /**
     * Returns at once. All messaging and downloading happens in the worker started at the end.
     */
    public void execute()
    { 
        
        CoreAssetThread fileTransferWorker = new CoreAssetThread()
        {
            @Override
            protected Object construct()
            {
                // Reports cause 85 and stops before any scenario sequence number is created, so
                // there is nothing to delete.
                if (CoreAsset.isSnapshotOpening())
                {
                    myLogger.debug("No support for snapshot opening.");
                    myListener.filesetTransferFailed(85);
                    return true;
                }
                // The sequence number correlates the request, its reply and the final
                // FileLoadCompleted. Each branch below releases it with deleteScenario.
                myFileLoadRequestSeqNumber = myConnection.createScenario();
                FileLoadRequest fileLoadRequest = new FileLoadRequest(
                        myFileLoadRequestSeqNumber, myFileType,myFileId);
                BTSMessage response;
                // A send failure reports cause 37 and never waits for a reply.
                if (!myConnection.sendToBTS(fileLoadRequest))

                {
                    myLogger
                            .error("Fail to send FileLoadRequest message to BTS.");
                    myListener.filesetTransferFailed(37/* No connection. */);
                    myConnection.deleteScenario(myFileLoadRequestSeqNumber);
                    return null;
                }
                response = myConnection.receiveFromBTS(myFileLoadRequestSeqNumber);
                // A null reply skips the unauthorized check. It then fails the instanceof test
                // below and is reported as a wrong reply (28).
                if(response!=null){
                	if(response.isUnauthorized()){
                		myListener.filesetTransferFailed(117);
                		myConnection.deleteScenario(myFileLoadRequestSeqNumber);
                		myLogger.error("File get unauthorized.");
                		return false;
                	}
                }
                if (response instanceof FileLoadPrepare)
                {
                    FileLoadPrepare flp = (FileLoadPrepare) response;
                    // Stored for FileTransferImpl.fileTransferSucceeded, which picks its listener
                    // call from it.
                    cause= flp.getCause();
                    List<FTPTransferInfo> ftpTransferInfos = flp.getFTPTransferInfo();
                    if(ftpTransferInfos!=null && ftpTransferInfos.size()>0)
                    {
                        // Only the first descriptor is published to ScenarioManagerImpl, even when
                        // several files are listed.
                        ScenarioManagerImpl.setFTPTransferInfo(ftpTransferInfos.get(0));
                    Iterator<FTPTransferInfo> iter = ftpTransferInfos.iterator();
                    List<String> transferedFiles = new ArrayList<String>(); 
                    while (iter.hasNext()) 
                        {
                            FTPTransferInfo info = iter.next();
                        // A descriptor is downloaded only if server address, user name, password
                        // and file id are all non-empty and none equals "Coreasset_Unknown"
                        // (ignoring case). Otherwise its file id is reported failed and the loop
                        // moves on.
                        if(info.getServerAddress().length()>0 && !info.getServerAddress().equalsIgnoreCase("Coreasset_Unknown"))
                            {
                            if(info.getUserName().length()>0 && !info.getUserName().equalsIgnoreCase("Coreasset_Unknown"))
                                {
                        if((info.getPassword().length>0) && (!new String(info.getPassword()).equalsIgnoreCase("Coreasset_Unknown")))
                                    {
                         if(info.getFileId().length()>0 && !info.getFileId().equalsIgnoreCase("Coreasset_Unknown"))
                             {
                          {
                            // Each descriptor gets its own client.
                            FileTransferClient client = myConnection.getFileTransferFactory().getFileTransferClient();

                             client.setFTPTransferInfo(info);
                                if(myFilePath != null){
                                    // Example: a file id "logs/x/trace.bin" with myFilePath
                                    // "/tmp/out" gives the local path "/tmp/out/trace.bin".
                                    File fileId = new File(info.getFileId());
                                    File file = new File(myFilePath,fileId.getName());
                                    client.setFilePath(file.getPath());
                                }
                                    try
                                    {
                                        // Names are queued before getFile so that callbacks fired
                                        // during the transfer find them at the queue heads.
                                        myFiles.add(info.getFileId());
                                        myStartedFiles.add(info.getFileId());
                                        // Registered only for the duration of getFile. If getFile
                                        // throws, the client is not removed from this list.
                                        myRunningFileTransferClients.add(client);
                                        client.getFile(new FileTransferImpl());
                                        
                                        myRunningFileTransferClients.remove(client);
                                        // Only files whose getFile returned without exception are
                                        // listed in FileLoadCompleted.
                                        transferedFiles.add(info.getFileId());
                                    }
                                    catch (FileTransferException e)
                                    {
                                        // The name is taken out of both queues; it is reported
                                        // here only if no failure callback has taken it already.
                                        myStartedFiles.remove(info.getFileId());
                                        if (myFiles.remove(info.getFileId()))
                                            myListener.fileTransferFailed(info.getFileId());
                                    }
                                
                                }
                            }
                             else
                                myListener.fileTransferFailed(info.getFileId()); 
                                }
                             else   
                            myListener.fileTransferFailed(info.getFileId());
                                }
                            else  
                            myListener.fileTransferFailed(info.getFileId());  
                            }
                        else    
                        myListener.fileTransferFailed(info.getFileId());
                    }
                    // Sent even when the list is empty, so the BTS always gets a completion for
                    // this sequence number on this path.
                    if(myFileTypeIncluded)
                            myConnection.sendToBTS(new FileLoadCompleted(myFileLoadRequestSeqNumber,transferedFiles,myFileType));
                        else
                   myConnection.sendToBTS(new FileLoadCompleted(myFileLoadRequestSeqNumber,transferedFiles));
                    
                    
                    /* Wait up to 3000ms for the reply to FileLoadCompleted; abort() can interrupt this. */
                    myConnection.receiveFromBTS(myFileLoadRequestSeqNumber,3000);
                    myConnection.deleteScenario(myFileLoadRequestSeqNumber);
                    // Reported after the loop whether or not individual files failed. Per-file
                    // outcomes have already gone through the per-file callbacks.
                    myListener.filesetTransferFinished();
                    return true;
                    
                    
                        }
                    else
                    {
                        // Reached when the reply carries a null or empty descriptor list; reports
                        // cause 66.
                        myLogger.error("Empty FTPTransferInfo received");
                        myListener.filesetTransferFailed(66/*Empty FTPTranferInfo received*/);
                        myConnection.deleteScenario(myFileLoadRequestSeqNumber);
                        return false;
                    }

                }
                else
                {
                    // Any reply other than FileLoadPrepare, including null, ends here with cause
                    // 28.
                    myLogger
                            .error("Wrong reply received from BTS. FileLoadPrepare expected.");
                    myListener
                            .filesetTransferFailed(28/* Wrong reply. */);
                    myConnection.deleteScenario(myFileLoadRequestSeqNumber);
                    return null;
                }
            }
        };

        fileTransferWorker.start();
        
    }
    public boolean abort()
    {        
        // From here on, events from the worker and from the clients reach this new adapter instead
        // of the caller's listener.
        myListener = new GetFileFromBTSAdapter();
        if (null != myConnection)
        {
            myLogger.debug("Trying to interrupt message receiving...");
            // Uses whatever sequence number the worker has stored so far. This unblocks a
            // receiveFromBTS waiting on it.
            myConnection.interruptScenario(myFileLoadRequestSeqNumber);
        }
        if (!myRunningFileTransferClients.isEmpty())
        {
            myLogger.debug("Trying to interrupt file transfer...");
            // Iterates a snapshot of the list, so clients that finish during the loop do not
            // disturb it.
            for (FileTransferClient client : myRunningFileTransferClients)
            {
                client.abort();
            }
        }
        myLogger.debug("Abort done.");
        // Reports true regardless of whether anything was actually running.
        return true;
    }
}
