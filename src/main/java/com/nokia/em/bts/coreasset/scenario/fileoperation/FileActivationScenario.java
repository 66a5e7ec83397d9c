/*
 * Asks the BTS, on a background worker, to activate a file of a given type for a plan id. It
 * reports fileActivationSucceeded or fileActivationFailed to the FileActivationListener. The
 * request and the wait for a FileActivationAck share one sequence number from createScenario, and
 * every reply branch releases it with deleteScenario. The wait timeout is passed to
 * receiveFromBTS; the four-argument constructor delegates with a default of 360000.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileActivationAck;
import com.nokia.em.bts.coreasset.message.FileActivationRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * This scenario is used to activate a file on the BTS.
 *
 */
public class FileActivationScenario implements Scenario {

    private final Logger myLogger = Logger.getLogger(getClass());
	private final BTSConnection myConnection;
	private final int myFileType;
	private final long myPlanId;
    /**
     * Package-private and not final, unlike the other fields.
     */
    FileActivationListener myListener;
    private long myTimeout;
	

	/**
	 * Constructor.
	 * 
	 * @param aConnection BTS connection.
	 * @param aListener Class for notifying about file activation status.
	 * @param aFileType Type of file to be activated.
	 * @param aPlanId Plan Id.
	 */
	public FileActivationScenario(BTSConnection aConnection, FileActivationListener aListener, int aFileType, long aPlanId) {
	  // Delegates to the five-argument constructor with 360000 as the wait timeout.
	  this(aConnection, aListener, aFileType, aPlanId, 360000L);
	}

    /**
     * Constructor.
     * 
     * @param aConnection BTS connection.
     * @param aListener Class for notifying about file activation status.
     * @param aFileType Type of file to be activated.
     * @param aPlanId Plan Id.
     * @param aTimeout Timeout value to be used while waiting for the response.
     */
    public FileActivationScenario(BTSConnection aConnection, FileActivationListener aListener, int aFileType, long aPlanId, long aTimeout) {
		myConnection = aConnection;
		myListener = aListener;
		myFileType = aFileType;
		myPlanId = aPlanId;
		// Passed unchanged as the timeout argument of receiveFromBTS.
		myTimeout  = aTimeout;
	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#execute()
	 */
	@Override
	public void execute() {
	  CoreAssetThread fileActivationWorker = new CoreAssetThread() {

	      @Override
	      protected Object construct() {
            
            // Reports code 85 with -1 and an empty string, and returns true before any sequence
            // number exists.
            if (CoreAsset.isSnapshotOpening()) {
                FileActivationScenario.this.myLogger.debug("No support for snapshot opening.");
                FileActivationScenario.this.myListener.fileActivationFailed(85, -1, "");
                return true;
            }

            int seqNumber = FileActivationScenario.this.myConnection.createScenario();
	    	FileActivationRequest fileActivationRequest = new FileActivationRequest(seqNumber, FileActivationScenario.this.myFileType, FileActivationScenario.this.myPlanId);
	    	FileActivationScenario.this.myConnection.sendToBTS(fileActivationRequest);
	    	// Blocks on this worker thread for at most myTimeout, as interpreted by the
	    	// connection.
	    	BTSMessage response = FileActivationScenario.this.myConnection.receiveFromBTS(seqNumber, FileActivationScenario.this.myTimeout);
            
            // Reports code 117, with 94 and the text Unauthorized in the other two arguments, then
            // releases the sequence number.
            if(response != null && response.isUnauthorized()) {
                FileActivationScenario.this.myListener.fileActivationFailed(117, 
                        94, "Unauthorized");
                FileActivationScenario.this.myLogger.error("File activation unauthorized.");
                FileActivationScenario.this.myConnection.deleteScenario(seqNumber);
                return false;
            }

		  	if (response instanceof FileActivationAck) {

		      	// Released before the cause is examined, so both the success and failure paths
		      	// below leave the connection clean.
		      	FileActivationScenario.this.myConnection.deleteScenario(seqNumber);
	  	        FileActivationAck fileActivationAck = (FileActivationAck) response;
                int cause = fileActivationAck.getCause();
		      	// Only cause 36 counts as success; any other value, such as 40, leads to
		      	// fileActivationFailed(40, coverage, feedback) with the values from the ack.
		      	if (cause == 36){
		      		FileActivationScenario.this.myLogger.debug("FileActivation succeeded");
		      		FileActivationScenario.this.myListener.fileActivationSucceeded(fileActivationAck.getResetCoverage(), fileActivationAck.getOperationFeedback());
		      		//Activation scenario succeeded

		      		return true;
		      	}
		      	FileActivationScenario.this.myLogger.debug("FileActivation failed cause:" + cause);
		      	//Activation scenario failed
		      	FileActivationScenario.this.myListener.fileActivationFailed(cause, fileActivationAck.getResetCoverage(), fileActivationAck.getOperationFeedback());

	      		return false;
		  	}
		  	// A Timeout message is reported as code 68, with 94 and an empty string.
		  	if (response instanceof Timeout) {
              FileActivationScenario.this.myConnection.deleteScenario(seqNumber);
                FileActivationScenario.this.myLogger.debug("FileActivation failed cause: TIMEOUT");
                FileActivationScenario.this.myListener.fileActivationFailed(68, 94, "");

                return false;
            }
		    
		  	// Null or any other message type is reported with code 28, -1 and an empty string, and
		  	// the worker returns null.
		  	FileActivationScenario.this.myConnection.deleteScenario(seqNumber);
		  	FileActivationScenario.this.myLogger.error("Wrong reply received from BTS. FileActivationAck expected.");
		  	FileActivationScenario.this.myListener.fileActivationFailed(
		      		28, -1, "");
			return null;
		  }
	    };
	    // Returns immediately; the outcome arrives only through myListener.
	    fileActivationWorker.start();
	}

    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.Scenario#abort()
     */
    @Override
    public boolean abort() {
        // Returns true without stopping or signalling a worker that is already running.
        return true;
    }	
	
}
