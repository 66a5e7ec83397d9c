/*
 * Runs the testing phase of a BTS self-test on a worker thread. It reports the reset as done,
 * sends a start request and collects per-unit and overall results until the test completes, then
 * calls restoreTestLevelAndRadParams. Each stage reports to mySelfTestListener and records its
 * step in SelfTest, and any failure ends the run after restoration is attempted with false.
 * abort() may run on another thread: it sends a stop request only while a lock-guarded flag is
 * set, and processResultCollection handles the stop replies, resending a failed stop.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ESTModuleTestResultNotif;
import com.nokia.em.bts.coreasset.message.StartTestRequest;
import com.nokia.em.bts.coreasset.message.StartTestResponse;
import com.nokia.em.bts.coreasset.message.StopTestRequest;
import com.nokia.em.bts.coreasset.message.StopTestResponse;
import com.nokia.em.bts.coreasset.message.TestCompletedNotif;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.SelfTestListener.SelfTestStep;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

/**
 * This class implements the testing phase of the BTS self-test: it starts the test, collects the results and
 * restores the test level afterwards.
 */
public class SelfTestTestingScenario extends SelfTestBaseScenario implements Scenario {

    /**
     * postFlag is kept only to be passed to restoreTestLevelAndRadParams when the run ends, on
     * success and on failure alike.
     */
    public SelfTestTestingScenario(BTSConnection connection, SelfTestListener selfTestListener, long postFlag,
            String btsSwSC) {
        super(connection, selfTestListener, btsSwSC);
        myDSPPostFlag = postFlag;
    }

    /**
     * Set true after the BTS accepts the start request and false once the overall result has
     * arrived; abort() reads it to decide whether a StopTestRequest can be sent.
     */
    private boolean myIsSendStopRequest = false;

    /**
     * Guards myIsSendStopRequest, which runScenario writes on the worker thread while abort()
     * reads it on the caller's thread.
     */
    private Object myIsSendStopRequestLock = new Object();

    private long myDSPPostFlag = -1;

    /**
     * Counts stop requests resent after failed stop responses; set back to 0 when the resends run
     * out.
     */
    private int myRetryCount = 0;

    private SelfTest mySelfTest = SelfTest.getInstance();

    /**
     * Returns a Boolean through construct(); every failure path has already told the listener and
     * set the failed step before returning false.
     */
    private Object runScenario() {
        boolean retVal;

        // call reset completed listeners
        mySelfTestListener.selfTestResetCompleted();
        mySelfTest.setStep(SelfTestStep.RESETTING_COMPLETED);

        // start messages and response
        retVal = processStartTestMessages();
        // A start failure still calls restoration, with false, and its result is ignored; the run
        // then ends with TESTING_FAILED.
        if (!retVal) { // some error in sources
            mySelfTest.setStep(SelfTestStep.TESTING_FAILED);
            restoreTestLevelAndRadParams(myDSPPostFlag, false);
            return retVal;
        }

        // Only from here can abort() send a StopTestRequest, since the BTS has now accepted a test
        // under mySeqNumber.
        setCanSendStopRequest(true);
        // call start testing listeners
        mySelfTestListener.selfTestTestingStarted();
        mySelfTest.setStep(SelfTestStep.TESTING_STARTED);

        // Blocks until a TestCompletedNotif arrives or a timeout or unexpected message fails the
        // run.
        retVal = processResultCollection();
        if (!retVal) { // some error in sources
            mySelfTest.setStep(SelfTestStep.TESTING_FAILED);
            restoreTestLevelAndRadParams(myDSPPostFlag, false);
            return retVal;
        }

        setCanSendStopRequest(false);
        // Unlike the failure paths, restoration here is called with true and its result decides
        // the outcome: a failure gives RESTORATION_FAILED rather than TESTING_FAILED.
        retVal = restoreTestLevelAndRadParams(myDSPPostFlag, true);
        if (!retVal) { // some error in sources
            mySelfTest.setStep(SelfTestStep.RESTORATION_FAILED);
            return retVal;
        }

        // abort() does not break the collection loop, so an aborted run still ends on
        // TestCompletedNotif and is only reported as aborted here.
        if (isAbort()) {
            mySelfTestListener.selfTestAbortCompleted();
            mySelfTest.setStep(SelfTestStep.TESTING_STOPPED);
        } else {
            mySelfTestListener.selfTestTestingCompleted();
            mySelfTest.setStep(SelfTestStep.TESTING_COMPLETED);
        }

        return retVal;
    }

    private boolean processStartTestMessages() {
        // The new sequence number tags the start request, every reply read and any stop request,
        // and is deleted in finished().
        mySeqNumber = myConnection.createScenario();

        StartTestRequest startTestRequest = new StartTestRequest(mySeqNumber, "est");
        myConnection.sendToBTS(startTestRequest);
        /* Get start test response */
        BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000L);

