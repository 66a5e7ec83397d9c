package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Hears the result of sending a file to the BTS, with the reset coverage and feedback it gives.
 */
public interface SendFileToBTSListener {

    void fileTransferSucceeded(String fileId, int resetCoverage, String operationFeedback);

    /**
     * A failure still reports the BTS's reset coverage and feedback.
     */
    void fileTransferFailed(int cause, int resetCoverage, String operationFeedback);
}
