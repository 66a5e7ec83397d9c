/*
 * Builds a tag-style parameter string for one of several test model variants at construction. On
 * execute() it runs a worker thread that sends a StartTestRequest over the BTSConnection, waits
 * for the StartTestResponse and then keeps receiving replies under the same sequence number until
 * the test ends. Outcomes reach the TestListener as numeric codes. A started test is registered in
 * ActiveTest so that abort() can find its sequence number and send a StopTestRequest. An optional
 * duration in seconds arms a TimerService timer whose listener calls abort(). Every constructor
 * reaches init() before building its parameters, and execute() may run again only after the
 * previous run's finished() hook has cleared the running flag.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.StartTestRequest;
import com.nokia.em.bts.coreasset.message.StartTestResponse;
import com.nokia.em.bts.coreasset.message.StopTestRequest;
import com.nokia.em.bts.coreasset.message.StopTestResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

/********************************************************************************************************************
 * TestModelScenario. The test model parameters given at construction are
 * sent to the BTS to start the test model. The responses for the started
 * test model are then followed until the test model is stopped.
 ********************************************************************************************************************/


public class TestModelScenario implements Scenario {

    /**
     * Model names a caller can pass as the test model string; the class sends whatever string it
     * is given unchanged to StartTestRequest, StopTestRequest, ActiveTest lookups and listener
     * calls.
     */
    public static final String TESTMODEL_1 = "testModel1";
    public static final String TESTMODEL_2 = "testModel2";
    public static final String TESTMODEL_3 = "testModel3";
    public static final String TESTMODEL_4 = "testModel4";
    public static final String TESTMODEL_5 = "testModel5";
    public static final String TESTMODEL_6 = "testModel6";
    public static final String TESTMODELWIMAX = "testModelWimax";

    /**
     * Turns the duration, held in seconds, into the value passed to startTimer; a duration of 30
     * becomes 30 * 1000 = 30000.
     */
    private final static int MILLISECOND_FACTOR = 1000;


    /*
     * CONSTRUCTORS
     * The test parameters are built in the constructor as per the testModel type.
     */

    public TestModelScenario(final BTSConnection connection,
                             final TestListener testListener,
                             final String strTestModel,
                             final int testModelNumber,
                             final int lcrId) {

        // This variant takes no duration, so -1 is stored and runScenario, which arms the timer
        // only for a positive duration, never starts one.
        init(connection, testListener, strTestModel, lcrId, -1);


        // A testModelNumber of 2 and an lcrId of 5 produce
        // <_testModelNumber>2</_testModelNumber><_lcrId>5</_lcrId><_txrxTestType>tx</_txrxTestType>,
        // with the elements in the order appended.
        final StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_testModelNumber>" + testModelNumber + "</_testModelNumber>");
        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_txrxTestType>tx</_txrxTestType>");

        myTestParameters = testParameters.toString();
        // runScenario registers and removes the started test through this reference, and abort()
        // looks it up through it.
        myActiveTest = ActiveTest.getInstance();
    }

    public TestModelScenario(final BTSConnection connection,
                             final TestListener testListener,
                             final String strTestModel,
                             final int lcrId,
                             final int txrfcn,
                             final int duration,
                             final long primaryScrCode,
                             final long numberOfDpch,
                             final Boolean vamDedicated) {
        // Here the duration is both sent to the BTS inside the parameters and kept locally to arm
        // the abort timer once the start is confirmed.
        init(connection, testListener, strTestModel, lcrId, duration);

        final StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_uarfcn>" + txrfcn + "</_uarfcn>");
        testParameters.append("<_duration>" + duration + "</_duration>");
        testParameters.append("<_scramblingCode>" + primaryScrCode + "</_scramblingCode>");
        testParameters.append("<_numberOfDpch>" + numberOfDpch + "</_numberOfDpch>");

        // A null vamDedicated leaves the element out rather than sending false; Boolean.TRUE
        // appends <_vamDedicatedTestModel>true</_vamDedicatedTestModel>.
        if (null != vamDedicated) {
            testParameters.append("<_vamDedicatedTestModel>" + vamDedicated + "</_vamDedicatedTestModel>");
        }

        myTestParameters = testParameters.toString();
        myActiveTest = ActiveTest.getInstance();
    }

