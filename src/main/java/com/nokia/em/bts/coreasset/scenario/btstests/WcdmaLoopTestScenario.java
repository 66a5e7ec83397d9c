/*
 * Runs one WCDMA loop test on the BTS and follows it to its end. A constructor turns the chosen
 * parameters into an XML-style fragment. execute starts a worker thread that sends
 * StartTestRequest on a new sequence number. On acceptance it starts a timer whose listener sends
 * TestProgressRequest each progress interval, then reads replies in a loop through messageReceived
 * until myScenarioReady is set. A completion notice triggers a TestReportRequest, whose reply
 * brings the report file by FTP; abort sends StopTestRequest, and abort(long) also waits on
 * abortLock until allowScenarioTermination or its timer wakes it.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.StartTestRequest;
import com.nokia.em.bts.coreasset.message.StartTestResponse;
import com.nokia.em.bts.coreasset.message.StopTestRequest;
import com.nokia.em.bts.coreasset.message.StopTestResponse;
import com.nokia.em.bts.coreasset.message.TestCompletedNotif;
import com.nokia.em.bts.coreasset.message.TestProgressRequest;
import com.nokia.em.bts.coreasset.message.TestProgressResponse;
import com.nokia.em.bts.coreasset.message.TestReportRequest;
import com.nokia.em.bts.coreasset.message.TestReportResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class starts a cdmaTest by sending a StartTestRequest object to BTS. If test is started successfully
 * the polling loop is started until BTS sends a TestCompletedNotif or StopTestResponse.
 * 
 */
public class WcdmaLoopTestScenario implements Scenario
{
	/**
	 * Supplies sequence numbers, message sending and receiving, and the file transfer factory;
	 * only the abort methods check it for null.
	 */
	private BTSConnection myConnection;

	/**
	 * Receives every outcome: testStarted, reportProgress, testCompleted with the success flag and
	 * again with the report file, testFailed and testAborted with numeric codes.
	 */
	private TestListener myTestListener;

	/**
	 * Shared registry from ActiveTest.getInstance(); the test is added once the BTS accepts it and
	 * removed on TestCompletedNotif.
	 */
	private ActiveTest myActiveTest;

	/**
	 * Sequence number from createScenario, used by every request and receive of this run; it keeps
	 * its default value until the worker thread assigns it.
	 */
	private int mySeqNumber;

	/**
	 * Uses the fixed test type "CDMATest" and five coverage tags, ATM and DSP listing _unitNumber
	 * elements and the others _unitName. With 10 sequences at 12.2 the string starts
	 * "<_numberOfSequences>10</_numberOfSequences><_userDataRate>12.2</_userDataRate>".
	 */
	public WcdmaLoopTestScenario(BTSConnection connection, TestListener testListener, int numberOfSequences,
								 float dataRate, Vector coverageWAM, Vector coverageTRX,
								 Vector coverageATM, Vector coverageWSP,
								 Vector coverageDSP, boolean optimizedVariation,
								 String reportFile, int filter, int progressInterval)
	{
		myLogger = Logger.getLogger(getClass());
		initialize(connection, testListener, reportFile, filter, progressInterval, "CDMATest");
		StringBuffer testParameters = new StringBuffer();
		testParameters.append("<_numberOfSequences>" + numberOfSequences + "</_numberOfSequences>");
		testParameters.append("<_userDataRate>" + dataRate + "</_userDataRate>");

		testParameters.append(formTestString(coverageWAM,"CoverageWAM","_unitName"));
		testParameters.append(formTestString(coverageTRX,"CoverageTRX","_unitName"));
		testParameters.append(formTestString(coverageATM,"CoverageATM","_unitNumber"));
		testParameters.append(formTestString(coverageWSP,"CoverageWSP","_unitName"));
		testParameters.append(formTestString(coverageDSP,"CoverageDSP","_unitNumber"));

		testParameters.append("<_optimizedVariation>" + optimizedVariation + "</_optimizedVariation>");
		// Built once here and sent unchanged in the StartTestRequest; tag order follows the append
		// order.
		myTestParameters = testParameters.toString();
	}

