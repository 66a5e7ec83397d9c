package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * Hears the result of reading, saving and changing the DAC word of the BTS clock. A failure
 * carries the result code: a Nack reason, 68 timeout, 85 snapshot, 87 connection lost, 117
 * unauthorized, 28 invalid reply.
 */
public interface DACWordListener {

    /**
     * The word as read from the BTS.
     */
    void readDACWordRequestSucceeded(int dacWord);

    /** The BTS has no DAC word, or its reply could not be used. */
    void readDACWordRequestFailed();

    /**
     * Unlike the overload without a reason, this one carries one of the result codes listed above.
     */
    void readDACWordRequestFailed(int reason);

    void saveDACWordRequestSucceeded();

    void saveDACWordRequestFailed(int reason);

    void changeDACWordRequestSucceeded();

    void changeDACWordRequestFailed(int reason);
}
