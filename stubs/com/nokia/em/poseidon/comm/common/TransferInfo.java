// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.common.TransferInfo.
package com.nokia.em.poseidon.comm.common;

import java.io.File;

/**
 * The state of one file transfer, as reported to a TransferListener.
 */
public class TransferInfo
{
    /** The phases of a transfer. */
    public enum TransferStatus
    {
        TRANSFER_INITIALIZING, TRANSFER_ONGOING, TRANSFER_COMPLETED, TRANSFER_ERROR
    }

    private final String myUserName;
    private final File myFile;
    private final long myContentLength;
    private final double myTransferPercentage;
    private final TransferStatus myTransferStatus;
    private final Object myProtocolResponseCode;

    /**
     * @param userName the user of the transfer
     * @param file the local file
     * @param contentLength the size in bytes, -1 when unknown
     * @param transferPercentage the share done, from 0 to 1
     * @param status the phase
     * @param protocolResponseCode the protocol's reply code (an Integer), or null
     */
    public TransferInfo(String userName, File file, long contentLength, double transferPercentage,
            TransferStatus status, Object protocolResponseCode)
    {
        myUserName = userName;
        myFile = file;
        myContentLength = contentLength;
        myTransferPercentage = transferPercentage;
        myTransferStatus = status;
        myProtocolResponseCode = protocolResponseCode;
    }

    public String getUserName()
    {
        return myUserName;
    }

    public File getFile()
    {
        return myFile;
    }

    public long getContentLength()
    {
        return myContentLength;
    }

    public double getTransferPercentage()
    {
        return myTransferPercentage;
    }

    public TransferStatus getTransferStatus()
    {
        return myTransferStatus;
    }

    public Object getProtocolResponseCode()
    {
        return myProtocolResponseCode;
    }
}
