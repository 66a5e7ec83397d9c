/*
 * Runs on its own thread for one test sequence number. It receives BTS messages in a loop and
 * dispatches them by type, while a timer sends progress requests at a fixed interval. The normal
 * path is progress responses, then TestCompletedNotif, which triggers a report request, then
 * TestReportResponse, whose report file is fetched by file transfer and passed to the listener.
 * abortCDMATest runs on the caller's thread: it sends a stop request and waits on abortLock until
 * the polling thread handles the StopTestResponse. The loop ends on a null message, on a report
 * response, or on completion after a stop.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.StopTestRequest;
import com.nokia.em.bts.coreasset.message.StopTestResponse;
import com.nokia.em.bts.coreasset.message.TestCompletedNotif;
import com.nokia.em.bts.coreasset.message.TestProgressRequest;
import com.nokia.em.bts.coreasset.message.TestProgressResponse;
import com.nokia.em.bts.coreasset.message.TestReportRequest;
import com.nokia.em.bts.coreasset.message.TestReportResponse;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.poseidon.util.concurrency.CachedThread;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * Polls the BTS messages of a running test and reports them to the test listener.
 */
public class TestManagerMsgPoller extends CachedThread {

    // instance variables and constants
    private final BTSConnection myConnection;

    private final int mySeqNumber;

    private final String myReportFile;

    private final int myProgressInterval;

    private final int myFilter;

    private final TestListener myListener;

    private final ActiveTest myActiveTest;

