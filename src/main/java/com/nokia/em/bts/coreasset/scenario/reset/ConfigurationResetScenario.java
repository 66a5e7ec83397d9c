package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ConfigurationResetRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Resets the BTS's configuration, all of it or that of one technology (BSC id), and reports the
 * BTS's Ack or Nack.
 */
public class ConfigurationResetScenario implements Scenario {

    /**
     * Resets the whole configuration.
     */
    public ConfigurationResetScenario(BTSConnection connection, ResetListener resetListener) {
        // -1 is negative, so the whole configuration is reset.
        this(connection, resetListener, -1);
    }

    /**
     * @param connection connection to the BTS
     * @param resetListener listener of the result
     * @param id the technology (BSC id) whose configuration is reset; a negative id resets all
     */
    public ConfigurationResetScenario(BTSConnection connection, ResetListener resetListener, int id) {
        myConnection = connection;
        myResetListener = resetListener;
        myId = id;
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
                // While a snapshot is opening, nothing goes to the BTS and the listener gets 85.
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Snapshot open not supported.");
                    myResetListener.resetFailed(85);
                    return true;
                }
                seqNumber = myConnection.createScenario();
                myConnection.sendToBTS(new ConfigurationResetRequest(seqNumber, myId));
                BTSMessage response = myConnection.receiveFromBTS(seqNumber, TIMEOUT);

                // Checked first, so an unauthorized reply gives 117 whatever its type, even when
                // it is an Ack.
                if ((response != null) && response.isUnauthorized()) {
                    myLogger.error("Configuration reset unauthorized.");
                    myResetListener.resetFailed(117);
                } else if (response instanceof Ack) {
                    Ack ack = (Ack) response;
                    // A positive Ack starts the reset; a Nack passes the BTS's own reason on to
                    // the listener.
                    if (ack.getAck()) {
                        myLogger.debug("Configuration reset started.");
                        myResetListener.resetStarted();
                        return true;
                    }
                    myLogger.debug("Configuration reset refused, " + ack.getNackReasonString());
                    myResetListener.resetFailed(ack.getNackReason());
                } else if (response instanceof Timeout) {
                    myLogger.debug("Configuration reset timed out.");
                    myResetListener.resetFailed(68);
                } else if (response == null) {
                    myLogger.error("Null message, connection lost.");
                    myResetListener.resetFailed(87);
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
    private int myId;
    private boolean myRunning = false;
    private Logger myLogger = Logger.getLogger(getClass());
}
