/*
 * Sends a stop request for one BtsTest on a worker thread and reports the outcome to a
 * TestListener as a single testAborted code. The test is removed from ActiveTest before the
 * request goes out. If the connection has no BTS scenario for the test's sequence number, one is
 * created, so the reply can be received under that number. myExecution blocks overlapping runs,
 * and abort() has no effect.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.BTSScenario;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.StopTestRequest;
import com.nokia.em.bts.coreasset.message.StopTestResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * A reusable scenario for the abortion of the currently running test.
 */
public class TestAbortScenario implements Scenario {

    // instance variables
    private BTSConnection myBTSConnection;
    private TestListener myTestListener;
    private ActiveTest myActiveTest;
    private BtsTest myTest;

    /**
     * @param connection
     *            BTS connection
     * @param listener
     *            test listener
     * @param test
     *            test the abort of which is sought
     */
    public TestAbortScenario(BTSConnection connection, TestListener listener, BtsTest test) {
        // A null listener is replaced by a TestAdapter, so the worker can call testAborted without
        // null checks.
        myBTSConnection = connection;
        TestListener testListener = listener;
        if (testListener == null) {
            testListener = new TestAdapter();
            myLogger.debug("TestListener is NULL");
        }
        myTestListener = testListener;
        myActiveTest = ActiveTest.getInstance();
        myTest = test;
    }

    /**
     * Set by execute and cleared in finished(), so a second execute while the worker runs throws
     * IllegalStateException.
     */
    private boolean myExecution = false;

    /** the log4j logger */
    private Logger myLogger = Logger.getLogger(getClass()); // class name passed to the logger

    /**
     * Starts the scenario.
     * 
     * @see com.nokia.em.bts.coreasset.scenario.Scenario#execute()
     */
    @Override
    public void execute() {
        if (myExecution) {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }
        myExecution = true;
        // With no connection nothing is sent and no listener is called. myExecution stays true
        // because no worker reaches finished().
        if (myBTSConnection == null) {
            myLogger.debug("myBTSConnection is NULL");
            return;
        }
        CoreAssetThread worker = new CoreAssetThread() {
            int intSeqNumber;

            @Override
            protected Object construct() {
                // While a snapshot is opening, no request is sent and the listener receives 85.
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Snapshot open not supported.");
                    myTestListener.testAborted(85);
                    return true;
                }

                intSeqNumber = myTest.getSequenceNumber();
                // The test leaves ActiveTest before the reply is known, so it is removed even when
                // the abort is refused.
                myActiveTest.removeActiveTest(intSeqNumber);
                // Reuses the test's existing scenario or creates one with the same number, so the
                // reply matches intSeqNumber.
                BTSScenario scenario = myBTSConnection.getScenario(intSeqNumber);
                if (scenario == null) {
                    myBTSConnection.createScenario(intSeqNumber);
                }
                BTSMessage btsMessage;
                StopTestRequest stopTestRequest = new StopTestRequest(intSeqNumber, myTest.getTestType());

                myBTSConnection.sendToBTS(stopTestRequest);
                btsMessage = myBTSConnection.receiveFromBTS(intSeqNumber);

                // The unauthorized check comes first and applies to any non-null reply, whatever
                // its type.
                if (btsMessage != null && btsMessage.isUnauthorized()) {
                    myTestListener.testAborted(117);
                    myLogger.error("Test abort unauthorized.");
                } else if (btsMessage instanceof StopTestResponse) {
                    StopTestResponse stopTestResponse = (StopTestResponse) btsMessage;
                    // map the BTS success code to the listener's abort result code
                    switch (stopTestResponse.getSuccessCode()) {
                    case 34:
                        myTestListener.testAborted(1);
                        break;
                    case 39:
                        myTestListener.testAborted(2);
                        break;
                    case 40:
                        myTestListener.testAborted(3);
                        break;
                    case 58:
                        myTestListener.testAborted(10);
                        break;
                    case 59:
                        myTestListener.testAborted(11);
                        break;
                    case 105:
                        myTestListener.testAborted(15);
                        break;
                    case 106:
                        myTestListener.testAborted(16);
                        break;
                    case 107:
                        myTestListener.testAborted(17);
                        break;
                    case 108:
                        myTestListener.testAborted(18);
                        break;
                    // Codes not listed above, for example 41, give -1.
                    default:
                        myTestListener.testAborted(-1);
                    }
                } else {
                    // A null reply or any other message type gives 28, the value SelfTestListener
                    // names INVALID_MESSAGE.
                    myTestListener.testAborted(28);
                }
                return true;
            }

            @Override
            protected void finished() {
                myExecution = false;
            }
        };
        worker.start();
    }

    @Override
    public boolean abort() {
        // Does nothing: once sent, a stop request cannot be withdrawn.
        return true;
    }
}
