/*
 * Fetches the list of active BTS tests, stores it in the shared ActiveTest instance and reports it
 * to a TestControlListener; it can also write that list into a snapshot or read it back from one.
 * execute runs on a worker thread. While a snapshot is opening, the worker reads the list from the
 * snapshot's XML file; otherwise it sends an ActiveTestListRequest and handles the reply. After a
 * good reply the scenario registers itself as a snapshot saver. Later save calls then write
 * getData's XML to <url>/ActiveTests/ActiveTests.xml on their own worker and report progress and
 * completion to a SaverProgressListener.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.ActiveTestListRequest;
import com.nokia.em.bts.coreasset.message.ActiveTestListResponse;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * The scenario for BTS active tests.
 */
public class ActiveTestsScenario implements Scenario, SnapshotSaver {

    /**
     *
     * Creates a new instance of ActiveTestsScenario.
     *
     * @param connection BTSConnection object.
     * @param testControlListener Listener for response data.
     */
    public ActiveTestsScenario(BTSConnection connection,
            TestControlListener testControlListener) {
        myConnection = connection;
        myTestControlListener = testControlListener;
        // Shared instance obtained once: both the BTS reply and an opened snapshot write the list
        // into it, and getData reads it back for saving.
        myActiveTest = ActiveTest.getInstance();
    }

    private BTSConnection myConnection;
    private TestControlListener myTestControlListener;
    private boolean myRunning = false;
    private Logger myLogger = Logger.getLogger(getClass());
    /**
     * Used as the snapshot subdirectory, the file base name and the XML root element.
     * SNAPSHOT_TASK_NAME is the task id reported to the progress listener.
     */
    private static final String SNAPSHOT_TASK = "ActiveTests";
    private static final String SNAPSHOT_TASK_NAME = "CoreAsset_Snapshot_" + SNAPSHOT_TASK;
    /**
     * Passed to taskStarted as the task's timeout argument.
     */
    private static final int SNAPSHOT_TIMEOUT = 10000;
    private ActiveTest myActiveTest;

    /**
     * Get the current data.
     * @return The XML output
     */
    private String getData() {

        // Each test becomes a child element named after the task minus its last character:
        // "ActiveTests".substring(0, 10) gives "ActiveTest". An empty list yields just
        // "<ActiveTests></ActiveTests>".
        StringBuilder sb = new StringBuilder("<" + SNAPSHOT_TASK + ">");

        Vector tests = myActiveTest.getActiveTests();

        for (int i = 0; i < tests.size(); i++) {
            BtsTest test = (BtsTest) tests.get(i);
            sb.append("<" + SNAPSHOT_TASK.substring(0, SNAPSHOT_TASK.length() - 1) + ">");
            // Each child holds the test type, the sequence number and the owned flag, appended
            // through their string forms.
            sb.append("<_testInfo>").append(test.getTestType()).append("</_testInfo>");
            sb.append("<_seqNumber>").append(test.getSequenceNumber()).append("</_seqNumber>");
            sb.append("<_owned>").append(test.isOwned()).append("</_owned>");
            sb.append("</" + SNAPSHOT_TASK.substring(0, SNAPSHOT_TASK.length() - 1) + ">");
        }

        sb.append("</" + SNAPSHOT_TASK + ">");

        return sb.toString();
    }

    /**
     * Open the snapshot.
     */
    private void openSnapshot() {
        // Builds the same relative path that save writes: the snapshot location's file part, then
        // ActiveTests/ActiveTests.xml.
        String activeTestFile = CoreAsset.getSnapshotOpenLocation().getFile()
                + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK + CoreAsset.FILE_SEPARATOR
                + SNAPSHOT_TASK + ".xml";

        Element element = Tools.parseElement(activeTestFile);

        // Starts empty, so if the file cannot be parsed or the response cannot be built, an empty
        // list is stored and reported; the listener gets activeTestsReceived here, never a failure
        // call.
        Vector activeTests = new Vector();
        if (element != null) {
            try {
                // Reuses the reply message's parsing by wrapping the parsed element in an
                // ActiveTestListResponse with sequence number 0.
                ActiveTestListResponse response = new ActiveTestListResponse(0, element);

                activeTests = response.getActiveTests();
            } catch (Exception e) {
                myLogger.warn("Cannot create fake activetestlistresponse message "
                        + "in open snapshot.", e);
            }
        }
        myActiveTest.setActiveTests(activeTests);
        myTestControlListener.activeTestsReceived(activeTests);
    }

