/*
 * Sends one VSWR threshold set request for a config object to the BTS on a background thread and
 * reports the outcome to a VSWRThresholdListener. execute starts the worker, runScenario performs
 * the request and response exchange, and finished releases the sequence number and clears the
 * running flag. On a positive Ack the new major and minor values are recorded in
 * VSWRSnapshotSaver, so a later snapshot includes them. While a snapshot is being opened, no
 * request is sent and failure is reported with code 85.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.VSWRThresholdSetRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Scenario to set VSWR threshold values.
 */
public class VSWRThresholdSetScenario implements Scenario {

    /**
     * Prevents overlapping runs of one instance; set in execute and cleared only in finished, once
     * the worker is done.
     */
    private boolean myRunning = false;
    private Logger myLogger = Logger.getLogger(getClass());

    private int myConfigObjectId;
    private float myThresholdMajor;
    private float myThresholdMinor;
    private BTSConnection myBTSConnection;
    private VSWRThresholdListener myListener;
    /**
     * Set by runScenario from createScenario and released in finished; it is not set on the
     * snapshot path, which returns before createScenario.
     */
    private int mySeqNumber;

    public VSWRThresholdSetScenario(BTSConnection btsConnection, VSWRThresholdListener listener, int configObjectId, float thresholdMajor, float thresholdMinor) {
        myBTSConnection = btsConnection;
        myListener = listener;

        myConfigObjectId = configObjectId;
        myThresholdMajor = thresholdMajor;
        myThresholdMinor = thresholdMinor;
    }

    /**
     * Returns at once, and results arrive only through listener callbacks. A second call before
     * the worker finishes throws IllegalStateException.
     */
    public void execute() {
        if (myRunning) {
            throw new IllegalStateException("Scenario already executing.");
        }
        myRunning = true;

        CoreAssetThread resetWorker =
                new CoreAssetThread() {
                    protected Object construct() {
                        return runScenario();
                    }

                    protected void finished() {
                        // The sequence number is deleted before get, so it is released even when
                        // runScenario threw; get then rethrows that exception, which is logged
                        // here.
                        myBTSConnection.deleteScenario(mySeqNumber);
                        try {
                            get();
                        }
                        catch (Exception e) {
                            myLogger.error("VSWR_SetScenario.execute, Unknown error.", e);
                        }
                        myRunning = false;
                    }
                };
        resetWorker.start();
    }

    /**
     * Always returns true and does not stop a running worker.
     */
    public boolean abort() {
        return true;
    }

    /**
     * Each path calls exactly one listener method, unless a call throws, and returns true.
     */
    protected Object runScenario() {
        if (CoreAsset.isSnapshotOpening()) {
            myLogger.debug("Snapshot open not supported.");
            myListener.thresholdSettingFailed(85, myConfigObjectId);
            return true;
        }

        mySeqNumber = myBTSConnection.createScenario();

        VSWRThresholdSetRequest setRequest = new VSWRThresholdSetRequest(mySeqNumber, myConfigObjectId, myThresholdMajor, myThresholdMinor);
        myBTSConnection.sendToBTS(setRequest);
        BTSMessage response = myBTSConnection.receiveFromBTS(mySeqNumber);

        // The unauthorized check comes before the type test, so an unauthorized Ack is reported
        // with 117 rather than its nack reason.
        if (response != null && response.isUnauthorized()) {
            myListener.thresholdSettingFailed(117, myConfigObjectId);
            myLogger.error("VSWR threshold set unauthorized.");
        }
        else if (response instanceof Ack) {
            Ack ackResponse = (Ack)response;
            // A negative Ack passes the BTS's own nack reason to the listener, not a fixed code.
            if (!ackResponse.getAck()) {
                myLogger.debug("VSWR_SetScenario.execute, Failed, Nacked from BTS.");
                myListener.thresholdSettingFailed(ackResponse.getNackReason(), myConfigObjectId);
            }
            else {
                myLogger.debug("VSWR_SetScenario.execute, Set successful.");
                // The values are stored before the listener is told, so anything the listener does
                // next already sees them in the saver.
                VSWRSnapshotSaver.getInstance().addVSWRData(myConfigObjectId, myThresholdMajor, myThresholdMinor);
                myListener.thresholdSet(myConfigObjectId);
            }
        }
        else {
            if (response != null) {
                myLogger.debug("VSWR_SetScenario.execute, Received message " + response.getClass() + " instead of Ack");
            }
            else {
                myLogger.debug("VSWR_SetScenario.execute, Null message received instead of Ack, maybe lost connection.");
            }
            // A null response and an unexpected message type are both reported with code 28; only
            // the debug log tells them apart.
            myListener.thresholdSettingFailed(28, myConfigObjectId);
        }

        return true;
    }
}
