/*
 * Starts and stops input voltage monitoring for one id on the BTS and reports each step to a
 * listener. execute runs runScenario on a worker thread, which opens a scenario, sends the start
 * request and waits up to 60 seconds for an Ack. A positive Ack leaves the scenario open and the
 * running flag set. The same sequence number is then reused when abort later runs stopScenario on
 * another worker. A successful stop deletes the scenario and clears the flag, and so does a failed
 * start once the scenario has been created.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.StartInputVoltageMonitoringRequest;
import com.nokia.em.bts.coreasset.message.StopInputVoltageMonitoringRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

public class InputVoltageMonitoringScenario implements Scenario {
    private BTSConnection myBTSConnection; // connection used to get information from BTS
    private InputVoltageListener myListener; // listener notified about monitoring results

    /**
     * Set by runScenario on each run and read by stopScenario, which sends its stop request with
     * whatever number is stored.
     */
    private int mySeqNumber;
    private boolean myRunning;
    private int myId;
    private Logger myLogger;

    public InputVoltageMonitoringScenario(BTSConnection connection, InputVoltageListener listener, int id) {
        init(connection, listener, id);
    }

    private void init(BTSConnection connection, InputVoltageListener listener, int id) {
        myLogger = Logger.getLogger(this.getClass());
        myBTSConnection = connection;
        myListener = listener;
        myId = id;
        myRunning = false;
    }

    public void execute() {
        // Refused while monitoring is active, because myRunning stays true from a positive start
        // Ack until a successful stop.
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

    /**
     * Returns true without waiting. The stop outcome reaches the listener later through
     * monitoringStopped or monitoringStopFailed.
     */
    public boolean abort() {
        // Invoke stop monitoring and return true immediately
        CoreAssetThread worker = new CoreAssetThread() {

            protected Object construct() {
                return stopScenario();
            }
        };

        worker.start();
        return true;
    }

    protected Object stopScenario() {
        StopInputVoltageMonitoringRequest stopRequest = new StopInputVoltageMonitoringRequest(mySeqNumber, myId);
        myBTSConnection.sendToBTS(stopRequest);

        // We expect Ack message from BTS
        final int TIMEOUT = 60000;

        BTSMessage message = myBTSConnection.receiveFromBTS(mySeqNumber, TIMEOUT);
        if (message instanceof Ack) {
            Ack stopAck = (Ack) message;

            // Only a positive Ack ends monitoring. A negative Ack, a timeout (68) or any other
            // reply (28) keeps the scenario open and the flag set, so abort can be called again.
            if (stopAck.getAck()) {
                myListener.monitoringStopped(myId);

                myBTSConnection.deleteScenario(mySeqNumber);
                myRunning = false;
                return true;
            } else {
                myListener.monitoringStopFailed(myId, stopAck.getNackReason());
            }
        } else if (message instanceof Timeout) {
            myListener.monitoringStopFailed(myId, 68);
        } else {
            myLogger.error("Wrong reply received from BTS. Ack expected.");
            myListener.monitoringStopFailed(myId, 28);
        }

        return false;
    }

    protected Object runScenario() {

        // Checked before createScenario, and the running flag is cleared here because no later
        // step on this path clears it.
        if (CoreAsset.isSnapshotOpening()) {
            myLogger.debug("Snapshot open not supported.");
            myListener.monitoringStartFailed(myId, 85);
            // Returns before createScenario, so no scenario needs to be deleted.
            myRunning = false;
            return true;
        }

        mySeqNumber = myBTSConnection.createScenario();
        StartInputVoltageMonitoringRequest startRequest = new StartInputVoltageMonitoringRequest(mySeqNumber, myId);
        myBTSConnection.sendToBTS(startRequest);

        // We expect Ack message from BTS
        final int TIMEOUT = 60000;

        BTSMessage message = myBTSConnection.receiveFromBTS(mySeqNumber, TIMEOUT);
        // Null is excluded first, then an unauthorized reply of any type is reported as 117.
        if (message != null && message.isUnauthorized()) {
            myListener.monitoringStartFailed(myId, 117);
            myLogger.error("Input voltage monitoring unauthorized.");
        } else if (message instanceof Ack) {
            Ack ack = (Ack) message;

            if (ack.getAck()) {
                myListener.monitoringStarted(myId);
                // Returns without deleting the scenario, which keeps the sequence number for
                // stopScenario.
                return true;
            } else {
                myListener.monitoringStartFailed(myId, ack.getNackReason());
            }
        } else if (message instanceof Timeout) {
            myListener.monitoringStartFailed(myId, 68);
        } else {
            myLogger.error("Wrong reply received from BTS. Ack expected.");
            myListener.monitoringStartFailed(myId, 28);
        }
        myRunning = false;
        myBTSConnection.deleteScenario(mySeqNumber);
        return false;
    }
}