    public TestModelScenario(final BTSConnection connection,
                             final TestListener testListener,
                             final String testModel,
                             final int lcrId,
                             final int txrfcn,
                             final int duration,
                             final long primaryScrCode,
                             final long numberOfDpch,
                             final float tpcDlStepSize,
                             final long dlTxPower,
                             final Boolean vamDedicated) {
        init(connection, testListener, testModel, lcrId, duration);

        final StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_uarfcn>" + txrfcn + "</_uarfcn>");
        testParameters.append("<_duration>" + duration + "</_duration>");
        testParameters.append("<_scramblingCode>" + primaryScrCode + " </_scramblingCode>");
        testParameters.append("<_numberOfDpch>" + numberOfDpch + "</_numberOfDpch>");
        // The two power control values are nested inside a TModel2PowerControl element, while
        // every other value stays flat; tpcDlStepSize is a float, so a step of 1 is written as
        // 1.0.
        testParameters.append("<TModel2PowerControl>");
        testParameters.append("<_tpcDlStepSize>" + tpcDlStepSize + "</_tpcDlStepSize>");
        testParameters.append("<_dlTxPower>" + dlTxPower + "</_dlTxPower>");
        testParameters.append("</TModel2PowerControl>");
        if (null != vamDedicated) {
            testParameters.append("<_vamDedicatedTestModel>" + vamDedicated + "</_vamDedicatedTestModel>");
        }

        myTestParameters = testParameters.toString();
        myActiveTest = ActiveTest.getInstance();
    }

    /**
     * This overload takes the model name last, which keeps its signature apart from the other
     * int-led overloads. It sends txPowerOfPrimaryCcpch instead of channel counts and never adds a
     * vamDedicated element.
     */
    public TestModelScenario(final BTSConnection connection,
                             final TestListener testListener,
                             final int lcrId,
                             final int txrfcn,
                             final int duration,
                             final long primaryScrCode,
                             final long txPowerOfPrimaryCcpch,
                             final String testModel) {
        init(connection, testListener, testModel, lcrId, duration);

        final StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_uarfcn>" + txrfcn + "</_uarfcn>");
        testParameters.append("<_duration>" + duration + "</_duration>");
        testParameters.append("<_scramblingCode>" + primaryScrCode + "</_scramblingCode>");
        testParameters.append("<_txPowerOfPrimaryCcpch>" + txPowerOfPrimaryCcpch + "</_txPowerOfPrimaryCcpch>");

        myTestParameters = testParameters.toString();
        myActiveTest = ActiveTest.getInstance();
    }

    /**
     * Same as the numberOfDpch variant plus numberOfHsPdch, which is written under the element
     * name _numberOfHsPdsch.
     */
    public TestModelScenario(final BTSConnection connection,
                             final TestListener testListener,
                             final String testModel,
                             final int lcrId,
                             final int txrfcn,
                             final int duration,
                             final long primaryScrCode,
                             final long numberOfDpch,
                             final long numberOfHsPdch,
                             final Boolean vamDedicated) {
        init(connection, testListener, testModel, lcrId, duration);

        final StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_uarfcn>" + txrfcn + "</_uarfcn>");
        testParameters.append("<_duration>" + duration + "</_duration>");
        testParameters.append("<_scramblingCode>" + primaryScrCode + "</_scramblingCode>");
        testParameters.append("<_numberOfDpch>" + numberOfDpch + "</_numberOfDpch>");
        testParameters.append("<_numberOfHsPdsch>" + numberOfHsPdch + "</_numberOfHsPdsch>");

        if (null != vamDedicated) {
            testParameters.append("<_vamDedicatedTestModel>" + vamDedicated + "</_vamDedicatedTestModel>");
        }

        myTestParameters = testParameters.toString();
        myActiveTest = ActiveTest.getInstance();
    }

