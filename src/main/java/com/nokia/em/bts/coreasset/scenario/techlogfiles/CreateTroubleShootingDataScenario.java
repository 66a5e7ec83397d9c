/*
 * Runs technical log collection as one scenario at a time on a background worker thread. The
 * worker asks the BTS to create troubleshooting data, and on a positive Ack it requests the files.
 * It then handles one FileLoadPrepare per file: it downloads the announced file through a file
 * transfer client with up to three tries, hands the file to a ZipperThread and confirms with
 * FileLoadCompleted, until the last file arrives. A timeout timer reports failure and aborts if a
 * reply is late, and a second timer sends OperationFeedback while a download runs. abort, which
 * may run on another thread, shares the cancel flag, the receive-in-progress flag and objectLock
 * with the worker, so the pending BTS reply is taken before the scenario is deleted.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.CreateTroubleShootingData;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.FileLoadPrepare;
import com.nokia.em.bts.coreasset.message.FileLoadRequest;
import com.nokia.em.bts.coreasset.message.OperationFeedback;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This scenario will create a tech-log files and transfer all files to the client.
 * 
 * Does this by building a request to the BTS and if the reply to that request says that tech-log files
 * is going to be created, fetches the files from the BTS.
 * 
 */
public class CreateTroubleShootingDataScenario implements Scenario {

    /**
     * Constructor for CreateTroubleshootingDataScenario.
     * @param aConnection in which the message shall be sent
     * @param aBTSLogListener Listener for 'Create technical log' feature.
     */
    public CreateTroubleShootingDataScenario(BTSConnection aConnection , BTSLogListener aBTSLogListener, FileTransferListener aFileTransferListener,
                                             String strLogCoverage, String strFileName, List<String> aModules, boolean aZipFiles) {
        myLogger = Logger.getLogger(getClass());
        myConnection = aConnection;
        myFileTransferListener =aFileTransferListener;
        myBTSLogListener = aBTSLogListener;
        myLogCoverage = strLogCoverage;
        myFileName = strFileName;        
        myModules = aModules;
        myZipFiles = aZipFiles;
        
        // Fires after LOG_TIMEOUT on the timer service's thread. With the counter at zero or
        // above, it resets the counter, reports failure code 68 and aborts. A negative counter is
        // only stepped toward zero.
        myTimerActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (intTimerCounter < 0) {
                    intTimerCounter++;
                } else {
                    intTimerCounter = 0;
                    myFileTransferListener.fileSetTransferFailed(68);
                    // abort runs here on the timer thread while the worker may still be blocked in
                    // receiveFromBTS.
                    abort();
                }
            }
        };

        // Started by the wrapping listener when a download begins, and repeated every
        // OPERATION_FEEDBACK_DELAY. It is stopped after getFile and again in abort.
        myOperationFeedbackSender = new ActionListener() { 
        	public void actionPerformed(ActionEvent ev) { 
        				// Send OperationFeedback message  to keep connection open for long lasting file transfer
        				myConnection.sendToBTS(new OperationFeedback(mySeqNumber));
        	} 
        }; 
    }
    
	/**
	 * Replaced for each announced file inside the worker loop; abort calls abort on whichever
	 * client was set last.
	 */
	private FileTransferClient myFtpClientAdapter;
	/** Maps scenario sequence numbers to weak references of their zipper threads */
	private Map myZipperMapping = Collections.synchronizedMap(new HashMap());
	private FileTransferListener myFileTransferListener;
	/**
	 * Blocks a second execute while a run is active; only finished clears it.
	 */
	private boolean myRunning = false;
	/**
	 * Set by abort and checked by the worker between steps, so that a cancelled run stops sending
	 * replies of its own.
	 */
	private boolean myIsCancelled;
	/**
	 * Makes fileSetTransferStarted fire once per run, on the first accepted FileLoadPrepare.
	 */
	private boolean myFirstAck = true;
	private String myLogCoverage;
	private List<String> myModules;
	private String myFileName;
	private boolean myZipFiles;
	private BTSLogListener myBTSLogListener = null;
