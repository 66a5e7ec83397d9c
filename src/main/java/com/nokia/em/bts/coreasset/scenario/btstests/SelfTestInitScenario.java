package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ESTModuleTestResultNotif;
import com.nokia.em.bts.coreasset.message.RadParamsGetRequest;
import com.nokia.em.bts.coreasset.message.RadParamsGetResponse;
import com.nokia.em.bts.coreasset.message.RadParamsSetRequest;
import com.nokia.em.bts.coreasset.message.RadParamsSetResponse;
import com.nokia.em.bts.coreasset.message.ResetRequest;
import com.nokia.em.bts.coreasset.message.SetEstLevelRequest;
import com.nokia.em.bts.coreasset.message.SetEstLevelResponse;
import com.nokia.em.bts.coreasset.message.TestCompletedNotif;
import com.nokia.em.bts.coreasset.message.TestDedicatedStateRequest;
import com.nokia.em.bts.coreasset.message.TestDedicatedStateResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for doing the self test initialization.
 * 
 */
public class SelfTestInitScenario extends SelfTestBaseScenario implements Scenario, SnapshotSaver {
    /**
     * Constructor for SelfTestInitScenario.
     * 
     * @param connection
     *            BTSConnection instance.
     * @param selfTestListener
     *            SelfTestListener to inform.
     * @param testLevel
     *            The level of tests that needs to be run.
     * @param btsSwSC
     *            The btsSwSC string that should be used.
     */
    public SelfTestInitScenario(final BTSConnection connection,
            final SelfTestListener selfTestListener, final SelfTestListener.DSPPostFlag testLevel,
            final String btsSwSC) {
        super(connection, selfTestListener, btsSwSC);

        myTestLevel = testLevel;
    }

    private SelfTestListener.DSPPostFlag myTestLevel;

    /**
     * Returns the dSPPostFlag value.
     *
     * @return the dSPPostFlag
     */
    public long getDSPPostFlag() {
        return myDSPPostFlag;
    }


    /** The DSPPostFlag radio parameter's value before the self tests is started. */
    private long myDSPPostFlag = -1;

    /** The SelfTest TO. */
    private SelfTest mySelfTest = SelfTest.getInstance();

    /** The SelfTest's folder name for snapshot. */
    private static final String SNAPSHOT_TASK = "SelfTests";
    /** The SelfTest's task name for snapshot. */
    private static final String SNAPSHOT_TASK_NAME = "CoreAsset_Snapshot_SelfTests";
    /** The SelfTest's duration task timeout for snapshot. */
    private static final int SNAPSHOT_TIMEOUT = 10000;

