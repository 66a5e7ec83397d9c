package com.nokia.em.bts.coreasset.filetransfer;

import java.io.File;

/**
 * Defines the interface for a file transfer client.
 */
public interface FileTransferClient
{
    /**
     * Returns a File object for the specified file id. A listener must be provided.
     * @param listener A listener used to receive file transfer events.
     * @return The File associated with this file id.
     * @throws FileTransferException
     */
    File getFile(FileTransferListener listener) throws FileTransferException;
    
    /**
     * Returns a File object for the specified file id.
     * @return The File associated with this file id.
     * @throws FileTransferException
     */
    File getFile() throws FileTransferException;
    
    /**
     * Aborts the file transfer.
     */
    void abort();
    
    /**
     * The adapter needs this before getFile; a null value makes getFile fail.
     */
    public void setFTPTransferInfo(FTPTransferInfo ftpInfo);
    
    
    /**
     * This is the file name with absolute path that is assigned 
     * before transferring the concrete file.
     * 
     * @param strFileName The file name is through this transfered 
     */    
    public void setFilePath(String strFileName);
    
}
