/*
 * Asks the BTS for its last software update report and, when the reply names a report file,
 * downloads that file and tells the BTS the load is done. execute runs the exchange on a
 * CoreAssetThread: it registers a scenario sequence number, sends the request, waits for the
 * reply, fetches the file with a client from the connection's factory, then sends
 * FileLoadCompleted. finished deletes the scenario for that number. abort shares mySeqNumber,
 * myFTPClient and the listener with the worker, so it can cut off receiving and the transfer while
 * they run.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferException;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.SWUpdateReportRequest;
import com.nokia.em.bts.coreasset.message.SWUpdateReportResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Scenario to get report about last software update from BTS and to get the
 * last software update report file from BTS.
 * 
 */
public class SWUpdateReportScenario implements Scenario {

	private FileTransferListener myFtpListener;
	private BTSConnection myConnection;
	private Logger myLogger = Logger.getLogger(getClass());
	private FileTransferClient myFTPClient;
	/**
	 * Assigned on the worker thread; abort and finished use it to address the same scenario.
	 */
	private int mySeqNumber;

	/**
	 * Default constructor
	 * 
	 * @param btsConnection
	 *            the connection to |BTS. Cannot be null.
	 * @param fileTransferListener
	 *            the FileTransferListener-object for listening a data transfer
	 *            status. Cannot be null.
	 */
	public SWUpdateReportScenario(BTSConnection btsConnection,
			FileTransferListener fileTransferListener) {
		myConnection = btsConnection;
		myFtpListener = fileTransferListener;
	}

	// =========================================================================
	// BEGIN: Scenario-implementation
	//

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		CoreAssetThread worker = new CoreAssetThread() {

			@Override
			protected Object construct() {

				// The same number tags the request, the awaited reply and the FileLoadCompleted
				// message.
				mySeqNumber = myConnection.createScenario();

				SWUpdateReportRequest reportRequest = new SWUpdateReportRequest(
						mySeqNumber);

				myConnection.sendToBTS(reportRequest);

				BTSMessage response = myConnection
						.receiveFromBTS(mySeqNumber);
				
				// Checked before the type test, so an unauthorized reply never reaches the
				// download path even if it is a report response.
				if (response != null && response.isUnauthorized()) {
			    	myFtpListener.fileTransferFailed("Unauthorized");
			    	myLogger.error("SW update report unauthorized.");
			    	return false;
				}
				else if (response instanceof SWUpdateReportResponse) {
					myLogger.debug("SW update report response received.");
					SWUpdateReportResponse reportResponse = (SWUpdateReportResponse) response;

					FTPTransferInfo ftpTransferinfo = reportResponse
							.getFTPInformation();

					// A file id of "  " trims to length 0 and is rejected like null: nothing is
					// fetched and no FileLoadCompleted is sent.
					if (ftpTransferinfo == null
							|| ftpTransferinfo.getFileId() == null
							|| ftpTransferinfo.getFileId().trim().length() < 1) {

						myFtpListener.fileTransferFailed("Coreasset_Unknown");
						return null;
					}

					// use file transfer "factory" (from connection) to get the client
					myFTPClient  = myConnection.getFileTransferFactory().getFileTransferClient();

					myFTPClient.setFTPTransferInfo(ftpTransferinfo);

					try {
						myFTPClient.getFile(myFtpListener);
					}
					catch(FileTransferException e){
						myLogger.error("Cannot get file.", e);
						myFtpListener.fileTransferFailed(ftpTransferinfo.getFileId());
					}

					FileLoadCompleted fileLoadCompleted = 
							new FileLoadCompleted(mySeqNumber, new String[] { ftpTransferinfo.getFileId() });

					myConnection.sendToBTS(fileLoadCompleted);
				}
				else{
					// Reached both when the reply is null and when it is some other message type.
					myLogger.debug("SWReport get failed, invalid message or connection lost.");
					
					myFtpListener.fileTransferFailed("Coreasset_Unknown");
				}

				return null;
			}

			protected void finished() {
				myConnection.deleteScenario(mySeqNumber);
			}
		};

		worker.start();
	}

	/**
	 * Interrupt the receiving of the data transfer listener and close the FTP
	 * connection.
	 * 
	 * @return always true.
	 */
	@Override
	public boolean abort() {
		// Swapping in an adapter first makes any later worker callbacks go to an empty listener.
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

}
