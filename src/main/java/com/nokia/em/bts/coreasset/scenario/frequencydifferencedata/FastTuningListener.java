package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * Hears a fast tuning of the BTS clock: its start, its end, or its failure.
 */
public interface FastTuningListener {

    /** The BTS accepted the request and tunes the clock. */
    void fastTuningStarted();

    /** The BTS ended the tuning successfully. */
    void fastTuningCompleted();

    /**
     * @param reason a Nack reason, 68 timeout, 85 snapshot, 87 connection lost, 117 unauthorized,
     *            28 invalid reply
     */
    void fastTuningFailed(int reason);
}