    /**
     * Populates a scenario for BTS active tests.
     */
    public void execute() {
        if (myRunning) {
            throw new IllegalStateException("Cannot execute Scenario. "
                    + "Scenario already in process.");
        }
        myRunning = true;
        CoreAssetThread worker = new CoreAssetThread() {

            // Kept as a field so finished can delete the scenario. It is assigned only on the BTS
            // path and keeps its default of 0 when a snapshot is opened.
            int intSeqNumber;

            /**
             * Sends active test request messages to the BTS and waits for the response. It parses the
             * response and notifies the TestControlListener object.
             *
             * @return true on success, false otherwise
             */
            @Override
            protected Object construct() {
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Opening snapshot file.");
                    openSnapshot();
                } else {
                    intSeqNumber = myConnection.createScenario();
                    ActiveTestListRequest activeTestListRequest = new ActiveTestListRequest(intSeqNumber);
                    myConnection.sendToBTS(activeTestListRequest);
                    BTSMessage msg = myConnection.receiveFromBTS(intSeqNumber);


                    // Unauthorized is tested before the type and reported with code 117. Any other
                    // reply that is not an ActiveTestListResponse, including null, is reported
                    // with code 28 and returns false.
                    if (msg != null && msg.isUnauthorized()) {
                        myTestControlListener.activeTestsReceiveFailed(117);
                        myLogger.error("Active tests query unauthorized.");
                        return false;

                    } else if (msg instanceof ActiveTestListResponse) {
                        ActiveTestListResponse activeTestListResponse =
                                (ActiveTestListResponse) msg;
                        Vector vecActiveTestsInMessage =
                                activeTestListResponse.getActiveTests();

                        // The shared list is updated before the saver is registered and before the
                        // listener is called, so both see the new list.
                        myActiveTest.setActiveTests(vecActiveTestsInMessage);
                        // Add the snapshotter for active tests
                        CoreAsset.addSnapshotSaver(ActiveTestsScenario.this);
                        myTestControlListener.activeTestsReceived(vecActiveTestsInMessage);
                    } else {
                        myTestControlListener.activeTestsReceiveFailed(28);
                        return false;
                    }
                }
                return true;
            }

            /**
             * Deletes the scenario.
             */
            @Override
            protected void finished() {
                // Deletion happens here and not right after the receive, so it runs after every
                // outcome, including the early false returns.
                myConnection.deleteScenario(intSeqNumber);
                myRunning = false;
            }
        };
        worker.start();
    }

    /**
     * Abort active tests.
     *
     * @return boolean
     */
    public boolean abort() {
        // Does nothing to a worker in progress and always reports true.
        return true;
    }

    // Implements the SnapshotSaver interface
    /**
     * Get the snapshot tasks.
     * @param level The snapshot level
     * @return The tasks
     */
    public Collection getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level) {
        // Returns the single task name whatever the level.
        List l = new ArrayList();

        l.add(SNAPSHOT_TASK_NAME);

        return l;
    }

    /**
     * Is localisation required.
     * @return True as this snapshot requires translation
     */
    public boolean isLocalisationRequired() {
        return true;
    }

    /**
     * Save the snapshot data.
     * @param url The path where to save
     * @param level The snapshot level to store
     * @param sp The progress listener
     */
    public void save(final String url, final PSnapshotConst.SNAPSHOT_LEVEL level, final SaverProgressListener sp) {
        CoreAssetThread worker = new CoreAssetThread() {

            /**
             * Save data.
             *
             * @return null
             */
            @Override
            protected Object construct() {
                try {
                    // The task starts with state 7. Each path below then reports 3 only after the
                    // file is closed successfully, or 4 on any failure.
                    sp.taskStarted(SNAPSHOT_TASK_NAME, 7, SNAPSHOT_TIMEOUT, isLocalisationRequired());

                    File dir = new File(url + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK);

                    // mkdir returns false if the directory cannot be made, including when it
                    // already exists; then no file is written and failure is reported.
                    if (dir.mkdir()) {
                        File f = new File(url + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK
                                + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK + ".xml");

                        OutputStreamWriter out = null;
                        try {
                            // Passing false truncates any existing file, and the writer uses the
                            // platform default charset because none is given.
                            out = new OutputStreamWriter(new FileOutputStream(f, false));
                            out.write(getData());

                            try {
                                // Closing has its own catch, so a failed close is reported as
                                // state 4 even though the write succeeded.
                                out.close();

                                sp.taskUpdated(SNAPSHOT_TASK_NAME, 3, isLocalisationRequired());
                                myLogger.debug("Active tests snapshot file successfully created");
                            } catch (Exception e) {
                                sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                                myLogger.error("Failed to close active tests snapshot file", e);
                            }

                        } catch (Exception e) {
                            sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                            myLogger.error("Failed to save active tests snapshot file", e);
                        }
                    } else {
                        sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                        myLogger.error("Failed to create active tests snapshot directory");
                    }
                } catch (Exception e) {
                    sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                    myLogger.error("Failed to save active tests snapshot data", e);
                }

                // Reached after success and after every caught failure, so the listener always
                // gets saveCompleted once the task has started.
                sp.saveCompleted(ActiveTestsScenario.this);

                return null;
            }
        };

        worker.start();
    }

    /**
     * Stop the process if it is already running.
     *
     * @param process The process to stop
     */
    public void stopProcess(int process) {
    }

    /**
     * Cancel the process if it is running.
     *
     * @param sp The listener to notify
     */
    public void cancel(SaverProgressListener sp) {
        // Only reports cancellation; a save worker already started keeps running.
        sp.saveCancelled(this);
    }

    /**
     * Gets the snapshot saving priority.
     * @return The priority
     */
    public int getSavingPriority() {
        // Fixed priority value returned to the snapshot machinery.
        return 2;
    }
}
