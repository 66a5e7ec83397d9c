/*
 * Stops VSWR threshold tuning for one config object on a background worker, tells the BTS whether
 * to keep the tuned values, and reports the result to a VSWRThresholdListener. Only a positive Ack
 * counts as success. When the new values are not kept, the object's entry is removed from
 * VSWRSnapshotSaver so later snapshots leave it out. Stopping is not supported while a snapshot is
 * being opened. As in the other scenarios, finished releases the sequence number and clears the
 * running flag that makes concurrent execute calls fail.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.VSWRThresholdTuningStopRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Scenario to stop VSWR threshold tuning.
 */
public class VSWRThresholdTuningStopScenario implements Scenario {

    private boolean myRunning = false;
    private Logger myLogger = Logger.getLogger(getClass());

    private int myConfigObjectId;
    /**
     * Sent to the BTS in the stop request; it also decides whether the snapshot entry is removed
     * after a positive Ack.
     */
    private boolean mySaveNewValues;
    private BTSConnection myBTSConnection;
    private VSWRThresholdListener myListener;

    public VSWRThresholdTuningStopScenario(BTSConnection btsConnection, VSWRThresholdListener listener, int configObjectId, boolean saveNewValues) {
        myBTSConnection = btsConnection;
        myListener = listener;

        myConfigObjectId = configObjectId;
        mySaveNewValues = saveNewValues;
    }

    /**
     * Returns at once; a second call while the worker is still running throws
     * IllegalStateException.
     */
    public void execute() {
        if (myRunning) {
            throw new IllegalStateException("Scenario already executing.");
        }
        myRunning = true;

        CoreAssetThread resetWorker =
                new CoreAssetThread() {
                    // Stays 0 on the snapshot path, where createScenario is never called before
                    // finished deletes it.
                    int seqNumber;

                    protected Object construct() {
                        // Snapshot?
                        if (CoreAsset.isSnapshotOpening()) {
                            myLogger.debug("Snapshot open not supported.");
                            myListener.tuningStopFailed(85, myConfigObjectId);
                            return true;
                        }

                        // Real BTS...
                        seqNumber = myBTSConnection.createScenario();

                        VSWRThresholdTuningStopRequest stopRequest = new VSWRThresholdTuningStopRequest(seqNumber, myConfigObjectId, mySaveNewValues);
                        myBTSConnection.sendToBTS(stopRequest);

                        BTSMessage response = myBTSConnection.receiveFromBTS(seqNumber);

                        // The unauthorized check comes before the Ack test, so an unauthorized Ack
                        // is reported with 117.
                        if (response != null && response.isUnauthorized()) {
                            myListener.tuningStopFailed(117, myConfigObjectId);
                            myLogger.error("VSWR threshold tuning stop unauthorized.");
                        }
                        else if (response instanceof Ack) {
                            Ack ackResponse = (Ack)response;
                            // A negative Ack passes the BTS's nack reason through, and the saver
                            // entry is left unchanged.
                            if (!ackResponse.getAck()) {
                                myLogger.debug("VSWR_TuningStopScenario.execute, Failed, Nacked from BTS.");
                                myListener.tuningStopFailed(ackResponse.getNackReason(), myConfigObjectId);
                            }
                            else {
                                myLogger.debug("VSWR_TuningStopScenario.execute, Set successful.");
                                // When the values are kept, the entry stays as stored earlier, for
                                // example by tuning start; this reply carries no values to update
                                // it.
                                if (!mySaveNewValues) {
                                    VSWRSnapshotSaver.getInstance().removeVSWRData(myConfigObjectId);
                                }
                                myListener.tuningStopped(myConfigObjectId);
                            }
                        }
                        else {
                            myLogger.debug("VSWR_TuningStopScenario.execute, Failed in BTS, invalid message or connection lost.");
                            // A null response and any non-Ack message are both reported with code
                            // 28.
                            myListener.tuningStopFailed(28, myConfigObjectId);
                        }

                        return true;
                    }

                    protected void finished() {
                        // Releases the sequence number before get, so it is freed even if
                        // construct threw.
                        myBTSConnection.deleteScenario(seqNumber);
                        try {
                            get();
                        }
                        catch (Exception e) {
                            myLogger.error("VSWR_TuningStopScenario.execute, Unknown error", e);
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

}
