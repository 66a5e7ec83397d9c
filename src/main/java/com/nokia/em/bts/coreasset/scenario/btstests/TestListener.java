package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;

/**
 * Hears the run of a BTS test: test models and BER tests by cell, WCDMA loop tests with their
 * progress and result file, and aborts.
 */
public interface TestListener {

    /**
     * @param testType the test model or test type
     * @param lcrId the cell
     * @param result 1 started, or the failure code (the BTS's code, 68 timeout, 85 snapshot, 117
     *            unauthorized, 28 invalid reply, -1 other)
     */
    void testModelStarted(String testType, int lcrId, int result);

    /** A WCDMA loop test was started. */
    void testStarted();

    void reportProgress(int progress);

    /**
     * @param success the test success code the BTS reported
     */
    void testCompleted(int success);

    /**
     * @param resultFile the test report fetched from the BTS
     */
    void testCompleted(File resultFile);

    void testFailed(int reason);

    /**
     * @param result 1 aborted, or the failure code
     */
    void testAborted(int result);

    /**
     * The lcrId names the cell of the aborted test. result is read as in testAborted(int).
     */
    void testAborted(int lcrId, int result);
}