    /**
     * Method to run the SelfTestInitScenario. This will call other methods in this class.
     * 
     * @return boolean
     */
    private Object runScenario() {
        // When a snapshot is being opened, the whole BTS exchange is skipped. The saved results
        // are replayed to the listener, and the run reports true without sending anything to the
        // BTS.
        if (CoreAsset.isSnapshotOpening()) {
            myLogger.debug("Opening snapshot file.");
            openSnapshot();
            return true;
        }

        boolean retVal = false;

        mySelfTestListener.selfTestInitStarted();

        mySelfTest.setStep(SelfTestListener.SelfTestStep.INITIALIZING_STARTED);

        if (isAbort()) {
            mySelfTest.setStep(SelfTestListener.SelfTestStep.INITIALIZING_STOPPED);
            return false;
        }

        // send the SetEstLevelRequest
        retVal = processSetEstLevelMessages(myTestLevel.getTestLevelString());
        if (!retVal) {
            mySelfTest.setStep(SelfTestListener.SelfTestStep.INITIALIZING_FAILED);
            return retVal;
        }

        if (isAbort()) {
            mySelfTest.setStep(SelfTestListener.SelfTestStep.INITIALIZING_STOPPED);
            //restore test level
            restoreTestLevel();
            return false;
        }

        // send the RadParamsGetRequest
        retVal = processRadParamsGetMessages();
        if (!retVal) {
            mySelfTest.setStep(SelfTestListener.SelfTestStep.INITIALIZING_FAILED);
            //restore test level
            restoreTestLevel();
            return retVal;
        }

        if (isAbort()) {
            mySelfTest.setStep(SelfTestListener.SelfTestStep.INITIALIZING_STOPPED);
            //restore test level
            restoreTestLevel();
            return false;
        }

        // send the RadParamsSetRequest
        retVal = processRadParamsSetMessages(myTestLevel);
        if (!retVal) {
            mySelfTest.setStep(SelfTestListener.SelfTestStep.INITIALIZING_FAILED);
            //restore test level
            restoreTestLevel();
            return retVal;
        }

        mySelfTestListener.selfTestInitCompleted();

        // Initialization counts as completed here, before the dedicated state and reset steps,
        // which report through the reset callbacks instead.
        mySelfTest.setStep(SelfTestListener.SelfTestStep.INITIALIZING_COMPLETED);

        mySelfTestListener.selfTestResetStarted();

        mySelfTest.setStep(SelfTestListener.SelfTestStep.RESETTING_STARTED);

        // Once the radio parameter has been set, every abort or failure restores both the test
        // level and the saved DSPPostFlag value.
        if (isAbort()) {
            mySelfTest.setStep(SelfTestListener.SelfTestStep.RESETTING_STOPPED);
            //restore test level and radio params
            restoreTestLevelAndRadParams(myDSPPostFlag, false);
            return false;
        }

        // send TestDedicatedStateRequest
        retVal = processTestDedicatedStateMessages();
        if (!retVal) {
            mySelfTest.setStep(SelfTestListener.SelfTestStep.RESETTING_FAILED);
            //restore test level and radio params
            restoreTestLevelAndRadParams(myDSPPostFlag, false);
            return retVal;
        }

        if (isAbort()) {
            mySelfTest.setStep(SelfTestListener.SelfTestStep.RESETTING_STOPPED);
            //restore test level and radio params
            restoreTestLevelAndRadParams(myDSPPostFlag, false);
            return false;
        }

        // send the ResetRequest
        retVal = processResetMessages();
        if (!retVal) {
            mySelfTest.setStep(SelfTestListener.SelfTestStep.RESETTING_FAILED);
            //restore test level and radio params
            restoreTestLevelAndRadParams(myDSPPostFlag, false);
        }

        return retVal;
    }

    private void openSnapshot() {
        URL url = CoreAsset.getSnapshotOpenLocation();
        Node node;
        NodeList nodeList;

        if (url == null) {
            myLogger.error("CoreAsset.getSnapshotOpenLocation() returns null.");
            return;
        }

        // This path matches the layout written by save(). For example, a url file of "/snap" gives
        // "/snap" + separator + "SelfTests" + separator + "SelfTests.xml".
        String selfTestFile = url.getFile() + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK
        + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK + ".xml";

        Node xmlNode = Tools.parseElement(selfTestFile);

        if (xmlNode != null) {
            // open and parse the ESTModuleTestResultNotif messages (one for each module)
            nodeList = xmlNode.getOwnerDocument().getElementsByTagName("ESTModuleTestResultNotif");
            for (int index = 0; index < nodeList.getLength(); index++) {
                node = nodeList.item(index);
                try {
                    // Messages rebuilt from a snapshot get sequence number 0, since no live
                    // scenario owns them.
                    ESTModuleTestResultNotif moduleTestResult = new ESTModuleTestResultNotif(0,
                            node);
                    mySelfTestListener.selfTestPartialResult(moduleTestResult.getUnitId(),
                            moduleTestResult.getTestVerdict());
                } catch (Exception e) {
                    myLogger.warn("ESTModuleTestResultNotif message cannot be loaded from snapshot.");
                }
            }

            // open and parse the TestCompletedNotif
            nodeList = xmlNode.getOwnerDocument().getElementsByTagName("TestCompletedNotif");
            if (nodeList.getLength() > 0) {
                // we know there is only one TestCompletedNotif
                node = nodeList.item(0);
                try {
                    TestCompletedNotif testCompletedNotif = new TestCompletedNotif(0, node);
                    mySelfTestListener.selfTestOverallTestResult(testCompletedNotif
                            .getOverallTestResult());
                } catch (Exception e) {
                    myLogger.warn("TestCompletedNotif message cannot be loaded from snapshot.");
                }
            }

            // open and parse the self test level
            String testLevel = "";
            nodeList = xmlNode.getOwnerDocument().getElementsByTagName("TestLevel");
            if (nodeList.getLength() > 0) {
                // we know there is only one TestLevel
                node = nodeList.item(0);
                testLevel = node.getTextContent();
            }

            // open and parse the self test step
            SelfTestListener.SelfTestStep selfTestStep = SelfTestListener.SelfTestStep.NOT_STARTED;
            nodeList = xmlNode.getOwnerDocument().getElementsByTagName("SelfTestStep");
            if (nodeList.getLength() > 0) {
                // we know there is only one SelfTestStep
                node = nodeList.item(0);
                String nodeValue = node.getTextContent();
                // The step names are compared case-insensitively with toString(). With no match
                // the step stays NOT_STARTED, and because the loop has no break, the last matching
                // constant wins.
                for (SelfTestListener.SelfTestStep step : SelfTestListener.SelfTestStep.values()) {
                    if (step.toString().equalsIgnoreCase(nodeValue)) {
                        selfTestStep = step;
                    }
                }
            }

            // open and parse the elapsed time
            int elapsedTime = 0;
            nodeList = xmlNode.getOwnerDocument().getElementsByTagName("ElapsedTime");
            if (nodeList.getLength() > 0) {
                // we know there is only one ElapsedTime
                node = nodeList.item(0);
                // A non-numeric ElapsedTime text makes the Integer constructor throw a
                // NumberFormatException, which this method does not catch.
                elapsedTime = new Integer(node.getTextContent());
            }

            // The listener is only told about the opened snapshot when the file parsed. A null
            // parse result means no callback at all.
            mySelfTestListener.selfTestOpenSnapshot(testLevel, selfTestStep, elapsedTime);
        }
    }