    /**
     * Delegates with earfcn -1, so the _earfcn element is left out.
     */
    public TestModelScenario(final BTSConnection connection,
                             final TestListener testListener,
                             final String testModel,
                             final int lcrId,
                             final String tmId) {
        this(connection, testListener, testModel, lcrId, tmId, -1);
    }

    /**
     * Delegates with phyCellId -1, so the _phyCellId element is left out.
     */
    public TestModelScenario(final BTSConnection connection,
                             final TestListener testListener,
                             final String testModel,
                             final int lcrId,
                             final String tmId,
                             final int earfcn) {

        this(connection, testListener, testModel, lcrId, tmId, earfcn, -1);
    }

    public TestModelScenario(final BTSConnection connection,
                             final TestListener testListener,
                             final String testModel,
                             final int lcrId,
                             final String tmId,
                             final int earfcn,
                             final int phyCellId) {

        // These tmId variants take no duration, so -1 is stored and no timer is ever armed for
        // them.
        init(connection, testListener, testModel, lcrId, -1);

        final StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_tmId>" + tmId + "</_tmId>");
        // -1 is the only value treated as absent; 0 and other negatives are sent. With earfcn 100
        // and phyCellId -1, only _lcrId, _tmId and _earfcn are written.
        if (-1 != earfcn) {
            testParameters.append("<_earfcn>" + earfcn + "</_earfcn>");
        }
        if (-1 != phyCellId) {
            testParameters.append("<_phyCellId>" + phyCellId + "</_phyCellId>");
        }

        myTestParameters = testParameters.toString();
        myActiveTest = ActiveTest.getInstance();
    }

    /**
     * Adds mimoPhase and mimoStream to the numberOfDpch variant; a null mimoStream is concatenated
     * as the text null.
     */
    public TestModelScenario(final BTSConnection connection,
                             final TestListener testListener,
                             final String strTestModel,
                             final int lcrId,
                             final int txrfcn,
                             final int duration,
                             final long primaryScrCode,
                             final long numberOfDpch,
                             final int mimoPhase,
                             final String mimoStream,
                             final Boolean vamDedicated) {

        init(connection, testListener, strTestModel, lcrId, duration);

        final StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_uarfcn>" + txrfcn + "</_uarfcn>");
        testParameters.append("<_duration>" + duration + "</_duration>");
        testParameters.append("<_scramblingCode>" + primaryScrCode + "</_scramblingCode>");
        testParameters.append("<_numberOfDpch>" + numberOfDpch + "</_numberOfDpch>");
        testParameters.append("<_mimoPhase>" + mimoPhase + "</_mimoPhase>");
        testParameters.append("<_mimoStream>" + mimoStream + "</_mimoStream>");

        if (null != vamDedicated) {
            testParameters.append("<_vamDedicatedTestModel>" + vamDedicated + "</_vamDedicatedTestModel>");
        }

        myTestParameters = testParameters.toString();
        myActiveTest = ActiveTest.getInstance();
    }

    /**
     * Combines the numberOfHsPdch variant with mimoPhase and mimoStream, written in that element
     * order after the channel counts.
     */
    public TestModelScenario(final BTSConnection connection,
                             final TestListener testListener,
                             final String testModel,
                             final int lcrId,
                             final int txrfcn,
                             final int duration,
                             final long primaryScrCode,
                             final long numberOfDpch,
                             final long numberOfHsPdch,
                             final int mimoPhase,
                             final String mimoStream,
                             final Boolean vamDedicated) {
        init(connection, testListener, testModel, lcrId, duration);

        final StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_uarfcn>" + txrfcn + "</_uarfcn>");
        testParameters.append("<_duration>" + duration + "</_duration>");
        testParameters.append("<_scramblingCode>" + primaryScrCode + "</_scramblingCode>");
        testParameters.append("<_numberOfDpch>" + numberOfDpch + "</_numberOfDpch>");
        testParameters.append("<_numberOfHsPdsch>" + numberOfHsPdch + "</_numberOfHsPdsch>");
        testParameters.append("<_mimoPhase>" + mimoPhase + "</_mimoPhase>");
        testParameters.append("<_mimoStream>" + mimoStream + "</_mimoStream>");

        if (null != vamDedicated) {
            testParameters.append("<_vamDedicatedTestModel>" + vamDedicated + "</_vamDedicatedTestModel>");
        }

        myTestParameters = testParameters.toString();
        myActiveTest = ActiveTest.getInstance();
    }

