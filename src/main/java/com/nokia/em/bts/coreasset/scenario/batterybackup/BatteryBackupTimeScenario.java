/*
 * Asks the BTS for the remaining battery backup time on a worker thread and passes the value from
 * the matching reply to the listener. The scenario also subscribes itself to connection
 * notifications, so BatteryBackupTimeNotification messages that arrive later are handed to the
 * same listener, each on its own worker. A running flag stops overlapping executions; execute sets
 * it and the worker's finished callback clears it. abort only removes the subscription, and
 * nothing at all happens while a snapshot is being opened.
 */
package com.nokia.em.bts.coreasset.scenario.batterybackup;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.BTSNotificationListener;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.BatteryBackupTimeNotifRequest;
import com.nokia.em.bts.coreasset.message.BatteryBackupTimeNotification;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Battery backup time remaining.
 */
public class BatteryBackupTimeScenario implements Scenario, BTSNotificationListener {

    /**
     * Creates new BatteryBackupTimeScenario.
     *
     * @param connection BTSConnection object
     * @param batteryBackupListener Listener that receives the response message.
     */
    public BatteryBackupTimeScenario(BTSConnection connection,
            BatteryBackupListener batteryBackupListener) {
        myConnection = connection;
        myBatteryBackupListener = batteryBackupListener;
    }

    private BTSConnection myConnection;
    private BatteryBackupListener myBatteryBackupListener;
    /**
     * Set in execute and cleared only by the worker's finished callback, so a second execute
     * before the reply is handled throws IllegalStateException.
     */
    private boolean myRunning = false;
    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * Sends a battery backup time request message to BTS and waits the response.
     */
    public void execute() {
        // This returns before the flag is set and before subscribing, so while a snapshot is
        // opening no request is sent and no notifications are delivered.
        if (CoreAsset.isSnapshotOpening()) {
            myLogger.debug("Snapshot open not supported.");
            return;
        }

        if (myRunning) {
            throw new IllegalStateException("Cannot execute Scenario. "
                    + "Scenario already in process.");
        }
        myRunning = true;
        CoreAssetThread worker = new CoreAssetThread() {

            // Allocated while the anonymous worker is being built on the calling thread, before
            // start; the same number tags the request and selects the reply in receiveFromBTS.
            final int seqNumber = myConnection.createScenario();

            /**
             * Send the request message and receive the response.
             *
             * @return Object
             */
            @Override
            protected Object construct() {
                BatteryBackupTimeNotifRequest batteryBackupTimeNotifRequest =
                        new BatteryBackupTimeNotifRequest(seqNumber);
                myConnection.sendToBTS(batteryBackupTimeNotifRequest);
                BTSMessage response = myConnection.receiveFromBTS(seqNumber);

                // The scenario is deleted right after the receive returns, whatever came back and
                // before the reply is inspected.
                myConnection.deleteScenario(seqNumber);

                // Unauthorized is tested first, so an unauthorized reply is only logged even if it
                // is a BatteryBackupTimeNotification.
                if (response != null && response.isUnauthorized()) {
                    myLogger.error("Battery backup time query unauthorized.");
                } else if (response instanceof BatteryBackupTimeNotification) {
                    BatteryBackupTimeNotification bbuNotif = (BatteryBackupTimeNotification) response;
                    myBatteryBackupListener.batteryBackUpTimeLeftReceived(bbuNotif.getRemainingTime());
                } else if (response != null) {
                    myLogger.error("Wrong reply received from BTS. "
                            + "BatteryBackupTimeNotification expected, "
                            + response.getClass() + " received.");
                } else {
                    myLogger.error("Null reply received from BTS. "
                            + "BatteryBackupTimeNotification expected.");
                }
                // Every branch returns true; failures show up only in the log, and the listener is
                // called only on a proper notification.
                return true;
            }

            /**
             * Finishing actions.
             */
            @Override
            protected void finished() {
                myRunning = false;
            }
        };
        // Subscribes before the worker starts and stays subscribed after the reply; only abort
        // removes it, so later notifications keep reaching the listener.
        myConnection.subscribeNotification(this);
        worker.start();
    }

    /**
     * Method for receiving battery backup time remaining notifications.
     *
     * @param btsMessage Received BTSMessage.
     */
    public void btsNotificationReceived(final BTSMessage btsMessage) {
        // Messages of any other type are ignored.
        if (btsMessage instanceof BatteryBackupTimeNotification) {
            CoreAssetThread swingWorker = new CoreAssetThread() {

                /**
                 * Send notification action.
                 *
                 * @return Object
                 */
                @Override
                protected Object construct() {
                    BatteryBackupTimeNotification batteryBackupTimeNotification =
                            (BatteryBackupTimeNotification) btsMessage;
                    // A listener exception is caught and only its message is logged, so it never
                    // spreads out of the worker.
                    try {
                        myBatteryBackupListener.batteryBackUpTimeLeftReceived(
                                batteryBackupTimeNotification.getRemainingTime());
                    } catch (Exception e) {
                        myLogger.error("Exception in Calling BatteryBackup Listener "
                                + e.getMessage());
                    }
                    return true;
                }
            };
            swingWorker.start();
        }
    }

    /**
     * Abort action.
     *
     * @return boolean
     */
    public boolean abort() {
        // Does not stop a worker already started and does not reset the running flag; it always
        // reports true.
        myConnection.unsubscribeNotification(this);
        return true;
    }
}
