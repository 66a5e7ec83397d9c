/*
 * Runs one BTS test over a BTSConnection and passes the outcome to a TestListener and the periodic
 * results to a TestReportListener. The test is BER, testModelWimax, LTE uplink throughput or LTE
 * uplink CCM. Each constructor fixes the test type and builds a parameter string. execute() then
 * runs runScenario() on a CoreAssetThread, which sends a StartTestRequest, registers the test in
 * the shared ActiveTest registry and loops over replies for the scenario's sequence number.
 * TimerService timers drive the periodic report requests and an optional duration limit; abort()
 * or the duration timer ends the test through abortTest(), which either stops at once or first
 * asks for a last report.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.StartTestRequest;
import com.nokia.em.bts.coreasset.message.StartTestResponse;
import com.nokia.em.bts.coreasset.message.StopTestRequest;
import com.nokia.em.bts.coreasset.message.StopTestResponse;
import com.nokia.em.bts.coreasset.message.TestReportRequestBER;
import com.nokia.em.bts.coreasset.message.TestReportRequestLTEUL;
import com.nokia.em.bts.coreasset.message.TestReportResponseBER;
import com.nokia.em.bts.coreasset.message.TestReportResponseLTEUL;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

public class BerTestScenario implements Scenario {

    private BTSConnection myBTSConnection;
    private TestListener myTestListener;
    private TestReportListener myTestReportListener;
    private final String myTestParameters;
    /**
     * Assigned by createScenario() at the start of runScenario() and used for every send and
     * receive of that run; the interval timer is started only after it is set.
     */
    private int mySeqNumber;

    /**
     * Creates new WimaxBER test
     * @param connection
     * @param testListener
     * @param testReportListener
     */
    public BerTestScenario(BTSConnection connection,
            TestListener testListener,
            TestReportListener testReportListener,
            int testModelNumber,
            int lcrId,
            String txrxTestType,
            int interval) {

        // The WiMAX variant passes -1 as duration, so runScenario() never starts a duration timer
        // for it.
        init(connection,
                testListener,
                testReportListener,
                lcrId,
                interval,
                -1);
        // The type string picks the branch in the interval listener, abortTest and the report
        // handlers; every type other than the two LTE uplink types gets TestReportRequestBER.
        myTestType = "testModelWimax";

        // For testModelNumber 2, lcrId 3 and txrxTestType "rx" the result is
        // <_testModelNumber>2</_testModelNumber><_lcrId>3</_lcrId><_txrxTestType>rx</_txrxTestType>,
        // with no enclosing element.
        StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_testModelNumber>" + testModelNumber + "</_testModelNumber>");
        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_txrxTestType>" + txrxTestType + "</_txrxTestType>");
        myTestParameters = testParameters.toString();
    }

    public BerTestScenario(
            BTSConnection connection,
            TestListener testListener,
            TestReportListener testReportListener,
            int lcrId,
            int uarfcn,
            int duration,
            long scramblingCode,
            int interval) {

        // Only this constructor forwards a real duration; a positive value makes runScenario()
        // start a timer that calls abortTest() after that many seconds.
        init(connection,
                testListener,
                testReportListener,
                lcrId,
                interval,
                duration);
        myTestType = "BER";

        // The same duration is also sent to the BTS as a parameter, so both the BTS and the local
        // timer get the limit.
        StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_uarfcn>" + uarfcn + "</_uarfcn>");
        testParameters.append("<_duration>" + duration + "</_duration>");
        testParameters.append("<_scramblingCode>" + scramblingCode + "</_scramblingCode>");
        myTestParameters = testParameters.toString();
    }

    /**
     * Construct LTE UL scenario
     * @param connection
     * @param testListener
     * @param testReportListener
     * @param lcrId
     * @param frcId
     * @param startRB
     * @param reportingInterval
     */
    public BerTestScenario(
            BTSConnection connection,
            TestListener testListener,
            TestReportListener testReportListener,
            int lcrId,
            String frcId,
            int startRB,
            int reportingInterval) {
        // Delegates with earfcn -1, which the next constructor treats as absent and leaves out of
        // the parameters.
        this(connection, testListener, testReportListener, lcrId, frcId, startRB, reportingInterval, -1);
    }

    /**
     * Construct LTE UL scenario with optional frequency information (earfcn)
     * @param connection
     * @param testListener
     * @param testReportListener
     * @param lcrId
     * @param frcId
     * @param startRB
     * @param reportingInterval
     * @param earfcn is set as testParameter if it is not -1
     */
    public BerTestScenario(
            BTSConnection connection,
            TestListener testListener,
            TestReportListener testReportListener,
            int lcrId,
            String frcId,
            int startRB,
            int reportingInterval,
            int earfcn) {
        // reportingInterval is used twice: as the local timer period in seconds and as the
        // _reportingInterval parameter for the BTS; duration is -1, so no local duration timer is
        // started.
        init(connection, testListener, testReportListener, lcrId, reportingInterval, -1);
        myTestType = "testModelLTEUpLinkTP";
        StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_frcId>" + frcId + "</_frcId>");
        testParameters.append("<_resourceBlockOffset>" + startRB + "</_resourceBlockOffset>");
        testParameters.append("<_reportingInterval>" + reportingInterval + "</_reportingInterval>");
        // -1 means no frequency; any other value, including 0, is sent.
        if (earfcn != -1) {
            testParameters.append("<_earfcn>" + earfcn + "</_earfcn>");
        }
        myTestParameters = testParameters.toString();
        myActiveTest = ActiveTest.getInstance();
    }

    /**
     * Construct LTE UL CCM scenario
     * @param connection
     * @param testListener
     * @param testReportListener
     * @param lcrId
     * @param measurementType
     * @param idleSubframes
     * @param reportingInterval in seconds
     * @param prachConfIndex
     * @param highSpeed
     * @param burstFormat
     * @param acceptedTimingError
     * @param constantOffset
     * @param delayPatternDuration
     * @param frcId
     */
    public BerTestScenario(BTSConnection connection,
            TestListener testListener,
            TestReportListener testReportListener,
            int lcrId,
            String measurementType,
            int idleSubframes,
            int reportingInterval,
            int prachConfIndex,
            boolean highSpeed,
            int burstFormat,
            int acceptedTimingError,
            int constantOffset,
            int delayPatternDuration,
            String frcId) {
        // As in the throughput variant, no duration timer is used; measurementType must be
        // non-null because equals is called on it below.
        init(connection, testListener, testReportListener, lcrId, reportingInterval, -1);
        myTestType = "testModelLTEUpLinkCCM";
        StringBuffer testParameters = new StringBuffer();

        testParameters.append("<_lcrId>" + lcrId + "</_lcrId>");
        testParameters.append("<_measurementType>" + measurementType + "</_measurementType>");
        testParameters.append("<_idleSubframes>" + idleSubframes + "</_idleSubframes>");
        testParameters.append("<_reportingInterval>" + reportingInterval + "</_reportingInterval>");
        // The six PRACH fields are sent only when measurementType is exactly "Prach"
        // (case-sensitive); for other types these arguments are ignored.
        if (measurementType.equals(MEASUREMENT_TYPE_PRACH)) {
            testParameters.append("<_prachConfIndex>" + prachConfIndex + "</_prachConfIndex>");
            testParameters.append("<_highSpeed>" + highSpeed + "</_highSpeed>");
            testParameters.append("<_burstFormat>" + burstFormat + "</_burstFormat>");
            testParameters.append("<_acceptedTimingError>" + acceptedTimingError + "</_acceptedTimingError>");
            testParameters.append("<_constantOffset>" + constantOffset + "</_constantOffset>");
            testParameters.append("<_delayPatternDuration>" + delayPatternDuration + "</_delayPatternDuration>");
        }
        // The literal "Coreasset_Unknown" marks an absent frcId and suppresses the element; any
        // other value is appended.
        if (!"Coreasset_Unknown".equals(frcId)) {
            testParameters.append("<_frcId>" + frcId + "</_frcId>");
        }
        myTestParameters = testParameters.toString();
        myActiveTest = ActiveTest.getInstance();
    }
    /**
     * These declarations follow the constructors, but Java runs field initializers before any
     * constructor body, so init() overwrites myRunning, myInterval and myDuration rather than
     * being reset by them.
     */
    private boolean myRunning = false;
    private int myInterval = 0;
    /**
     * The interval listener is created in init() for every scenario; the duration listener stays
     * null until startTestDurationTimer() runs, which is why each stop path checks it for null.
     */
    private ActionListener myIntervalsTestIntervalActionListener = null;
    private ActionListener myIntervalsTestDurationActionListener = null;
    private int myLcrId;
    private int myDuration = -1;
    /**
     * Final, yet read by the listener built in init(); the listener reads it only when a timer
     * fires, after the constructor has assigned it.
     */
    private final String myTestType;
    private ActiveTest myActiveTest;
    private static final int MILLISECOND_FACTOR = 1000;
    private Logger myLogger;
    private static final String MEASUREMENT_TYPE_PRACH = "Prach";
    /** flag for StopTestRequest */
    private boolean isStopTestSent = false;
    /** flag for last testReport */
    private boolean isLastTeReportRequestSent = false;
    
    /** flag whether periodic TestReportRequests are sent */
    private boolean isSendReportRequest = true;

    /**
     * Shared setup for all constructors, run before myTestType is set; each time the interval
     * timer fires, the listener created here sends a report request tagged with the current
     * mySeqNumber.
     */
    private void init(BTSConnection connection,
            TestListener testListener,
            TestReportListener testReportListener,
            int lcrId,
            int interval,
            int duration) {
        this.myLogger = Logger.getLogger(getClass());
        myBTSConnection = connection;
        myTestListener = testListener;
        myTestReportListener = testReportListener;

        myInterval = interval;
        myLcrId = lcrId;
        myDuration = duration;

        myActiveTest = ActiveTest.getInstance();
        myIntervalsTestIntervalActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                /* Depending on type, send different TestReportRequests */
                if (myTestType.equals("testModelLTEUpLinkCCM") ||
                        myTestType.equals("testModelLTEUpLinkTP")) {
                    // The LTE uplink types need the LTEUL request; BER and WiMAX share the BER
                    // request, matching the response classes runScenario() dispatches on.
                    myBTSConnection.sendToBTS(new TestReportRequestLTEUL(mySeqNumber));
                } else {
                    myBTSConnection.sendToBTS(new TestReportRequestBER(mySeqNumber));
                }
            }
        };
    }

    /**
     * Method for  executing Scenario
     */
    @Override
    public void execute() {
        // Prevents overlapping runs: myRunning is cleared only in the worker's finished()
        // callback, so a second execute() before that throws.
        if (myRunning) {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }
        myRunning = true;
        CoreAssetThread worker = new CoreAssetThread() {

            @Override
            protected Object construct() {
                return BerTestScenario.this.runScenario();

            }

            @Override
            protected void finished() {
                // Releases the sequence number obtained from createScenario() and clears myRunning
                // so execute() can be called again.
                myBTSConnection.deleteScenario(mySeqNumber);
                myRunning = false;
            }
        };

        worker.start();
    }

    /**
     * Stops the running test, found in the ActiveTest registry by cell and test type. With
     * periodic reports disabled it sends StopTestRequest at once. Otherwise it sends a last report
     * request and leaves the stop to processReportResponse or processReportResponseLTE, which send
     * StopTestRequest when that report arrives.
     */
    private void abortTest() {
        if (myActiveTest.getActiveTest(myLcrId, myTestType) != null) {
            // The request uses the sequence number stored in the registry entry for this cell and
            // type, while the StopTestRequest sent after the last report uses mySeqNumber.
            int intSeqNumber = myActiveTest.getActiveTest(myLcrId, myTestType).getSequenceNumber();
            if (!isSendReportRequest) {
                myBTSConnection.sendToBTS(new StopTestRequest(intSeqNumber, myTestType));
                myLogger.debug("StopTestRequest sent");
                isStopTestSent = true;
            } else {
                // Clearing isStopTestSent and setting isLastTeReportRequestSent arms the report
                // handlers, so the next report response sends a single StopTestRequest.
                isStopTestSent = false;
                // start last testReportRequest
                isLastTeReportRequestSent = true;
                if (myTestType.equals("testModelLTEUpLinkCCM") ||
                        myTestType.equals("testModelLTEUpLinkTP")) {
                    myLogger.debug("Last TestReportRequest sent");
                    myBTSConnection.sendToBTS(new TestReportRequestLTEUL(intSeqNumber));
                } else {
                    myLogger.debug("Last TestReportRequest sent");
                    myBTSConnection.sendToBTS(new TestReportRequestBER(intSeqNumber));
                }
            }
        } else {
            // With no registry entry, a still-running scenario only logs. Once the run has ended
            // the listener is told the test was aborted: sendTestAborted(34) gives abort code 1.
            if (myRunning) {
                myLogger.error("Failed. Active test not found. " +
                        "myLcrId " + myLcrId + ", " +
                        "mySeqNumber " + mySeqNumber);
            } else {
                sendTestAborted(34);
                myLogger.error("Active test not found, Scenario have been ended. " +
                        "myLcrId " + myLcrId + ", " +
                        "mySeqNumber " + mySeqNumber);
            }
        }
    }

    /**
     * runScenario() reads this once, when deciding whether to start the interval timer, so a later
     * change does not start or stop that timer; abortTest() reads it at stop time to choose
     * between stopping at once and stopping after a last report.
     */
    public void setSendReportRequest(boolean value) {        
        isSendReportRequest = value;
    }
    
    /**
     * Method for aborting Scenario.
     */
    @Override
    public boolean abort() {
        // Periodic requests are stopped first so no further interval request follows the last
        // report request; the method returns true even when abortTest() finds no active test.
        if (myIntervalsTestIntervalActionListener != null) {
            TimerService.getInstance().stopTimer(myIntervalsTestIntervalActionListener);
        }
        abortTest();
        return true;
    }

    /**
     * Reports a rejected start through testModelStarted with a listener result code, e.g. BTS code
     * 58 becomes 10 and 105 becomes 15; any code not listed becomes -1.
     */
    private void sendTestStartFailed(int successCode) {
        switch (successCode) {
            case 42:
                myTestListener.testModelStarted(myTestType, myLcrId, 6);
                break;
            case 58:
                myTestListener.testModelStarted(myTestType, myLcrId, 10);
                break;
            case 59:
                myTestListener.testModelStarted(myTestType, myLcrId, 11);
                break;
            case 60:
                myTestListener.testModelStarted(myTestType, myLcrId, 12);
                break;
            case 61:
                myTestListener.testModelStarted(myTestType, myLcrId, 13);
                break;
            case 62:
                myTestListener.testModelStarted(myTestType, myLcrId, 14);
                break;
            case 105:
                myTestListener.testModelStarted(myTestType, myLcrId, 15);
                break;
            case 106:
                myTestListener.testModelStarted(myTestType, myLcrId, 16);
                break;
            case 107:
                myTestListener.testModelStarted(myTestType, myLcrId, 17);
                break;
            case 108:
                myTestListener.testModelStarted(myTestType, myLcrId, 18);
                break;
            default:
                myTestListener.testModelStarted(myTestType, myLcrId, -1);
                break;
        }
    }

    /** 
     * @param successCode from stopResponse
     */
    private void sendTestAborted(int successCode) {
        // Translates a stop success code to the listener's abort code: 34 becomes 1, 39 becomes 2,
        // 58 becomes 10, 59 becomes 11 and any other code -1. It is called for every
        // StopTestResponse, including those that do not end the test.
        switch (successCode) {
            case 34:
                myTestListener.testAborted(myLcrId, 1);
                break;
            case 39:
                myTestListener.testAborted(myLcrId, 2);
                break;
            case 58:
                myTestListener.testAborted(myLcrId, 10);
                break;
            case 59:
                myTestListener.testAborted(myLcrId, 11);
                break;
            default:
                myTestListener.testAborted(myLcrId, -1);
                break;
        }
    }

    private void startTestDurationTimer() {
        // The listener aborts the test and then stops the interval timer.
        myIntervalsTestDurationActionListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ev) {
                abortTest();
                if (myIntervalsTestIntervalActionListener != null) {
                    TimerService.getInstance().stopTimer(myIntervalsTestIntervalActionListener);
                }
            }
        };
        // The period is the duration in milliseconds, e.g. a duration of 60 seconds gives 60000.
        TimerService.getInstance().startTimer(myIntervalsTestDurationActionListener, myDuration * MILLISECOND_FACTOR, 1);
    }

    private void processReportResponse(TestReportResponseBER testReportResponseBER) {
        // For BER the full result goes to testReportBERReceived with -1 as the second argument,
        // and for testModelWimax to testReportBERWimaxReceived; when isATMResponding() is false a
        // separate not-responding callback is used. Other test types get no callback, but the stop
        // check below still runs.
        if (myTestType.equals("BER")) {
            if (!testReportResponseBER.isATMResponding()) {
                myTestReportListener.testReportBERReceivedATMNotResponding(myLcrId);
            } else {
                myTestReportListener.testReportBERReceived(
                        myLcrId,
                        -1,
                        testReportResponseBER.getBerPercentage(),
                        testReportResponseBER.getBlerPercentage(),
                        testReportResponseBER.isATMSynchronized(),
                        testReportResponseBER.getReceivedBits(),
                        testReportResponseBER.getDefectedBits(),
                        testReportResponseBER.getCrcErrorCount(),
                        testReportResponseBER.getCountedFrames(),
                        testReportResponseBER.getUnsynchrFrames());
            }
        } else if (myTestType.equals("testModelWimax")) {
            if (!testReportResponseBER.isATMResponding()) {
                myTestReportListener.testReportBERReceivedBBNotResponding(myLcrId);
            } else {
                myTestReportListener.testReportBERWimaxReceived(
                        myLcrId,
                        testReportResponseBER.getBerPercentage(),
                        testReportResponseBER.getPerPercentage(),
                        testReportResponseBER.getSyncState(),
                        testReportResponseBER.getReceivedBits(),
                        testReportResponseBER.getDefectedBits(),
                        testReportResponseBER.getReceivedPackets(),
                        testReportResponseBER.getDefectedPackets());
            }
        }
        //status of sending of StopTestRequest is considered   
        if (isLastTeReportRequestSent && !isStopTestSent) {
            // Second step of the stop started in abortTest(): the first report after the last
            // request sends StopTestRequest, and resetting the flags keeps later reports from
            // sending it again.
            myBTSConnection.sendToBTS(new StopTestRequest(mySeqNumber, myTestType));
            myLogger.debug("StopTestRequest sent");
            isLastTeReportRequestSent = false;
            isStopTestSent = true;
        }
    }

    private void processReportResponseLTE(TestReportResponseLTEUL testReportResponse) {
        // Exceptions from the response getters or the listener are logged and swallowed, so the
        // receive loop in runScenario() keeps running and the stop check below still runs.
        try {
            if (myTestType.equals("testModelLTEUpLinkTP")) {
                myTestReportListener.testReportBERLTETPReceived(
                        testReportResponse.getResultStatus(),
                        myLcrId,
                        testReportResponse.getThroughputPercentage(),
                        testReportResponse.getReceivedBits(),
                        testReportResponse.getDefectedBits(),
                        testReportResponse.getReceivedBlocks(),
                        testReportResponse.getUnreceivedBlocks());
            } else if (myTestType.equals("testModelLTEUpLinkCCM")) {
                myTestReportListener.testReportBERLTECCMReceived(
                        testReportResponse.getResultStatus(),
                        myLcrId,
                        testReportResponse.getAckPaDetectedPercentage(),
                        testReportResponse.getFalseAckPaPercentage(),
                        testReportResponse.getAckPaDetected(),
                        testReportResponse.getAckPaMissed(),
                        testReportResponse.getFalseAckPa(),
                        testReportResponse.getIdlePeriod());
            }

        } catch (Exception exception) {
            myLogger.error("Process testModelLTEUpLinkTP or testModelLTEUpLinkCCM error ", exception);
        }
        //status of sending of StopTestRequest is considered   
        if (isLastTeReportRequestSent && !isStopTestSent) {
            myBTSConnection.sendToBTS(new StopTestRequest(mySeqNumber, myTestType));
            myLogger.debug("StopTestRequest sent");
            isLastTeReportRequestSent = false;
            isStopTestSent = true;
        }
    }

    /**
     * Runs on the worker thread and blocks on receiveFromBTS until the test ends. Returns true for
     * snapshot mode, a confirmed stop or a null reply, and false when the start is unauthorized,
     * answered with the wrong message or rejected.
     */
    protected Object runScenario() {
        // While a snapshot is opening nothing is sent: the listener gets result 85 and no sequence
        // number is created.
        if (CoreAsset.isSnapshotOpening()) {
            myLogger.debug("Snapshot open not supported.");
            myTestListener.testModelStarted(myTestType, myLcrId, 85);
            return true;
        }

        mySeqNumber = myBTSConnection.createScenario();
        StartTestRequest startTestRequest = new StartTestRequest(mySeqNumber, myTestType, myTestParameters);
        myBTSConnection.sendToBTS(startTestRequest);

        BTSMessage response = myBTSConnection.receiveFromBTS(mySeqNumber);
        // Unauthorized replies are checked before the type test so they are reported as 117 rather
        // than 28; a null reply skips this check and is reported as 28 below.
        if (response != null && response.isUnauthorized()) {
            myTestListener.testModelStarted(myTestType, myLcrId, 117);
            myLogger.error("BER test start unauthorized.");
            return false;
        }
        if(!(response instanceof StartTestResponse)) {
            myLogger.error("Wrong reply received from BTS. StartTestResponse expected.");

        	myTestListener.testModelStarted(myTestType, myLcrId, 28);
            return false;
        }
        // Check accepted
        StartTestResponse startResponse = (StartTestResponse) response;
        // Only success code 34 counts as accepted; for any other code nothing has been registered
        // or timed yet, so no cleanup is needed.
        if (startResponse.getSuccessCode() != 34) {
            sendTestStartFailed(startResponse.getSuccessCode());
            return false;
        }

        // The test is registered before any timer starts, so abortTest(), which looks the test up
        // in ActiveTest, can find it once the duration timer fires; result 1 reports the
        // successful start.
        BtsTest thisTest = new BtsTest(myTestType, mySeqNumber, true, myLcrId);
        myActiveTest.addActiveTest(thisTest);
        myTestListener.testModelStarted(myTestType, myLcrId, 1);

        if (myDuration > 0) {
            startTestDurationTimer();
        }
        // Periodic requests need a positive interval and isSendReportRequest; an interval of 5
        // requests a report every 5000 ms. A non-positive interval is only logged, and no reports
        // are requested.
        if (myInterval > 0) {
            if (isSendReportRequest) {
                TimerService.getInstance().startTimer(System.currentTimeMillis(), myIntervalsTestIntervalActionListener, myInterval * MILLISECOND_FACTOR, false, 0, true);
            }
        } else {
            myLogger.debug("Warning: reporting interval in cell " + this.myLcrId + " defined to value  " + this.myInterval);
        }

        // Runs until a StopTestResponse with code 34 or 39, or a null reply; other message types
        // are ignored.
        while (true) {
            response = myBTSConnection.receiveFromBTS(mySeqNumber);
            //in case of stopTestResponse - stop actionList
            if (response instanceof StopTestResponse) {
                // Any StopTestResponse stops the interval timer and is reported to the listener,
                // whether or not the stop succeeded.
                myLogger.debug("StopTestResponse reveived");
                StopTestResponse stopTestResponse = (StopTestResponse) response;
                if (myIntervalsTestIntervalActionListener != null) {
                    TimerService.getInstance().stopTimer(myIntervalsTestIntervalActionListener);
                }
                sendTestAborted(stopTestResponse.getSuccessCode());
                // Codes 34 and 39 end the test: the registry entry is removed and the duration
                // timer stopped before returning.
                if (stopTestResponse.getSuccessCode() == 34 ||
                        stopTestResponse.getSuccessCode() == 39) {
                    myLogger.debug("terminate thread " +
                            "myLcrId " + myLcrId + ", " +
                            "mySeqNumber " + mySeqNumber);
                    myActiveTest.removeActiveTest(mySeqNumber);
                    if (myIntervalsTestDurationActionListener != null) {
                        TimerService.getInstance().stopTimer(myIntervalsTestDurationActionListener);
                    }
                    return true;
                } else {
                    myLogger.debug("re-activate test " +
                            "myLcrId " + myLcrId + ", " +
                            "mySeqNumber " + mySeqNumber);
                    // For any other code the test is registered again and isStopTestSent cleared,
                    // so a later abortTest() can send a new stop; the interval timer stays
                    // stopped, so no more periodic reports are requested.
                    myActiveTest.addActiveTest(thisTest);
                    isStopTestSent = false;
                }
            } else if (response instanceof TestReportResponseBER) {
                processReportResponse((TestReportResponseBER) response);
            } else if (response instanceof TestReportResponseLTEUL) {
                processReportResponseLTE((TestReportResponseLTEUL) response);
            } else if (response == null) {
                /*
                 * No response has been received from test model.
                 * Will be reported as aborted test.
                 */
                if (myIntervalsTestIntervalActionListener != null) {
                    // A null reply ends the run as an abort with listener code 1, after both
                    // timers are stopped and the registry entry removed.
                    TimerService.getInstance().stopTimer(myIntervalsTestIntervalActionListener);
                }
                if (myIntervalsTestDurationActionListener != null) {
                    TimerService.getInstance().stopTimer(myIntervalsTestDurationActionListener);
                }
                myActiveTest.removeActiveTest(mySeqNumber);
                myTestListener.testAborted(myLcrId, 1);
                return true;
            }
        }
    }
}
