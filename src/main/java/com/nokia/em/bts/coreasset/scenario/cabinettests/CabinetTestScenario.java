package com.nokia.em.bts.coreasset.scenario.cabinettests;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferException;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.StartTestRequest;
import com.nokia.em.bts.coreasset.message.StartTestResponse;
import com.nokia.em.bts.coreasset.message.StopTestRequest;
import com.nokia.em.bts.coreasset.message.StopTestResponse;
import com.nokia.em.bts.coreasset.message.TestCompletedNotif;
import com.nokia.em.bts.coreasset.message.TestReportNotifCab;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.ActiveTest;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTest;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This CabinetTestScenario represents one scenario in BTS Core Asset.
 * One instance runs only one cabinet test at a time.
 * 
 * To start the test create a CabinetTestScenario, where parameters of the test are given. 
 * After that call execute() method to start the work (it runs in its own thread).
 * The results are reported by calling the given CabinetTestListener.
 * 
 * To abort the test call abort() method.
 */
public class CabinetTestScenario implements Scenario {

    private BTSConnection myBTSConnection;

    private CabinetTestListener myCabinetTestListener;

    private String myTestType;

    private String myTestParameters;
    
    /**
     * @param connection
     *            The BTS which the test is run in.
     * @param cabinetTestListener
     *            The CabinetTestListener is called when test results are reported.
     * @param cabTestDuration
     *            How long the test execution is allowed, value is seconds.
     * @param antennaTiltExcerciseIncluded
     *            true (antennaTiltExcercise will be performed), false (antennaTiltExcercise will not be performed)
     * @param antennaPackAmount
     *            How many packages the BTS sends during antenna testing.
     * @param antennaSuccessLimitPromille
     *            The minimum required success rate during antenna testing in promille units.
     * @param antennaMaxConsecutiveFailures
     *            Allowed number of consecutive antenna packet losses during testing.
     * @param ethernetPackAmount
     *            How many packages the BTS sends during ethernet testing.
     * @param ethernetPackSize
     *            Size of one package during ethernet testing.
     * @param ethernetPackInterval
     *            The interval between two packages sent during ethernet testing.
     * @param ethernetSuccessLimitPromille
     *            The minimum required success rate of ethernet testing in promille units.            
     */
    public CabinetTestScenario(BTSConnection connection,
                               CabinetTestListener cabinetTestListener,
                               int cabTestDuration,
                               boolean antennaTiltExcerciseIncluded,
                               int antennaPackAmount,
                               int antennaSuccessLimitPromille,
                               int antennaMaxConsecutiveFailures,
                               int ethernetPackAmount,
                               int ethernetPackSize,
                               int ethernetPackInterval,
                               int ethernetSuccessLimitPromille) {
        myBTSConnection = connection;
        myCabinetTestListener = cabinetTestListener;
        myTestType = "cabinetTest";
        myCabTestDuration = cabTestDuration;
        // Builds the XML fragment sent inside StartTestRequest. The boolean is rendered as "true"
        // or "false", and the ethernet values are grouped before the antenna values.
        StringBuffer testParameters = new StringBuffer();
        testParameters.append("<_cabTestDuration>"+cabTestDuration+"</_cabTestDuration>");
        testParameters.append("<CabinetTestDataEth>");
        testParameters.append("<_packAmount>"+ethernetPackAmount+"</_packAmount>");
        testParameters.append("<_packSize>"+ethernetPackSize +"</_packSize>");
        testParameters.append("<_packInterval>"+ethernetPackInterval +"</_packInterval>");
        testParameters.append("<_successLimitPermillage>"+ethernetSuccessLimitPromille+"</_successLimitPermillage>");
        testParameters.append("</CabinetTestDataEth>");
        testParameters.append("<CabinetTestDataAnt>");
        testParameters.append("<_packAmount>"+antennaPackAmount+"</_packAmount>");
        testParameters.append("<_successLimitPermillage>"+antennaSuccessLimitPromille+"</_successLimitPermillage>");
        testParameters.append("<_maxConsecFailures>"+antennaMaxConsecutiveFailures+"</_maxConsecFailures>");
        testParameters.append("</CabinetTestDataAnt>");
        testParameters.append("<_antTiltExcercIncl>"+antennaTiltExcerciseIncluded+"</_antTiltExcercIncl>");
        
        myTestParameters = testParameters.toString();
        // The shared ActiveTest instance is what abort() consults to tell the start phase from the
        // running phase.
        myActiveTest = ActiveTest.getInstance();
    }
    