    public TestManagerMsgPoller(BTSConnection connection, TestListener listener, int seqNumber, String reportFile,
            int progressInterval, int filter) {
        myLogger = Logger.getLogger(getClass());
        myConnection = connection;
        myActiveTest = ActiveTest.getInstance();
        myListener = listener;
        myTestRunning = true;
        myProcessMessages = true;
        mySeqNumber = seqNumber;
        myReportFile = reportFile;
        myProgressInterval = progressInterval;
        myFilter = filter;
        myTestStopped = false;
        abortLock = new Object();
        // Each timer tick sends a progress request while the loop runs; once the loop has ended,
        // the next tick stops the timer itself.
        progressActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                if (myProcessMessages) {
                    sendTestProgressRequest();
                } else {
                    TimerService.getInstance().stopTimer(progressActionListener);
                }
            }
        };
    }

    /**
     * @see com.nokia.em.poseidon.util.concurrency.CachedThread#run()
     */
    public void run() {
        myLogger.debug("run start.");
        TimerService.getInstance().startTimer(progressActionListener, myProgressInterval);

        // receiveFromBTS is called without a limit, so only a null message, a report response or a
        // completion after a stop ends the loop.
        while (myProcessMessages) {
            BTSMessage response = myConnection.receiveFromBTS(mySeqNumber);
            messageReceived(response);
        }
        myLogger.debug("run end.");
    }

    /**
     * Blocks the caller until processStopTestResponse() notifies; a reply handled before the wait
     * starts is remembered, so the caller does not keep waiting.
     */
    public boolean abortCDMATest(String testType) {
        // abortReplied is cleared before sending, so a reply handled for an earlier stop cannot
        // release this wait. The result is abortSuccess as left by processStopTestResponse.
        if (myConnection != null) {
            StopTestRequest stopTestRequest = new StopTestRequest(mySeqNumber, testType);
            synchronized (abortLock) {
                abortReplied = false;
            }
            myConnection.sendToBTS(stopTestRequest);
            synchronized (abortLock) {
                try {
                    while (!abortReplied) {
                        abortLock.wait();
                    }
                } catch (InterruptedException e) {
                    myLogger.error(e);
                }
            }
        } else {
            // Without a connection nothing is sent and the previous abortSuccess is returned.
            myLogger.error("Failed. BTSConnection not found");
        }
        return abortSuccess;
    }

    // instance variables
    private boolean myTestRunning;
    private boolean myProcessMessages;
    /**
     * Progress value that marks the test as finished; see processTestProgressResponse.
     */
    private static final int TEST_COMPLETED = 100;
    /**
     * Set when a stop response arrives while the test runs; it decides whether completion requests
     * a report or ends polling.
     */
    private boolean myTestStopped;
    private Logger myLogger;
    private ActionListener progressActionListener = null;
    private Object abortLock;
    private boolean abortSuccess = false;
    private boolean abortReplied = false;

    private void sendTestProgressRequest() {
        TestProgressRequest testProgressRequest = new TestProgressRequest(mySeqNumber);
        myConnection.sendToBTS(testProgressRequest);
    }

    private void messageReceived(BTSMessage message) {
        if (message == null) {
            myLogger.error("Null message received. Probably polling end.");
            // polling was terminated from outside. let it be this way
            terminateProcessMessagesLoop();
            return;
        } else if (message instanceof TestProgressResponse) {
            processTestProgressResponse(message);
        } else if (message instanceof TestCompletedNotif) {
            processTestCompletedNotif(message);
        } else if (message instanceof StopTestResponse) {
            processStopTestResponse(message);
        } else if (message instanceof TestReportResponse) {
            processTestReportResponse(message);
        } else { // unexpected message
            myLogger.error("Wrong reply received from BTS. TestProgressResponse, TestCompletedNotif or StopTestResponse expected, "
                    + message.getClass() + " received.");
            myListener.testFailed(28);
            return;
        }
    }

    private void processTestProgressResponse(BTSMessage message) {
        TestProgressResponse testProgressResponse = (TestProgressResponse) message;
        // Values below 100 are reported. Exactly 100 is reported and also stops the progress
        // timer. Values above 100 are ignored.
        if (testProgressResponse.getProgressValue() < TEST_COMPLETED) {
            myListener.reportProgress(testProgressResponse.getProgressValue());
        } else if (testProgressResponse.getProgressValue() == TEST_COMPLETED) {
            myListener.reportProgress(testProgressResponse.getProgressValue());
            TimerService.getInstance().stopTimer(progressActionListener);
        }
    }

    private void processTestCompletedNotif(BTSMessage message) {
        // Clearing myTestRunning makes later stop responses only release a waiter, and lets a
        // report response be accepted.
        myTestRunning = false;
        TimerService.getInstance().stopTimer(progressActionListener);
        myActiveTest.removeActiveTest(mySeqNumber);
        TestCompletedNotif notif = (TestCompletedNotif) message;
        myListener.testCompleted(notif.getCdmaTestSuccess());
        // After a stop, no report is requested: polling ends and the scenario is deleted here.
        // Otherwise the report request carries myReportFile and myFilter, and its answer goes to
        // processTestReportResponse.
        if (myTestStopped) {
            terminateProcessMessagesLoop();
            myConnection.deleteScenario(mySeqNumber);
        } else {
            TestReportRequest testReportRequest = new TestReportRequest(mySeqNumber, myReportFile, myFilter);
            myConnection.sendToBTS(testReportRequest);
        }
    }

    private void terminateProcessMessagesLoop() {
        myProcessMessages = false;
    }

    private void processTestReportResponse(BTSMessage message) {
        // Polling ends before any check, so even a report response that arrives too early stops
        // the loop before the exception.
        terminateProcessMessagesLoop();

        if (myTestRunning) {
            throw new IllegalStateException("TestReportResponse should not arrive while test is running.");
        }

        TestReportResponse testReportResponse = (TestReportResponse) message;
        // The scenario is deleted before the file transfer; FileLoadCompleted is still sent with
        // mySeqNumber.
        myConnection.deleteScenario(mySeqNumber);
        if (testReportResponse.getSuccessCode() == 34) {

            File file = null;
            try {
                FTPTransferInfo ftpTransferInfo = testReportResponse.getFTPTransferInfo();

                // The BTS's transfer info is used only when its file id and server address both
                // differ from "Coreasset_Unknown". Only on that path is FileLoadCompleted sent,
                // after the download.
                if (ftpTransferInfo != null
                        && (!ftpTransferInfo.getFileId().equals("Coreasset_Unknown") && !ftpTransferInfo
                                .getServerAddress().equals("Coreasset_Unknown"))) {

                    FileTransferClient client = myConnection.getFileTransferFactory().getFileTransferClient();
                    client.setFTPTransferInfo(ftpTransferInfo);
                    file = client.getFile();
                    myConnection.sendToBTS(new FileLoadCompleted(mySeqNumber, new String[] { ftpTransferInfo
                            .getFileId() }));
                } else {
                    // no transfer info from the BTS, fall back to the default one with the report file name
                    ftpTransferInfo = ScenarioManagerImpl.getFTPTransferInfo();
                    ftpTransferInfo.setFileName(myReportFile);

                    FileTransferClient client = myConnection.getFileTransferFactory().getFileTransferClient();
                    client.setFTPTransferInfo(ftpTransferInfo);
                    file = client.getFile();
                }
            } catch (Exception e) {
                // Any exception leaves file null, which is reported below as testFailed(7).
                myLogger.error("Error occured during test report file transfer. ", e);
            }

            if (file == null) {
                myLogger.error("test report file transfer.");
                myListener.testFailed(7);
                return;
            }

            myListener.testCompleted(file);
        } else {
            // 41 maps to 5, 42 to 8, and any other non-34 code to -1.
            switch (testReportResponse.getSuccessCode()) {
            case 41:
                myListener.testFailed(5);
                break;
            case 42:
                myListener.testFailed(8);
                break;
            default:
                myListener.testFailed(-1);
            }
        }
    }

    private void processStopTestResponse(BTSMessage message) {
        // A stop response after completion calls no listener and leaves abortSuccess unchanged; it
        // only releases the waiting abortCDMATest.
        if (!myTestRunning) {
            allowScenarioTermination();
            return;
        }

        StopTestResponse stopTestResponse = (StopTestResponse) message;
        // Marks the test as stopped, so the TestCompletedNotif that follows skips the report
        // request.
        myTestStopped = true;
        int successCode = stopTestResponse.getSuccessCode();
        if (successCode == 34) {
            myListener.testAborted(1);
            abortSuccess = true;
        } else if (successCode == 39) {
            myListener.testAborted(2);
            abortSuccess = false;
        } else if (successCode == 40) {
            myListener.testAborted(3);
            abortSuccess = false;
        } else {
            myListener.testAborted(-1);
            abortSuccess = false;
        }
        allowScenarioTermination();
    }

    /**
     * abortReplied is set under the lock before notify, so a waiter that reaches the wait late
     * sees it and returns at once.
     */
    private void allowScenarioTermination() {
        synchronized (abortLock) {
            abortReplied = true;
            abortLock.notify();
        }
    }
}
