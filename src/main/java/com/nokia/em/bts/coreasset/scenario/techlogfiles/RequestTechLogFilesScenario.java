/*
 * Fetches technical log files from the BTS on a background CoreAssetThread and hands them to a
 * ZipperThread, which unpacks them and zips them into one output file. Each loop pass sends an
 * UploadBTSTechLogRequest, starts a timeout timer, and waits for an Ack followed by an
 * UploadBTSTechLogResponse whose FTP info names one file. That file is downloaded with retries,
 * queued for the zipper and confirmed to the BTS with FileLoadCompleted. The loop ends on the
 * last-message flag, a cancel or an error reply, and failures are reported to the
 * FileTransferListener. abort() runs on the caller's thread and shares blnIsCancelled,
 * mySeqNumber, myFtpClientAdapter and myZipperMapping with the worker.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.UploadBTSTechLogCancelRequest;
import com.nokia.em.bts.coreasset.message.UploadBTSTechLogRequest;
import com.nokia.em.bts.coreasset.message.UploadBTSTechLogResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implements scenario for requesting logs from BTS.
 */
public class RequestTechLogFilesScenario implements Scenario {

    //message related
    private BTSConnection myConnection;

	//techlogfile creation related
	private FileTransferListener myFileTransferListener;

    // Listener for BTS Log events
    private BTSLogListener myBTSLogListener;
    private String myLogCoverage; 
    private String myFileName; 
    private boolean myRunning = false; 
    /**
     * Set when a response reports it is the last message, which ends the request loop.
     */
    private boolean blnLastMsg = false;
    /**
     * True until the first request is built. It is passed to the BTS in that request and checked
     * by abort() to decide whether a cancel is worth sending.
     */
    private boolean blnFirstMsg = true;
    /**
     * Ensures fileSetTransferStarted is reported only on the first positive Ack of a run.
     */
    private boolean blnFirstAck = true;
    /**
     * When true, the zipper runs as its own thread and takes files as they arrive. When false,
     * files are collected and processed on the worker after the last message.
     */
    private boolean myUseThreads = false;
    /**
     * Delay handed to TimerService each time a request is sent; if it elapses before the upload
     * response arrives, the timer listener fails and aborts the transfer.
     */
    private static final int LOG_TIMEOUT = 650000;
    private static final int TIMER_COUNTER = 1; 
    private static final String UNIX_FILE_SEP = "/";
    private static final String WIN_FILE_SEP = "\\";
    private int intTimerCounter = 0;
    private int mySeqNumber; //Remember so that can access in finished()
    private FileTransferClient myFtpClientAdapter;
    /**
     * Maps a sequence number to a WeakReference of its ZipperThread so abort() can find and join
     * it. The map is synchronized because the worker and abort() use it from different threads.
     */
    private Map myZipperMapping = Collections.synchronizedMap(new HashMap()); //seqNbr->ZipperThread
    private ActionListener myTimerActionListener = null; 	
    private boolean blnIsCancelled; 
    private Logger myLogger;

	private List<String> myModules;
	/**
	 * When true, abort() sends an UploadBTSTechLogCancelRequest, but only once a request has gone
	 * out.
	 */
	private boolean mySendCancelOnAbort = false;
	/**
	 * Each file gets up to 3 download attempts, with a 10000 ms sleep after each failed one.
	 */
	private static final int GET_FILE_RETRY_COUNT = 3;
	private static final int GET_FILE_RETRY_DELAY = 10000;
	/**
	 * Read only when the zipper is created, so setWillZipFiles must be called before the first
	 * upload response.
	 */
	private boolean myIsWillZipFiles = true;
	
	/**
	 * Constructor to use when want to download only few HW modules.
	 * @param connection
	 * @param btsLogListener
	 * @param fileTransferListener
	 * @param strLogCoverage
	 * @param strFileName
	 * @param blnUseThreads
	 * @param modules
	 * @param sendCancelRequestOnAbort
	 */
	public RequestTechLogFilesScenario(
			BTSConnection connection, BTSLogListener btsLogListener,
			FileTransferListener fileTransferListener, String strLogCoverage,
			String strFileName, boolean blnUseThreads,
			List<String> modules, boolean sendCancelRequestOnAbort) {
		// Delegates all shared setup, then restricts requests to the given modules; a null list
		// means all modules.
		this(connection, btsLogListener, fileTransferListener,
				strLogCoverage,strFileName, blnUseThreads, sendCancelRequestOnAbort);
		
		myModules = modules;
	}

