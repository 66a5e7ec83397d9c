/*
 * Sends one DAC word change to the BTS on a CoreAssetThread and gives the outcome to the
 * DACWordListener. execute() marks the scenario as running. construct() then opens a sequence
 * number, sends the ChangeDACWordRequest, waits for the reply under that number and maps the reply
 * to success or to a failure code. finished() releases the number and clears the running flag, so
 * the same object can run again.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ChangeDACWordRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Sets the DAC word of the BTS clock and reports the BTS's Ack or Nack.
 */
public class ChangeDACWordScenario implements Scenario {

    /**
     * @param connection connection to the BTS
     * @param dacWordListener listener of the result
     * @param dacWord the DAC word to set
     */
    public ChangeDACWordScenario(BTSConnection connection, DACWordListener dacWordListener, int dacWord) {
        myConnection = connection;
        myDACWordListener = dacWordListener;
        myDACWord = dacWord;
    }

    public void execute() {
        if (myRunning) {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }
        // The flag is set before the worker starts, so a call that arrives while the request is
        // outstanding is rejected by the check above.
        myRunning = true;

        CoreAssetThread worker = new CoreAssetThread() {
            // Stays -1 on the snapshot path, where no scenario is created.
            int seqNumber = -1;

            protected Object construct() {
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Snapshot open not supported.");
                    myDACWordListener.changeDACWordRequestFailed(85);
                    return true;
                }
                // The sequence number ties the request to its reply. receiveFromBTS is given the
                // same number and waits up to TIMEOUT, which is 60000 ms, one minute.
                seqNumber = myConnection.createScenario();
                myConnection.sendToBTS(new ChangeDACWordRequest(seqNumber, myDACWord));
                BTSMessage response = myConnection.receiveFromBTS(seqNumber, TIMEOUT);

                // Unauthorized is tested before the type checks, so such a reply is reported as
                // 117 whatever message type it is.
                if ((response != null) && response.isUnauthorized()) {
                    myLogger.error("DAC word change unauthorized.");
                    myDACWordListener.changeDACWordRequestFailed(117);
                } else if (response instanceof Ack) {
                    Ack ack = (Ack) response;
                    // A false flag is a Nack, and the BTS's own reason is passed on instead of a
                    // fixed code.
                    if (ack.getAck()) {
                        myLogger.debug("DAC word changed.");
                        myDACWordListener.changeDACWordRequestSucceeded();
                        return true;
                    }
                    myLogger.debug("DAC word change failed, " + ack.getNackReasonString());
                    myDACWordListener.changeDACWordRequestFailed(ack.getNackReason());
                } else if (response instanceof Timeout) {
                    myLogger.debug("DAC word change timed out.");
                    myDACWordListener.changeDACWordRequestFailed(68);
                } else if (response == null) {
                    myLogger.error("Null message, connection lost.");
                    myDACWordListener.changeDACWordRequestFailed(87);
                } else {
                    myLogger.error("Invalid message from BTS.");
                    myDACWordListener.changeDACWordRequestFailed(28);
                }
                return false;
            }

            protected void finished() {
                // This frees the sequence number opened in construct() and clears myRunning, which
                // lets execute() start another request.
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
    private DACWordListener myDACWordListener;
    private int myDACWord;
    /**
     * Only execute() and finished() touch this flag, and it is the sole guard against two requests
     * from one scenario at once.
     */
    private boolean myRunning = false;
    private Logger myLogger = Logger.getLogger(getClass());
}
