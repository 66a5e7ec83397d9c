/*
 * Asks the BTS for its extended logging categories and log files on a worker thread, then keeps
 * following log file updates until abort() is called. myRunning and mySeqNumber are shared by the
 * worker and abort(): the worker sets both after the snapshot check, the update loop runs while
 * myRunning is true, and abort() clears the flag and sends an end request under the same sequence
 * number. Each failure is reported to both listener callbacks with the same code. finished()
 * clears the flag and deletes the scenario number once the worker returns.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ExtendedLoggingModeStatusEndRequest;
import com.nokia.em.bts.coreasset.message.ExtendedLoggingModeStatusRequest;
import com.nokia.em.bts.coreasset.message.ExtendedLoggingModeStatusResponse;
import com.nokia.em.bts.coreasset.message.ExtendedLoggingModeStatusUpdate;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * This scenario can be used to get supported extended logging categories and
 * the log files, and to follow log file updates until aborted.
 * 
 */
public class LogCollectingScenario implements Scenario {

    private BTSConnection myConnection;
    private LogCollectingListener myListener;

    /**
     * Constructor for LogCollectingScenario.
     * 
     * @param connection BTS connection to be used.
     * @param listener Listener to be updated when new information is received.
     */
    public LogCollectingScenario(BTSConnection connection, LogCollectingListener listener) {
        myConnection = connection;
        myListener = listener;
    }

    private boolean myRunning;
    private Logger myLogger = Logger.getLogger(getClass());
    /**
     * A field rather than a worker local, so abort() can address its end request to the scenario
     * the worker created; it stays 0 until createScenario runs.
     */
    private int mySeqNumber;
    /**
     * 5 * 1000 = 5000 ms. Bounds each wait in the update loop, so the loop checks myRunning again
     * at most about 5 seconds after abort() clears it.
     */
    private static final int STATUS_TIMEOUT = 5 * 1000;

    /**
     * Creates new execution thread and starts it.
     * 
     * @throws IllegalStateException This method is called when scenario is in
     *             invalid state.
     */
    public void execute() {

        myLogger.trace("Executing.");

        // myRunning is set only inside the worker, so this check takes effect once the worker has
        // passed the snapshot test.
        if (myRunning) {
            myLogger.debug("Illegal state.");
            throw new IllegalStateException(
                    "Cannot execute Scenario. Scenario already in process.");
        }

        CoreAssetThread worker = new CoreAssetThread() {

            protected Object construct() {

                myLogger.debug("Worker construct.");

                // Snapshot does not support any log file related message.
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("No snapshot support.");
                    // The snapshot path reports 85 to both callbacks and never sets myRunning.
                    myListener.categoriesReceiveFailed(85);
                    myListener.logFilesReceiveFailed(85);
                    return true;
                }

                myRunning = true;
                mySeqNumber = myConnection.createScenario();

                ExtendedLoggingModeStatusRequest extendedLoggingRequest =
                        new ExtendedLoggingModeStatusRequest(mySeqNumber);

                myConnection.sendToBTS(extendedLoggingRequest);

                // The first reply is awaited for up to 60000 ms, that is 60 seconds.
                BTSMessage response =
                        myConnection.receiveFromBTS(mySeqNumber, 60000L);

                // Checked before the reply's type, so an unauthorized reply of any type is
                // reported as 117 to both callbacks.
                if (response != null && response.isUnauthorized()) {
                    // Unauthorized to see the message
                    myListener.categoriesReceiveFailed(117);
                    myListener.logFilesReceiveFailed(117);
                    myLogger
                            .error("Getting log categories and log files unauthorized.");
                } else if (response instanceof ExtendedLoggingModeStatusResponse) {
                    ExtendedLoggingModeStatusResponse loggingResponse =
                            (ExtendedLoggingModeStatusResponse) response;
                    myLogger.debug("Getting log categories and log files successful.");
                    myListener.categoriesReceived(loggingResponse.getLoggingCategories());
                    // The first file list comes from the initial response; later lists come from
                    // the update loop below.
                    myListener.logFilesReceived(loggingResponse.getLogFiles());
                    // abort() is what clears the flag while the worker is running; until then the
                    // worker stays in this loop.
                    while (myRunning) {
                        response =
                                myConnection.receiveFromBTS(mySeqNumber, STATUS_TIMEOUT);
                        // Other results, such as Timeout or null after a 5 second wait, are
                        // ignored, and the loop waits again.
                        if (response instanceof ExtendedLoggingModeStatusUpdate) {
                            ExtendedLoggingModeStatusUpdate loggingUpdate =
                                    (ExtendedLoggingModeStatusUpdate) response;
                            myListener.logFilesReceived(loggingUpdate.getLogFiles());
                        }
                    }

                } else if (response instanceof Ack) {
                    myLogger.debug("Getting log categories and log files failed.");
                    // The same nack reason goes to both callbacks.
                    myListener.categoriesReceiveFailed(((Ack) response).getNackReason());
                    myListener.logFilesReceiveFailed(((Ack) response).getNackReason());
                } else if (response instanceof Timeout) {
                    myLogger.debug("Getting log categories and log files timeouted.");
                    // A timeout gives 68; any other reply, including null, gives 28 below.
                    myListener.categoriesReceiveFailed(68);
                    myListener.logFilesReceiveFailed(68);
                } else {
                    myLogger.debug("Got invalid message or broken connection.");
                    myListener.categoriesReceiveFailed(28);
                    myListener.logFilesReceiveFailed(28);
                }

                myLogger.debug("Worker construct end.");
                return true;
            }

            protected void finished() {
                myLogger.debug("Worker finished.");
                myRunning = false;
                myConnection.deleteScenario(mySeqNumber);
            }

        };
        worker.start();

    }

    /**
     * Stops the scenario thread.
     * 
     * @return Always true.
     */
    public boolean abort() {
        myLogger.debug("Aborted.");
        // Cleared before the end request is sent, so the update loop stops at the end of its
        // current wait whatever the BTS sends back.
        myRunning = false;
        myConnection.sendToBTS(new ExtendedLoggingModeStatusEndRequest(mySeqNumber));
        return true;
    }
}
