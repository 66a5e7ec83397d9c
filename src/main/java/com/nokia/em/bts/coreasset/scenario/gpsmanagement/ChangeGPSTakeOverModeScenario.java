/*
 * Switches a unit's GPS TakeOver mode on or off by sending a ChangeGPSTakeOverModeRequest from a
 * background CoreAssetThread, and reports the result to a GPSTakeOverModeListener. execute()
 * blocks overlapping runs through myRunning, clears myAborted and starts the worker. The worker
 * stores its sequence number in mySeqNbr and waits up to TIMEOUT_ACK for the reply. abort() uses
 * mySeqNbr and myAborted to interrupt that wait, and the worker then suppresses the listener call.
 * finished() releases mySeqNbr and clears myRunning.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ChangeGPSTakeOverModeRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Implementation scenario to change a GPS TakeOver mode. 
 */
public class ChangeGPSTakeOverModeScenario implements Scenario {
	
	/**
	 *  Constructs a <code>ChangeGPSTakeOverModeScenario</code>. 
	 * @param btsConnection BTSConnection object to connect to BTS. 
	 * @param gpsTakeOverModeListener Object implementing interface GPSTakeOverModeListener used for receiving notifications from the scenario.
	 * @param unitId unit ID.
	 * @param activated true when TakeOver mode will be activated, false otherwise.
	 */
    public ChangeGPSTakeOverModeScenario(BTSConnection btsConnection, GPSTakeOverModeListener gpsTakeOverModeListener, int unitId, 
    		boolean activated) {
        myBTSConnection = btsConnection;
        myGPSTakeOverModeListener = gpsTakeOverModeListener;
        myUnitId = unitId;
        myEnableState = activated;
        myRunning = false;
    }

    /* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#execute()
	 */
	public void execute() {
    	if (myRunning) { 
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process."); 
        }
        myRunning = true;
        // Reset on each run so that an abort from an earlier run does not make this run's null
        // reply look user-aborted.
        myAborted = false;
        
        CoreAssetThread thread = new CoreAssetThread() {
            protected Object construct() {
                if (CoreAsset.isSnapshotOpening()) { 
                    myLogger.debug("Snapshot open not supported.");
                    // Snapshot mode is refused with code 85 before any sequence number is created.
                    myGPSTakeOverModeListener.modeChangeFailed(85);
                    return null;
                }

                // Kept in a field rather than a local so that abort() can pass it to
                // interruptScenario while the worker waits.
                mySeqNbr = myBTSConnection.createScenario();
                ChangeGPSTakeOverModeRequest request = new ChangeGPSTakeOverModeRequest(mySeqNbr, myUnitId, myEnableState);
                myBTSConnection.sendToBTS(request);
                BTSMessage response = myBTSConnection.receiveFromBTS(mySeqNbr, TIMEOUT_ACK);
                // Tested before the type branches because isUnauthorized() exists on any
                // BTSMessage, including an Ack.
                if ((response != null) && (response.isUnauthorized())) {
                	myGPSTakeOverModeListener.modeChangeFailed(117);
                    myLogger.error("GPS mode change unauthorized.");
                    return false;
                } else if (response instanceof Ack) {
                    Ack ack = (Ack)response;

                    // A positive ack calls modeChanged(). A negative ack passes the BTS's nack
                    // reason through unchanged.
                    if (ack.getAck()) {
                        myLogger.debug("Mode change successful.");
                        myGPSTakeOverModeListener.modeChanged();
                    } else {
                    	int reason = ack.getNackReason();
    					myLogger.debug("Mode change failed, " + reason );
                        myGPSTakeOverModeListener.modeChangeFailed(reason);
                    }
                } else if (response instanceof Timeout) {
                	myLogger.debug("Mode change request failed for timeouted ");
                	myGPSTakeOverModeListener.modeChangeFailed(68);
                } else if (response == null) {
                    if (myAborted) {
                        myLogger.debug("Aborted by user.");
                    } else {
                        myLogger.debug("Null message, connection lost.");
                        myGPSTakeOverModeListener.modeChangeFailed(87);
                    }
                }
                else {
                    // Any other message type gets code 28.
                    myLogger.error("Invalid message from BTS.");
                    myGPSTakeOverModeListener.modeChangeFailed(28);
                }
                return null;
            }

            /**
             * Called when worker COMPLETES execution
             */
            protected void finished() {
                // Runs whatever the outcome. On the snapshot path mySeqNbr still holds its earlier
                // value, which is 0 before any run.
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
    	// Does nothing when idle and returns true in every case.
    	if (myRunning) {
            myAborted = true;
            myBTSConnection.interruptScenario(mySeqNbr);
    	}
    	return true;
    }

    private BTSConnection myBTSConnection;
    private GPSTakeOverModeListener myGPSTakeOverModeListener;
    private boolean myRunning;
    private int mySeqNbr;
	private Logger myLogger = Logger.getLogger(getClass());
	private boolean myEnableState;
	private boolean myAborted;
	private int myUnitId;
    /**
     * The wait limit passed to receiveFromBTS, the same 60000 that the other scenarios write
     * inline.
     */
    private static final int TIMEOUT_ACK = 60000;
}
