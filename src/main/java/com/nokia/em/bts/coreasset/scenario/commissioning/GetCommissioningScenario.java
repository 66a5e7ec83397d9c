/*
 * Fetches the BTS commissioning files on a background worker. It sends a CommissioningRequest and
 * accepts either an Ack followed by a CommissioningReply, or the reply on its own. It then records
 * the BTS id and downloads each file listed in the reply with its own transfer client. The two
 * copy-on-write lists are FIFO queues of file ids shared by two sides: the worker loop adds one id
 * per file just before getFile, and the callbacks of FileTransferListenerImpl remove the head to
 * name the file they report. Each return path makes exactly one call to fileTransfersFinished or
 * fileTransfersFailed.
 */
package com.nokia.em.bts.coreasset.scenario.commissioning;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferException;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.CommissioningReply;
import com.nokia.em.bts.coreasset.message.CommissioningRequest;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * This scenario gets BTS Network commissioning files via file transfer.
 *
 */
public class GetCommissioningScenario implements Scenario {

    /**
     * Receives one callback per file event, plus one overall finished or failed call per
     * execution.
     */
    private final SCFTransferListener myListener;
    private final Logger myLogger;
	private final BTSConnection myConnection;
	/**
	 * Ids whose final outcome is still to be reported. Callbacks take index 0, so ids are matched
	 * in the order the files were requested, not by the id the client passes back.
	 */
	protected List<String> myFiles;
    /**
     * Ids whose start is still to be reported. It is kept apart from myFiles because a started
     * event and a final event each use up one entry for the same file.
     */
    protected List<String> myStartedFiles;
	
    /**
     * Constructor.
     * 
     * @param aListener Class for notifying about file transfer transitions.
     * @param aConnection BTS connection.
     */
    public GetCommissioningScenario(SCFTransferListener aListener, BTSConnection aConnection) {
        myListener = aListener;
        myLogger = Logger.getLogger(getClass());
        myConnection = aConnection;
    	// Copy-on-write lists let the worker loop and the listener callbacks add and remove
    	// entries without any explicit locking.
    	myFiles = new CopyOnWriteArrayList<String>();
        myStartedFiles = new CopyOnWriteArrayList<String>();
    }
	
    /* (non-Javadoc)
     * @see com.nokia.em.bts.coreasset.scenario.Scenario#abort()
     */
    @Override
    public boolean abort() {
        // Nothing is stopped here: a worker already started by execute keeps running, and true is
        // returned regardless.
        myLogger.debug("This scenario cannot be aborted.");
        return true;
    }

    /**
     * Internal listener class.
     * Translates file transfer transitions to commissioning file transfer transitions.
     */
    private class FileTransferListenerImpl extends FileTransferAdapter {
	    /**
	     * The strFileId argument is ignored; the reported id is the head of myFiles, and remove(0)
	     * throws IndexOutOfBoundsException if that queue is empty.
	     */
	    @Override
	    public void fileTransferFailed(String strFileId) {
			GetCommissioningScenario.this.myListener.fileTransferFailed(GetCommissioningScenario.this.myFiles.remove(0));
	    }

	    @Override
	    public void fileTransferStarted(String strFileId, long size) {
	    	GetCommissioningScenario.this.myListener.fileTransferStarted(GetCommissioningScenario.this.myStartedFiles.remove(0));
	    }

