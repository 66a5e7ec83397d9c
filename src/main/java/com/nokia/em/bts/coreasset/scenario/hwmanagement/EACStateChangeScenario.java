/*
 * Asks the BTS to enable or disable an external alarm input, or to change an alarm output's state,
 * and reports the result to a listener. execute runs the work on a CoreAssetThread. That thread
 * opens a scenario number, sends the request chosen by type and state, waits up to TIMEOUT
 * milliseconds for the reply, and makes one listener call for the outcome. finished() then deletes
 * the scenario and clears the running flag. abort uses the shared sequence number and abort flag
 * to interrupt the wait.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.EACInputEnableChangeReply;
import com.nokia.em.bts.coreasset.message.EACInputEnableChangeRequest;
import com.nokia.em.bts.coreasset.message.EACOutputStateChangeReply;
import com.nokia.em.bts.coreasset.message.EACOutputStateChangeRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

public class EACStateChangeScenario implements Scenario {
	/**
	 * Reserved for logging
	 */
	private Logger myLogger = Logger.getLogger(getClass());
	/**
	 * BTS connection to be used
	 */
	private BTSConnection myBTSConnection; // connection used to get information
											// from BTS
	/**
	 * Listener to be notified about scenario results
	 */
	private EACStateChangeListener myEACStateChangeListener;
	/**
	 * Marker, whether scenario is running
	 */
	private boolean myRunning;

	/**
	 * Type of external alarm.
	 */
	private EACStateChangeListener.EAC_TYPE myEacType;

	/**
	 * State of external alarm to be changed.
	 */
	private EACStateChangeListener.EAC_STATE myEacState;
	
	/**
	 * EAC id
	 */
	private int myEacId;
	
	/**
	 * Unit id of the EAC
	 */
	private int myUnitId;

	/**
	 * Timeout
	 */
	private static final int TIMEOUT = 90000;
	
	/**
	 * Set by abort and reset by execute, so that an interrupted wait is reported as 62 rather than
	 * 28.
	 */
	private boolean myAborted;
	
	/**
	 * Shared by the worker thread and abort, and assigned only in getRequestMessage.
	 */
	private int mySeqNbr;

	/**
	 * Constructor
	 * 
	 * @param btsConnection
	 *            connection to be used in Scenario
	 * @param eacStateListener
	 *            Listener to be notified about Scenario results
	 */
	public EACStateChangeScenario(
			BTSConnection btsConnection,
			EACStateChangeListener eacStateListener,
			EACStateChangeListener.EAC_TYPE eacType,
			int eacId, int unitId,			
			EACStateChangeListener.EAC_STATE eacState) {
		myBTSConnection = btsConnection;
		myEACStateChangeListener = eacStateListener;
		myEacType = eacType;
		myEacId = eacId;
		myUnitId = unitId;		
		myEacState = eacState;
		myRunning = false;
	}

	/**
	 * Opens a new scenario as a side effect, so it must run once per execution, before sending.
	 * INPUT selects the input request and any other type the output request. ON_ENABLE gives the
	 * first code and any other state the second. Example: OUTPUT with a state other than ON_ENABLE
	 * sends 45.
	 */
	private BTSMessage getRequestMessage() {
		mySeqNbr = myBTSConnection.createScenario();
		// Create appropriate message for BTS
		if (myEacType == EACStateChangeListener.EAC_TYPE.INPUT) {
			if (myEacState == EACStateChangeListener.EAC_STATE.ON_ENABLE) {
				return new EACInputEnableChangeRequest(mySeqNbr, myEacId, 48, myUnitId);
			} else {
				return new EACInputEnableChangeRequest(mySeqNbr, myEacId, 49, myUnitId);
			}
		} else { // Output
			if (myEacState == EACStateChangeListener.EAC_STATE.ON_ENABLE) {
				return new EACOutputStateChangeRequest(mySeqNbr, myEacId, 44, myUnitId);
			} else {
				return new EACOutputStateChangeRequest(mySeqNbr, myEacId, 45, myUnitId);
			}
		}
	}

	/**
	 * 34 is success, -1 is reported as failure 28, and any other code is passed through unchanged,
	 * so 12 reaches stateRequestFailed(12).
	 */
	private void processSuccessCode(int successCode){
		switch (successCode) {
		case 34:
			myEACStateChangeListener.stateRequested();
			break;
		case -1:
			myEACStateChangeListener.stateRequestFailed(28);
			break;
		default:
			myEACStateChangeListener.stateRequestFailed(successCode);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#execute()
	 */
	public void execute() {

		// The flag is cleared only in finished(), so a new run is refused until the previous
		// worker completes.
		if (myRunning) {
			throw new IllegalStateException(
					"Cannot execute Scenario. Scenario already in process.");
		}
		myRunning = true;
		myAborted = false;
		CoreAssetThread worker = new CoreAssetThread() {

			protected Object construct() {

				// Refused while a snapshot is opening, before any message is sent.
				if (CoreAsset.isSnapshotOpening()) {
					myLogger.debug("Snapshot open not supported.");
					myEACStateChangeListener.stateRequestFailed(85);
					return null;
				}

				BTSMessage message = getRequestMessage();
				myBTSConnection.sendToBTS(message);
				
				BTSMessage reply = myBTSConnection.receiveFromBTS(mySeqNbr, TIMEOUT);
				// Checked before the reply type, so an unauthorized reply of any type is reported
				// as 117.
				if ((reply != null) && reply.isUnauthorized()){
					myEACStateChangeListener.stateRequestFailed(117);
					myLogger.error("EAC state change unauthorized.");
					return false;
				}
				
				// If the state change succeeds, EACStateChangeListener.stateRequested
				// is called, otherwise stateRequestFailed is called.
				if (reply instanceof EACOutputStateChangeReply) {
					EACOutputStateChangeReply eacOutReply = (EACOutputStateChangeReply) reply;
					processSuccessCode(eacOutReply.getSuccessCode());
				} else if (reply instanceof EACInputEnableChangeReply){
					EACInputEnableChangeReply eacInputReply = (EACInputEnableChangeReply) reply;
					processSuccessCode(eacInputReply.getSuccessCode());
				} else if (reply instanceof Timeout){
					myEACStateChangeListener.stateRequestFailed(68);
				}else if (myAborted){
					myEACStateChangeListener.stateRequestFailed(62);
				} else {
					myEACStateChangeListener.stateRequestFailed(28);
				}
				return null;
			}

			protected void finished() {
				// Cancel scenario from BTSConnection
				myBTSConnection.deleteScenario(mySeqNbr);
				myRunning = false;
			};
		};
		worker.start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#abort()
	 */
	public boolean abort() {
		if (myRunning) {
			myAborted = true;
			myBTSConnection.interruptScenario(mySeqNbr);
		}
		return true;
	}
}