    private boolean myRunning = false;
    private boolean myAborted = false;
    private ActionListener myDurationListener;
    private int mySeqNumber;
    private int myCabTestDuration;

    private ActiveTest myActiveTest; 

    private static final int MILLISECOND_FACTOR = 1000; 
    private static final String CABINET_TEST_DATA_NODENAME = "CabTestData";
    private static final String CABINET_CABTESTTYPE_NODENAME = "_cabTestType";
    private static final String CABINET_HWRESOURCE_NODENAME = "_hwResource";
    private static final String CABINET_COMPONENT_NODENAME = "_component";
    private static final String CABINET_TESTVERDICT_NODENAME = "_testVerdict";
    private static final String CABINET_TESTVERDICT_OK_NODEVALUE = "ok";
    private static final String CABINET_TESTVERDICT_PASS_NODEVALUE = "pass";
    private static final String CABINET_TESTVERDICT_FAIL_NODEVALUE = "fail";
    private static final String CABINET_TESTVERDICT_NOTTESTED_NODEVALUE = "notTested";

    private static Logger myLogger = Logger.getLogger(CabinetTestScenario.class);

    /**
     * Executes the scenario.
     * @see Scenario#execute()
     */
    public void execute() {

        // Only one run per instance at a time. A second execute() before finished() has run is
        // rejected.
        if (myRunning) {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }
        myRunning = true;

        myLogger.debug("executing Cabinet Test");
        CoreAssetThread worker = new CoreAssetThread() {
            protected Object construct() {
                // Snapshot opening short-circuits before any sequence number is created.
                // finished() still runs, so deleteScenario receives the sequence number left from
                // any earlier run.
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Snapshot open not supported.");
                    myCabinetTestListener.testStartFailed(85);
                    return true;
                }
                mySeqNumber = myBTSConnection.createScenario();
                
                StartTestRequest startTestRequest = new StartTestRequest(mySeqNumber, myTestType, myTestParameters);
                myBTSConnection.sendToBTS(startTestRequest);
                BTSMessage response = myBTSConnection.receiveFromBTS(mySeqNumber);
                
                // If authorization error
                if (response != null && response.isUnauthorized()) {
                    myCabinetTestListener.testStartFailed(117);
                    myLogger.error("Cabinet test start unauthorized.");
                } 
                else if (response instanceof StartTestResponse) {
                    // Response from BTS correct
                    StartTestResponse startResponse = (StartTestResponse) response;
                    // Only 34 is accepted as a successful start. Every other code is passed on
                    // through sendTestStartFailed.
                    if (startResponse.getSuccessCode() != 34) { 
                        sendTestStartFailed(startResponse.getSuccessCode());
                        return false;
                    }
                    long duration = startResponse.getCabinetTestEstimatedDuration();
                    FTPTransferInfo ftpTransferInfo = startResponse.getCabinetTestFTPTransferInfo();

                    // We need to get the definition of the test, in XML format, from BTS.
                    // For that we use FTP connection.
                    List<CabinetTest> cabinetTests;
                    // Any failure while fetching or parsing the file aborts the start. A transfer
                    // error and any other exception are reported with different codes.
                    try {                
                        FileTransferClient client = myBTSConnection.getFileTransferFactory().getFileTransferClient();
                        client.setFTPTransferInfo(ftpTransferInfo);
                        File xmlFile = client.getFile();
                        cabinetTests = parseXML(Tools.parseElement(xmlFile.getAbsolutePath()));
                    } catch (FileTransferException e) {
                        myLogger.error("Cannot get file.");
                        myCabinetTestListener.testStartFailed(81);
                        return false;
                    } catch (Exception ex) {
                        myLogger.error("Unexpected error. " + ex.getMessage());
                        myCabinetTestListener.testStartFailed(-1);
                        return false;
                    }
                    
                    // abort() may have been called during the file transfer. In that case the test
                    // is reported as not started and is never registered as active, even though
                    // the BTS already accepted the start.
                    if (myAborted) {
                        myCabinetTestListener.testStartFailed(62);
                        return false;
                    }
                    
                    // File transferred succesfully
                    // "BtsTest" is used here to track that Cabinet Test is active.
                    BtsTest thisTest = new BtsTest(myTestType, mySeqNumber, true);
                    myActiveTest.addActiveTest(thisTest);
                    // The listener gets the parsed definition before FileLoadCompleted is sent, so
                    // it is ready before any report for this sequence number can arrive.
                    myCabinetTestListener.testStarted(duration, cabinetTests);

                    // Inform BTS that file was received correctly.
                    myBTSConnection.sendToBTS(new FileLoadCompleted(mySeqNumber, new String[] { ftpTransferInfo.getFileId() }));

                    // Cabinet test duration timeout handling
                    // (after given number of seconds pretend that abort() was called by GUI)
                    if (myCabTestDuration > 0) {
                        myDurationListener = new ActionListener() {
                            // This will be called when test duration expires. 
                            // This causes test execution to be stopped like abort() was called from GUI
                            public void actionPerformed(ActionEvent ev) {
                                CabinetTestScenario.this.abort();
                            }
                        };
                        TimerService.getInstance().startTimer(myDurationListener, myCabTestDuration * MILLISECOND_FACTOR, 1);
                    }                
                    
                    // Wait for report from BTS, until test completed notification comes in.
                    while (true) {
                        response = myBTSConnection.receiveFromBTS(mySeqNumber);
                        if (response instanceof TestReportNotifCab) {
                            sendTestReported((TestReportNotifCab)response);
                        }
                        else if (response instanceof TestCompletedNotif) {
                            TestCompletedNotif testCompletedNotif = (TestCompletedNotif)response;
                            myCabinetTestListener.testFinished(testCompletedNotif.getCabinetTestSuccess());
                            // The active entry is removed on every path that leaves the loop.
                            // Otherwise a later abort() would skip the interrupt step.
                            myActiveTest.removeActiveTest(mySeqNumber);
                            return true;
                        }
                        else if (response instanceof StopTestResponse) {
                            StopTestResponse stopTestResponse = (StopTestResponse) response;
                            myCabinetTestListener.testStopped(stopTestResponse.getSuccessCode());
                        }
                        else if (response == null) {
                            myActiveTest.removeActiveTest(mySeqNumber);
                            myCabinetTestListener.testFinished(37);                       
                            return true;
                        }
                    }
                } else {
                    // After an abort before the start response arrives, the interrupted receive
                    // returns something other than a StartTestResponse. Checking myAborted here
                    // reports it with the abort code instead of as an unexpected reply.
                    if (myAborted) {
                        myLogger.error("Aborted.");
                        myCabinetTestListener.testStartFailed(62);                    
                    } else {
                        myLogger.error("Wrong reply received from BTS. StartTestResponse expected.");
                        myCabinetTestListener.testStartFailed(28);
                    }                    
                }
                return false;
            }

            // Runs after construct() on every return path. It stops the duration timer, frees the
            // sequence number and clears both flags so the same instance can be executed again.
            protected void finished() {
                if (myDurationListener != null) {
                    TimerService.getInstance().stopTimer(myDurationListener);
                }
                myBTSConnection.deleteScenario(mySeqNumber);
                myAborted = false;
                myRunning = false;
            }
        };
        worker.start();
    }

    /**
     * Aborts the scenario.
     * @see Scenario#abort()
     */
    public boolean abort() {
        
        if (myRunning) {
            myAborted = true;
            // No active cabinet test is registered until the XML definition has been fetched.
            // Until then the worker may still be blocked in receiveFromBTS(), so the scenario is
            // interrupted to release that wait. After registration, only the StopTestRequest below
            // is sent, and the loop keeps running until the BTS answers.
            if (myActiveTest.getActiveTest(0, myTestType) == null) {
                myBTSConnection.interruptScenario(mySeqNumber);
            }
            // The stop request is sent in both phases. It carries the sequence number returned by
            // createScenario(), so it is only meaningful once execute() has reached that call.
            BTSMessage message = new StopTestRequest(mySeqNumber, myTestType);
            myBTSConnection.sendToBTS(message);
        } 
        else {
            myLogger.debug("Cannot abort, not running.");
        }
        return true;
    }

    /**
     * Parse XML definition of the test in to a list of CabinetTest objects.
     * 
     * @param xmlElement The root element of the xml definition
     * @return A List, where CabinetTest objects parsed from the xml definition are in.
     */
    public static List<CabinetTest> parseXML(Element xmlElement) {
        NodeList dataNodeList = xmlElement.getElementsByTagName(CABINET_TEST_DATA_NODENAME);
        ArrayList<CabinetTest> cabinetTests = new ArrayList<CabinetTest>();
        Node node;
        NodeList childNodes;
        String childNodeName;
        String childNodeValue;

        String cabTestType = "Coreasset_Unknown";
        String hwResource = "Coreasset_Unknown";
        String component = "Coreasset_Unknown";
        int testVerdict = -1;

        Node childNode;
        for (int i = 0; i < dataNodeList.getLength(); i++) {
            // Parse one CabinetTest
            try {
                node = dataNodeList.item(i);
                childNodes = node.getChildNodes();
                
                // Values are reset for every element so fields missing from one element do not
                // inherit values from the previous one. A missing field stays "Coreasset_Unknown",
                // and a missing verdict stays -1.
                cabTestType = "Coreasset_Unknown";
                hwResource = "Coreasset_Unknown";
                component = "Coreasset_Unknown";
                testVerdict = -1;
                
                for (int j = 0; j < childNodes.getLength(); j++) {
                    childNode = childNodes.item(j);
                    // Whitespace text nodes and empty elements have no children and are skipped.
                    // An empty field therefore keeps its default.
                    if (childNode.hasChildNodes()) {
                        childNodeName = childNode.getNodeName();
                        // Only the first child's text is read and trimmed. If the first child is
                        // itself an element, its node value is null and trim() throws, so the
                        // whole CabinetTest is dropped.
                        childNodeValue = childNode.getFirstChild().getNodeValue().trim();
                        // Field names are matched without regard to case. Unknown child elements
                        // are ignored.
                        if (childNodeName.equalsIgnoreCase(CABINET_CABTESTTYPE_NODENAME)) {
                            cabTestType = childNodeValue;
                        } else if (childNodeName.equalsIgnoreCase(CABINET_HWRESOURCE_NODENAME)) {
                            hwResource = childNodeValue;
                        } else if (childNodeName.equalsIgnoreCase(CABINET_COMPONENT_NODENAME)) {
                            component = childNodeValue;
                        } else if (childNodeName.equalsIgnoreCase(CABINET_TESTVERDICT_NODENAME)) {
                            // Verdicts map to 0 to 3 without regard to case. Any other text leaves
                            // the verdict at -1.
                            if (childNodeValue.equalsIgnoreCase(CABINET_TESTVERDICT_OK_NODEVALUE)) {
                                testVerdict = 0;
                            } else if (childNodeValue.equalsIgnoreCase(CABINET_TESTVERDICT_PASS_NODEVALUE)) {
                                testVerdict = 1;
                            } else if (childNodeValue.equalsIgnoreCase(CABINET_TESTVERDICT_FAIL_NODEVALUE)) {
                                testVerdict = 2;
                            } else if (childNodeValue.equalsIgnoreCase(CABINET_TESTVERDICT_NOTTESTED_NODEVALUE)) {
                                testVerdict = 3;
                            }
                        }
                    }
                }

                cabinetTests.add(new CabinetTestImpl(cabTestType, hwResource, component, testVerdict));
            } catch(Exception e) {
                myLogger.error("Problems in parsing object, cabTestType:" 
                        + cabTestType 
                        + " hwResource:" 
                        + hwResource 
                        + " component:" 
                        + component 
                        + " testVerdict:" 
                        + testVerdict
                        + " ERROR:" + e.getMessage());
            }
        }
        // The list is trimmed because it is handed to the listener and kept for the duration of
        // the test.
        cabinetTests.trimToSize();
        return cabinetTests;
    }
    
    /**
     * The four listed codes are forwarded unchanged. Any other code from the BTS is collapsed to
     * -1.
     */
    private void sendTestStartFailed(int successCode) {
        switch (successCode) {
        case 27:
            myCabinetTestListener.testStartFailed(27);
            break;
        case 42:
            myCabinetTestListener.testStartFailed(42);
            break;
        case 60:
            myCabinetTestListener.testStartFailed(60);
            break;
        case 62:
            myCabinetTestListener.testStartFailed(62);
            break;
        default:
            myCabinetTestListener.testStartFailed(-1);
            break;
        }
    }
    
    private void sendTestReported(TestReportNotifCab response) {
        List<CabinetTest> cabinetTestRaports = response.getCabTestResults();
        for(CabinetTest test : cabinetTestRaports) {
            // Null entries in a report are logged and skipped rather than passed to the listener.
            if (test != null) {
                // Listener exceptions are caught per entry, so one rejected report does not stop
                // the remaining reports or the wait loop.
                try {
                    myCabinetTestListener.testReported(test);
                } catch (Exception e) {
                    myLogger.error(
                        "GUI did not like our test report, type:" + 
                        test.getCabTestType() + 
                        " comp:" + 
                        test.getComponent() + 
                        " hwr:" + 
                        test.getHwResource() + 
                        " verd:" + 
                        test.getTestVerdict());
                }
            }
            else {
                myLogger.debug("Possible problem, test was null.");
            }
        }        
    }
    
}
