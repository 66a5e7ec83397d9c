/*
 * Deletes a list of files of one type from the BTS on a background worker. It sends one
 * FileDeleteRequest and waits for an Ack, passing a 60000 timeout argument to receiveFromBTS. The
 * outcome goes to DeleteFilesFromBTSListener as fileDeleteSucceeded or as fileDeleteFailed with a
 * code. The fields myRunning and mySeqnum are shared by execute, by the worker's construct, and by
 * its finished hook, which releases the sequence number and clears the flag.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileDeleteRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This scenario is used to delete files from the BTS.
 *
 */
public class DeleteFilesFromBTSScenario implements Scenario {
    
    private final Logger myLogger;
    private final BTSConnection myConnection;
    
    /**
     * Told once per execution, either fileDeleteSucceeded or fileDeleteFailed with a code.
     */
    private DeleteFilesFromBTSListener myListener;
    private int myFileType;
    /**
     * Held by reference and handed unchanged to the FileDeleteRequest.
     */
    protected List<String> myFileIds;
    /**
     * Makes a second execute throw while a worker of this instance is marked as running.
     */
    private boolean myRunning = false;
    /**
     * Kept as a field rather than a local because finished, not construct, releases the scenario.
     */
    private int mySeqnum;
    
    /**
     * Constructor.
     * 
     * @param aConnection BTS connection.
     * @param aListener Class for notifying about file delete results.
     * @param aFileType type of file.
     * @param aFileIds files to delete.
     */
    public DeleteFilesFromBTSScenario(BTSConnection aConnection, DeleteFilesFromBTSListener aListener, int aFileType, List<String> aFileIds) {
        myListener = aListener;
        myFileType = aFileType;
        myLogger = Logger.getLogger(getClass());
        myConnection = aConnection;
        myFileIds  = aFileIds;
    }

    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.Scenario#execute()
     */
    @Override
    public void execute() {
        
        myLogger.trace("Executing.");
        // The check happens on the caller's thread, but the flag is set only later, inside the
        // worker.
        if (myRunning) {
            myLogger.debug("Illegal state, scenario already in process.");
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }
        
        CoreAssetThread fileDeleteWorker = new CoreAssetThread() {

            @Override
            protected Object construct() {
                
                // Reports code 85 and returns before myRunning or mySeqnum are assigned.
                if (CoreAsset.isSnapshotOpening()) {
                    DeleteFilesFromBTSScenario.this.myLogger.debug("No support for snapshot opening.");
                    DeleteFilesFromBTSScenario.this.myListener.fileDeleteFailed(85);
                    return false;
                }
                
                // Set inside the worker, so a second execute made before this line runs passes the
                // check at the top.
                myRunning = true;            
                mySeqnum = DeleteFilesFromBTSScenario.this.myConnection.createScenario();
                FileDeleteRequest filedeleteRequest = new FileDeleteRequest(mySeqnum, myFileType, myFileIds);
                
                DeleteFilesFromBTSScenario.this.myConnection.sendToBTS(filedeleteRequest);
                
                BTSMessage response = DeleteFilesFromBTSScenario.this.myConnection.receiveFromBTS(mySeqnum, 60000L);
                
                // Unlike the other scenarios, no branch here calls deleteScenario; finished
                // releases mySeqnum for every reply.
                if(response != null && response.isUnauthorized()) {
                    DeleteFilesFromBTSScenario.this.myListener.fileDeleteFailed(117);
                    DeleteFilesFromBTSScenario.this.myLogger.error("File delete unauthorized.");
                    return false;
                }
                
                if (response instanceof Ack) {
                    Ack ack = (Ack) response;
                    if (ack.getAck()) {
                        DeleteFilesFromBTSScenario.this.myLogger.debug("File delete succeeded.");
                        DeleteFilesFromBTSScenario.this.myListener.fileDeleteSucceeded();
                    } else {
                        DeleteFilesFromBTSScenario.this.myLogger.error("File delete failed.");
                        DeleteFilesFromBTSScenario.this.myListener.fileDeleteFailed(ack.getNackReason());
                    }
                    // Returns true only for a positive Ack, so the worker's result mirrors the
                    // success call above.
                    return ack.getAck();
                }
                else if (response instanceof Timeout) {
                    // A Timeout message is reported with code 68.
                    DeleteFilesFromBTSScenario.this.myLogger.debug("Setting logging categories timeouted.");
                    DeleteFilesFromBTSScenario.this.myListener.fileDeleteFailed(68);
                }
                else {
                    // Null or any other message type is reported with code 28.
                    DeleteFilesFromBTSScenario.this.myLogger.error("Wrong reply received from BTS. Ack expected.");
                    DeleteFilesFromBTSScenario.this.myListener.fileDeleteFailed(28);
                }
                return false;
            }
            
            @Override
            protected void finished() {
                DeleteFilesFromBTSScenario.this.myLogger.debug("Worker finished.");
                // Releases the sequence number for every reply branch of construct, including the
                // unauthorized one.
                DeleteFilesFromBTSScenario.this.myConnection.deleteScenario(mySeqnum);
                myRunning = false;
            }
        };
        fileDeleteWorker.start();
    }

    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.Scenario#abort()
     */
    @Override
    public boolean abort() {
        // Refuses to abort and leaves any running worker untouched.
        myLogger.debug("Cannot be aborted.");
        return false;
    }   
}
