/*
 * Fetches a WCDMA test report from the BTS in one request-and-reply exchange. execute starts a
 * worker thread that takes a new sequence number, sends TestReportRequest with the report file
 * name and filter, and tells the listener the request went out. It reads a single reply: a
 * successful TestReportResponse leads to a file download, using FTP details from the reply or
 * default settings named after myReportFile, and the listener gets the file or a failure code.
 * finished then deletes the sequence and clears myRunning, so the scenario can run again; abort
 * only sends StopTestRequest.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.StopTestRequest;
import com.nokia.em.bts.coreasset.message.TestReportRequest;
import com.nokia.em.bts.coreasset.message.TestReportResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.io.File;

import org.apache.log4j.Logger;

/**
* This class queries cdma test results by sending a TestReportRequest object to BTS.
* 
*/
public class WcdmaTestResultsScenario implements Scenario
{
     /**
      * May be null: execute then reports -1, finished skips the deletion and abort only logs.
      */
     private BTSConnection myConnection;
     
     /**
      * Gets cdmaTestReportRequested, then either cdmaTestReportReceived with the file or
      * cdmaTestFailed with a code.
      */
     private TestReportListener myTestReportListener;

     private String myReportFile;

     private int myFilter;

     /**
      * Assigned on the worker thread by createScenario and read by finished and abort.
      */
     private int mySeqNumber;

     public WcdmaTestResultsScenario(BTSConnection connection, TestReportListener testReportListener, String strReportFile, int intFilter)
     {
          myConnection = connection;
          myTestReportListener =  testReportListener;
          myReportFile = strReportFile;
          myFilter = intFilter;
     }
     
     /**
      * Set by execute and cleared in finished, so a second execute throws only while a query is
      * still in progress.
      */
     private boolean myRunning = false;
     
     private Logger myLogger = Logger.getLogger(getClass());
     
     @Override
     public void execute()
     {
          if (myRunning)
          {
               // Scenario is already running
               throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
          }
          
          myRunning = true;

          CoreAssetThread worker = new CoreAssetThread()
          {
               @Override
               protected Object construct()
               {
                    // Fails with code 85 before any message is sent.
                    if (CoreAsset.isSnapshotOpening())
                    {
                         //Snapshot opening is in progress
                         myLogger.debug("Snapshot open not supported.");
                         myTestReportListener.cdmaTestFailed(85);
                         return true;
                    }
                    
                    if (myConnection != null)
                    {
                         // Has connection, can send message
                         // create and send a BTSMessage, i.e. testReportRequest in this case
                         
                         //create a scenario for communication
                         mySeqNumber = myConnection.createScenario();
                         
                         TestReportRequest testReportRequest = new TestReportRequest(mySeqNumber, myReportFile, myFilter);
                         myConnection.sendToBTS(testReportRequest);
                         
                         //inform the notifier
                         myTestReportListener.cdmaTestReportRequested();
                         
                         // Wait for a testReportResponse
                         BTSMessage response = myConnection.receiveFromBTS(mySeqNumber);
                         
                         // Unauthorized is tested first, so it gives 117 whatever the message
                         // type.
                         if ((response != null) && (response.isUnauthorized()))
                         {
                              myTestReportListener.cdmaTestFailed(117);
                              myLogger.error("WCDMA test report query unauthorized.");
                         }
                         else if (response instanceof TestReportResponse)
                         {
                              // Response received.
                              TestReportResponse testReportResponse = (TestReportResponse) response;
                              
                              // Code 34 means the report exists and can be downloaded.
                              if (testReportResponse.getSuccessCode() == 34)
                              {
                                   // Test report created successfully
                                    
                                   File file = null;
                                   // The reply's FTP details are used unless absent or holding
                                   // "Coreasset_Unknown" as file id or server address; only that
                                   // path confirms the download with FileLoadCompleted.
                                   try
                                   {
                                        // (3) Get the FTPTransferInfo object from the testReportResponse
                                        FTPTransferInfo ftpTransferInfo = testReportResponse.getFTPTransferInfo();

                                        // check if test report file is transferred over FTP
                                        if (ftpTransferInfo != null && !ftpTransferInfo.getFileId().equals("Coreasset_Unknown") && !ftpTransferInfo.getServerAddress().equals("Coreasset_Unknown"))
                                        {
                                             // (4) Get a FileTransferClient from the FileTransferFactory found from  the BTSConnection.
                                             // (5) Set the FTPTransferInfo to be downloaded to the FileTransferClient
                                             // (6) Get the File object containing the test report File returned by the FileTransferClient
                                             
                                             FileTransferClient client = myConnection.getFileTransferFactory().getFileTransferClient();
                                             client.setFTPTransferInfo(ftpTransferInfo);
                                             file = client.getFile();

                                             // Notify the BTS that the download of the file has succeeded
                                             String[] fileLoads =  {ftpTransferInfo.getFileId()};
                                             FileLoadCompleted fileLoadCompleted = new FileLoadCompleted(mySeqNumber, fileLoads);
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
                                        // Any exception from either transfer path ends the query
                                        // with code 7, the same code as a null file.
                                        myTestReportListener.cdmaTestFailed(7);
                                        myLogger.error("test report file transfer.");
                                        return false;
                                   }

                                   if (file == null)
                                   {
                                        myTestReportListener.cdmaTestFailed(7);
                                        myLogger.error("test report file transfer.");
                                        return false;
                                   }
                                   
                                   // (7) Inform the listener about the successful receival of the test report
                                   myTestReportListener.cdmaTestReportReceived(file);
                              }
                              else
                              {
                                   // Report error codes: 41 maps to 5, 42 to 8, anything else to
                                   // -1.
                                   switch (testReportResponse.getSuccessCode())
                                   {
                                   case 41:
                                        // Report creation failed
                                        myTestReportListener.cdmaTestFailed(5);
                                        break;
                                   case 42:
                                        // Invalid file path
                                        myTestReportListener.cdmaTestFailed(8);
                                        break;
                                   default:
                                        myTestReportListener.cdmaTestFailed(-1);
                                        break;
                                   }
                              }
                              // Any TestReportResponse, successful or not, returns true here;
                              // every other path except the snapshot case returns false.
                              return true;
                         }
                         else
                         {
                              // Wrong response message is received from BTS. TestReportResponse expected.
                              myLogger.error("Wrong response message is received from BTS. TestReportResponse expected, " + response + " received.");
                              // A null reply also lands here and is logged as "null".
                              myTestReportListener.cdmaTestFailed(-1);
                         }
                    }
                    else
                    {
                         myLogger.error("Failed. BTSConnection not found");
                         myTestReportListener.cdmaTestFailed(-1);
                         return false;
                    }
                    
                    return false;
               }

               @Override
               protected void finished()
               {
                    // Deletion happens only after the worker ends, so FileLoadCompleted is still
                    // sent on a live sequence number. It is skipped when myConnection is null.
                    if (myConnection != null)
                    {
                         myConnection.deleteScenario(mySeqNumber);
                    }
                    myRunning = false;
               }
          };
          worker.start();
     }

     @Override
     public boolean abort()
     {
          // Uses the fixed type "CDMATest" and the last assigned sequence number, and does not
          // change myRunning; it returns true without waiting for any reply, even when there is no
          // connection.
          if (myConnection != null)
          {
               // Create StopTestRequest object and send to BTS
               StopTestRequest stopTestRequest = new StopTestRequest(mySeqNumber, "CDMATest");
               myConnection.sendToBTS(stopTestRequest);
          }
          else
          {
               myLogger.error("Failed. BTSConnection not found");
          }

          return true;
     }
}
