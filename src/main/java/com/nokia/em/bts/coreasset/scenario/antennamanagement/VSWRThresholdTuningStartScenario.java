/*
 * Starts VSWR threshold tuning for one config object on a background worker and reports the
 * current major and minor limits to a VSWRThresholdListener. Against a live BTS it sends a start
 * request and expects a VSWRThresholdTuningStartResponse carrying the limits, which are also
 * stored in VSWRSnapshotSaver. Any Ack, LicencedAck or other reply counts as failure. While a
 * snapshot is being opened, the limits are read from the snapshot file through openSnapshot
 * instead, with no BTS traffic. finished releases the sequence number and clears the running flag.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.LicencedAck;
import com.nokia.em.bts.coreasset.message.VSWRThresholdTuningStartRequest;
import com.nokia.em.bts.coreasset.message.VSWRThresholdTuningStartResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Scenario to start VSWR threshold tuning.
 */
public class VSWRThresholdTuningStartScenario implements Scenario {

    /**
     * Prevents overlapping runs of one instance; set in execute and cleared only in finished.
     */
    private boolean myRunning = false;
    private Logger myLogger = Logger.getLogger(getClass());

    private int myConfigObjectId;
    private BTSConnection myBTSConnection;
    private VSWRThresholdListener myListener;

    public VSWRThresholdTuningStartScenario(BTSConnection btsConnection, VSWRThresholdListener listener, int configObjectId) {
        myBTSConnection = btsConnection;
        myListener = listener;

        myConfigObjectId = configObjectId;
    }

    public void execute() {
        if (myRunning) {
            throw new IllegalStateException("Scenario already executing.");
        }
        myRunning = true;

        CoreAssetThread resetWorker =
                new CoreAssetThread() {
                    // A worker field, so construct and finished share it; it stays 0 on the
                    // snapshot path because createScenario is not called there.
                    int seqNumber;

                    protected Object construct() {
                        // Snapshot?
                        if (CoreAsset.isSnapshotOpening()) {
                            myLogger.debug("Opening snapshot.");

                            VSWRSnapshotSaver snapshotSaver = VSWRSnapshotSaver.getInstance();
                            VSWRDataObject dataObject = snapshotSaver.openSnapshot(myConfigObjectId);

                            // Null covers an unreadable file, a parse error and a missing entry
                            // for this id; all are reported with code 85.
                            if (dataObject == null) {
                                myListener.tuningStartFailed(85, myConfigObjectId);
                            }
                            else {
                                myListener.tuningStarted(dataObject.getMajor(), dataObject.getMinor(), myConfigObjectId);
                            }
                            return true;
                        }

                        // Real BTS...
                        seqNumber = myBTSConnection.createScenario();

                        VSWRThresholdTuningStartRequest startRequest = new VSWRThresholdTuningStartRequest(seqNumber, myConfigObjectId);
                        myBTSConnection.sendToBTS(startRequest);
                        BTSMessage response = myBTSConnection.receiveFromBTS(seqNumber);

                        // The order of tests matters: unauthorized is checked first, then
                        // LicencedAck before Ack, so a LicencedAck reply gets code 40 whatever the
                        // Ack test would have decided.
                        if (response != null && response.isUnauthorized()) {
                            myListener.tuningStartFailed(117, myConfigObjectId);
                            myLogger.error("VSWR threshold tuning start unauthorized.");
                        }
                        else if (response instanceof LicencedAck) {
                            myLogger.debug("VSWR_TuningStartScenario.execute, Failed in BTS, LicenceAcked.");
                            myListener.tuningStartFailed(40, myConfigObjectId);
                        }
                        else if (response instanceof Ack) {
                            // Even a positive Ack is a failure here, since success needs the
                            // dedicated start response; the ack flag and reason are only logged.
                            Ack ackResponse = (Ack)response;
                            myLogger.debug("VSWR_TuningStartScenario.execute, Failed in BTS. Ack is fail:" + !ackResponse.getAck() +
                                          ". with reason:" + ackResponse.getNackReasonString());
                            myListener.tuningStartFailed(31, myConfigObjectId);
                        }
                        else if (response instanceof VSWRThresholdTuningStartResponse) {
                            myLogger.debug("VSWR_TuningStartScenario.execute, Tuning Started.");

                            VSWRThresholdTuningStartResponse startResponse = (VSWRThresholdTuningStartResponse)response;
                            // The limits from the response are stored before the listener is told,
                            // so a snapshot saved afterwards holds the values reported by
                            // tuningStarted.
                            VSWRSnapshotSaver.getInstance().addVSWRData(myConfigObjectId,
                                                              startResponse.getMajorLimit(),
                                                              startResponse.getMinorLimit());

                            myListener.tuningStarted(startResponse.getMajorLimit(), startResponse.getMinorLimit(), myConfigObjectId);
                        }
                        else {
                            myLogger.debug("VSWR_TuningStartScenario.execute, Failed in BTS, invalid message or connection lost.");
                            // A null response and any other message type share code 28.
                            myListener.tuningStartFailed(28, myConfigObjectId);
                        }

                        return true;
                    }

                    protected void finished() {
                        // Runs on both the snapshot and BTS paths; get rethrows any exception from
                        // construct so that it is logged.
                        myBTSConnection.deleteScenario(seqNumber);
                        try {
                            get();
                        }
                        catch (Exception e) {
                            myLogger.error("VSWR_TuningStartScenario.execute, Unknown error", e);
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