    /**
     * This methods sends and process the SetEstLevelRequest and its response.
     * 
     * @param selfTestLevel
     *            The testLevel to be used by the self test.
     * @return boolean
     */
    private boolean processSetEstLevelMessages(final String selfTestLevel) {

        // create a SetEstLevelRequest message from the selfTestLevel and send it to the BTSs.
        mySeqNumber = myConnection.createScenario();
        SetEstLevelRequest setEstLevelRequest = new SetEstLevelRequest(mySeqNumber, selfTestLevel);
        myConnection.sendToBTS(setEstLevelRequest);

        // The BTS has 1 minute to respond to the myConnection.sendToBTS() message. A
        // Timeout message will be sent by the connection if the
        // response is not seen after 1 minute
        BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000);

        // Note that it is possible for the response to be a Timeout message, so make sure
        // to account for the possibility.
        if (response instanceof Timeout) {
            myLogger.debug("SetEstLevelResponse has timed out.");
            mySelfTestListener.selfTestInitFailed(SelfTestListener.TIMEOUT);
            return false;
        } else if (!(response instanceof SetEstLevelResponse)) {
            myLogger
                    .error("Wrong reply received from BTS. SetEstLevelResponse expected.");
            mySelfTestListener.selfTestInitFailed(SelfTestListener.INVALID_MESSAGE);
            return false;
        }

        // the selfTestLevel has been updated, so update SelfTest accordingly
        mySelfTest.setTestLevel(selfTestLevel);

        // make this scenario be a SnapshotSaver
        CoreAsset.addSnapshotSaver(this);

        // if the response is not a Timeout message,
        // we know it is a SetEstLevelResponse as we have just tested for this.
        SetEstLevelResponse setEstLevelResponse = (SetEstLevelResponse) response;

