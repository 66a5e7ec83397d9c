package com.nokia.em.bts.coreasset.filetransfer;

/**
 * A file transfer, or the start of a file server, failed.
 */
public class FileTransferException extends Exception
{
    public FileTransferException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace stays available.
     */
    public FileTransferException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
