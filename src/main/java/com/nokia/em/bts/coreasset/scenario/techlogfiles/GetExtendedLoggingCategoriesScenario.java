/*
 * Asks the BTS once, on a worker thread, for its extended logging categories and hands either the
 * category list or a failure code to the listener. execute() sets myRunning before starting the
 * worker, and the worker's finished() clears it, so a second execute() in between throws. The
 * worker gets a sequence number from the connection, sends the request under it and waits for the
 * matching reply; finished() hands that number back with deleteScenario. abort() does nothing, so
 * the exchange always runs to a reply or a timeout.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ExtendedLoggingModeStatusRequest;
import com.nokia.em.bts.coreasset.message.ExtendedLoggingModeStatusResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * This scenario can be used to get supported extended logging categories.
 * 
 */
public class GetExtendedLoggingCategoriesScenario implements Scenario {

    private BTSConnection myConnection;
    private ExtendedLoggingListener myListener;

    /**
     * Constructor for GetExtendedLoggingCategoriesScenario.
     * 
     * @param connection BTS connection to be used.
     * @param listener Listener to be updated when new information is available.
     */
    public GetExtendedLoggingCategoriesScenario(BTSConnection connection,
                                                ExtendedLoggingListener listener) {
        myConnection = connection;
        myListener = listener;
    }

    /**
     * Guards against a second run: true from execute() until the worker's finished() resets it.
     */
    private boolean myRunning;
    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * Creates new execution thread and starts it.
     * 
     * @throws IllegalStateException This method is called when scenario is in invalid state.
     */
    public void execute() {

        myLogger.trace("Executing.");

        if (myRunning) {
            myLogger.debug("Illegal state.");
            throw new IllegalStateException(
                    "Cannot execute Scenario. Scenario already in process.");
        }

        // Set before the worker starts, so a second execute() right after this one already sees
        // the flag and throws.
        myRunning = true;

        CoreAssetThread worker = new CoreAssetThread() {

            // Kept in the worker, not a local, so finished() deletes the same scenario number that
            // construct() created.
            int seqNumber;

            protected Object construct() {

                myLogger.debug("Worker construct.");

                // Snapshot does not support any log file related message.
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("No snapshot support.");
                    myListener
                            .getCategoriesFailed(ExtendedLoggingListener.NO_SNAPSHOT);
                    // Returns before any scenario number is created or any message is sent.
                    return true;
                }

                // receiveFromBTS filters by this number, which ties the reply to this request.
                seqNumber = myConnection.createScenario();

                ExtendedLoggingModeStatusRequest extendedLoggingRequest =
                        new ExtendedLoggingModeStatusRequest(seqNumber);

                myConnection.sendToBTS(extendedLoggingRequest);

                // Waits up to 60000 ms, that is 60 seconds, for the reply.
                BTSMessage response =
                        myConnection.receiveFromBTS(seqNumber, 60000L);

                // Checked before the reply's type, so an unauthorized reply of any type is
                // reported as 117 and not by its type.
                if (response != null && response.isUnauthorized()) {
                    // Unauthorized to see the message
                    myListener.getCategoriesFailed(117);
                    myLogger
                            .error("Getting extended logging categories unauthorized.");
                } else if (response instanceof ExtendedLoggingModeStatusResponse) {
                    ExtendedLoggingModeStatusResponse loggingResponse =
                            (ExtendedLoggingModeStatusResponse) response;
                    myLogger.debug("Getting logging categories successful.");
                    myListener
                            .getCategoriesSuccessful(loggingResponse
                                    .getLoggingCategories());
                } else if (response instanceof Ack) {
                    myLogger.debug("Getting logging categories failed.");
                    // The Ack's nack reason is passed on unchanged as the failure code.
                    myListener.getCategoriesFailed(((Ack) response).getNackReason());
                } else if (response instanceof Timeout) {
                    myLogger.debug("Getting logging categories timeouted.");
                    myListener.getCategoriesFailed(ExtendedLoggingListener.TIMEOUT);
                } else {
                    // Any other reply, including null, ends up here, since instanceof is false for
                    // null.
                    myLogger.debug("Got invalid message or broken connection.");
                    myListener.getCategoriesFailed(ExtendedLoggingListener.INVALID_MESSAGE);
                }

                myLogger.debug("Worker construct end.");
                return true;
            }

            protected void finished() {
                myLogger.debug("Worker finished.");
                myConnection.deleteScenario(seqNumber);
                myRunning = false;
            }
        };

        worker.start();
    }

    /**
     * Aborting is not supported in this scenario.
     * 
     * @return Always true.
     */
    public boolean abort() {
        // Returns true without stopping the worker, which keeps waiting for its reply for up to 60
        // seconds.
        myLogger.debug("GUI tried to abort, not supported in this scenario.");
        return true;
    }
}