        if (setEstLevelResponse.getSuccessCode() != 36) {
            myLogger.error("SetEstLevelResponse failed.");
            mySelfTestListener.selfTestInitFailed(SelfTestListener.FAILED);
            return false;
        }
        myLogger.debug("SetEstLevelResponse successful.");
        return true;
    }

    /**
     * Method to process and send the RadParamsGetRequest and its response.
     * 
     * @return boolean
     */
    private boolean processRadParamsGetMessages() {

        // create a RadParamsGetRequest message and send it to the BTSs.
        mySeqNumber = myConnection.createScenario();
        RadParamsGetRequest radParamsGetRequest = new RadParamsGetRequest(mySeqNumber, myBtsSwSC);
        myConnection.sendToBTS(radParamsGetRequest);

        // The BTS has 1 minute to respond to the myConnection.sendToBTS() message. A
        // Timeout message will be sent by the connection if the
        // response is not seen after 1 minute
        BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000);

        // Note that it is possible for the response to be a Timeout message, so make sure
        // to account for the possibility.
        if (response instanceof Timeout) {
            myLogger.debug("RadParamsGetResponse has timed out.");
            mySelfTestListener.selfTestInitFailed(SelfTestListener.TIMEOUT);
            return false;
        } else if (!(response instanceof RadParamsGetResponse)) {
            myLogger
                    .error("Wrong reply received from BTS. RadParamsGetResponse expected.");
            mySelfTestListener.selfTestInitFailed(SelfTestListener.INVALID_MESSAGE);
            return false;
        }

        // if the response is not a Timeout message,
        // we know it is a RadParamsGetResponse as we have just tested for this.
        RadParamsGetResponse radParamsGetResponse = (RadParamsGetResponse) response;

        // checking if we got the rad param we are after (427 is the DSPPostFlag parameter)
        Map<Long, Long> radParams = radParamsGetResponse.getRadParams();
        if (!radParams.containsKey(DSP_POST_FLAG_KEY)) {
            myLogger.error("RadParamsGetResponse does not contain parameter 427.");
            mySelfTestListener.selfTestInitFailed(28);
            return false;
        }

        // myDSPPostFlag stays -1 until this line runs. Later aborts and failures pass this value
        // to restoreTestLevelAndRadParams, so this get must run before the set step overwrites the
        // parameter.
        myDSPPostFlag = radParamsGetResponse.getRadParams().get(DSP_POST_FLAG_KEY);

        myLogger.debug("SetEstLevelResponse successful. myDSPPostFlag=[" + myDSPPostFlag + "]");
        return true;
    }

    /**
     * Method to process and send the RadParamsSetRequest and its response.
     * 
     * @param selfTestLevel
     *            The testLevel that needs to be set.
     * @return boolean
     */
    private boolean processRadParamsSetMessages(final SelfTestListener.DSPPostFlag selfTestLevel) {

        // create a RadParamsSetRequest message and send it to the BTSs.
        mySeqNumber = myConnection.createScenario();

        // create the radParam with the appropriate value according to selfTestLevel
        SelfTestListener.DSPPostFlag[] postFlagArray = SelfTestListener.DSPPostFlag.values();
        int index = 0;
        // The search matches on getTestLevel() rather than on the constant itself. The first
        // DSPPostFlag with an equal test level supplies the parameter value sent to the BTS.
        while (index < postFlagArray.length
                && selfTestLevel.getTestLevel() != postFlagArray[index].getTestLevel()) {
            index++;
        }
        RadParam radParam = new RadParam(DSP_POST_FLAG_KEY,
                postFlagArray[index].getParamValue(),
                myBtsSwSC);

        // create a list of RadParam to be sent in RadParamsSetRequest to BTS
        List<RadParam> radParamList = new ArrayList<RadParam>();
        radParamList.add(radParam);

        // Only the single DSPPostFlag parameter is sent in this request.
        RadParamsSetRequest radParamsSetRequest = new RadParamsSetRequest(mySeqNumber, myBtsSwSC,
                "factoryDefaults", radParamList);

        myConnection.sendToBTS(radParamsSetRequest);

        // The BTS has 1 minute to respond to the myConnection.sendToBTS() message. A
        // Timeout message will be sent by the connection if the
        // response is not seen after 1 minute
        BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000);

        // Note that it is possible for the response to be a Timeout message, so make sure
        // to account for the possibility.
        if (response instanceof Timeout) {
            myLogger.debug("RadParamsSetResponse has timed out.");
            mySelfTestListener.selfTestInitFailed(SelfTestListener.TIMEOUT);
            return false;
        } else if (!(response instanceof RadParamsSetResponse)) {
            myLogger
                    .error("Wrong reply received from BTS. RadParamsSetResponse expected.");
            mySelfTestListener.selfTestInitFailed(SelfTestListener.INVALID_MESSAGE);
            return false;
        }

        // if the response is not a Timeout message,
        // we know it is a RadParamsSetResponse as we have just tested for this.
        RadParamsSetResponse radParamsSetResponse = (RadParamsSetResponse) response;

        if (radParamsSetResponse.getSuccess() != 36) {
            myLogger.error("RadParamsSetResponse failed.");
            mySelfTestListener.selfTestInitFailed(SelfTestListener.FAILED);
            return false;
        }
        myLogger.debug("RadParamsSetResponse successful.");
        return true;
    }

    /**
     * This method sends the TestDedicatedStateRequest and processes its responses.
     * 
     * @return boolean
     */
    private boolean processTestDedicatedStateMessages() {

        // create a TestDedicatedStateRequest message and send it to the BTSs.
        mySeqNumber = myConnection.createScenario();

        TestDedicatedStateRequest testDedicatedStateRequest = new TestDedicatedStateRequest(
                mySeqNumber);
        myConnection.sendToBTS(testDedicatedStateRequest);

        // The BTS has 8 minutes to respond to the myConnection.sendToBTS() message. A
        // Timeout message will be sent by the connection if the
        // response is not seen after 8 minutes
        BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 480000L);

        // Note that it is possible for the response to be a Timeout message, so make sure
        // to account for the possibility.

        if (response instanceof Timeout) {
            myLogger.error("TestDedicatedStateRequest timed out.");
            mySelfTestListener.selfTestResetFailed(SelfTestListener.TIMEOUT);
            return false;
        } else if (!(response instanceof TestDedicatedStateResponse)) {
            myLogger
                    .error("Wrong reply received from BTS. TestDedicatedStateResponse expected.");
            mySelfTestListener.selfTestResetFailed(SelfTestListener.INVALID_MESSAGE);
            return false;
        }
        // if the response is not a Timeout message,
        // we know it is a TestDedicatedStateResponse- as we have just tested for this.
        TestDedicatedStateResponse testDedicatedStateResponse =
                (TestDedicatedStateResponse) response;
        int intNextStep = testDedicatedStateResponse.getNextStep();

        // while the next step is 52, keep waiting for further TestDedicatedStateResponse
        // messages
        int intStartingCounter = 0;
        // This loop keeps waiting while the BTS reports next step 52, and each wait reuses the
        // same sequence number with an 8 minute limit. A Timeout ends the step as failed. Any
        // other message type is logged, followed by a 5 second pause and another wait, while
        // intNextStep stays 52.
        while (intNextStep == 52) {
            if (intStartingCounter == 0
                    && intNextStep == 52) {

                intStartingCounter++;
            }
            // note: response may be a timeout message.
            response = myConnection.receiveFromBTS(mySeqNumber, 480000L);

            if (response instanceof TestDedicatedStateResponse) {
                testDedicatedStateResponse = (TestDedicatedStateResponse) response;
                intNextStep = testDedicatedStateResponse.getNextStep();
            } else if (response instanceof Timeout) {
                myLogger.debug("Second TestDedicatedStateResponse has timed out.");
                mySelfTestListener.selfTestResetFailed(SelfTestListener.TIMEOUT);
                return false;
            } else {
                myLogger
                        .error("Wrong reply received from BTS. TestDedicatedStateResponse expected.");
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ex) {
                }

            }
        }

        myLogger.debug("TestDedicatedStateResponse successful.");
        return true;
    }

    /**
     * Method to process send the ResetRequest and process its response.
     * 
     * @return boolean
     */
    private boolean processResetMessages() {

        // constructing reset request
        mySeqNumber = myConnection.createScenario();
        ResetRequest resetRequest = new ResetRequest(mySeqNumber, Boolean.valueOf(true));

        // send the reset request to the BTS.
        myConnection.sendToBTS(resetRequest);

        // The BTS has 1 minute to respond to the myConnection.sendToBTS() message. A
        // Timeout message will be sent by the connection if the
        // response is not seen after 1 minute
        BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000L);

        // Note that it is possible for the response to be a Timeout message, so make sure
        // to account for the possibility.
        if (!(response instanceof Ack) && response != null) {
            if (response instanceof Timeout) {
                myLogger.error("ResetRequest timed out.");
                mySelfTestListener.selfTestResetFailed(SelfTestListener.TIMEOUT);
                return false;
            } else {
                myLogger.error("Wrong reply received from BTS. Ack expected.");
                mySelfTestListener.selfTestResetFailed(SelfTestListener.INVALID_MESSAGE);
                return false;
            }
        }

        // if response is an ack and of type false, nackReason is set and needs to be extracted.
        if (response != null && !((Ack) response).getAck()) {
            Ack ackResponse = (Ack) response;
            mySelfTestListener.selfTestResetFailed(ackResponse.getNackReason());
            return false;
        }
        myLogger.debug("Reset successful.");
        return true;
    }


    /**
     * get data for snapshot.
     *
     * @return string of data for snapshot
     */
    private String getData() {
        // The element names written here are the ones openSnapshot searches for. Renaming one on
        // either side breaks reopening saved snapshots.
        StringBuilder sb = new StringBuilder("<SelfTests>");

        // adding testlevel info to snapshot
        String testLevel = mySelfTest.getTestLevel();
        sb.append("<TestLevel>").append(testLevel).append("</TestLevel>");

        // adding all ESTModuleTestResultNotif messages info to snapshot
        List<ESTModuleTestResultNotif> moduleTestResultList = mySelfTest.getModuleTestResult();
        for (ESTModuleTestResultNotif moduleTestResult : moduleTestResultList) {
            ESTModuleTestResultNotif moduleResult = moduleTestResult;
            sb.append("<ESTModuleTestResultNotif>");
            sb.append("<_seqNumber>").append(moduleResult.getSeqNbr()).append("</_seqNumber>");
            sb.append("<_unitId>").append(moduleResult.getUnitId()).append("</_unitId>");
            sb.append("<_testVerdict>").append(moduleResult.getTestVerdictString())
                    .append("</_testVerdict>");
            sb.append("</ESTModuleTestResultNotif>");
        }

        // adding the TestCompletedNotif info to snapshot
        TestCompletedNotif testCompletedNotif = mySelfTest.getOverallTestResult();
        // The overall result is written only once a TestCompletedNotif exists. Before that, the
        // snapshot holds module results only.
        if (testCompletedNotif != null) {
            sb.append("<TestCompletedNotif>");
            sb.append("<_seqNumber>").append(testCompletedNotif.getSeqNbr()).append("</_seqNumber>");
            sb.append("<_testVerdict>").append(testCompletedNotif.getOverallTestResultString())
                    .append("</_testVerdict>");
            sb.append("</TestCompletedNotif>");
        }

        // add the SelfTest check step to snapshot
        SelfTestListener.SelfTestStep selftestStep = mySelfTest.getStep();
        sb.append("<SelfTestStep>").append(selftestStep.toString()).append("</SelfTestStep>");

        // add elapsed time to snapshot
        int elapsedTime = mySelfTest.getElapsedTime();
        sb.append("<ElapsedTime>").append(elapsedTime).append("</ElapsedTime>");

        sb.append("</SelfTests>");

        return sb.toString();
    }

    ///////////////////////////////////////////////////////////////////////
    // implements Scenario
    ///////////////////////////////////////////////////////////////////////

    /**
     * Method to execute the scenario.
     * 
     * @throws IllegalStateException
     *             Thrown if scenario is already running.
     */
    public void execute() throws IllegalStateException {

        // ensure that only one instance of this Scenario is running at one time
        if (isRunning()) {
            throw new IllegalStateException(
                    "Cannot execute Scenario. Scenario already in process.");
        }

        // set the global variable that this scenario is running
        this.setIsRunning(true);

        // create an anonymous inner class extending CoreAssetThread that will run the scenario
        CoreAssetThread worker = new CoreAssetThread() {
            protected Object construct() {
                return runScenario();
            }

            // Each step overwrites mySeqNumber, so only the sequence number of the last step
            // reached is deleted here.
            protected void finished() {
                // ensure that the sequence number that was created when we started this scenario
                // is now deleted.
                myConnection.deleteScenario(mySeqNumber);

                // set the global variables that this scenario is no longer running or aborting
                setIsAbort(false);
                setIsRunning(false);
            }
        };
        // execute() returns at once, and the scenario runs on the worker thread. Its results reach
        // the caller only through the SelfTestListener callbacks.
        worker.start();
    }

    /**
     * Method responsible for aborting the scenario.
     */
    public boolean abort() {
        // Only a flag is set. runScenario checks it between steps, so a step already waiting on
        // the BTS finishes its wait first, which can take up to 8 minutes.
        setIsAbort(true);

        return true;
    }


    ///////////////////////////////////////////////////////////////////////
    // implements SnapshotSaver
    ///////////////////////////////////////////////////////////////////////

    /**
     * Method to get a list of SELFTEST tasks being performed.
     * 
     * @param level
     *            The level of the snapshot.
     * @return List of SELFTEST tasks.
     */
    public Collection getSavingTasks(final PSnapshotConst.SNAPSHOT_LEVEL level) {
        // A new list is built on each call, so callers may change it without affecting this saver.
        List<String> savingTasks = new ArrayList<String>();
        savingTasks.add(SNAPSHOT_TASK_NAME);

        return savingTasks;
    }

    /**
     * Method for saving SELFTEST.
     * 
     * @param url
     *            The URL to save to.
     * @param level
     *            The level of the snapshot.
     * @param sp
     *            The SaverProgressListener to use.
     */
    public void save(final String url, final PSnapshotConst.SNAPSHOT_LEVEL level,
            final SaverProgressListener sp) {
        // The listener is notified on the calling thread, before the worker that writes the file
        // starts.
        mySelfTestListener.selfTestSaveSnapshot();
        CoreAssetThread worker = new CoreAssetThread() {
            public Object construct() {
                try {
                    sp.taskStarted(SNAPSHOT_TASK_NAME, 7,
                            SNAPSHOT_TIMEOUT, isLocalisationRequired());

                    File dir = new File(url + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK);
                    // check if can create directory for SELFTEST files
                    if (dir.mkdir()) {
                        // Create a file output stream using OutputStreamWriter.
                        // Do not append to the file.
                        File f = new File(url + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK
                                + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK + ".xml");

                        OutputStreamWriter out = null;

                        try {
                            out = new OutputStreamWriter(new FileOutputStream(f, false));
                            out.write(getData());
                        } catch (Exception ex) {
                            sp.taskUpdated(SNAPSHOT_TASK_NAME, 4,
                                    isLocalisationRequired());
                            myLogger.error("Failed to save self tests snapshot file", ex);
                        } finally {
                            try {
                                // close the file output stream writer
                                if (out != null) {
                                    out.close();
                                    // Completion state 3 is only reported after the writer has
                                    // been closed, which also flushes the written data to the
                                    // file.
                                    sp.taskUpdated(SNAPSHOT_TASK_NAME, 3,
                                            isLocalisationRequired());
                                }
                            }
                            catch (IOException ex) {
                                sp.taskUpdated(SNAPSHOT_TASK_NAME, 4,
                                        isLocalisationRequired());
                                myLogger.error("Failed to close self tests snapshot file", ex);
                            }
                        }
                    } else {
                        sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                        myLogger.error("Failed to create self tests snapshot directory");
                    }
                } catch (SecurityException e) {
                    sp.taskUpdated(SNAPSHOT_TASK_NAME, 4,
                            isLocalisationRequired());
                    myLogger.error("Failed to save self tests snapshot data", e);
                }

                // notify observers that specified tasks are done
                sp.saveCompleted(SelfTestInitScenario.this);

                return null;
            }
        };
        worker.start();
    }

    /**
     * Called to cancel the saving.
     * 
     * @param sp
     *            SaverProgressListener to use.
     */
    public void cancel(final SaverProgressListener sp) {
        // notify observers that specified tasks are cancelled.
        sp.saveCancelled(this);
    }

    /**
     * Implemented from SnapshotSaver. Returns the saving priority of this SnapshotSaver.
     * 
     * @return int
     */
    public int getSavingPriority() {
        return 2;
    }

    /**
     * Implemented from SnapshotSaver. Called by the infrastructure when specified tasks
     * (processes) are finished.
     * 
     * @param tasks
     *            The tasks which finished
     */
    public void stopProcess(final int tasks) {
        // DO NOTHING
    }

    /**
     * Returns whether the saved process requires localization.
     * 
     * @return true if the saved process requires localization, otherwise false
     */
    public boolean isLocalisationRequired() {
        return true;
    }
}