	/**
	 * Constructor for requesting all tech log files.
	 * 
	 * @param connection
	 * @param btsLogListener
	 * @param fileTransferListener
	 * @param strLogCoverage
	 * @param strFileName
	 * @param useThreads
	 * @param sendCancelRequestOnAbort
	 */
	public RequestTechLogFilesScenario(BTSConnection connection,
			BTSLogListener btsLogListener,
			FileTransferListener fileTransferListener, String strLogCoverage,
			String strFileName, boolean useThreads, boolean sendCancelRequestOnAbort) {
		this.myLogger = Logger.getLogger(getClass());
		this.myConnection = connection;
		this.myFileTransferListener = fileTransferListener;	
		this.myBTSLogListener = btsLogListener;
		this.myLogCoverage = strLogCoverage;
		this.myFileName = strFileName;
		this.myUseThreads = useThreads;
		this.mySendCancelOnAbort = sendCancelRequestOnAbort;
		// Fired by TimerService when a request's timeout elapses. With the counter at zero or
		// above, it resets the counter, reports failure 68 and calls abort().
		myTimerActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// Message from BTS not received. connection failed
				if (intTimerCounter < 0) {
					intTimerCounter++;
				} else {
					intTimerCounter = 0;
					myFileTransferListener.fileSetTransferFailed(68);
					abort();
				}
			}
		};
	}

	public void execute() {
		if (this.myRunning) {
			throw new IllegalStateException(
					"Cannot execute Scenario. Scenario already in process.");
		}

		// Per-run flags are reset so the same object can be executed again after finished().
		myRunning = true;
		blnFirstAck = true;
		blnFirstMsg = true;
		blnLastMsg = false;
		blnIsCancelled = false;
		
		// Used only when myUseThreads is false, holding LogFileDescriptors until the last message.
		final List lstLogFiles = new LinkedList(); 

		CoreAssetThread worker = new CoreAssetThread() {
			
			protected Object construct() {

				// While a snapshot is opening no request is made; the listener gets 85, and
				// finished() still runs.
				if (CoreAsset.isSnapshotOpening()) {
					myLogger.debug("Snapshot open not supported.");
					myFileTransferListener
							.fileSetTransferFailed(85);
					return true;
				}

				UploadBTSTechLogRequest techLogRequest;
				
				// Stored in a field so that abort() and finished() act on the same sequence
				// number.
				int seqNumber = myConnection.createScenario();
				setTechLogSequenceNumber(seqNumber);
				
				ZipperThread zipper = null;

				while (!blnLastMsg && intTimerCounter < TIMER_COUNTER 
						&& !blnIsCancelled) {
					
					// With no module list the request covers all modules; otherwise it covers only
					// the named ones.
					if (myModules == null) {
						techLogRequest = new UploadBTSTechLogRequest(seqNumber,
							myLogCoverage, blnFirstMsg);
					} else {
						techLogRequest = new UploadBTSTechLogRequest(seqNumber,
								myLogCoverage, blnFirstMsg, myModules);
					}
					
					if (blnFirstMsg) {
						blnFirstMsg = false;
					}

					myConnection.sendToBTS(techLogRequest);
					//Time out timer is started each time the tech log files are requested from BTS
					//If in given time slot the response from BTS will not come, the transfer is failed and aborted
					TimerService.getInstance().startTimer(myTimerActionListener, LOG_TIMEOUT);
					
					// Waits without a timeout of its own; the timer started above provides it.
					BTSMessage response = myConnection.receiveFromBTS(seqNumber);
					
					// Unauthorized ends the run with 117 before the reply type is checked.
					if ( response != null && response.isUnauthorized())
                    {
                        myFileTransferListener.fileSetTransferFailed(117);
                        myLogger.error( "Tech log files unauthorized." );
                        return false;
                    }

					if (response instanceof Ack) {
						Ack ackResponse = (Ack) response;
						if (ackResponse.getAck()) {
							if (blnFirstAck) {
								myFileTransferListener.fileSetTransferStarted();
								blnFirstAck = false;
							}
							// A positive Ack is followed by the actual upload response on the same
							// sequence.
							response = myConnection.receiveFromBTS(seqNumber);
							intTimerCounter = 0;
							if (response instanceof UploadBTSTechLogResponse) {

								// The timer is stopped only here, and the next pass restarts it
								// with its request.
								if (myTimerActionListener != null) {
									TimerService.getInstance().stopTimer(
											myTimerActionListener);
								}
								// Created once per run, on the first upload response, using the
								// BTS id and the current zip setting.
								if (zipper == null) {
									zipper = new ZipperThread(myFileTransferListener,
											myBTSLogListener,
											myFileName,
											myConnection.getBTSId(),
											myIsWillZipFiles);
									// Priority is lowered by one, but only if the result stays at
									// or above Thread.MIN_PRIORITY.
									int priority = zipper.getPriority() - 1;
									if (priority >= Thread.MIN_PRIORITY) {
										zipper.setPriority(priority);
									}
									myZipperMapping.put(seqNumber,
																	new WeakReference(zipper));
									// In non-threaded mode the zipper is never started, and its
									// methods are called directly on the worker thread.
									if (myUseThreads) {
										zipper.start();
									}
								}
								File tempGZIPFile = null;
								UploadBTSTechLogResponse techLogResponse = (UploadBTSTechLogResponse) response;
								FTPTransferInfo ftpInfo = techLogResponse
										.getFTPTransferInfo();
								if (ftpInfo != null) {
									String strFileId = ftpInfo.getFileId();
									
									// A blank or null file id skips the download and sends no
									// FileLoadCompleted, but the loop continues.
									if (strFileId != null && 
											(strFileId.trim().length() != 0)) {
									
										// Only the last path part is kept, so "/logs/a.gz" becomes
										// "a.gz". Unix separators are checked first, and a
										// separator found only at index 0 leaves the id unchanged.
										if (strFileId.lastIndexOf(
												UNIX_FILE_SEP) > 0) {
											strFileId = strFileId
													.substring(strFileId
															.lastIndexOf(
																	UNIX_FILE_SEP) + 1);
										} else if (strFileId.lastIndexOf(
												WIN_FILE_SEP) > 0) {
											strFileId = strFileId
													.substring(strFileId
															.lastIndexOf(
																	WIN_FILE_SEP) + 1);
										} 
										String actualTechLogFileName = strFileId;
											
										//Keep the ftp as thread object so that we can interrupt it on abort
										myFtpClientAdapter = 
											myConnection.getFileTransferFactory().
												getFileTransferClient();
										myFtpClientAdapter.setFTPTransferInfo(
												ftpInfo);
						
										// The confirmation carries the file id as the BTS sent it,
										// path included, not the stripped name.
										FileLoadCompleted message =
											new FileLoadCompleted(seqNumber,
													new String[] { ftpInfo
															.getFileId() });
										
										int retryCount = 0;
										// get a file from the BTS
										while (retryCount < GET_FILE_RETRY_COUNT) {
												try {
													tempGZIPFile = myFtpClientAdapter
															.getFile(
																	myFileTransferListener);
													if (tempGZIPFile.length() > 0) {
														break;
													}
												} catch (Exception e) {
												}
												try {
													Thread.sleep(
															GET_FILE_RETRY_DELAY);
												} catch (InterruptedException e1) {
												}
												retryCount++;
										}
										// 3 here equals GET_FILE_RETRY_COUNT, meaning every
										// attempt failed. The listener is told, and the
										// confirmation carries cause 37 instead of the file being
										// queued.
										if (retryCount == 3) {
											myLogger.debug(
													"Unable to get file: " + strFileId);
											try {
												myFileTransferListener
														.fileTransferFailed(
															ftpInfo.getFileId());
											} catch (Exception e) {
												myLogger.error(
													"Error notifying listener: " + e);
											}
											message.setCause(37);
										} else {
											LogFileDescriptor descriptor = new LogFileDescriptor(
													actualTechLogFileName,
													tempGZIPFile);
											if (myUseThreads) {
												zipper.add(descriptor);
											} else {
												lstLogFiles.add(descriptor);
											}
										}
											  
										// Sent after each file id that is processed, whether or
										// not the download succeeded.
										myConnection.sendToBTS(message);
									} else {
										myLogger.debug("Null fileId received, aborting.");
									}
								}
								if (techLogResponse.isLastMsg()) {
									blnLastMsg = true;
									
									// In threaded mode the zipper is told it is done and is
									// joined.
									if (myUseThreads) {
										joinZipper(zipper, true, seqNumber);
									} else {
										boolean transferOk = false;
										// Each queued file is gunzipped and zipped in arrival
										// order. The set counts as transferred if at least one zip
										// succeeded, so three files with one successful zip still
										// report transferOk.
										while (!lstLogFiles.isEmpty()) {
											LogFileDescriptor tempFile = (LogFileDescriptor)lstLogFiles.remove(0);
											zipper.gunzip(myBTSLogListener, tempFile); //notify the listener
											boolean zipOk = zipper.zipFile(myBTSLogListener, tempFile); //notify the listener
											if (zipOk) {
												transferOk = true;
											}
										}
										
										if (transferOk) {
                                            zipper.transferOk();
                                        } else {
                                            zipper.transferFailed();
                                        }
										zipper.closeFile();
										zipper.done(true); //notify the listener
									}

									return true;
								}
							} else if (response == null){
								myLogger.debug(
										"response is null, user cancelled scenario");
								if (!blnIsCancelled) {
									myFileTransferListener.fileSetTransferFailed(28);
								}
								return false;
							} else {
								// Any other message type fails the run with 28.
								myFileTransferListener.fileSetTransferFailed(28);
								myLogger.error(
									"Wrong reply received from BTS. UploadBTSTechLogResponse or Ack expected, " +
									response.getClass() + " received.");
								return false;
							}
						} else {
							// A nack ends the run, with its reason forwarded to the listener.
							myFileTransferListener.fileSetTransferFailed(
									ackResponse.getNackReason());
							myLogger.debug("Nack was received.");
							return false;
						}
					} else if (response == null) {
						myLogger.debug("response is null, user cancelled scenario");
						if (!blnIsCancelled) {
							myFileTransferListener.fileSetTransferFailed(28);
						}
						return false;
					} else {
						myFileTransferListener.fileSetTransferFailed(28);
						myLogger.debug(
							"Wrong reply received from BTS. Ack expected, " +
							response.getClass() + " received.");
						return false;
					}
				}
				
				// Reached when the loop exits without a last message, for example after a cancel;
				// any zipper is still finished and joined.
				joinZipper(zipper, true, seqNumber);
				return true;
			}
		
			// Runs after construct() on every path: it stops the timer, deletes the scenario
			// recorded in mySeqNumber and clears myRunning.
			protected void finished() {
				if (myTimerActionListener != null) {
					TimerService.getInstance().stopTimer(myTimerActionListener);
				}
				myConnection.deleteScenario(
					mySeqNumber);
				myRunning = false;
			}
			
		};
		worker.start();
	}

    /**
     * Aborts the scenario. Sends the cancel message to BTS if configured to do so.
     * @return true
     */
    public boolean abort() {

        // Only the first call acts; later calls just log. While a snapshot is opening the flag is
        // not set, so a later abort can still act.
        if ( !blnIsCancelled ){
            myLogger.debug("Abort called.");
            
            if ( CoreAsset.isSnapshotOpening() ){
                //NOP
                return true;
            }
            
            blnIsCancelled = true;
            
			// Without a connection or listener, abort stops here after setting the cancel flag.
			if (myConnection == null || myFileTransferListener == null) {
				myLogger.debug(
					"BTS connection or File transfer listener is null");
				return true;
			}
			
            //Abort should not throw
            try {
                //Stop the ftp 
                myFtpClientAdapter.abort();
            } catch (Exception e) {
                myLogger.debug(
                    "Error in cancelling technical log files creation: ", e);
            }
            
            // Read from the field the worker sets, so it is 0 if no scenario has been created in
            // this object.
            int seqNbrToCancel = getTechLogSequenceNumber();
            
            // A cancel is sent only when configured to and only after at least one request has
            // been built.
            if (mySendCancelOnAbort && !blnFirstMsg) {
    			myConnection.sendToBTS(
    					new UploadBTSTechLogCancelRequest(seqNbrToCancel));
            }
            
    		// The worker treats a null reply as a cancel and, with blnIsCancelled already set,
    		// adds no failure to the cancellation reported here.
    		myConnection.interruptScenario(seqNbrToCancel);
    		myConnection.deleteScenario(seqNbrToCancel);
    		myFileTransferListener.fileSetTransferCancelled();
                        
			ZipperThread zipper = null;
			// The entry may be absent, or its referent cleared, once the worker has joined the
			// zipper; hence both null checks.
			WeakReference weakReference = (WeakReference) 
			    myZipperMapping.get(seqNbrToCancel);
			if (weakReference != null) {
				zipper = (ZipperThread) weakReference.get();
				if (zipper != null) {
					joinZipper(zipper, true, seqNbrToCancel);
				}
			}
			
			if (myTimerActionListener != null) {
				TimerService.getInstance().stopTimer(myTimerActionListener);
			}
        } else {
            myLogger.debug("Abort called but already aborted. Ignoring.");
        }
		return true;
	}

	private void setTechLogSequenceNumber(int intSeqNumber) {
		//Remember sequence number so that abort can be sent properly
		mySeqNumber = intSeqNumber;
	}

	private int getTechLogSequenceNumber() {
		return mySeqNumber;
	}

	/**
	 * A zipper that was never started, as in non-threaded mode, has its file closed here first.
	 * done() then tells it to finish, and join() returns at once for a thread that was never
	 * started. The map entry is removed even when zipper is null.
	 */
	private void joinZipper(ZipperThread zipper, boolean saveFile,
			int seqNbr) {
		
		try {
			if (zipper != null) {
                if (!zipper.isStarted()) {
                    zipper.closeFile();
                }
                zipper.done(saveFile);
				zipper.join();
			}
		} catch (InterruptedException e) {
			this.myLogger.debug("Interrupted", e);
		}
		myZipperMapping.remove(seqNbr);
	}
    
    /**
     * Tells whether to compress the logged files.
     * @param willZip If true, compress, otherwise don't.
     */
    public void setWillZipFiles(boolean willZip){
        // Affects only zippers created after this call.
        myIsWillZipFiles = willZip;
    }
}