    /*
     * Needed instance variables
     */
    /**
     * FIELDS
     */
    private BTSConnection myBTSConnection;

    private TestListener myTestListener;

    /**
     * Built once by the constructor and sent unchanged in the StartTestRequest of each run.
     */
    private String myTestParameters;

    /**
     * Sent in the start and stop requests and in every testModelStarted call. Together with
     * myLcrId it is the key abort() uses to find the registered test.
     */
    private String myTestModel;

    private int myLcrId;

    private ActiveTest myActiveTest;

    /**
     * Seconds. Zero or a negative value means no timer, so the test runs until a stop response
     * arrives or a receive ends with null or a Timeout.
     */
    private int myDuration = -1;

    /**
     * Created in init so that it can pass itself to stopTimer when it fires. runScenario passes
     * this same instance to every stopTimer call, so all of them act on one timer registration.
     */
    private ActionListener testModelDurationActionListener = null;

    /**
     * Set by execute before the worker starts and cleared in the worker's finished() hook; while
     * it is true, execute throws.
     */
    private boolean myRunning = false;

    /**
     * Created in init, so it stays null if a constructor is added that skips init.
     */
    private Logger myLogger;


    /**
     * Stores the connection, listener, model, lcrId and duration shared by every constructor, and
     * builds the duration timer listener. myActiveTest is assigned only after init returns, but
     * the listener touches it only when the timer fires, which is after runScenario has started.
     */
    private void init(final BTSConnection connection,
                      final TestListener testListener,
                      final String testModel,
                      final int lcrId,
                      final int duration) {
        myLogger = Logger.getLogger(this.getClass());

        /*
         * Initialise instance variables
         */
        myBTSConnection = connection;
        myTestListener = testListener;
        myTestModel = testModel;
        myLcrId = lcrId;
        myDuration = duration;
        testModelDurationActionListener = new ActionListener() {
            // When the duration elapses, abort() sends a StopTestRequest if the test is still
            // registered; runScenario's loop then handles the StopTestResponse. Stopping the timer
            // here cancels this listener's own registration.
            public void actionPerformed(final ActionEvent ev) {
                abort();
                TimerService.getInstance().stopTimer(testModelDurationActionListener);
            }
        };
    }

    /**
     * Starts a new thread for scenario execution
     */
    public void execute() {
        myLogger.debug("execute");

        // A second call while a run is still in progress throws rather than waiting or queueing.
        if (myRunning) {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        } else {
            myRunning = true;

            // runScenario runs in construct(); finished() then releases the scenario's sequence
            // number on the connection and clears the running flag so execute can be called again.
            CoreAssetThread worker = new CoreAssetThread() {
                protected Object construct() {
                    return runScenario();
                }

                protected void finished() {
                    myBTSConnection.deleteScenario(intSeqNumber);
                    myRunning = false;
                }
            };
            worker.start();
        }
    }

