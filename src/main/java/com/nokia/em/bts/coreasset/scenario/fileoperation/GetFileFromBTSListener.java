package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Hears the fetching of files from the BTS, file by file and as a set.
 */
public interface GetFileFromBTSListener {

    void fileTransferStarted(String fileName);

    void fileTransferSucceeded(String fileId, String fileName);

    /**
     * A file arrived while the BTS gave a cause other than success (36).
     */
    void fileTransferSucceeded(String fileId, String fileName, int cause);

    void fileTransferFailed(String fileName);

    void filesetTransferFinished();

    /**
     * reason is a result code for the whole set, unlike fileTransferFailed, which names one file.
     */
    void filesetTransferFailed(int reason);
}
