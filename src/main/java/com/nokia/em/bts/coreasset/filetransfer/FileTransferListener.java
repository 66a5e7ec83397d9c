package com.nokia.em.bts.coreasset.filetransfer;

/**
 * Hears the events of file transfers between the manager and the BTS: single files by their id,
 * and sets of files. Percentages run from 0 to 100; fail reasons are the BTS's integer codes.
 */
public interface FileTransferListener
{
    /**
     * A file has been transferred.
     * @param strFileId the file's id or path
     */
    void fileTransferSucceeded(String strFileId);

    /**
     * A file could not be transferred.
     * @param strFileId the file's id or path
     */
    void fileTransferFailed(String strFileId);

    /**
     * A file transfer has started.
     * @param strFileId the file's id or path
     * @param lSize the size in bytes, as far as known
     */
    void fileTransferStarted(String strFileId, long lSize);

    /**
     * A file transfer has progressed.
     * @param strFileId the file's id or path
     * @param fPercentage the share transferred
     */
    void fileTransferUpdated(String strFileId, float fPercentage);

    /**
     * A set of files has progressed.
     * @param fPercentage the share transferred
     */
    void fileSetTransferUpdated(float fPercentage);

    /** A set of files has started. */
    void fileSetTransferStarted();

    /** A set of files has been cancelled. */
    void fileSetTransferCancelled();

    /**
     * A set of files failed.
     * @param intFailReason the reason code
     */
    void fileSetTransferFailed(int intFailReason);

    /**
     * A set of files failed.
     * @param intFailReason the reason code
     * @param errorMessage the error text
     */
    void fileSetTransferFailed(int intFailReason, String errorMessage);

    /**
     * A set of files has been transferred.
     * @param strFileId the id of the resulting file, if any
     */
    void fileSetTransferCompleted(String strFileId);

    /**
     * Cancelling a set of files failed.
     * @param intFailReason the reason code
     */
    void fileSetTransferCancellingFailed(int intFailReason);

    /**
     * One phase of a file's handling at the BTS has ended.
     * @param strFileId the file's id
     * @param phase the phase
     * @param result the result code of the phase
     */
    void fileTransferPhaseCompleted(String strFileId, int phase, int result);
}