        // The reply is read with a limit of 60000L; a Timeout, a rejected start and any other
        // message type each fail the run with their own listener code.
        if (response instanceof Timeout) {
            myLogger.debug("StartTestResponse has timed out.");
            mySelfTestListener.selfTestTestingFailed(SelfTestListener.TIMEOUT);
            return false;
        } else if (response instanceof StartTestResponse) {
            StartTestResponse startTestResponse = (StartTestResponse) response;
            // 34 is the only accepted code; any other value is passed unchanged to the listener as
            // the error code.
            if (startTestResponse.getSuccessCode() != 34) {
                myLogger.error("StartTestResponse failed. Success code=[" + startTestResponse.getSuccessCode() + "]");
                mySelfTestListener.selfTestTestingFailed(((StartTestResponse) response).getSuccessCode());
                return false;
            } else {
                myLogger.debug("StartTestResponse successful.");
            }
        } else {
            myLogger.error("Wrong reply received from BTS. StartTestResponse expected.");
            mySelfTestListener.selfTestTestingFailed(SelfTestListener.INVALID_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Loops until TestCompletedNotif, which is the only way to return true. The check uses a
     * Timeout reply, so a BTS that keeps sending messages keeps the loop alive.
     */
    private boolean processResultCollection() {
        boolean isStopTestResponseReceived = false;
        for (;;) {
            BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000L);
            if (response instanceof Timeout) {
                myLogger.debug("Result collection reception has timed out.");
                mySelfTestListener.selfTestTestingFailed(SelfTestListener.TIMEOUT);
                return false;
            } else if (response instanceof ESTModuleTestResultNotif) {
                ESTModuleTestResultNotif moduleTestResult = (ESTModuleTestResultNotif) response;
                myLogger.debug("ESTModuleTestResultNotif received. UnitId=[" + moduleTestResult.getUnitId()
                        + "], Verdict=[" + moduleTestResult.getTestVerdict() + "]");

                // Once a stop has succeeded, module results are logged but neither stored nor
                // reported; the loop still waits for TestCompletedNotif.
                if (isStopTestResponseReceived) {
                    myLogger.debug("ESTModuleTestResultNotif discarded.");
                    continue;
                }

                mySelfTest.addModuleTestResult(moduleTestResult);
                mySelfTestListener.selfTestPartialResult(moduleTestResult.getUnitId(), moduleTestResult.getTestVerdict());
            } else if (response instanceof TestCompletedNotif) {
                TestCompletedNotif testCompletedNotif = (TestCompletedNotif) response;
                myLogger.debug("TestCompletedNotif received. Overall Test Result=["
                        + testCompletedNotif.getOverallTestResult() + "]");

                mySelfTest.addOverallTestResult(testCompletedNotif);
                mySelfTestListener.selfTestOverallTestResult(testCompletedNotif.getOverallTestResult());
                break;
            } else if (response instanceof StopTestResponse) {
                StopTestResponse stopTestResponse = (StopTestResponse) response;
                myLogger.debug("StopTestResponse received. Overall Test Result=[" + stopTestResponse.getSuccessCode()
                        + "]");
                // Example: with myRetryCount at 0, a failed stop resends and sets it to 1, a
                // second sets it to 2, and a third calls selfTestAbortFailed and resets it to 0.
                // The loop keeps waiting in every case.
                if (stopTestResponse.getSuccessCode() != 34) {
                    myLogger.error("StopTestResponse failed. retryCount=[" + myRetryCount + "]");
                    // resend the stop request a limited number of times before reporting the abort failure
                    if (myRetryCount < 2) {
                        myRetryCount++;
                        StopTestRequest stopTestRequest = new StopTestRequest(mySeqNumber, "est");
                        myConnection.sendToBTS(stopTestRequest);
                    } else {
                        mySelfTestListener.selfTestAbortFailed(stopTestResponse.getSuccessCode());
                        myRetryCount = 0;
                    }
                } else {
                    // A successful stop does not end the loop; it only marks later module results
                    // for discarding.
                    isStopTestResponseReceived = true;
                }
            } else {
                // Any other message type, including a null reply, fails the whole run as
                // INVALID_MESSAGE.
                myLogger.error("Wrong reply received from BTS. ESTModuleTestResultNotif / TestCompletedNotif expected.");
                mySelfTestListener.selfTestTestingFailed(SelfTestListener.INVALID_MESSAGE);
                return false;
            }
        }
        return true;
    }

    private void setCanSendStopRequest(boolean value) {
        synchronized (myIsSendStopRequestLock) {
            myIsSendStopRequest = value;
        }
    }

    private boolean isSendStopRequest() {
        synchronized (myIsSendStopRequestLock) {
            return myIsSendStopRequest;
        }
    }

    @Override
    public void execute() {
        // The running flag comes from the base class and is cleared only in finished(), so a
        // second execute during a run throws.
        if (isRunning()) {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }
        setIsRunning(true);
        CoreAssetThread worker = new CoreAssetThread() {
            @Override
            protected Object construct() {
                return runScenario();
            }

            @Override
            protected void finished() {
                // Releases the sequence number and clears the abort flag, so the next execute
                // starts clean.
                myConnection.deleteScenario(mySeqNumber);
                setIsAbort(false);
                setIsRunning(false);
            }
        };

        worker.start();
    }

    @Override
    public boolean abort() {
        // When not running, abort does nothing and still returns true. Before the start is
        // accepted or after results are in, only the abort flag is set, and runScenario reports
        // selfTestAbortCompleted at the end.
        if (isRunning()) {
            if (isSendStopRequest()) {
                StopTestRequest stopTestRequest = new StopTestRequest(mySeqNumber, "est");
                myConnection.sendToBTS(stopTestRequest);
            }
            setIsAbort(true);
        }
        return true;
    }
}
