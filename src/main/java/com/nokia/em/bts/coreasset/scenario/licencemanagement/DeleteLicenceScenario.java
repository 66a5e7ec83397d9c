/*
 * Deletes one licence file on the BTS through a request and reply exchange run on a worker thread,
 * and reports the outcome through a LicenceListener. execute guards against overlapping runs with
 * the myExecution flag. It opens a sequence number on the connection, sends a
 * LicenceFileDeleteRequest tagged with that number and waits for the reply carrying the same
 * number. The reply is turned into deleteSuccessful or into deleteFailed with a numeric reason,
 * and finished releases the sequence number and clears the flag.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.LicenceFileDeleteReply;
import com.nokia.em.bts.coreasset.message.LicenceFileDeleteRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 *
 *  This class is for deleting Licences.
 *  It uses LicenceFileDeleteRequest and LicenceFileDeleteReply classes.
 * 
 */

public class DeleteLicenceScenario implements Scenario
{

    /**
     * Constructor
     *
     * @param connection
     * @param listener
     * @param fileIdentifier
     */
    public DeleteLicenceScenario(BTSConnection connection, LicenceListener listener,
                                 String fileIdentifier)
    {
        this.myConnection = connection;
        this.myLicenceListener = listener;
        this.myFileId = fileIdentifier;
    }




    /**
     * Sends the delete request to the BTS in a worker thread and reports the result to the listener.
     */
    public void execute()
    {
        // A second execute while the flag is still set is rejected with IllegalStateException;
        // only finished clears the flag again.
        if (myExecution)
        {
            throw new IllegalStateException ("Cannot execute Scenario. Scenario already in process.");
        }
        myExecution = true;

        CoreAssetThread worker = new CoreAssetThread()
        {

            // Starts at -1 and keeps that value when the snapshot branch returns before
            // createScenario, so finished then passes -1 to deleteScenario.
            int seqNumber = -1;

            protected Object construct()
            {


                // While a snapshot is being opened nothing is sent to the BTS; the listener gets
                // reason 10 at once.
                if (CoreAsset.isSnapshotOpening())
                {
                    myLogger.debug("Snapshot open not supported.");
                    myLicenceListener.deleteFailed(myFileId, 10);
                    return true;
                }


                // The sequence number ties request and reply together, because receiveFromBTS
                // below waits on this same number.
                seqNumber = myConnection.createScenario();
                LicenceFileDeleteRequest licenceFileDeleteRequest =
                new LicenceFileDeleteRequest(seqNumber, myFileId);
                myConnection.sendToBTS(licenceFileDeleteRequest);

                BTSMessage response = myConnection.receiveFromBTS(seqNumber);
                // The null test comes first so isUnauthorized is never called on null; a null
                // response fails the instanceof test as well and ends in the last else with reason
                // 5.
                if (response != null && response.isUnauthorized())
                {
                    myLicenceListener.deleteFailed(myFileId, 117);
                    myLogger.error("Licence delete unauthorized.");
                    return false;
                }
                else if (response instanceof LicenceFileDeleteReply)
                {
                    LicenceFileDeleteReply licenceFileDeleteReply = (LicenceFileDeleteReply) response;
                    int operationResult = licenceFileDeleteReply.getOperationResult();
                    // Only result 36 reaches deleteSuccessful; 82 gives reason 7, 77 gives reason
                    // 1 and any other value gives reason 5, so a reply with result 80 is reported
                    // as deleteFailed(myFileId, 5).
                    if (operationResult == 36)
                    {
                        myLogger.debug("Delete successful.");
                        myLicenceListener.deleteSuccessful(myFileId);
                        return true;
                    }
                    else if (operationResult == 82)
                    {
                        myLogger.debug("Delete failed, operation failed.");
                        myLicenceListener.deleteFailed(myFileId, 7);
                    }
                    else if (operationResult == 77)
                    {
                        myLogger.debug("Delete failed, missing licence.");
                        myLicenceListener.deleteFailed(myFileId, 1);
                    }
                    else
                    {
                        myLogger.error("Invalid message value from BTS.");
                        myLicenceListener.deleteFailed(myFileId, 5);
                    }
                }
                else
                {
                    myLogger.error("Invalid message from BTS or connection lost.");
                    myLicenceListener.deleteFailed(myFileId, 5);
                }
                return false;
            }

            protected void finished()
            {
                // Releases the sequence number taken in construct and clears the flag, which lets
                // execute be called again.
                myConnection.deleteScenario(seqNumber);
                myExecution = false;
            }
        };
        worker.start();
    }

    /**
     * Abort
     *
     *
     */
    public boolean abort()
    {
        // Returns true without touching the worker or the listener, so a delete already sent still
        // reports its outcome.
        return true;
    }


    /**************** ATTRIBUTES ****************/
    private BTSConnection myConnection;
    private LicenceListener myLicenceListener;
    private String myFileId;
    private boolean myExecution = false;

    /** Logger */
    private Logger myLogger = Logger.getLogger(getClass());
}
