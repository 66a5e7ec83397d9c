/*
 * Asks the BTS to save its DAC word on a background CoreAssetThread and reports success, or a
 * numeric failure reason, to a DACWordListener. execute() blocks overlapping runs through
 * myRunning, gets a sequence number from the connection, sends a SaveDACWordRequest that carries
 * only that number, and waits for the matching reply. finished() releases the sequence number and
 * clears myRunning. In snapshot mode the request is refused with code 85 and the BTS is never
 * contacted.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.SaveDACWordRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 *  DAC word saving scenario implementation
 */
public class SaveDACWordScenario implements Scenario {

    /**
	 * Constructs a <code>SaveDACWordScenario</code>. 
	 * @param connection 	BTSConnection object to connect to BTS.
	 * @param dacWordListener Object implementing interface DACWordListener.
	 */
	public SaveDACWordScenario (BTSConnection connection, DACWordListener dacWordListener) {
        myConnection = connection;
        myDACWordListener = dacWordListener;
        myLogger = Logger.getLogger(getClass());
    }
    
	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#execute()
	 */
	public void execute() {
        // myRunning is cleared only in the worker's finished(), so calling execute() again before
        // then throws.
        if (myRunning) { 
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process."); 
        }

        myRunning = true;
        CoreAssetThread worker = new CoreAssetThread() {
	    	// Stays -1 on the snapshot path, and finished() passes that -1 to deleteScenario.
	    	int seqNumber = -1;

            protected Object construct() {
                if (CoreAsset.isSnapshotOpening()) { 
                    myLogger.debug("Snapshot open not supported.");
                    myDACWordListener.saveDACWordRequestFailed(85);
                    return true;
                }

                int seqnum = myConnection.createScenario();
                // Copied into the field so that finished(), which runs outside construct(), can
                // release the same number.
                seqNumber = seqnum;
                SaveDACWordRequest saveDACWordRequest = new SaveDACWordRequest(seqnum);

                myConnection.sendToBTS(saveDACWordRequest);

                // Calls the one-argument receiveFromBTS, with no explicit wait limit, unlike the
                // read scenario's 60000.
                BTSMessage response = myConnection.receiveFromBTS(seqnum);
                // Tested first because isUnauthorized() exists on any BTSMessage, including an
                // Ack.
                if ((response != null) && response.isUnauthorized()) {
                    myDACWordListener.saveDACWordRequestFailed(117);
                    myLogger.error("DAC word save unauthorized.");                        
                } else if (response instanceof Ack) {
                    Ack ackResponse = (Ack)response;

                    // A positive ack means success. A negative ack passes the BTS's own nack
                    // reason to the listener unchanged.
                    if (ackResponse.getAck()) {
					    myLogger.debug("Save succeeded.");
                        myDACWordListener.saveDACWordRequestSucceeded();
                        return true;
                    } else {
					    myLogger.debug("Save failed.");
                        myDACWordListener.saveDACWordRequestFailed(ackResponse.getNackReason());                         
                    }
                } else {
					// A null response, a Timeout or any other message type all end here with code
					// 28.
					myLogger.debug("Save failed, invalid message or connection lost.");
                    myDACWordListener.saveDACWordRequestFailed(28);
                }
                return false;
            }
            /**
             * Called when worker COMPLETES execution
             */
            protected void finished() {
                myConnection.deleteScenario(seqNumber);
                myRunning = false;
            }
        };
        worker.start();
    }
    
	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#abort()
	 */
	public boolean abort() {
		// Nothing is interrupted. The save keeps running until its reply arrives, and the caller
		// still gets true.
		myLogger.debug("This scenario cannot be aborted.");
        return true; 
    }
    
    private BTSConnection myConnection; 
    private DACWordListener myDACWordListener; 
    private boolean myRunning = false;
    private Logger myLogger;
}
