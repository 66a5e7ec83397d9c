package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferServer;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.DownloadProgressNotif;
import com.nokia.em.bts.coreasset.message.SWDLPhaseCompletedNotif;
import com.nokia.em.bts.coreasset.message.SWUpToDate;
import com.nokia.em.bts.coreasset.message.SWUpdateInterruptRequest;
import com.nokia.em.bts.coreasset.message.SWUpdateRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Scenario that updates a set of |BTS software packages.
 * The scenario is divided into three steps.
 * <p>In the first step a FTP server is set up to be ready to receive the set of files.</p>
 * <p>In the second step, the start of the SW update is requested from the |BTS.</p>
 * <p>In third step, the consequent reports, as DownloadProgressNotif- and SWDLPhaseCompletedNotif-messages from |BTS,
 * will flow to the listener.</p>
 */
public class SWUpdateScenario implements Scenario {
	private FileTransferListener myFtpListener;
	private ResetCoverageListener myResetCoverageListener;
	private BTSConnection myConnection;
	/**
	 * The update may be executed only once. abort() also uses this flag to tell whether this
	 * instance started an update at all.
	 */
	private boolean myExecuted = false;
	private File mySWFile;
	private boolean myAutomaticActivation;
	private boolean myAckToStartReceived;
	private boolean myInterruptMessageRequired = false;
	private boolean myAborted = false;
	private Logger myLogger = Logger.getLogger(getClass());
	private int mySeqNumber;
	private FileTransferServer myServer;
	
	/**
	 * Default constructor
	 * 
	 * @param connection
	 *            the connection to |BTS. Cannot be null.
	 * @param ftpListener
	 *            listener for file transfer feedback. Cannot be null.
	 * @param swFile
	 *            source file for download to |BTS. Cannot be null.
	 * @param automaticActivation
	 *            When true, software is activated automatically.
	 */
	public SWUpdateScenario(BTSConnection connection,
			FileTransferListener ftpListener, File swFile,
			boolean automaticActivation) {
		this(connection, ftpListener, new ResetCoverageAdapter(), swFile, automaticActivation);
	}

	/**
	 * Constructor with reset listener
	 * 
	 * @param connection
	 *            the connection to |BTS. Cannot be null.
	 * @param ftpListener
	 *            listener for file transfer feedback. Cannot be null.
	 * @param resetCoverageListener
	 *            listener for reset coverage reports. Cannot be null.
	 * @param swFile
	 *            source file for download to |BTS. Cannot be null.
	 * @param automaticActivation
	 *            When true, software is activated automatically.
	 */
	public SWUpdateScenario(BTSConnection connection,
			FileTransferListener ftpListener,
			ResetCoverageListener resetCoverageListener, File swFile,
			boolean automaticActivation) {

		myConnection = connection;
		myFtpListener = ftpListener;
		myResetCoverageListener = resetCoverageListener;
		mySWFile = swFile;
		myAutomaticActivation = automaticActivation;
		myAckToStartReceived = false;
	}

