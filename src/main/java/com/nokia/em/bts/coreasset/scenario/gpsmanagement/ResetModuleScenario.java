/*
 * Resets one GPS module, chosen by unit ID, by sending a ResetModuleRequest from a background
 * CoreAssetThread, and reports the result to a ResetModuleListener. execute() blocks overlapping
 * runs through myRunning and clears myAborted. The worker stores its sequence number in mySeqNbr
 * and waits up to 60000 for the matching reply. abort() can interrupt that wait, and the worker
 * then makes no listener call. finished() releases mySeqNbr and clears myRunning so the scenario
 * can be run again.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ResetModuleRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * implementation scenario to reset a GPS module. 
 */
public class ResetModuleScenario  implements Scenario {
	/**
	 * Constructs a <code>ResetModuleScenario</code>. 
	 * @param btsConnection BTSConnection object to connect to BTS. 
	 * @param resetListener Object implementing interface ResetModuleListener used for receiving notifications from the scenario.
	 * @param unitId unit ID.
	 */
    public ResetModuleScenario(BTSConnection btsConnection, ResetModuleListener resetListener, int unitId) {
        myBTSConnection = btsConnection;
        myResetListener = resetListener;
        myUnitId = unitId;
        myRunning = false;
    }

    /* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#execute()
	 */
	public void execute() {
        // myRunning is cleared only in the worker's finished(), so a second execute() before the
        // worker completes throws.
        if (myRunning) {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }
        
        myRunning = true;
        // Cleared on each run so that an earlier abort does not hide this run's lost-connection
        // report.
        myAborted = false;

        CoreAssetThread thread = new CoreAssetThread() {
            protected Object construct() {
                if (CoreAsset.isSnapshotOpening()) { 
                    myLogger.debug("Snapshot open not supported.");
                    // Snapshot mode is refused with code 85 and the BTS is not contacted.
                    myResetListener.resetFailed(85);
                    return null;
                }

                // Stored in a field so that abort() can pass the same number to interruptScenario.
                mySeqNbr = myBTSConnection.createScenario();
                ResetModuleRequest request = new ResetModuleRequest(mySeqNbr, myUnitId);
                myBTSConnection.sendToBTS(request);
                BTSMessage response = myBTSConnection.receiveFromBTS(mySeqNbr, 60000L);
                // Tested before the type branches because isUnauthorized() exists on any
                // BTSMessage, including an Ack.
                if ((response != null) && (response.isUnauthorized())) {
                	myResetListener.resetFailed(117);
                    myLogger.error("GPS module reset unauthorized.");
                    return false;
                } else if (response instanceof Ack) {
                    Ack ack = (Ack)response;

                    // A positive ack calls moduleReseted(). A negative ack passes the BTS's nack
                    // reason through unchanged.
                    if (ack.getAck()) {
                        myLogger.debug("GPS module reset successful.");
                        myResetListener.moduleReseted();
                    } else {
                    	int reason = ack.getNackReason();
    					myLogger.debug("GPS module reset failed, " + reason );
                        myResetListener.resetFailed(reason);
                    }
                } else if (response == null) {
                    if (myAborted) {
                        myLogger.debug("Aborted by user.");
                    } else {
                        myLogger.debug("Null message, connection lost.");
                        myResetListener.resetFailed(87);
                    }
                }
                else {
                    // No branch here handles Timeout, so a Timeout reply, like any other message
                    // type, is reported as code 28.
                    myLogger.error("Invalid message from BTS.");
                    myResetListener.resetFailed(28);
                }
                return null;
            }

            /**
             * Called when worker COMPLETES execution
             */
            protected void finished() {
                // Runs for every outcome, so the sequence number is released even after an abort
                // or a refused snapshot request.
                myBTSConnection.deleteScenario(mySeqNbr);
                myRunning = false;
            }
        };
        thread.start();
    }

    /* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#abort()
	 */
	public boolean abort() {
        // Interrupts only while a run is active. Returns true either way.
        if (myRunning) {
            myAborted = true;
            myBTSConnection.interruptScenario(mySeqNbr);
        }
        
        return true;
    }

    private BTSConnection myBTSConnection;
    private ResetModuleListener myResetListener;
    private boolean myRunning;
    private int mySeqNbr;
	private Logger myLogger = Logger.getLogger(getClass());
	private boolean myAborted;
	private int myUnitId;
}
