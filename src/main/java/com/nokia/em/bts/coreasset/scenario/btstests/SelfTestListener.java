package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.EventListener;

/**
 * Listener for Self-Testing service.
 */
public interface SelfTestListener extends EventListener {
    /**
     * Result codes passed to the listener callbacks; the same int space also carries raw BTS
     * success codes, as selfTestTestingFailed can receive a StartTestResponse code unchanged.
     */
    public static final int SUCCESSFUL = 36;

    /**
     * Reported when the BTS answers with a message type the scenario did not expect.
     */
    public static final int INVALID_MESSAGE = 28;

    public static final int FAILED = 37;

    /** Timeout expired */
    public static final int TIMEOUT = 68;

    /** Invalid state for the operation. */
    public static final int INVALID_STATE = 60;

    /** Restoration failed */
    public static final int RESTORATION_FAILED = 30;

    /** Operation interrupted by user. */
    public static final int INTERRUPTED_BY_USER = 62;
    /**
     * BTS reconnection failed.
     */
    public static final int RECONNECTION_FAILED = 87;

    /** Represents different test levels of DSP Post-Test. */
    public enum DSPPostFlag {

        /**
         * Each level pairs a display string, an ordinal test level and the raw parameter value
         * sent for that level; OFF is the only level whose parameter value is 0.
         */
        OFF("off", 0, 0), STANDARD("standard", 1, 1073741827), EXTENDED("extended", 2, 1090914313), FULL("full", 3,
                1090914316);

        /**
         * Enum constants are built only here, so the field defaults of "Coreasset_Unknown" and -1
         * are always overwritten.
         */
        DSPPostFlag(String testLevelString, int testLevel, int paramValue) {
            myTestLevelString = testLevelString;
            myTestLevel = testLevel;
            myParamValue = paramValue;
        }

        public String getTestLevelString() {
            return myTestLevelString;
        }

        public int getTestLevel() {
            return myTestLevel;
        }

        public int getParamValue() {
            return myParamValue;
        }

        // Fields
        private String myTestLevelString = "Coreasset_Unknown";

        /**
         * -1 marks an unset level; no constant keeps it after construction.
         */
        private int myTestLevel = -1;

        private int myParamValue = -1;
    }

    /**
     * Progress steps of a self-test run, recorded through SelfTest.setStep as each phase starts,
     * stops, fails or completes.
     */
    public enum SelfTestStep {
        NOT_STARTED, INITIALIZING_STARTED, INITIALIZING_STOPPED, INITIALIZING_FAILED, INITIALIZING_COMPLETED, RESETTING_STARTED, RESETTING_STOPPED, RESETTING_FAILED, RESETTING_COMPLETED, TESTING_STARTED, TESTING_STOPPED, TESTING_FAILED, TESTING_COMPLETED, RESTORATION_FAILED
    }

    /**
     * Self-test initialization has started.
     */
    public void selfTestInitStarted();

    /**
     * Self-test initialization has successfully finished.
     */
    public void selfTestInitCompleted();

    /**
     * Self-test initialization finished with an error.
     * 
     * @param errorCode
     */
    public void selfTestInitFailed(int errorCode);

    /**
     * Reset has started.
     */
    public void selfTestResetStarted();

    /**
     * Reset has finished successfully.
     */
    public void selfTestResetCompleted();

    /**
     * Reset has finished with an error.
     * 
     * @param errorCode
     */
    public void selfTestResetFailed(int errorCode);

    /**
     * Self-test actions have started.
     */
    public void selfTestTestingStarted();

    /**
     * Self-test partial result from one logical unit or board has been received.
     * 
     * @param unitId
     *            The logical unit or board id.
     * @param verdict
     *            The verdict of the unit test.
     */
    public void selfTestPartialResult(String unitId, int verdict);

    /**
     * Self-test overall result successfully achieved.
     * 
     * @param overallResult
     *            The overall verdict of the test.
     */
    public void selfTestOverallTestResult(int overallResult);

    /**
     * Self-testing finished with an error.
     * 
     * @param errorCode
     */
    public void selfTestTestingFailed(int errorCode);

    /**
     * Self-testing was successfully aborted during testing phase.
     */
    public void selfTestAbortCompleted();

    /**
     * Self-test was unable to abort the testing.
     * 
     * @param errorCode
     */
    public void selfTestAbortFailed(int errorCode);

    /**
     * Self-testing was successfully finished.
     */
    public void selfTestTestingCompleted();

    /**
     * Reports the snapshot to open together with the step that failed and the error code that
     * ended it.
     */
    public void selfTestOpenSnapshot(String snapshotName, SelfTestStep failedStep, int errorCode);

    /**
     * Intermediate snapshot is created during self-testing
     */
    public void selfTestSaveSnapshot();
}
