package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.RadParamsGetRequest;
import com.nokia.em.bts.coreasset.message.RadParamsGetResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * This scenario can be used to get rad parameters from the BTS.
 * 
 */
public class RadParamsGetScenario implements Scenario {

    private BTSConnection myConnection;
    private RadParamsListener myListener;
    /**
     * Passed unchanged in every request this scenario sends.
     */
    private String myBtsSwSC;

    /**
     * Constructor for RadParamsGetScenario.
     * 
     * @param connection BTS connection to be used.
     * @param listener Listener to be updated when new information is available.
     * @param btsSwSC BTS SW SC value sent in the request.
     */
    public RadParamsGetScenario(BTSConnection connection, 
                                RadParamsListener listener, 
                                String btsSwSC) {
        myConnection = connection;
        myListener = listener;
        myBtsSwSC = btsSwSC;
    }

    private boolean myRunning;
    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * Creates new execution thread and starts it.
     * 
     * @throws IllegalStateException This method is called when scenario is in invalid
     *             state.
     */
    public void execute() {

        myLogger.trace("Executing.");

        if (myRunning) {
            myLogger.debug("Illegal state.");
            throw new IllegalStateException(
                    "Cannot execute Scenario. Scenario already in process.");
        }

        // Set before the worker starts, so a second execute() straight after is rejected until
        // finished() clears it.
        myRunning = true;

        CoreAssetThread worker = new CoreAssetThread() {

            // Stays 0 if construct() returns at the snapshot check, and finished() then passes 0
            // to deleteScenario.
            int seqNumber;

            protected Object construct() {

                myLogger.debug("Worker construct.");

                // Not supported while a snapshot is being opened.
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("No snapshot.");
                    myListener.paramsGetFailed(85);
                    return true;
                }

                seqNumber = myConnection.createScenario();

                RadParamsGetRequest radParamsGetRequest =
                        new RadParamsGetRequest(seqNumber, myBtsSwSC);
                myConnection.sendToBTS(radParamsGetRequest);
                
                // Waits at most 60000 ms (60 s) for the response tied to this sequence number.
                BTSMessage response =
                        myConnection.receiveFromBTS(seqNumber, 60000L);
                
                // Checked before the type tests, so an unauthorized reply of any type is reported
                // with this code.
                if (response != null && response.isUnauthorized()) {
                    // Unauthorized to see the message
                    myListener.paramsGetFailed(117);
                    myLogger.error("Rad params get unauthorized.");
                } else if (response instanceof RadParamsGetResponse) {
                    RadParamsGetResponse radResponse = (RadParamsGetResponse) response;
                    myLogger.debug("Params get successful.");
                    myListener.paramsGetSuccessful(radResponse.getRadParams());
                } else if (response instanceof Timeout) {
                    myLogger.debug("Rad params get timed out.");
                    myListener.paramsGetFailed(68);
                } else {
                    myLogger.debug("Got invalid message or broken connection.");
                    myListener.paramsGetFailed(28);
                }

                myLogger.debug("Worker construct end.");
                return true;
            }

            protected void finished() {
                myLogger.debug("Worker finished.");
                myConnection.deleteScenario(seqNumber);
                // Cleared only after the scenario is deleted, so a new execute() cannot run before
                // cleanup.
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
        // The worker is not stopped and keeps waiting for the response or for the timeout.
        myLogger.debug("GUI tried to abort, not supported in this scenario.");
        return true;
    }
}
