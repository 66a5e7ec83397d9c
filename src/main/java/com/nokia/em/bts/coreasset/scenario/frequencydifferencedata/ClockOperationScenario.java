package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ClockOperationRequest;
import com.nokia.em.bts.coreasset.message.ClockOperationTerminated;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Starts a fast tuning of the BTS clock: the BTS Acks the request, tunes, and then sends
 * ClockOperationTerminated, whose Ack or Nack ends the scenario.
 */
public class ClockOperationScenario implements Scenario {

    /**
     * @param connection connection to the BTS
     * @param fastTuningListener listener of the tuning
     */
    public ClockOperationScenario(BTSConnection connection, FastTuningListener fastTuningListener) {
        myConnection = connection;
        myListener = fastTuningListener;
    }

    public void execute() {
        if (myRunning) {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }
        myRunning = true;
        // Cleared here so that an abort of an earlier run does not silence this one.
        myAborted = false;

        CoreAssetThread worker = new CoreAssetThread() {
            protected Object construct() {
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Snapshot open not supported.");
                    myListener.fastTuningFailed(85);
                    // Returns before createScenario(), so the BTS is not contacted.
                    return false;
                }
                // mySeqNbr is volatile because abort() reads it on the caller's thread to
                // interrupt this scenario.
                mySeqNbr = myConnection.createScenario();
                myConnection.sendToBTS(new ClockOperationRequest(mySeqNbr, FAST_TUNING));
                BTSMessage response = myConnection.receiveFromBTS(mySeqNbr, TIMEOUT);

                // Unauthorized is checked before the message type, so an unauthorized Ack gives
                // 117 and no tuning starts.
                if ((response != null) && response.isUnauthorized()) {
                    myLogger.error("Fast tuning unauthorized.");
                    myListener.fastTuningFailed(117);
                } else if (response instanceof Ack) {
                    Ack ack = (Ack) response;
                    if (ack.getAck()) {
                        myLogger.debug("Fast tuning started.");
                        myListener.fastTuningStarted();
                        // The tuning may last long, so its end is waited for without a time limit.
                        return reportTerminated(myConnection.receiveFromBTS(mySeqNbr));
                    }
                    myLogger.debug("Fast tuning refused, " + ack.getNackReasonString());
                    myListener.fastTuningFailed(ack.getNackReason());
                } else if (response instanceof Timeout) {
                    myLogger.debug("Fast tuning request timed out.");
                    myListener.fastTuningFailed(68);
                } else {
                    // Null replies and unexpected types both go here; a null after abort() is not
                    // reported.
                    reportInvalid(response);
                }
                return false;
            }

            protected void finished() {
                myConnection.deleteScenario(mySeqNbr);
                myRunning = false;
            }
        };
        worker.start();
    }

    /**
     * Reports the end of the tuning that the BTS sent.
     */
    private boolean reportTerminated(BTSMessage response) {
        // Returns true only for an Acked ClockOperationTerminated. A Nack reports its reason, and
        // anything else goes to reportInvalid.
        if (response instanceof ClockOperationTerminated) {
            ClockOperationTerminated terminated = (ClockOperationTerminated) response;
            if (terminated.isAck()) {
                myLogger.debug("Fast tuning completed.");
                myListener.fastTuningCompleted();
                return true;
            }
            myLogger.debug("Fast tuning failed, " + terminated.getNackReason());
            myListener.fastTuningFailed(terminated.getNackReason());
        } else {
            reportInvalid(response);
        }
        return false;
    }

    /**
     * A null after abort() is not reported; otherwise it means a lost connection.
     */
    private void reportInvalid(BTSMessage response) {
        if (response == null) {
            // Set by abort(), so the null that ends an interrupted wait is only logged and not
            // reported as 87.
            if (myAborted) {
                myLogger.debug("Aborted by user.");
            } else {
                myLogger.error("Null message, connection lost.");
                myListener.fastTuningFailed(87);
            }
        } else {
            myLogger.error("Invalid message from BTS.");
            myListener.fastTuningFailed(28);
        }
    }

    /**
     * Stops waiting for the BTS; the listener hears nothing more.
     */
    public boolean abort() {
        if (myRunning) {
            // Set before the interrupt so that reportInvalid sees it when the wait returns.
            myAborted = true;
            myConnection.interruptScenario(mySeqNbr);
        }
        // Returns true whether or not a run was in progress.
        return true;
    }

    /** Operation type of a fast tuning in ClockOperationRequest. */
    private static final int FAST_TUNING = 33;

    /** Time in ms that the BTS has to answer the request. */
    private static final long TIMEOUT = 60000L;

    private BTSConnection myConnection;
    private FastTuningListener myListener;
    /**
     * These fields are volatile because the worker thread and callers of abort() share them.
     */
    private volatile boolean myRunning = false;
    private volatile boolean myAborted;
    private volatile int mySeqNbr = -1;
    private Logger myLogger = Logger.getLogger(getClass());
}
