package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferException;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.SWVersionReply;
import com.nokia.em.bts.coreasset.message.SWVersionRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;

/**
 * Scenario to get current software version from BTS
 * 
 */
public class SWVersionScenario implements Scenario {

	private FileTransferListener myFtpListener;
	private BTSConnection myConnection;
	/**
	 * Guards against concurrent runs. It is cleared in finished(), so unlike a software update
	 * this scenario can be run again after it ends.
	 */
	private boolean myRunning = false;
	private Logger myLogger = Logger.getLogger(getClass());
	private FileTransferClient myFTPClient;
	private int mySeqNumber;
	/**
	 * A reply wait of 65000 ms, which is 65 seconds.
	 */
	private static final int SWVERSION_TIMEOUT = 65000;
	
	/**
	 * Default constructor
	 * 
	 * @param connection the connection to |BTS. Cannot be null.
	 * @param ftpListener the FileTransferListener-object for listening a data transfer status.
	 *        Cannot be null.
	 */
	public SWVersionScenario(BTSConnection connection, FileTransferListener ftpListener) {
		myConnection = connection;
		myFtpListener = ftpListener;
	}
	
	//=========================================================================
	// BEGIN: Scenario-implementation
	//

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		if (myRunning) {
			throw new IllegalStateException(
					"Cannot execute Scenario. Scenario already executing.");
		}
		myRunning = true;

		CoreAssetThread worker = new CoreAssetThread() {
			protected Object construct() {
				
				// No sequence is created here. Returning true keeps finished() from logging a
				// failure.
				if (CoreAsset.isSnapshotOpening())
				{
					myLogger.debug("Snapshot open not supported.");

					myFtpListener.fileTransferFailed("85");
					return true;
				}

				mySeqNumber = myConnection.createScenario();

				SWVersionRequest swVersionRequest = new SWVersionRequest(mySeqNumber);

				myConnection.sendToBTS(swVersionRequest);

				BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, SWVERSION_TIMEOUT);

				// The sequence is deleted right after the reply arrives, yet FileLoadCompleted
				// below still carries the same number.
				myConnection.deleteScenario(mySeqNumber);
				
				if (response != null && response.isUnauthorized()) {
			    	myFtpListener.fileTransferFailed("Unauthorized");
			    	myLogger.error("SW versions unauthorized.");
			    	return false;
				}
				else if (response instanceof SWVersionReply) {

					SWVersionReply versionReply = (SWVersionReply) response;

					// The transfer info is read before isSuccessful is checked, so even an
					// unsuccessful reply must carry it.
					FTPTransferInfo ftpInfo = versionReply.getFTPTransferInfo();

					String fileId = ftpInfo.getFileId();

					// if responds as successful, we can get the file
					if (versionReply.isSuccessful()) {
						
						try {

							// use file transfer "factory" (from connection)
							// to get the client
							myFTPClient = myConnection.getFileTransferFactory()
									.getFileTransferClient();

							myFTPClient.setFTPTransferInfo(ftpInfo);

							myFTPClient.getFile(myFtpListener);
						} 
						catch (FileTransferException fte) {
							myLogger.error("software version transfer failed. file transfer exception " +
									fte.toString());

							myFtpListener.fileTransferFailed(fileId);
						}
						// tell BTS that the file load is completed
						FileLoadCompleted fileLoadCompleted = new FileLoadCompleted(mySeqNumber,
								new String[] { ftpInfo.getFileId() });

						// This is sent even after getFile failed, so the BTS is always told the
						// load is over.
						myConnection.sendToBTS(fileLoadCompleted);

					}
					// if transfer failed, send error and do not try to get
					// file
					else {
						myLogger.debug("software version transfer failed. FileVersionReply was unsuccessful.");

						myFtpListener.fileTransferFailed(fileId);
					}
					// Returns true even if the transfer failed, so finished() logs a failure only
					// for an unauthorized, wrong or missing reply.
					return true;
				}
				else {
					myFtpListener.fileSetTransferFailed(37);
					
					return false;
				}
			}
			
			protected void finished() {

				myRunning = false;
				try {
					// get() yields construct's return value, unboxed here. An exception thrown
					// inside construct arrives as an ExecutionException instead.
					if (!(Boolean) get()) {

						myLogger.error("Get software version failed.");
					}
				} catch (ExecutionException ite) {

					Throwable t = ite.getCause();					
					myLogger.error("Get software version failed: " + t);
				}
			}
		};
		worker.start();
	}	

	/**
	 * Interrupt the receiving of the data transfer listener and close the FTP
	 * connection. However, if client has already received message after returned from
	 * interrupt it is still possible to finish file transfers and complete get, but
	 * feedback is then published to an empty listener.
	 * 
	 * @return always true.
	 */
	@Override
	public boolean abort() {
		// Later callbacks from the worker go to this empty adapter, as the class comment describes
		// for a late reply.
		myFtpListener = new FileTransferAdapter();
		
		if (myConnection != null) {

			myLogger.debug("Trying to interrupt message receiving...");

			myConnection.interruptScenario(mySeqNumber);
		}

		if (myFTPClient != null) {

			myFTPClient.abort();
		}
		return true;
	}

	//
	// END: Scenario-implementation
	//=========================================================================
}