	/**
	 * Used when abort() comes before execute(). It asks the BTS to stop an update this instance
	 * did not start, under a fresh sequence number, and reports the outcome only through the
	 * listener.
	 */
	private void abortExternal() {
		CoreAssetThread worker = new CoreAssetThread() {
			@Override
			protected Object construct() {
				int seqNumber = myConnection.createScenario();

				SWUpdateInterruptRequest interruptRequest = new SWUpdateInterruptRequest(
						seqNumber);

				myConnection.sendToBTS(interruptRequest);

				BTSMessage response = myConnection.receiveFromBTS(seqNumber);

				// The sequence is deleted before the response is inspected, so it is freed whether
				// or not a reply came.
				myConnection.deleteScenario(seqNumber);
				
				if (response instanceof Ack) {
					Ack ackResponse = (Ack) response;
					if (ackResponse.getAck()) {
						myLogger.debug("SW update stopped.");
						myFtpListener.fileSetTransferCancelled();
						return true;
					} else {
						myLogger.debug("SW update stop failed.");

						myFtpListener
								.fileSetTransferCancellingFailed(302);
						return false;
					}
				} else {
					myLogger.debug("SW update stop failed, invalid message or connection lost.");
					
					myFtpListener.fileSetTransferCancellingFailed(28);
				}
				
				return false;
			}
		};

		worker.start();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() {
		if (myExecuted) {
			throw new IllegalStateException(
					"Cannot execute Scenario. This scenario cannot be executed more than once.");
		}
		myExecuted = true;
		myAckToStartReceived = false;
		
		// The local address is read on the calling thread before the worker starts, and it is sent
		// to the BTS as the FTP server address.
		String thisIp = myConnection.getLocalIPAddress();

		// spin-off a CoreAssetThread that won't block the event thread
		CoreAssetThread worker = new CoreAssetThread() {
			protected Object construct() {

				// While a snapshot is opening, no server is started and no sequence number is
				// created.
				if (CoreAsset.isSnapshotOpening()) {
					myLogger.debug("Snapshot open not supported.");

					myFtpListener
							.fileSetTransferFailed(85);
					return true;
				}

				// Scenario step 1: Start the FTP server.
				mySeqNumber = myConnection.createScenario();
				myServer = myConnection.getFileTransferFactory().getFileTransferServer();
				// The server serves the directory that holds the file, and the BTS is given only
				// the file name.
				myServer.initListenerAndPath(myFtpListener, mySWFile.getParent());

				FTPTransferInfo ftpInfo = new FTPTransferInfo(
									mySWFile.getName(), 
									thisIp, 
									myServer.getUserName(), 
									myServer.getPassword().toCharArray());

				try {
					int port = myServer.startServer();

					// A port other than 21 is appended to the address. For example, port 2121
					// turns "host" into "host:2121".
					if (port != 21)
						ftpInfo.setServerAddress(ftpInfo.getServerAddress()	+ ":" + port);
				} 
				catch (Exception fte) {
					myConnection.deleteScenario(mySeqNumber);
					myFtpListener.fileSetTransferFailed(300);

					return false;
				}
				// If an abort already succeeded while the server was starting, the scenario ends
				// as cancelled, which abort() has told the listener, and the update request is
				// never sent.
				if (myAborted) {
					myLogger.debug("update aborted, while ftp was starting.");
					myServer.stopServer();
					try {
						Thread.sleep(1000);
					} 
					catch (InterruptedException ire) {
						myLogger.debug("sleep interrupted.");
					}
					myConnection.deleteScenario(mySeqNumber);
					return true;
				}

				// Scenario step 2: Tell |BTS to start the update.
				SWUpdateRequest swUpdtReq = new SWUpdateRequest(mySeqNumber,
						myAutomaticActivation, ftpInfo);

				// This is set before sending, so from now on abort() sends an interrupt request to
				// the BTS instead of only stopping the local server.
				myInterruptMessageRequired = true;

				myConnection.sendToBTS(swUpdtReq);
				
				BTSMessage response = myConnection.receiveFromBTS(mySeqNumber);
				
				if (response != null && response.isUnauthorized()) {
			    	myFtpListener.fileSetTransferFailed(117);
			    	myLogger.error("SW update unauthorized.");
			    	myServer.stopServer();
				}
				else if (response instanceof Ack) {					
					// Scenario step 3: BTS-OM starts download, set up
					// listeners to consequent reports.
					Ack updateAck = (Ack) response;
					if (updateAck.getAck()) {
						
						// An Ack carrying another sequence number stops the server and reports a
						// cancel, yet the notification loop below still runs.
						if (updateAck.getSeqNbr() != mySeqNumber) {
							// Ack does not belong to this request
							myServer.stopServer();
							myFtpListener.fileSetTransferCancelled();
						}
						else {
							myAckToStartReceived = true;
							myFtpListener.fileSetTransferStarted();
						}
						
						boolean notEnded = true;

						// The loop ends on the first message that is neither a phase-completed nor
						// a progress notification. A null returned after a lost connection also
						// ends it.
						while (notEnded) {
							response = myConnection.receiveFromBTS(mySeqNumber);

							if (response instanceof SWDLPhaseCompletedNotif) {
								// |BTS.SWDLPhaseCompletedNotif -> coreasset,
								// reports the current phase of sw upgrade has
								// ended
								SWDLPhaseCompletedNotif resp = (SWDLPhaseCompletedNotif) response;

								myFtpListener.fileTransferPhaseCompleted(
												resp.getFileName(), 
												resp.getPhase(),
												resp.getResult());

							} 
							else if (response instanceof DownloadProgressNotif) {
								// |BTS.DownloadProgressNotif ->coreasset,
								// reports update progress during
								// download-phase

								DownloadProgressNotif resp = (DownloadProgressNotif) response;

								myFtpListener.fileSetTransferUpdated(resp.getDLPercentage());

							}
							else  {
								notEnded = false;
							}
						}
						if (response instanceof SWUpToDate) {
							// The server is stopped only once the final status has arrived.
							myConnection.deleteScenario(mySeqNumber);
							// |BTS.SWUpToDate -> coreasset, reports the final status of
							// sw update
							myServer.stopServer();

							SWUpToDate resp = (SWUpToDate) response;
							
							// Listener exceptions are caught so that a failing callback does not
							// skip the result reporting below.
							try {
								myResetCoverageListener.resetting(resp.getResetCoverage());
							} 
							catch (Exception e) {
								myLogger.error("GUIException, resetCoverageListener.resetting, ", e);
							}
							
							// The update process is ended on the basis of
							// SWUpToDate message from the server.						
							if (resp.getUpdateResult() == 36) {
								try {
									myFtpListener.fileSetTransferCompleted(mySWFile.toString());
								} 
								catch (Exception e) {
									myLogger.error("GUIException, fileSetTransferCompleted, ", e);
								}
								
								return true;
							} else {
								
								// A result that is not success is reported as cancelled when an
								// interrupt was acknowledged, and as failed otherwise.
								if (myAborted) {
									try {
										myFtpListener.fileSetTransferCancelled();
									} 
									catch (Exception e) {
										myLogger.error("GUIException, fileSetTransferCancelled, ", e);
									}
								}
								else {
									try {
										myFtpListener.fileSetTransferFailed(301,resp.getUpdateError());
										} 
									catch (Exception e) {
										myLogger.error("GUIException, fileSetTransferFailed, ", e);
									}
								}
								return false;
							}
							
						}
						else {
							myConnection.deleteScenario(mySeqNumber);
							myServer.stopServer();
							if (response != null) {
								myFtpListener.fileSetTransferFailed(28);
								myLogger.error("Wrong reply received from BTS. FilesUpToDate or Ack expected, " +
										response.getClass() + " received.");
							}
							else {
								myFtpListener.fileSetTransferFailed(110);
								myLogger.error("Null reply received from BTS, probably due broken connection. FilesUpToDate or Ack expected.");
							}
							return false;
						}
					} else {
						myServer.stopServer();
						myLogger.debug("BTS refused SW Download with nackReason " + updateAck.getNackReasonString());
						
						myFtpListener.fileSetTransferFailed(302);
					}
				}
				else {
					myServer.stopServer();
					if (response != null) {
						myFtpListener.fileSetTransferFailed(28);
						myLogger.error("Wrong reply received from BTS. Ack expected, " + response.getClass() + " received.");
					}
					else {
						myFtpListener.fileSetTransferFailed(110);
						myLogger.error("Null reply received from BTS. Ack expected.");						
					}
				}

				// This is reached after an unauthorized reply, a nack or a wrong first reply. The
				// step-3 paths delete the sequence themselves and return earlier.
				myConnection.deleteScenario(mySeqNumber);
				return true;

			}

			protected void finished() {
			}
		};
		worker.start();
	}

	/**
	 * Try to stop the software update. Note, this means the whole sequence
	 * after FTP Server start.
	 * 
	 * @return always true.
	 */
	@Override
	public boolean abort() {
		myLogger.debug("Aborting called.");
		// While a snapshot is opening, only the listener is told and nothing is sent to the BTS.
		if (CoreAsset.isSnapshotOpening()) {
			if (myFtpListener != null) {
				myFtpListener.fileSetTransferCancelled();
			}
			
			myLogger.debug("Cannot abort in snapshot mode.");
			return true;
		}

		if (!myExecuted) {
			myLogger.debug("Aborting as external sw update.");
			abortExternal();
			return true;
		} else {
			myAborted = false;
		}

		// Before the update request is sent, the BTS knows nothing of the update, so stopping the
		// local server is enough.
		if (!myInterruptMessageRequired) {
			myAborted = true;
			if (myServer != null) {
				myServer.stopServer();
			}

			if (myFtpListener != null) {
				myFtpListener.fileSetTransferCancelled();
			}
			
			myLogger.debug("Interrupt message not needed.");
			return true;
		}
		// This only warns. The interrupt request is still sent below.
		if (!myAckToStartReceived) {
			myLogger.warn("Trying to stop the update, but BTS-OM did not " +
					"confirm the update yet, there has not been ACK for SWUpdateRequest, " +
					"there is something wrong with OAM replies.");
		}

		CoreAssetThread worker = new CoreAssetThread() {
			@Override
			protected Object construct() {
				
				int seqNumber = myConnection.createScenario();
				SWUpdateInterruptRequest interruptRequest = new SWUpdateInterruptRequest(
						seqNumber);

				myConnection.sendToBTS(interruptRequest);

				// Waits up to 60000 ms, one minute, for the BTS to answer the interrupt.
				BTSMessage response = myConnection.receiveFromBTS(seqNumber, 60000);
				
				myConnection.deleteScenario(seqNumber);
				
				if (response instanceof Ack) {
					Ack ack = (Ack) response;
					if (!ack.getAck()) {
						myFtpListener.fileSetTransferCancellingFailed(ack
								.getNackReason());
					} 
					else {
						// With this flag set, the final SWUpToDate from the running update is
						// reported as cancelled instead of failed.
						myAborted = true;						
					}
				} else if (response instanceof Timeout) {
					myFtpListener
							.fileSetTransferCancellingFailed(68);
				}
				return true;
			}
		};

		worker.start();
		return true;
	}

	//
	// END: Scenario-implementation
	// =========================================================================
}