    /**
     * Controls the test model test via messages with the BTS.
     *
     * @returns A Boolean object.
     */
    /*
     * The test model is started with the test parameters built in the constructor.
     * The BTS responses are then passed on to the test listener.
     */
    protected Object runScenario() {
        myLogger.debug("runScenario");

        /* Test model commands are NOT supported in SNAPSHOT state */
        if (CoreAsset.isSnapshotOpening()) {
            // Reports code 85 and returns TRUE without allocating a sequence number or sending
            // anything to the BTS.
            myLogger.debug("Snapshot open not supported.");
            myTestListener.testModelStarted(myTestModel, myLcrId, 85);
            return Boolean.TRUE;
        }

        // The sequence number ties together the start request, every later receive, the BtsTest
        // entry, any StopTestRequest sent by abort() and the deletion in finished().
        intSeqNumber = myBTSConnection.createScenario();

        /*
         * Send StartTestRequest to start TestModel
         */
        StartTestRequest startTestRequest = new StartTestRequest(intSeqNumber, myTestModel, myTestParameters);
        myBTSConnection.sendToBTS(startTestRequest);

        /*
         * Wait for the response to the StartTestRequest
         */
        long startTestResponseTimeout = 2 * 75 * 1000;  // 150 seconds
        // 2 * 75 * 1000 = 150000. Before the start is confirmed, a null reply is not handled like
        // a Timeout: it fails the unauthorized, StartTestResponse and Timeout checks and ends in
        // testFailed(28).
        BTSMessage response = myBTSConnection.receiveFromBTS(intSeqNumber, startTestResponseTimeout);

        /* Handle 'Unathorized' case separately */
        if ((response != null) && (response.isUnauthorized())) {
            // Checked before the type test, so an unauthorized reply of any message type reports
            // 117 and FALSE instead of being read as a start result.
            myTestListener.testModelStarted(myTestModel, myLcrId, 117);
            myLogger.error("Test model start unauthorized.");
            return Boolean.FALSE;
        }

        // Only success code 34 counts as started. Any other start code is translated by
        // callListener and returns FALSE, and the test is never registered.
        if (response instanceof StartTestResponse) {
            StartTestResponse startResponse = (StartTestResponse)response;
            int successCode = startResponse.getSuccessCode();
            if (34 == successCode) {
                // The listener hears code 1 before the BtsTest is added, so until the next line
                // abort() cannot find this run's entry.
                myTestListener.testModelStarted(myTestModel, myLcrId, 1);
                // The entry carries the model, sequence number and lcrId, which lets abort() find
                // it by lcrId and model and address the StopTestRequest to this run.
                BtsTest thisTest = new BtsTest(myTestModel, intSeqNumber, true, myLcrId);
                myActiveTest.addActiveTest(thisTest);

                /* start the duration timer when receiving the response from BTS */
                if (myDuration > 0) {
                    // The timer starts only after the BTS confirms, so time spent waiting for the
                    // start response is not counted; a duration of 30 passes 30000 here.
                    TimerService.getInstance().startTimer(testModelDurationActionListener, myDuration * MILLISECOND_FACTOR);
                }
                // Only a StopTestResponse with success code 34 or 39, or a null reply or Timeout,
                // ends this loop. Every other StopTestResponse code is reported to the listener
                // and waiting goes on. Any other message type is skipped without notice.
                while (true) {
                    // The 150 second start timeout is reused for each wait, so a running test with
                    // no traffic for that long is ended through the Timeout branch.
                    response = myBTSConnection.receiveFromBTS(intSeqNumber, startTestResponseTimeout);
                    if (response instanceof StopTestResponse) {
                        StopTestResponse stopTestResponse = (StopTestResponse)response;
                        // Codes 34 and 39 end the run: the timer is stopped, the test unregistered
                        // and the sequence number deleted, then 34 reports 1 and returns TRUE
                        // while 39 reports 2 and returns FALSE. Codes 58, 59 and 105 to 108 report
                        // 10, 11 and 15 to 18, and any other code reports -1, with the loop still
                        // waiting.
                        switch (stopTestResponse.getSuccessCode()) {
                            case 34: {
                                TimerService.getInstance().stopTimer(testModelDurationActionListener);
                                myActiveTest.removeActiveTest(intSeqNumber);
                                myBTSConnection.deleteScenario(intSeqNumber);
                                myTestListener.testAborted(myLcrId, 1);
                                return Boolean.TRUE;
                            }
                            case 39: {
                                TimerService.getInstance().stopTimer(testModelDurationActionListener);
                                myActiveTest.removeActiveTest(intSeqNumber);
                                myBTSConnection.deleteScenario(intSeqNumber);
                                myTestListener.testAborted(myLcrId, 2);
                                return Boolean.FALSE;
                            }
                            case 58:
                                myTestListener.testAborted(myLcrId, 10);
                                break;
                            case 59:
                                myTestListener.testAborted(myLcrId, 11);
                                break;
                            case 105:
                                myTestListener.testAborted(myLcrId, 15);
                                break;
                            case 106:
                                myTestListener.testAborted(myLcrId, 16);
                                break;
                            case 107:
                                myTestListener.testAborted(myLcrId, 17);
                                break;
                            case 108:
                                myTestListener.testAborted(myLcrId, 18);
                                break;
                            default: {
                                myTestListener.testAborted(myLcrId, -1);
                            }
                        }

                    } else if ((null == response) || (response instanceof Timeout)) {
	                     /* Timeout */
                        TimerService.getInstance().stopTimer(testModelDurationActionListener);
                        // Unlike the stop cases, the scenario is not deleted here but left to the
                        // worker's finished() hook. The listener gets code 1, the same code as a
                        // stop with 34, and TRUE is returned.
                        myActiveTest.removeActiveTest(intSeqNumber);
                        myTestListener.testAborted(myLcrId, 1);
                        return Boolean.TRUE;
                    }
                }
            } else {
                // Hands the raw start code over for translation; for example, code 42 reaches
                // testModelStarted as 6.
                callListener(startResponse.getSuccessCode());
                return Boolean.FALSE;
            }
        } else if (response instanceof Timeout) {
            // A Timeout before any start response reports 68. The test was never registered, so
            // there is nothing to remove, and execution falls through to the final FALSE.
            myTestListener.testModelStarted(myTestModel, myLcrId, 68);
        } else {
            myLogger.error("Wrong reply received from BTS. StartTestResponse expected.");
            // Reached for a null reply or any message type other than StartTestResponse or
            // Timeout; testFailed carries neither model nor lcrId.
            myTestListener.testFailed(28);
        }

        return Boolean.FALSE;
    }

