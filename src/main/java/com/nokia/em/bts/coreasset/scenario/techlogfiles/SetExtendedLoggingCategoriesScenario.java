/*
 * Sends a list of extended logging categories to the BTS on a background worker and reports the
 * outcome to an ExtendedLoggingListener. execute refuses to start while myRunning is set, then
 * builds a CoreAssetThread. Its construct allocates a sequence number on the connection, sends an
 * ExtendedLoggingModeRequest, waits for the reply and maps each kind of reply to one listener
 * callback. Its finished hook deletes that scenario and clears myRunning, which is the only place
 * the flag is reset.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ExtendedLoggingModeRequest;
import com.nokia.em.bts.coreasset.message.ExtendedLoggingModeResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Scenario for setting extended logging categories.
 * 
 */
public class SetExtendedLoggingCategoriesScenario implements Scenario
{
    /**
     * Only stores its arguments; nothing is sent to the BTS until execute is called.
     */
    public SetExtendedLoggingCategoriesScenario(BTSConnection connection,
                                                ExtendedLoggingListener listener,
                                                List<LoggingCategory> categories)
    {
        myConnection = connection;
        myListener = listener;
        myCategories = categories;
    }

    /**
     * Executes a setting of the BTS extended logging categories.
     * 
     * @throws IllegalStateException
     *             if already in progress.
     */
    public void execute()
    {
        myLogger.trace("Executing.");

        // myRunning is set here on the caller's thread and cleared only in the worker's
        // finished(), so a second execute before that hook has run throws instead of sending a
        // second request.
        if (myRunning)
        {
            myLogger.debug("Illegal state.");

            throw new IllegalStateException("Cannot execute Scenario. " +
                                            "Scenario already in process.");
        }
        else
        {
            myRunning = true;

            CoreAssetThread worker = new CoreAssetThread()
            {
                // Set in construct and read in finished, which deletes the scenario it names on
                // the connection.
                int seqNumber;

                protected Object construct()
                {
                    myLogger.debug("Worker construct.");

                    // While a snapshot is opening, no request is sent: the listener gets
                    // NO_SNAPSHOT and construct returns at once.
                    if (CoreAsset.isSnapshotOpening())
                    {
                        myLogger.debug("No snapshot support.");

                        myListener
                                .getCategoriesFailed(ExtendedLoggingListener.NO_SNAPSHOT);

                        return true;
                    }

                    // The same sequence number is given to the request and to the receive call
                    // below.
                    seqNumber = myConnection.createScenario();

                    /*
                     * Send request and wait reply.
                     */
                    myConnection.sendToBTS(new ExtendedLoggingModeRequest(
                            seqNumber, myCategories));

                    // Blocks the worker thread with 60000 as the wait limit; each branch below
                    // ends in exactly one listener callback, and a null reply falls through to the
                    // last branch.
                    BTSMessage response = myConnection.receiveFromBTS(
                            seqNumber,
                            60000L);

                    // Unauthorized is checked before the message type, so an unauthorized reply of
                    // any type reports the fixed code 117 rather than its own cause.
                    if (response != null && response.isUnauthorized())
                    {
                        myListener
                                .setCategoriesFailed(117);
                        myLogger
                                .error("Setting extended logging categories unauthorized.");
                    }
                    /*
                     * If response is received.
                     */
                    else if(response instanceof ExtendedLoggingModeResponse)
                    {
                        ExtendedLoggingModeResponse loggingResponse =
                                (ExtendedLoggingModeResponse) response;

                        /*
                         * Any cause other than 36 is treated as a failure.
                         */
                        if(loggingResponse.getCause() != 36)
                        {
                            myListener.setCategoriesFailed(loggingResponse
                                    .getCause());

                            myLogger
                                    .error("Setting extended logging categories failed.  Failed reason : "
                                            + loggingResponse.getCause());
                        }
                        else
                        {
                            myLogger.debug("Setting logging categories successful.");

                            // On success the listener gets the categories carried in the reply,
                            // not myCategories.
                            myListener.setCategoriesSuccessful(loggingResponse
                                    .getLoggingCategories());
                        }
                    }
                    else if (response instanceof Ack)
                    {
                        myLogger.debug("Setting logging categories failed.");

                        // An Ack instead of a mode response counts as failure, and its nack reason
                        // becomes the failure code.
                        myListener
                                .setCategoriesFailed(((Ack) response).getNackReason());
                    }
                    else if (response instanceof Timeout)
                    {
                        myLogger.debug("Setting logging categories timeouted.");

                        myListener
                                .setCategoriesFailed(ExtendedLoggingListener.TIMEOUT);
                    }
                    else
                    {
                        // Covers a null reply as well as any other message type.
                        myLogger
                                .debug("Got invalid message or broken connection.");

                        myListener
                                .setCategoriesFailed(ExtendedLoggingListener.INVALID_MESSAGE);

                    }

                    // construct always returns true; the outcome reaches the caller only through
                    // the listener.
                    return true;
                }

                // Frees the sequence number on the connection and clears myRunning so execute can
                // be called again.
                protected void finished()
                {
                    myLogger.debug("Worker finished.");

                    myConnection.deleteScenario(seqNumber);
                    myRunning = false;
                }
            };

            worker.start();
        }
    }

    /**
     * @see Scenario#abort()
     */
    public boolean abort()
    {
        // Operation cannot be aborted

        myLogger
                .debug("GUI tried to abort, not supported in this scenario.");

        // Fake true.
        return true;
    }

    // Connection to BTS.
    private BTSConnection myConnection;

    // Extended logging listener for BTS status
    private ExtendedLoggingListener myListener;

    // Operation running or not.
    private boolean myRunning = false;

    // Logger for this class.
    private Logger myLogger = Logger.getLogger(this.getClass());

    // List of extended logging categories
    private List<LoggingCategory> myCategories;
}
