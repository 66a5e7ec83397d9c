package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * Hears the progress of a BTS reset: the preparing steps of a reset to test-dedicated state, and
 * the reset itself.
 */
public interface ResetListener {

    /**
     * @param step the step the BTS reported (51, 52 or 53)
     */
    void initializingCompleted(int step);

    /**
     * @param reason 37 unexpected step, 68 timeout, 85 snapshot, 28 invalid reply
     */
    void initializingFailed(int reason);

    /** The BTS accepted the reset and starts it. */
    void resetStarted();

    /**
     * @param reason a Nack reason, 30 or 28 invalid reply, 68 timeout, 85 snapshot, 87 connection
     *            lost, 117 unauthorized
     */
    void resetFailed(int reason);
}
