package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ChangeClockEnabledStateRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Enables or disables one of the BTS's clocks and reports the BTS's Ack or Nack.
 */
public class ChangeClockEnabledStateScenario implements Scenario {

    /**
     * @param connection connection to the BTS
     * @param listener listener of the result
     * @param clock the clock to change
     * @param state the state to set
     * @param auto automatic activation, or null to leave it out of the request
     */
    public ChangeClockEnabledStateScenario(BTSConnection connection, ClockEnabledStateListener listener,
            ClockEnabledStateListener.Clock clock, ClockEnabledStateListener.State state,
            ClockEnabledStateListener.AutomaticActivation auto) {
        myConnection = connection;
        myListener = listener;
        myClock = clock;
        myState = state;
        myAuto = auto;
    }

    public ChangeClockEnabledStateScenario(BTSConnection connection, ClockEnabledStateListener listener,
            ClockEnabledStateListener.Clock clock, ClockEnabledStateListener.State state) {
        this(connection, listener, clock, state, null);
    }

    public void execute() {
        // A second execute while one is running throws. myRunning is cleared only in finished, so
        // the scenario can run again only after that.
        if (myRunning) {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }
        myRunning = true;

        CoreAssetThread worker = new CoreAssetThread() {
            // Stays -1 on the snapshot path, where no scenario is created.
            int seqNumber = -1;

            protected Object construct() {
                // While a snapshot is opening, no request is sent and no sequence number is
                // created. The listener gets 85.
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Snapshot open not supported.");
                    myListener.clockEnabledStateChangeFailed(85);
                    return true;
                }
                // The sequence number ties the reply to this request. finished deletes it again.
                seqNumber = myConnection.createScenario();
                myConnection.sendToBTS(new ChangeClockEnabledStateRequest(seqNumber, myClock, myState, myAuto));
                // Waits up to TIMEOUT, which is 60 s. After that, receiveFromBTS gives a Timeout.
                BTSMessage response = myConnection.receiveFromBTS(seqNumber, TIMEOUT);

                // Checked first, so an unauthorized reply reports 117 whatever its type, even an
                // Ack.
                if ((response != null) && response.isUnauthorized()) {
                    myLogger.error("Clock enabled state change unauthorized.");
                    myListener.clockEnabledStateChangeFailed(117);
                } else if (response instanceof Ack) {
                    Ack ack = (Ack) response;
                    // A negative Ack is a Nack, and its reason code goes to the listener
                    // unchanged.
                    if (ack.getAck()) {
                        myLogger.debug("Clock enabled state changed.");
                        myListener.clockEnabledStateChanged();
                        return true;
                    }
                    myLogger.debug("Clock enabled state change failed, " + ack.getNackReasonString());
                    myListener.clockEnabledStateChangeFailed(ack.getNackReason());
                } else if (response instanceof Timeout) {
                    myLogger.debug("Clock enabled state change timed out.");
                    myListener.clockEnabledStateChangeFailed(68);
                } else if (response == null) {
                    myLogger.error("Null message, connection lost.");
                    myListener.clockEnabledStateChangeFailed(87);
                } else {
                    myLogger.error("Invalid message from BTS.");
                    myListener.clockEnabledStateChangeFailed(28);
                }
                // Returns true only for a positive Ack or the snapshot path. Every failure returns
                // false after the listener has been told.
                return false;
            }

            protected void finished() {
                // Clears myRunning after releasing the sequence number, so execute can run again.
                myConnection.deleteScenario(seqNumber);
                myRunning = false;
            }
        };
        worker.start();
    }

    public boolean abort() {
        // Nothing is stopped; the request runs to its end and the listener hears the result.
        myLogger.debug("This scenario cannot be aborted.");
        return true;
    }

    /** Time in ms that the BTS has to answer. */
    private static final long TIMEOUT = 60000L;

    private BTSConnection myConnection;
    private ClockEnabledStateListener myListener;
    private ClockEnabledStateListener.Clock myClock;
    private ClockEnabledStateListener.State myState;
    private ClockEnabledStateListener.AutomaticActivation myAuto;
    private boolean myRunning = false;
    private Logger myLogger = Logger.getLogger(getClass());
}
