/*
 * Asks the BTS to switch one power line of a system module to a given state and reports progress
 * to a listener. execute runs runScenario on a worker thread, which opens a scenario, sends the
 * change request and waits up to 60 seconds for an Ack. A positive Ack triggers
 * powerChangeRequestAccepted, followed by a second wait with no timeout for the completion message
 * on the same sequence number. Whatever the outcome, runScenario then clears the running flag and
 * deletes the scenario.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ChangePowerLineStateRequest;
import com.nokia.em.bts.coreasset.message.PowerOperationsCompleted;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

public class PowerControlScenario implements Scenario {
    private BTSConnection myBTSConnection; // connection used to get information from BTS
    private PowerControlListener myListener; // listener notified about power control results

    private int mySeqNumber;
    /**
     * Set by execute and cleared only at the end of runScenario. abort does not clear it.
     */
    private boolean myRunning;
    private int mySystemModuleId;
    private String myLineId;
    private PowerControlListener.PowerLineState myState;
    private Logger myLogger = Logger.getLogger(this.getClass());

    public PowerControlScenario(BTSConnection connection, PowerControlListener listener, int systemModelId, String lineId,
            PowerControlListener.PowerLineState state) {
        myBTSConnection = connection;
        myListener = listener;
        mySystemModuleId = systemModelId;
        myLineId = lineId;
        myState = state;
    }

    public void execute() {
        if (myRunning)
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        myRunning = true;
        CoreAssetThread worker = new CoreAssetThread() {

            protected Object construct() {
                return runScenario();
            }
        };
        worker.start();
    }

    public boolean abort() {
        // Interrupts the scenario's pending wait. Clearing the flag and deleting the scenario are
        // left to the end of runScenario.
        if (myRunning) {
            myBTSConnection.interruptScenario(mySeqNumber);
        }
        // myRunning = false will be set at later stage.
        return true;
    }

    private Object runScenario() {

        mySeqNumber = myBTSConnection.createScenario();
        ChangePowerLineStateRequest startRequest = new ChangePowerLineStateRequest(mySeqNumber, mySystemModuleId, myLineId, myState);
        myBTSConnection.sendToBTS(startRequest);

        // We expect Ack message from BTS
        final int TIMEOUT = 60000;

        BTSMessage message = myBTSConnection.receiveFromBTS(mySeqNumber, TIMEOUT);
        // Null is excluded before the authorization check, and an unauthorized reply of any type
        // yields 117.
        if (message != null && message.isUnauthorized()) {
        	myListener.powerChangedFailed(mySystemModuleId, myLineId, 117);
        	myLogger.error("Power control unauthorized.");
        } else if (message instanceof Ack) {
            Ack ack = (Ack) message;

            if (ack.getAck()) {
                waitPowerOperationCompleted();
            } else {
                myListener.powerChangedFailed(mySystemModuleId, myLineId, ack.getNackReason());
            }
        } else if (message instanceof Timeout) {
            myListener.powerChangedFailed(mySystemModuleId, myLineId, 68);
        } else if (message == null) {
            myLogger.error("Wrong reply received from BTS. PowerOperationCompleted expected.");
        } else {
            myLogger.error("Wrong reply received from BTS. Ack expected.");
            myListener.powerChangedFailed(mySystemModuleId, myLineId, 28);
        }

        // Reached on every path, including after waitPowerOperationCompleted, so the flag and
        // scenario are released only once the whole exchange has ended.
        myRunning = false;
        myBTSConnection.deleteScenario(mySeqNumber);
        return false;
    }

    /**
     * Called only after a positive Ack. It reports acceptance before waiting, so the listener sees
     * accepted followed by success or failure.
     */
    private void waitPowerOperationCompleted() {
        myListener.powerChangeRequestAccepted(mySystemModuleId, myLineId);

        // Wait without timeout for the completion message
        BTSMessage message = myBTSConnection.receiveFromBTS(mySeqNumber);
        if (message instanceof PowerOperationsCompleted) {
            PowerOperationsCompleted powerOperationsCompleted = (PowerOperationsCompleted) message;
            int successCode = powerOperationsCompleted.getSuccessCode();
            // 0x24 (36) is the only success code. Any other value is passed to powerChangedFailed
            // unchanged.
            if (successCode == 0x24) {
                myListener.powerChangedSuccess(mySystemModuleId, myLineId);
            } else {
                myListener.powerChangedFailed(mySystemModuleId, myLineId, successCode);
            }
        } else if (message instanceof Timeout) {
            myListener.powerChangedFailed(mySystemModuleId, myLineId, 68);
        } else if (message == null) {
            myLogger.error("Wrong reply received from BTS. PowerOperationCompleted expected.");
        } else {
            myLogger.error("Wrong reply received from BTS. PowerOperationCompleted expected.");
            myListener.powerChangedFailed(mySystemModuleId, myLineId, 28);
        }
    }
}