	/**
	 * Sequence-count variant with a caller-chosen test type and a single CoverageModules list.
	 */
	public WcdmaLoopTestScenario(BTSConnection connection, TestListener testListener, int numberOfSequences,
								 float userDataRate, Vector coverageModules, boolean optimizedVariation,
								 String reportFile, int filter, int progressInterval, String testType)
	{
		myLogger = Logger.getLogger(getClass());
		initialize(connection, testListener, reportFile, filter, progressInterval, testType);
		StringBuffer testParameters = new StringBuffer();
		testParameters.append("<_numberOfSequences>" + numberOfSequences + "</_numberOfSequences>");
		testParameters.append("<_userDataRate>" + userDataRate + "</_userDataRate>");
		testParameters.append(formTestString(coverageModules, "CoverageModules", "_unitName"));
		testParameters.append("<_optimizedVariation>" + optimizedVariation + "</_optimizedVariation>");
		myTestParameters = testParameters.toString();
	}


	/**
	 * Duration-based variant: _duration replaces the sequence count and data rate.
	 */
	public WcdmaLoopTestScenario(BTSConnection connection, TestListener testListener,
							int duration, Vector coverageModules, boolean optimizedVariation,
								 String reportFile, int filter, int progressInterval, String testType)

	{
		myLogger = Logger.getLogger(getClass());
		initialize(connection, testListener, reportFile, filter, progressInterval, testType);
		StringBuffer testParameters = new StringBuffer();
		testParameters.append("<_duration>" + duration + "</_duration>");
		testParameters.append(formTestString(coverageModules, "CoverageModules", "_unitName"));
		testParameters.append("<_optimizedVariation>" + optimizedVariation + "</_optimizedVariation>");
		myTestParameters = testParameters.toString();
	}

	/**
	 * Same as the previous duration variant but without the _optimizedVariation tag.
	 */
	public WcdmaLoopTestScenario(BTSConnection connection, TestListener testListener,
		 						 int duration, Vector coverageModules,
								 String reportFile, int filter, int progressInterval, String testType)
	{
		myLogger = Logger.getLogger(getClass());
		initialize(connection, testListener,	reportFile, filter, progressInterval, testType);
		StringBuffer testParameters = new StringBuffer();
		testParameters.append("<_duration>" + duration + "</_duration>");
		testParameters.append(formTestString(coverageModules, "CoverageModules", "_unitName"));

		myTestParameters = testParameters.toString();
	}

	/**
	 * Unit-based variant; progressInterval serves twice, as the polling timer period and as the
	 * _reportingInterval value sent to the BTS.
	 */
	public WcdmaLoopTestScenario(BTSConnection connection, TestListener testListener,
								 Vector coverageModules, int unitId,
								 String reportFile, int filter, int progressInterval, String testType)
	{
		myLogger = Logger.getLogger(getClass());
		initialize(connection, testListener, reportFile, filter, progressInterval, testType);
		StringBuffer testParameters = new StringBuffer();
		testParameters.append("<_unitId>" + unitId + "</_unitId>");
		testParameters.append(formTestString(coverageModules, "CoverageModules", "_unitName"));
		testParameters.append("<_reportingInterval>" + progressInterval + "</_reportingInterval>");

		myTestParameters = testParameters.toString();
	}
     
	/**
	 * Set by execute and cleared by abort, a null message, the report response and
	 * allowScenarioTermination. The polling listener stops its own timer once it reads false, and
	 * processTestCompletedNotif reads false as an abort request.
	 */
	private boolean myRunning = false;

	private String myTestParameters;

	private String myReportFile;

	private int myFilter;

	private int myProgressInterval;

	private String myTestType;

	private Logger myLogger;

	/**
	 * Monitor shared by abort(long), the timeout listener and allowScenarioTermination; whichever
	 * notifies first releases the waiting abort.
	 */
	private Object abortLock;

	/**
	 * The same instance is the key for startTimer and every stopTimer call, so replacing it while
	 * the timer runs would leave that timer unstoppable through this field.
	 */
	private ActionListener progressActionListener = null; 

	/**
	 * Returned by abort(long); only a StopTestResponse with code 34 sets it true, so it stays
	 * false if no such reply is processed before the wait ends.
	 */
	private boolean abortSuccess = false;
	
