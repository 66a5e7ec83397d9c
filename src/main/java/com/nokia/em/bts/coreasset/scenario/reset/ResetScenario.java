package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ResetRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Resets the BTS (site or BTS only) and reports whether the BTS took the reset.
 */
public class ResetScenario implements Scenario {

    /**
     * @param connection connection to the BTS
     * @param resetListener listener of the result
     * @param fullReset true resets the site, false the BTS only, null leaves the coverage to the
     *            BTS
     */
    public ResetScenario(BTSConnection connection, ResetListener resetListener, Boolean fullReset) {
        myConnection = connection;
        myResetListener = resetListener;
        // Boolean rather than boolean, so null can be passed on to leave the coverage to the BTS.
        myFullReset = fullReset;
    }

    public void execute() {
        // One run at a time. finished() clears the flag whatever construct() did, since
        // CoreAssetThread calls it even after an exception.
        if (myRunning) {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }
        myRunning = true;

        CoreAssetThread worker = new CoreAssetThread() {
            // Stays -1 on the snapshot path, where no scenario is created.
            int seqNumber = -1;

            protected Object construct() {
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Snapshot open not supported.");
                    myResetListener.resetFailed(85);
                    return true;
                }
                seqNumber = myConnection.createScenario();
                myConnection.sendToBTS(new ResetRequest(seqNumber, myFullReset));
                BTSMessage response = myConnection.receiveFromBTS(seqNumber, TIMEOUT);

                // Checked before the started branch, so an unauthorized reply gives 117 even when
                // it is a positive Ack.
                if ((response != null) && response.isUnauthorized()) {
                    myLogger.error("Reset unauthorized.");
                    myResetListener.resetFailed(117);
                } else if (response == null || ((response instanceof Ack) && ((Ack) response).getAck())) {
                    // As in the other scenarios that send a ResetRequest, a lost reply counts as a
                    // started reset: the BTS may drop the connection as it goes down.
                    myLogger.debug("Reset started.");
                    myResetListener.resetStarted();
                    return true;
                } else if (response instanceof Ack) {
                    Ack ack = (Ack) response;
                    myLogger.debug("Reset refused, " + ack.getNackReasonString());
                    myResetListener.resetFailed(ack.getNackReason());
                } else if (response instanceof Timeout) {
                    myLogger.debug("Reset timed out.");
                    myResetListener.resetFailed(68);
                } else {
                    myLogger.error("Invalid message from BTS.");
                    myResetListener.resetFailed(28);
                }
                return false;
            }

            protected void finished() {
                myConnection.deleteScenario(seqNumber);
                myRunning = false;
            }
        };
        worker.start();
    }

    /**
     * Returns true although nothing is stopped; the worker carries on and still reports its
     * result.
     */
    public boolean abort() {
        // A reset that was sent cannot be called back.
        myLogger.debug("This scenario cannot be aborted.");
        return true;
    }

    /** Time in ms that the BTS has to answer. */
    private static final long TIMEOUT = 60000L;

    private BTSConnection myConnection;
    private ResetListener myResetListener;
    private Boolean myFullReset;
    private boolean myRunning = false;
    private Logger myLogger = Logger.getLogger(getClass());
}