//	true, if the last file is received.
	private boolean myLastMsg = false;
	/** time out defined to 650 000 ms */
	private static final int LOG_TIMEOUT = 650 * 1000;
	/** trouble shooting data file transfer ACK timer counter value */
	private static final int TIMER_COUNTER = 1;
	/** waiting time for ongoing Ack to be finished receiving on abort.*/
	private static final int ABORT_TIMEOUT = 30 * 1000;
	/** UNIX file separator used in conversions */
	private static final String UNIX_FILE_SEP = "/";
	/** Windows separator used in conversions*/
	private static final String WIN_FILE_SEP = "\\";
	/** number of iterations waiting transfer end */
	private int intTimerCounter = 0;	
	/**
	 * Download tries per file. If all of them fail, the file is reported failed and its
	 * FileLoadCompleted carries cause 37.
	 */
	private static final int GET_FILE_RETRY_COUNT = 3;
	/**
	 * Delay in ms after each failed try, including the last one. Three failures therefore add 30 s
	 * of sleep for that file.
	 */
	private static final int GET_FILE_RETRY_DELAY = 10000;
	/**
	 * interval for updating the operation feedback parameter during long lasting file transfer
	 * operation in msec (=2min) 
	 */
	private static final int OPERATION_FEEDBACK_DELAY = 2*60*1000;
	private ActionListener myTimerActionListener  = null;
	private ActionListener myOperationFeedbackSender = null;
	private BTSConnection myConnection;
	private Logger myLogger;
	/**
	 * Trimmed id of the file announced most recently; abort names it in its cancel request.
	 */
	private String myFileToBeTransferred = ""; 
	/** Lock for synchronize ongoing Ack receiving when aborted. */
	private Object objectLock = new Object();
	/**
	 * Defines if on ongoing receive execution. True if yes.
	 */
	private boolean isOngoingReceive;
	/**
	 * Taken from createScenario on every execute. Every send, receive and zipper mapping entry of
	 * the run is keyed by it.
	 */
	private int mySeqNumber;
    
    /**
     * Execute the creation of troubleShootingData scenario
     */
    public void execute() {            	
		if (myRunning) {        	
			throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
		}
		myRunning = true;
		// Reset the per-run flags so the same instance can run again once finished has cleared
		// myRunning.
		myFirstAck = true;
		myLastMsg  = false;
		myIsCancelled = false;
        // Wraps the caller's listener so a started download also starts the OperationFeedback
        // keep-alive.
        final FileTransferListener localFileTransferListener = new CreateTroubleshootingDataFTPListener();
		CoreAssetThread worker = new CoreAssetThread() {
			protected Object construct() {	
			    BTSMessage response;

				// While a snapshot is opening, the worker reports code 85 and returns without
				// sending anything to the BTS.
				if (CoreAsset.isSnapshotOpening()) {
					myLogger.debug("Snapshot open not supported.");	
					myFileTransferListener.fileSetTransferFailed(85);
					return true;	    	        		
                }

			    mySeqNumber = myConnection.createScenario();
			    ZipperThread zipper = null;        
		    	// Sending CreateTroubleShootingData message to BTS
		    	myConnection.sendToBTS(new CreateTroubleShootingData( mySeqNumber, myLogCoverage, myModules));
            	// Each blocking receive is bracketed by the timeout timer and isOngoingReceive, so
            	// abort and finished can tell whether a receive is in flight.
            	TimerService.getInstance().startTimer(myTimerActionListener,LOG_TIMEOUT);	    
	            isOngoingReceive = true;
	            response = myConnection.receiveFromBTS(mySeqNumber);
	            isOngoingReceive = false;
	            TimerService.getInstance().stopTimer(myTimerActionListener);
		        // if tech-logs are unauthorized
		        if (response != null && response.isUnauthorized()) {
		    		myFileTransferListener.fileSetTransferFailed(117);
					myLogger.error("Tech log files unauthorized.");
		    		return false;
		    	} else
		    	// Checking BTS Ack response
		    	if (response instanceof Ack) {
		        	Ack ack = (Ack)response;
		        	// If abort ran during the wait, wake abort in case it is waiting on
		        	// objectLock, and stop before any files are requested.
		        	if (myIsCancelled) {
						synchronized(objectLock) {
							objectLock.notify();
						}
		        		return true;
		        	}		        	
		        	if (ack.getAck() == true) {
                        // A positive Ack leads to a request for the files. The BTS then answers
                        // with one FileLoadPrepare per file.
                        myConnection.sendToBTS(new FileLoadRequest(mySeqNumber, 119));
		        		//wait until We receive all files 
		        		while (myLastMsg != true  && intTimerCounter < TIMER_COUNTER && !myIsCancelled) {

			            	TimerService.getInstance().startTimer(myTimerActionListener,LOG_TIMEOUT);	    
				            isOngoingReceive = true;
				            response = myConnection.receiveFromBTS(mySeqNumber);
				            isOngoingReceive = false;
				            TimerService.getInstance().stopTimer(myTimerActionListener);
				            // Reset after each reply that arrived in time.
				            intTimerCounter = 0;
		        			if (response instanceof FileLoadPrepare) {
								FileLoadPrepare fileLoadPrepare = (FileLoadPrepare)response;
								int reason = fileLoadPrepare.getCause();
								// Only causes 36 and -1 continue. Any other cause ends the run and
								// is passed on as the failure reason.
								if (reason != 36 && reason != -1) {
						        	myFileTransferListener.fileSetTransferFailed(fileLoadPrepare.getCause());
									myLogger.debug("FileLoadPrepare with unsuccessful _cause was received.");
						        	return false;
								}
								//Notify the listener in here since transferStarted's actual
								//operation feedback is set in here
								if (myFirstAck) {
					        		myFileTransferListener.fileSetTransferStarted();
									myFirstAck = false;
								}

								//First time start the zipper...
								if (zipper == null) {
									// Created on the first accepted FileLoadPrepare and reused for
									// every later file of the run.
									zipper = new ZipperThread(myFileTransferListener, myBTSLogListener, myFileName, myConnection.getBTSId(), myZipFiles);
									//Take one from the priority since this is the utility thread...
									int priority = zipper.getPriority() - 1;
									if (priority >= Thread.MIN_PRIORITY) {
										zipper.setPriority(priority);
									}
									// Registered so abort can find the zipper by sequence number.
									// The key is autoboxed to the same Integer that joinZipper
									// removes.
									myZipperMapping.put(mySeqNumber, new WeakReference(zipper));
									zipper.start();
								}
								File tempGZIPFile = null;
								// Only the first transfer info of each FileLoadPrepare is used.
								FTPTransferInfo ftpInfo = (FTPTransferInfo)fileLoadPrepare.getFTPTransferInfo().get(0);
								if (ftpInfo != null) {
									String strFileId = ftpInfo.getFileId();
									// A blank id skips the download and FileLoadCompleted for this
									// file, but isLastFile is still checked below.
									if (strFileId == null || strFileId.trim().length() == 0) {
										myLogger.debug("Null fileId received, aborting.");
									} else {
										myFileToBeTransferred = strFileId.trim();
									 	//Strip the directory part, which may use either the UNIX
									  	//or the Windows separator
									  	if (strFileId.lastIndexOf(UNIX_FILE_SEP) > 0) {
									   		strFileId = strFileId.substring(strFileId.lastIndexOf(UNIX_FILE_SEP)+1);
									  	} else if (strFileId.lastIndexOf(WIN_FILE_SEP) > 0) {
									   		strFileId = strFileId.substring(strFileId.lastIndexOf(WIN_FILE_SEP)+1);
									  	}
									  	// The stripped name labels the file for the zipper, while
									  	// the full id goes back to the BTS.
									  	final String actualTechLogFileName = strFileId;
										myFtpClientAdapter = myConnection.getFileTransferFactory().getFileTransferClient();
										myFtpClientAdapter.setFTPTransferInfo(ftpInfo);
										// Built before the download with the untrimmed id; its
										// cause is set to 37 only if every try fails.
										FileLoadCompleted message = new FileLoadCompleted(
											mySeqNumber,
											new String[]{ftpInfo.getFileId()},119);
										int retryCount = 0;
										// A try succeeds only if the returned file is non-empty.
										// An exception, including one from a null result, counts
										// as a failed try.
										while (retryCount < GET_FILE_RETRY_COUNT && !myIsCancelled) {
											try {
												tempGZIPFile = myFtpClientAdapter.getFile(localFileTransferListener);
												if (tempGZIPFile.length() > 0) {
													// The download has finished, so the keep-alive
													// started by the wrapping listener stops.
													TimerService.getInstance().stopTimer(myOperationFeedbackSender);
													break;
												}
											} catch (Exception ex) {
												//NO OP
											}
											retryCount++;
											TimerService.getInstance().stopTimer(myOperationFeedbackSender);
											try {
												Thread.sleep(GET_FILE_RETRY_DELAY);
											} catch (InterruptedException ex) {
												//NO OP
											}
										}										
										// After a cancel, neither the failure report nor
										// FileLoadCompleted is sent, because abort sends its own
										// cancel request.
										if (!myIsCancelled) {
											// retryCount reaches 3 only when every try failed,
											// since a success breaks out with a lower count.
											if (retryCount == GET_FILE_RETRY_COUNT) {
												myLogger.debug("Unable to get file: "+strFileId);
												try {
													myFileTransferListener.fileTransferFailed(ftpInfo.getFileId());
												} catch (Exception e) {
												    myLogger.error("Error notifying listener: " + e);
												}

												message.setCause(37);
											} else {
												LogFileDescriptor descriptor = new LogFileDescriptor(actualTechLogFileName,tempGZIPFile);
												zipper.add(descriptor);
											}
											// Each announced file is confirmed, whether it
											// succeeded or failed, before the next FileLoadPrepare
											// is awaited.
											myConnection.sendToBTS(message);
										}
						            }

								}
								// The last file finishes the zipper with saving enabled and ends
								// the run as a success.
								if (fileLoadPrepare.isLastFile()) {
									myLastMsg = true;
									joinZipper(zipper, true, mySeqNumber);
									return true;
								}
							} else
							if (response == null) {
								myLogger.debug("response is null, user cancelled scenario");
								if (!myIsCancelled) {
					        		myFileTransferListener.fileSetTransferFailed(28);
								}
					            return false;
							} else
							if (response instanceof Ack) {
								// Wakes abort in case it is waiting for the reply to its cancel
								// request.
								synchronized (objectLock) {
									objectLock.notify();
								}
								if (!myIsCancelled) {
					        		myFileTransferListener.fileSetTransferFailed(28);
								}
					            return true;
							}	else {
					        	myFileTransferListener.fileSetTransferFailed(28);
								myLogger.debug("Wrong reply received from BTS. FileLoadPrepare expected, " + response.getClass() + " received.");
					            return false;
							}
		        		}
						// if abort was done, execution need to return
						if (myIsCancelled && !isOngoingReceive) {
							isOngoingReceive = true;
							myConnection.receiveFromBTS(mySeqNumber);
							isOngoingReceive = false;
							synchronized(objectLock) {
								objectLock.notify();
							}
							return true;					
						}
						joinZipper(zipper, true, mySeqNumber);
		        	} else {
		        		// A negative Ack passes the BTS's nack reason to the listener.
		        		myFileTransferListener.fileSetTransferFailed(ack.getNackReason());
						myLogger.debug("Nack was received.");
		        		return false;
		        	}		        	
				} else 					
				if (response == null) {
					myLogger.debug("response is null, user cancelled scenario");
					if (!myIsCancelled) {
		        		myFileTransferListener.fileSetTransferFailed(28);
					}
		            return false;
				} else {
		        	myFileTransferListener.fileSetTransferFailed(28);
					myLogger.debug("Wrong reply received from BTS. Ack expected, " + response.getClass() + " received.");
		            return false;
				}
		        return true;			 		
			}
				
			// Runs after construct. If a receive is still in flight, it waits up to ABORT_TIMEOUT
			// for a notify on objectLock, so the reply is taken before the scenario is deleted.
			protected void finished() {
		        // Wait that Ack message has been received before deleting the scenario
				if (isOngoingReceive) {
					synchronized(objectLock) {
						try {
							objectLock.wait(ABORT_TIMEOUT);
						} catch (InterruptedException e) {
							myLogger.debug("Failed waiting for abort to finish receiving Ack",e);
						}
					}
				}					        
			    myConnection.deleteScenario(mySeqNumber);
		        myRunning = false;
			}
			
		};        
		worker.start();
    }

	/**
	 * Ignores repeat calls through myIsCancelled and always returns true. The order is: stop the
	 * download and keep-alive, send FileLoadCompleted with cause 120, take the reply or wait for
	 * the worker to take it, then interrupt and delete the scenario, report the cancel, finish the
	 * zipper and stop the timeout timer.
	 */
	public boolean abort() {
		if (!myIsCancelled) {
			myLogger.debug("Abort called.");
			// Returns before setting the cancel flag, so a later call is not ignored.
			if (CoreAsset.isSnapshotOpening()) {
				return true;
			}
			myIsCancelled  = true;
			if (myConnection  == null || myFileTransferListener == null) {
				myLogger.debug("BTS connection or File transfer listener is null");
				return true;
			}

			// Any exception from stopping the download is only logged, including when no client
			// has been set yet.
			try {
				myFtpClientAdapter.abort();
			} catch (Exception ex) {
				myLogger.debug("Error in cancelling technical log files creation: ", ex);
			}
			
			//Stop the operation feedback timer
			if (myOperationFeedbackSender != null) {
				TimerService.getInstance().stopTimer(myOperationFeedbackSender);
			}
			
			FileLoadCompleted cancelReq = new FileLoadCompleted(
					mySeqNumber,
					new String[]{myFileToBeTransferred},119);
			
			cancelReq.setCause(120);
			// Send FileLoadCompleted message  to BTS to indicate abort () request
			myConnection.sendToBTS(cancelReq);
			// If no receive is in flight, abort waits up to 30 s for the BTS reply itself.
			// Otherwise it waits on objectLock for the worker to notify it.
			if (!isOngoingReceive) {
				isOngoingReceive = true;
				myConnection.receiveFromBTS(mySeqNumber,ABORT_TIMEOUT);
				synchronized (objectLock) {
					objectLock.notify();
				}
				isOngoingReceive = false;
			} else {
				synchronized(objectLock) {
					try {
						objectLock.wait(ABORT_TIMEOUT);
					} catch (Exception e) {
						myLogger.debug("Failed waiting for Ack ", e);
					}
				}
			}
			// The scenario is interrupted and deleted before the listener hears of the cancel.
			myConnection.interruptScenario(mySeqNumber);
			myConnection.deleteScenario(mySeqNumber);

			myFileTransferListener.fileSetTransferCancelled();

			// The entry is absent once joinZipper has removed it, and the referenced zipper may
			// already have been collected.
			WeakReference weakReference = (WeakReference)myZipperMapping.get(mySeqNumber);
			if (weakReference != null) {
				ZipperThread zipper = (ZipperThread)weakReference.get();
				if (zipper != null) {
	    	   	    joinZipper(zipper, true,mySeqNumber);						    	   	    
				}
			}

			//Stop the timer for FileLoadRequest responce 
			if (myTimerActionListener != null) {
				TimerService.getInstance().stopTimer(myTimerActionListener);
			}
		} else {
			myLogger.debug("Abort called but already aborted. Ignoring.");
		}
		return true;
	}

	/**
	 * Closes the file if the zipper never started, signals done with saveFile, waits for the
	 * thread to end and then removes the mapping entry. With a null zipper, only the mapping entry
	 * is removed.
	 */
	private void joinZipper(ZipperThread zipper, boolean saveFile, int seqNbr) {
		try {
			if (zipper != null) {
				if (!zipper.isStarted()) {
	    	   	    zipper.closeFile();						    	   	    
				}
				zipper.done(saveFile);
				zipper.join();
			}
		} catch (InterruptedException ex) {
			myLogger.debug("Interrupted",ex);
		}
		myZipperMapping.remove(Integer.valueOf(seqNbr));
	}

	/**
	 * Forwards every callback unchanged to the caller's listener, except fileTransferStarted.
	 */
	private class CreateTroubleshootingDataFTPListener implements FileTransferListener {
	    public void fileTransferSucceeded(String strFileId) {
	    	myFileTransferListener.fileTransferSucceeded(strFileId);
	    }
	    
	    public void fileTransferFailed(String strFileId) {
	    	myFileTransferListener.fileTransferFailed(strFileId);
	    }
	
	    /**
	     * Sends one OperationFeedback at once and starts the repeating keep-alive, which the
	     * worker stops after getFile.
	     */
	    public void fileTransferStarted(String strFileId, long lSize) {
			// Send OperationFeedback message  to keep connection open for long lasting file download operation
			myConnection.sendToBTS(new OperationFeedback(mySeqNumber));
			TimerService.getInstance().startTimer(myOperationFeedbackSender,OPERATION_FEEDBACK_DELAY);
			myFileTransferListener.fileTransferStarted(strFileId, lSize);
		}
		
	    public void fileTransferUpdated(String strFileId, float fPercentage) {
	        myFileTransferListener.fileTransferUpdated(strFileId, fPercentage);
	    }
	
	    public void fileSetTransferUpdated(float fPercentage) {
	    	myFileTransferListener.fileSetTransferUpdated(fPercentage);
	    }
	
	    public void fileSetTransferStarted() {
	    	myFileTransferListener.fileSetTransferStarted();
	    }
	
	    public void fileSetTransferCancelled() {
	    	myFileTransferListener.fileSetTransferCancelled();
	    }
	
	    public void fileSetTransferCancellingFailed(int intFailReason) {
	    	myFileTransferListener.fileSetTransferCancellingFailed(intFailReason);
	    }
	
	    public void fileSetTransferFailed(int intFailReason) {
	    	myFileTransferListener.fileSetTransferFailed(intFailReason);
	    }

	    public void fileSetTransferFailed(int intFailReason, String errorMessage) {
	    	myFileTransferListener.fileSetTransferFailed(intFailReason,errorMessage);
	    }
	    
	    public void fileSetTransferCompleted(String strFileId){ 
	    	myFileTransferListener.fileSetTransferCompleted(strFileId);
	    }
	    
		public void fileTransferPhaseCompleted(String strFileId, int intPhase, int intErrorCode) {
			myFileTransferListener.fileTransferPhaseCompleted(strFileId, intPhase, intErrorCode);
		}   
	}
}