	/**
	 * Exit condition of the worker's receive loops. It is set only in allowScenarioTermination,
	 * under abortLock, so abort(long) cannot miss the change between its check and its wait.
	 */
	private boolean myScenarioReady = false;

	/**
	 * Progress value meaning finished; values above it are neither reported nor stop the timer.
	 */
	private static final int TEST_COMPLETED = 100;
     
	/**
	 * Called by every constructor; both listeners read fields set here, so it must run before
	 * either is used.
	 */
	private void initialize(BTSConnection connection, TestListener testListener, 
						  String reportFile, int filter, int progressInterval, String testType)
	{
		myConnection = connection;
		myTestListener = testListener;
		myReportFile = reportFile;
		myFilter = filter;
		myProgressInterval = progressInterval;
		myActiveTest = ActiveTest.getInstance();
		myTestType = testType;
		abortLock = new Object();
		
		// One-shot timeout for abort(long): when it fires it wakes the waiting thread, which then
		// goes on without myScenarioReady being set.
		timeoutListener = new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e)
			{
				synchronized (abortLock)
				{
					abortLock.notify();
				}
			}
			
		};

		// Runs on the timer thread each interval. abort does not stop this timer; the first tick
		// after myRunning turns false stops it.
		progressActionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (myRunning)
				{
					sendTestProgressRequest();
				}
				else
				{
					TimerService.getInstance().stopTimer(progressActionListener);
				}
			}
		};
	}
     
	/**
	 * An empty vector gives an empty string, so the tag is left out. A first element equal to
	 * "all" in any case gives "<Tag><All/></Tag>" and ignores the rest. Otherwise ["3","5"] with
	 * CoverageATM and _unitNumber gives
	 * "<CoverageATM><_unitNumber>3</_unitNumber><_unitNumber>5</_unitNumber></CoverageATM>". A
	 * null vector throws NullPointerException; a non-String first element throws
	 * ClassCastException.
	 */
	private String formTestString(Vector vecTestUnitsIds, String strTagName, String strElementName)
	{
		StringBuffer testParameters = new StringBuffer();
		if (!vecTestUnitsIds.isEmpty())
				{
			if (((String)vecTestUnitsIds.firstElement()).equalsIgnoreCase("all"))
				{
					testParameters.append("<" + strTagName + "><All/></" + strTagName + ">");
				}
			else
				{
					testParameters.append("<" + strTagName + ">");
					Enumeration enumeration = vecTestUnitsIds.elements();
					while (enumeration.hasMoreElements())
					{
						testParameters.append("<" + strElementName + ">" + enumeration.nextElement() + "</" + strElementName + ">");
					}
					testParameters.append("</" + strTagName + ">");
				}
		}
		return testParameters.toString();
	}

	@Override
	public void execute()
	{
		// Rejects a start while myRunning is set; termination clears the flag, so after a run has
		// ended this check no longer blocks a call.
		if (myRunning)
		{
			//Scenario has been already executed
			throw new IllegalStateException("This scenario can not be executed more than once.");
		}
		else
		{
			myRunning = true;

			CoreAssetThread worker = new CoreAssetThread()
			{
				@Override
				protected Object construct()
				{
					// Fails with code 85 before any sequence number is taken or message sent.
					if (CoreAsset.isSnapshotOpening())
					{
						//Snapshot opening is in progress
						myLogger.debug("Snapshot open not supported.");
						myTestListener.testFailed(85);
						return true;
					}
                    
					//create a scenario for communication
					mySeqNumber = myConnection.createScenario();

					//create and send a StartTestRequest object.
					StartTestRequest startTestRequest = new StartTestRequest(mySeqNumber, myTestType, myTestParameters);
					myConnection.sendToBTS(startTestRequest);

					// Wait for a StartTestResponse reply from the BTS
					BTSMessage response = myConnection.receiveFromBTS(mySeqNumber);

					// Unauthorized is tested before the type, so an unauthorized StartTestResponse
					// gives code 117 and is not handled as a start.
					if ((response != null) && (response.isUnauthorized())) {
						myTestListener.testFailed(117);
						myLogger.error("WCDMA loop test unauthorized.");
					} else if (response instanceof StartTestResponse) {
						// Response received.
						StartTestResponse startResponse = (StartTestResponse) response;
						// Code 34 means accepted; the test is registered and the listener told it
						// started before polling begins.
						if (startResponse.getSuccessCode() == 34) {
							//Active test progress polling needed until the test has completed
							BtsTest thisTest = new BtsTest(myTestType, mySeqNumber, true);
							myActiveTest.addActiveTest(thisTest);
							myTestListener.testStarted();
                    
							// An abort between sending the request and this point leaves myRunning
							// false, so no timer starts and the loop is skipped; the worker ends
							// and finished terminates the scenario.
							if (myRunning) {
								//start polling timer
								TimerService.getInstance().startTimer(progressActionListener, myProgressInterval);
								//wait response from test progress request (TestCompletedNotif) or from StopTestRequest (StopTestResponse)
								while (myScenarioReady == false) {
									// Blocks for the next message on this sequence. Polling
									// replies, the completion notice, the report reply and a stop
									// reply all arrive here.
									response = myConnection.receiveFromBTS(mySeqNumber);
									messageReceived(response);
								}
							}
						} else {
							// Maps BTS rejection codes to listener codes: 27 to 4, 42 to 6,
							// anything else to -1.
							switch (startResponse.getSuccessCode()) {
							case 27:
								// Invalid test name in StartTestRequest
								myTestListener.testFailed(4);
								break;
							case 42:
								// Test already running
								myTestListener.testFailed(6);
								break;
							default:
								myTestListener.testFailed(-1);
								break;
							}
							return false;
						}

						// In case the scenario was interrupted (still waiting for TestCompleted but receive stopped) we need to stay in
						// this scenario until the scenario has successfully received all messages.
					} else if (response instanceof StopTestResponse) {
						// A stop reply here means abort ran before the start was answered. Its
						// result is reported, then reading goes on until a completion notice or
						// report reply ends the scenario.
						messageReceived(response);
						while (myScenarioReady == false) {
							response = myConnection.receiveFromBTS(mySeqNumber);
							messageReceived(response);
						}
					} else if (myRunning) {
						// no reply, or another message, while no abort came
						myLogger.error("Wrong reply received from BTS. StartTestResponse expected.");
						// Reported only while no abort is under way; after an abort, a missing or
						// unexpected reply ends the worker without a failure call.
						myTestListener.testFailed(28);
					}

					return false;
				}

				@Override
				protected void finished()
				{
					// Runs whenever construct returns, so myScenarioReady is set and the receive
					// is interrupted even after failures; this is what releases abort(long).
					super.finished();
					allowScenarioTermination();
				}
			};
			worker.start();
		}
	}

	private void messageReceived(BTSMessage message)
	{
		// A null receive clears myRunning. The polling timer then stops at its next tick, and a
		// later TestCompletedNotif is handled as aborted.
		if (message == null)
		{
			// Exit the loop.
			myLogger.error("Null message received. Probably polling end.");
			myRunning = false;
			return;
		}
		else if (message instanceof TestProgressResponse)
		{
			processTestProgressResponse(message);
		}
		else if (message instanceof TestCompletedNotif)
		{
			processTestCompletedNotif(message);
		}
		else if (message instanceof StopTestResponse)
		{
			processStopTestResponse(message);
		}
		else if (message instanceof TestReportResponse)
		{
			processTestReportResponse(message);
		}
		else
		{
			// Wrong message type received
			myLogger.error("Wrong reply received from BTS. TestProgressResponse, TestCompletedNotif or StopTestResponse expected, " 
				+ message.getClass() + " received."); 
             // Any other type is reported as code 28 and the loop keeps reading.
             myTestListener.testFailed(28);
		}
	}
     
	private void processTestProgressResponse(BTSMessage message)
	{
		TestProgressResponse testProgressResponse = (TestProgressResponse) message;
		// For example 40 is reported and polling goes on; 100 is reported and the polling timer
		// stops; 120 does neither.
		if (testProgressResponse.getProgressValue() < TEST_COMPLETED)
		{
			myTestListener.reportProgress(testProgressResponse.getProgressValue());
		}
		else if (testProgressResponse.getProgressValue() == TEST_COMPLETED)
		{
			myTestListener.reportProgress(testProgressResponse.getProgressValue());
			TimerService.getInstance().stopTimer(progressActionListener);
		}
	}

	private void processTestCompletedNotif(BTSMessage message)
	{
		// Polling stops first so no TestProgressRequest follows the completion notice.
		TimerService.getInstance().stopTimer(progressActionListener);
		myActiveTest.removeActiveTest(mySeqNumber);
		TestCompletedNotif notif = (TestCompletedNotif) message;
		myTestListener.testCompleted(notif.getCdmaTestSuccess());
		//Test completed, send a report request to BTS
		if (!myRunning)	// abort is requested
		{
			allowScenarioTermination();	// myScenarioReady is set here
		}
		else
		{
			// The reply is read by the worker's loop and handled in processTestReportResponse,
			// which ends the scenario.
			TestReportRequest testReportRequest = new TestReportRequest(mySeqNumber, myReportFile, myFilter);
			myConnection.sendToBTS(testReportRequest);
		}
	}

	private void processTestReportResponse(BTSMessage message)
	{
		// Throws IllegalStateException when myRunning is false, for example after an abort or a
		// null message.
		if (!myRunning)
		{
			throw new IllegalStateException("TestReportResponse should not arrive while test is running.");
		}
		else
		{
			TestReportResponse testReportResponse = (TestReportResponse) message;
			// Delete the scenario
			myConnection.deleteScenario(mySeqNumber);

			if (testReportResponse.getSuccessCode() == 34)
			{
				// Test report created successfully
				File file = null;
				// The reply's FTP details are used unless absent or either the file id or the
				// server address equals "Coreasset_Unknown". Otherwise the settings from
				// ScenarioManagerImpl are used, renamed to myReportFile. Only the first path sends
				// FileLoadCompleted.
				try
				{
					// (3) Get the FTPTransferInfo object from the
					// testReportResponse
					FTPTransferInfo ftpTransferInfo = testReportResponse.getFTPTransferInfo();

					// check if test report file is transferred over FTP
					if (ftpTransferInfo != null && !ftpTransferInfo.getFileId().equals("Coreasset_Unknown") && !ftpTransferInfo.getServerAddress().equals("Coreasset_Unknown"))
					{
						// (4) Get a FileTransferClient from the
						// FileTransferFactory found from
						// the BTSConnection.
						// (5) Set the FTPTransferInfo to be downloaded to the
						// FileTransferClient
						// (6) Get the File object containing the test report
						// File
						// returned by the FileTransferClient

						FileTransferClient client = myConnection.getFileTransferFactory().getFileTransferClient();
						client.setFTPTransferInfo(ftpTransferInfo);
						file = client.getFile();

						// Notify the BTS that the download of the file has
						// succeeded
						FileLoadCompleted fileLoadCompleted = new FileLoadCompleted(mySeqNumber, new String[] {ftpTransferInfo.getFileId()});
						myConnection.sendToBTS(fileLoadCompleted);
					}
					else
					{
						// get FTP connection info from ScenarioManagerImpl.getFTPTransferInfo() method
						// set the test report filename in FTPTransferInfo
						ftpTransferInfo = ScenarioManagerImpl.getFTPTransferInfo();
						ftpTransferInfo.setFileName(myReportFile);

						// download the file
						FileTransferClient client = myConnection.getFileTransferFactory().getFileTransferClient();
						client.setFTPTransferInfo(ftpTransferInfo);
						file = client.getFile();
					}
				}
				catch (Exception e)
				{
					// A transfer exception is only logged; file stays null, so the check below
					// reports code 7.
					myLogger.error("Error occured during test report file transfer. ", e);
				}

				if (file == null)
				{
					myLogger.error("test report file transfer.");
					myTestListener.testFailed(7);
					return;
				}

				// (7) Inform the listener about the successful receival
				// of
				// the test report
				myTestListener.testCompleted(file);
			}
			else
			{
				// Report error codes: 41 maps to 5, 42 to 8, anything else to -1.
				switch (testReportResponse.getSuccessCode())
				{
				case 41:
					// Report creation failed
					myTestListener.testFailed(5);
					break;
				case 42:
					// Invalid file path
					myTestListener.testFailed(8);
					break;
				default:
					myTestListener.testFailed(-1);
					break;
				}
			}
			// Set running flag to false
			myRunning = false;
			
			// Ends the worker's receive loop and wakes any abort(long) waiting on abortLock.
			allowScenarioTermination();	// myScenarioReady flag is set here
		}
	}

     private void processStopTestResponse(BTSMessage message)
     {
          // Only reports the stop result; the loop keeps reading, and a later completion notice or
          // report reply ends the scenario.
          StopTestResponse stopTestResponse = (StopTestResponse) message;
          int successCode = stopTestResponse.getSuccessCode();
          // Codes 34, 39 and 40 map to 1, 2 and 3, others to -1; only 34 makes abort(long) report
          // success.
          if (successCode == 34)
          {
               // Test stopped successfully
               myTestListener.testAborted(1);
               abortSuccess = true;
          }
          else if (successCode == 39)
          {
               // Error in BTS when trying to stop the test, test has been aborted to unknown state, no report file
               myTestListener.testAborted(2);
               abortSuccess = false;
          }
          else if (successCode == 40)
          {
               // Test stopped but an error occurred in BTS while creating report file
               myTestListener.testAborted(3);
               abortSuccess = false;
          }
          else
          {
               // Default error
               myTestListener.testAborted(-1);
               abortSuccess = false;
          }
     }

     private void sendTestProgressRequest()
     {
          //create and send a TestProgressRequest object.
          TestProgressRequest testProgressRequest = new TestProgressRequest(mySeqNumber);
          // Sent from the timer thread; the reply is read by the worker loop, not here.
          myConnection.sendToBTS(testProgressRequest);
     }
	
	private void allowScenarioTermination()
	{
		// Unlocking the aborting thread
		synchronized (abortLock)
		{
			// Both flags change under abortLock, the lock abort(long) holds while it checks
			// myScenarioReady, so this notify cannot fall between that check and the wait.
			myRunning = false;
			myScenarioReady  = true;
			abortLock.notify();
		}
		// Aborted connection waiting for test completed cannot be ended in this scenario before the message
		// is received. Therefore, we need to make sure the connection streams will not block for the next scenario.
		myLogger.debug("Trying to interrupt message receiving...");
		// Runs outside the lock; it unblocks a receive on this sequence so the connection does not
		// stay blocked for the next scenario.
		myConnection.interruptScenario(mySeqNumber);
	}
     
     @Override
     public boolean abort()
     {
	 // Clears the flag and sends the stop request, then returns true without waiting; the result
	 // comes later through the worker loop and testAborted.
	 myRunning = false;

          if (myConnection != null)
          {
               // send stop request to BTS
               StopTestRequest stopTestRequest = new StopTestRequest(mySeqNumber, myTestType);
               myConnection.sendToBTS(stopTestRequest);
          }
          return true;
     }
     
     private ActionListener timeoutListener;
     
     public boolean abort(long timeout)
     {
          // abortSuccess is read only after the wait, so a StopTestResponse processed by then
          // decides the return value.
          myRunning = false;

          if (myConnection != null)
          {
               // send stop request to BTS
               StopTestRequest stopTestRequest = new StopTestRequest(mySeqNumber, myTestType);
               myConnection.sendToBTS(stopTestRequest);

               synchronized (abortLock)
               {
                   try {
                   // Waits only if the scenario has not ended yet. The one-shot timer limits the
                   // wait to timeout, after which the thread continues even without a stop reply.
                   if (myScenarioReady == false) {
                       myLogger.debug("Stop test timer started");
                       // one-shot timer
                       TimerService.getInstance().startTimer(timeoutListener, timeout,
                                                             1);
                       abortLock.wait();
                   }
                   }
                   catch (InterruptedException e) {
                       myLogger.error(e);
                   }
               }
               
               myLogger.debug("Trying to interrupt message receiving...");
               // Interrupts again to cover the timeout case, where allowScenarioTermination may
               // not have run.
               myConnection.interruptScenario(mySeqNumber);
          }
          
          return abortSuccess;
     }
}
