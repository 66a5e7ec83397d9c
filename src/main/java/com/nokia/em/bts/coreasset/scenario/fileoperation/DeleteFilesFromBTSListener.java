package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Hears the result of deleting files from the BTS.
 */
public interface DeleteFilesFromBTSListener {

    /**
     * Success carries no detail. Failures carry the codes listed below.
     */
    void fileDeleteSucceeded();

    /**
     * @param reason a Nack reason, 68 timeout, 85 snapshot, 117 unauthorized, 28 invalid reply
     */
    void fileDeleteFailed(int reason);
}