    /**
     * Translates a start success code other than 34 into a listener code: 42 to 6, 58 to 62 to 10
     * to 14, 105 to 108 to 15 to 18, and anything else to -1. Every branch reports through
     * testModelStarted with this scenario's model and lcrId.
     */
    private void callListener(final int successCode) {
        switch (successCode) {
            case 42:
                myTestListener.testModelStarted(myTestModel, myLcrId, 6);
                break;
            case 58:
                myTestListener.testModelStarted(myTestModel, myLcrId, 10);
                break;
            case 59:
                myTestListener.testModelStarted(myTestModel, myLcrId, 11);
                break;
            case 60:
                myTestListener.testModelStarted(myTestModel, myLcrId, 12);
                break;
            case 61:
                myTestListener.testModelStarted(myTestModel, myLcrId, 13);
                break;
            case 62:
                myTestListener.testModelStarted(myTestModel, myLcrId, 14);
                break;
            case 105:
                myTestListener.testModelStarted(myTestModel, myLcrId, 15);
                break;
            case 106:
                myTestListener.testModelStarted(myTestModel, myLcrId, 16);
                break;
            case 107:
                myTestListener.testModelStarted(myTestModel, myLcrId, 17);
                break;
            case 108: {
                myTestListener.testModelStarted(myTestModel, myLcrId, 18);
                break;
            }
            default:
                myTestListener.testModelStarted(myTestModel, myLcrId, -1);
                break;
        }
    }

    /**
     * Sends a StopTestRequest only while ActiveTest holds an entry for this lcrId and model, using
     * that entry's sequence number. It returns true whether or not a request was sent and does not
     * wait; any reply is handled by runScenario's receive loop.
     */
    public boolean abort() {
        if (myActiveTest.getActiveTest(myLcrId, myTestModel) != null) {
            /*
             * Send StopTestRequest to abort TestModel
             */
            StopTestRequest stopTestRequest = new StopTestRequest(myActiveTest.getActiveTest(myLcrId, myTestModel).getSequenceNumber(), myTestModel);
            myBTSConnection.sendToBTS(stopTestRequest);
        }

        return true;
    }

    /**
     * Assigned from createScenario in runScenario. It keys every receiveFromBTS call, the BtsTest
     * entry and the deleteScenario calls in the loop and in finished().
     */
    int intSeqNumber;
}