	    @Override
	    public void fileTransferSucceeded(String strFileId) {
	    	// Passes both the id supplied by the client and the id taken from the head of myFiles.
	    	GetCommissioningScenario.this.myListener.fileTransferSucceeded(strFileId, GetCommissioningScenario.this.myFiles.remove(0));
	    }
    }
    
	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#execute()
	 */
	@Override
	public void execute() {
	  CoreAssetThread commissioningWorker = new CoreAssetThread() {

	      @Override
	      protected Object construct() {
            
            // Fails the whole batch with code 85 before any sequence number is created, so this
            // path has nothing to release.
            if (CoreAsset.isSnapshotOpening()) {
                GetCommissioningScenario.this.myLogger.debug("No support for snapshot opening.");
                GetCommissioningScenario.this.myListener.fileTransfersFailed(85);
                return true;
            }

			// The sequence number tags the request and selects which replies receiveFromBTS
			// returns; each branch below releases it with deleteScenario.
			int seqNumber = GetCommissioningScenario.this.myConnection.createScenario();
	    	CommissioningRequest commissioningRequest = new CommissioningRequest(seqNumber);
	    	GetCommissioningScenario.this.myConnection.sendToBTS(commissioningRequest);
	    	BTSMessage response = GetCommissioningScenario.this.myConnection.receiveFromBTS(seqNumber);
            
            
            // A null response passes this check and matches neither Ack nor CommissioningReply, so
            // it ends in the wrong-reply branch with code 28.
            if(response != null && response.isUnauthorized()) {
                GetCommissioningScenario.this.myListener.fileTransfersFailed(117);
                GetCommissioningScenario.this.myLogger.error("Commissioning file transfer unauthorized.");
                GetCommissioningScenario.this.myConnection.deleteScenario(seqNumber);                
                return false;
            }
            
	        // First check if it was an ACK	      
	        if (response instanceof Ack) {
	            
	            Ack ackResponse = (Ack) response;
	            if (!ackResponse.getAck()) {
	                GetCommissioningScenario.this.myConnection.deleteScenario(seqNumber);
	                GetCommissioningScenario.this.myLogger.debug("CommissioningStateUnknown. BTS replied Nack to CommissionRequest with reason " + ackResponse.getNackReason());
	                GetCommissioningScenario.this.myListener.fileTransfersFailed(ackResponse.getNackReason());
	                return false;
	            }
	            // After a positive Ack, a second receive on the same sequence number waits for the
	            // actual CommissioningReply.
	            response = GetCommissioningScenario.this.myConnection.receiveFromBTS(seqNumber);
	        }
	        
	        // Then check if it was CommissioningReply
	        if (response instanceof CommissioningReply) {

	      	  // The scenario is released as soon as the reply arrives, yet the FileLoadCompleted
	      	  // messages sent below still carry seqNumber.
	      	  GetCommissioningScenario.this.myConnection.deleteScenario(seqNumber);
	      	  CommissioningReply commissioningReply = (CommissioningReply) response;
	      	  GetCommissioningScenario.this.myConnection.setBTSId(commissioningReply.getBtsId());

	      	  List<FTPTransferInfo> ftpTransferInfos = commissioningReply.getFTPTransferInfo();
	      	  
	      	  // A null or empty list reports the batch as finished with no per-file callbacks at
	      	  // all.
	      	  if ((ftpTransferInfos == null) || (ftpTransferInfos.size() <= 0)) {
	      		  GetCommissioningScenario.this.myListener.fileTransfersFinished();
	      		  return null;
	      	  }
                // Only the first entry is stored through the static setter on ScenarioManagerImpl;
                // later entries are used only by their own clients.
                ScenarioManagerImpl.setFTPTransferInfo(ftpTransferInfos.get(0));
	      	  
	      	  for (Iterator<FTPTransferInfo> iter = ftpTransferInfos.iterator(); iter.hasNext();) {
	      		  FTPTransferInfo info = iter.next();
	      		  // A fresh client is fetched from the connection's factory for each file and
	      		  // configured with that file's transfer info.
	      		  FileTransferClient client = GetCommissioningScenario.this.myConnection.getFileTransferFactory().getFileTransferClient();
	      		  client.setFTPTransferInfo(info);
	      		  try {
	      			  // The id is queued before getFile so the listener callbacks can find it.
	      			  GetCommissioningScenario.this.myFiles.add(info.getFileId());
	      			  GetCommissioningScenario.this.myStartedFiles.add(info.getFileId());
                    client.getFile(new FileTransferListenerImpl());
	      		  } catch (FileTransferException ex) {
	      			  // The id leaves both queues; it is reported only if no callback took it.
	      			  GetCommissioningScenario.this.myStartedFiles.remove(info.getFileId());
	      			  if (GetCommissioningScenario.this.myFiles.remove(info.getFileId())) {
	      				  GetCommissioningScenario.this.myListener.fileTransferFailed(info.getFileId());
	      			  }
	      		  }

	      		  // Send FileLoadCompleted
	      		  GetCommissioningScenario.this.myConnection.sendToBTS(new FileLoadCompleted(seqNumber, new String[] { info.getFileId() }));
	      	  }
	      	  // Reached after the loop whether or not individual files failed; those failures were
	      	  // already reported per file.
	      	  GetCommissioningScenario.this.myListener.fileTransfersFinished();
    		  return true;
	      	}
	      	else {
		      	// Any other message type, or null, releases the sequence number and fails the
		      	// batch with code 28.
		      	GetCommissioningScenario.this.myConnection.deleteScenario(seqNumber);
		      	GetCommissioningScenario.this.myLogger.error("Wrong reply received from BTS. CommissioningReply or Ack expected.");
		      	GetCommissioningScenario.this.myListener.fileTransfersFailed(28);
			      return null;
	      	}
	      }
	    };
	    // Returns at once; all results arrive later through myListener.
	    commissioningWorker.start();
	}
}
