package com.nokia.em.bts.coreasset.filetransfer;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Integrates the transferInfo functionality into BTSCoreAsset Defined object
 * class that implements TransferListener and that is used to handle Server
 * events.
 * 
 */
public class FTPSessionAdapter implements TransferListener
{
    /** Reference to FileTransferListener used to notify of transfer events. */
    private FileTransferListener myFileTransferListener;

    /** Reference to user name. */
    private String myUserName;

    /**
     * used to store status of file transfers transfer phase.
     */
    private boolean started;
    
    private File myRootFolder = null;
    
    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * Creates an adapter forwarding the transfer events of one user.
     * 
     * @param listener FileTransferListener that is notified of transfer events
     * @param userName Desired Name of user
     * @param rootFolder the base folder (ie. the root) to operate on
     */
    protected FTPSessionAdapter(FileTransferListener listener, String userName, File rootFolder)
    {
        /** Set default state and configuration. */
        myFileTransferListener = listener;
        myUserName = userName;
        started = false;
        myRootFolder = rootFolder;
    }

    /**
     * Called when a transfer is updated. This method is inherited from the
     * TransferListener interface.
     * 
     * @param transferInfo Contains information regarding a certain transfer.
     */
    public void transferUpdated(TransferInfo transferInfo)
    {
        // File names are reported relative to the root folder.
        String fileName = RelativePathResolver.resolveRelativePath(myRootFolder, transferInfo.getFile());
        
        if (transferInfo.getTransferStatus().equals(TransferInfo.TransferStatus.TRANSFER_ONGOING))
        {
            if (transferInfo.getUserName().equals(myUserName))
            {
                Double percentage = transferInfo.getTransferPercentage();
                if (!started)
                {
                    myLogger.debug("User " + myUserName + " started transferring file " + fileName);
                    myFileTransferListener.fileTransferStarted(fileName, transferInfo.getContentLength());
                    started = true;
                }
                else
                {
                    // The percentage is scaled from a 0..1 fraction, so 0.25 is reported as 25.
                    myFileTransferListener.fileTransferUpdated(fileName, percentage.floatValue() * 100);
                }
            }
        }
        else if (transferInfo.getTransferStatus().equals(TransferInfo.TransferStatus.TRANSFER_COMPLETED))
        {
            if (transferInfo.getUserName().equals(myUserName))
            {
                started = false;
                // A content length below 1 is reported as failure, so an empty file counts as
                // missing.
                if (transferInfo.getContentLength() < 1)
                {
                    myLogger.debug("User " + myUserName + " transferring file " + fileName + " failed, file does not exist.");
                    myFileTransferListener.fileTransferFailed(fileName);
                }
                else if (transferInfo.getTransferPercentage() < 1)
                {
                    myLogger.debug("User " + myUserName + " transferring file " + fileName + " failed.");
                    myFileTransferListener.fileTransferFailed(fileName);
                }
                else
                {
                    myLogger.debug("User " + myUserName + " completed transferring file " + fileName);
                    myFileTransferListener.fileTransferSucceeded(fileName);
                }
            }
        }
    }

}
