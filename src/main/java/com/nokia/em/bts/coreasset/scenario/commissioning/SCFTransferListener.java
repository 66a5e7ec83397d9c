package com.nokia.em.bts.coreasset.scenario.commissioning;

/**
 * Hears the transfer of the BTS commissioning files, file by file and as a whole.
 */
public interface SCFTransferListener {

    void fileTransferStarted(String fileName);

    void fileTransferSucceeded(String fileId, String fileName);

    void fileTransferFailed(String fileName);

    /**
     * Called when all files are done. A failure of the whole set goes to fileTransfersFailed
     * instead.
     */
    void fileTransfersFinished();

    /**
     * @param reason result code: a Nack reason, 85 snapshot, 117 unauthorized, 28 invalid reply
     */
    void fileTransfersFailed(int reason);
}
