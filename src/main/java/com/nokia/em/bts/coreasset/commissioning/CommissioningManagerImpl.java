/*
 * Sends a commissioning file to the BTS and asks the BTS to parse it, and also asks the BTS which
 * commissioning file it holds; each job runs inside a CoreAssetThread worker. The
 * updateCommissioningFile overloads all end in the one taking an FTPTransferInfo and a parse flag,
 * and the flag defaults to true. Each job opens a scenario on the BTSConnection, then sends
 * requests and reads replies under that scenario's sequence number. It deletes that scenario
 * before every later return. Outcomes reach the caller only as CommissioningListener callbacks
 * with numeric codes. updateCommissioningInformation replaces the shared myFTPTransferInfo that
 * getFTPTransferInfo returns.
 */
package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferServer;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.CommissioningReply;
import com.nokia.em.bts.coreasset.message.CommissioningRequest;
import com.nokia.em.bts.coreasset.message.ParseCommissionDataReply;
import com.nokia.em.bts.coreasset.message.ParseCommissionDataRequest;
import com.nokia.em.bts.coreasset.message.SWUpToDate;
import com.nokia.em.bts.coreasset.message.SWUpdateRequest;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;

/**
 * Class for managing the commissioning.
 */
public class CommissioningManagerImpl implements CommissioningManager
{
    // timeout for waiting parsing of the commissioning data.
    private static final int COM_PARSING_TIMEOUT = 60000; // 1 min

    /**
     * Commissioning file info last learned from the BTS. updateCommissioningInformation replaces
     * it, and getFTPTransferInfo hands out this same object rather than a copy.
     */
    private FTPTransferInfo myFTPTransferInfo;

    /**
     * Connection used for every scenario, request and reply; a commissioning reply also sets its
     * BTS id.
     */
    private BTSConnection myConnection;

    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * Constructor
     */
    public CommissioningManagerImpl(final BTSConnection connection)
    {
        myConnection = connection;
        // Starts with an empty FTPTransferInfo so getFTPTransferInfo has an object to return
        // before updateCommissioningInformation has run.
        myFTPTransferInfo = new FTPTransferInfo();
    }

    /**
     * @see com.nokia.em.bts.coreasset.commissioning.CommissioningManager#getFTPTransferInfo()
     * @return FTPTransferInfomation
     */
    public FTPTransferInfo getFTPTransferInfo()
    {
        return myFTPTransferInfo;
    }

    /**
     * @see com.nokia.em.bts.coreasset.commissioning.CommissioningManager#updateCommissioningFile(com.nokia.em.bts.coreasset.commissioning.CommissioningListener,
     *      com.nokia.em.bts.coreasset.filetransfer.FileTransferListener, java.io.File, boolean)
     */
    public void updateCommissioningFile(final CommissioningListener commissioningListener,
            FileTransferListener fileTransferListener, File comFile, boolean sendParseRequest)
    {
        // The file is served from this machine, so the server address is the connection's local
        // IP. The worker overwrites the user name and password with the file server's own before
        // the request is sent.
        FTPTransferInfo commissioningFileInfo = new FTPTransferInfo(comFile.getAbsolutePath(),
                myConnection.getLocalIPAddress(), "", new char[0]);
        updateCommissioningFile(commissioningListener, fileTransferListener, commissioningFileInfo, sendParseRequest);
    }

    /**
     * @see com.nokia.em.bts.coreasset.commissioning.CommissioningManager#updateCommissioningFile(com.nokia.em.bts.coreasset.commissioning.CommissioningListener,
     *      com.nokia.em.bts.coreasset.filetransfer.FileTransferListener, java.io.File)
     */
    public void updateCommissioningFile(final CommissioningListener commissioningListener,
            FileTransferListener fileTransferListener, File comFile)
    {
        // Parsing after the upload is requested by default.
        updateCommissioningFile(commissioningListener, fileTransferListener, comFile, true);
    }

    /**
     * @see com.nokia.em.bts.coreasset.commissioning.CommissioningManager#updateCommissioningFile
     *      (com.nokia.em.bts.coreasset.commissioning.CommissioningListener,
     *      com.nokia.em.bts.coreasset.filetransfer.FileTransferListener,
     *      com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo)
     */
    public void updateCommissioningFile(final CommissioningListener commissioningListener,
            FileTransferListener fileTransferListener, FTPTransferInfo ftpTransferInfo)
    {
        // assuming sendParseRequest true if not given.
        updateCommissioningFile(commissioningListener, fileTransferListener, ftpTransferInfo, true);
    }

    /**
     * @see com.nokia.em.bts.coreasset.commissioning.CommissioningManager#updateCommissioningFile
     *      (com.nokia.em.bts.coreasset.commissioning.CommissioningListener,
     *      com.nokia.em.bts.coreasset.filetransfer.FileTransferListener,
     *      com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo, boolean)
     */
    public void updateCommissioningFile(final CommissioningListener commissioningListener,
            final FileTransferListener fileTransferListener, final FTPTransferInfo ftpTransferInfo,
            final boolean sendParseRequest)
    {
        // All BTS traffic runs in this worker, so the method returns at once and results arrive
        // only through the listener callbacks.
        CoreAssetThread worker = new CoreAssetThread()
        {
            protected Object construct()
            {
                // During snapshot opening no transfer is attempted: the listener gets
                // fileSendingFailed(85), and no scenario or server is created.
                if (CoreAsset.isSnapshotOpening())
                {
                    commissioningListener
                            .fileSendingFailed(85);
                    myLogger.debug("No support for snapshot opening.");
                    return true;
                }

                // initialize right FTP server and get some important info about it
                int seqNumber = myConnection.createScenario();
                // fileId is treated as a local path. Its parent directory is handed to the server,
                // and its bare name is what the request names.
                final File file = new File(ftpTransferInfo.getFileId());
                FileTransferServer server = myConnection.getFileTransferFactory().getFileTransferServer();

                // The server gets the listener and directory first; its user name, password and
                // the file name are then copied into ftpTransferInfo, which changes the caller's
                // object in place.
                server.initListenerAndPath(fileTransferListener, file.getParent());
                ftpTransferInfo.setUserName(server.getUserName());
                ftpTransferInfo.setPassword(server.getPassword().toCharArray());
                ftpTransferInfo.setFileName(file.getName());
                try
                {
                    int port = server.startServer();
                    // Port 21 leaves the address as it is; any other port is appended. For
                    // example, server address X with port 2121 becomes X:2121 in the request, and
                    // the caller's ftpTransferInfo keeps that suffix afterwards.
                    if (port != 21)
                    {
                        ftpTransferInfo.setServerAddress(ftpTransferInfo.getServerAddress() + ":" + port);
                    }
                } catch (Exception e)
                {
                    // If the server cannot start, the scenario is released and code 300 is
                    // reported; nothing has been sent to the BTS yet.
                    myConnection.deleteScenario(seqNumber);
                    commissioningListener.fileSendingFailed(300);
                    return false;
                }

                // sending update request
                SWUpdateRequest swUpdtReq = new SWUpdateRequest(seqNumber, false, ftpTransferInfo);
                myConnection.sendToBTS(swUpdtReq);
                // The first reply answers the update request itself. The distribution result comes
                // later as a second message on the same sequence number.
                BTSMessage response = myConnection.receiveFromBTS(seqNumber);

                // The unauthorized check comes first, so it wins over the Ack branch whatever the
                // reply's type, and it ends the job with code 117.
                if (response != null && response.isUnauthorized())
                {
                    server.stopServer();
                    myConnection.deleteScenario(seqNumber);
                    commissioningListener.fileSendingFailed(117);
                    myLogger.error("Commissioning unauthorized.");
                    return false;
                }
                else if (response instanceof Ack)
                {
                    Ack ackResponse = (Ack) response;
                    if (ackResponse.getAck())
                    {
                        // waiting for distribution to finish. Receives a reply from
                        // the BTS.
                        response = myConnection.receiveFromBTS(seqNumber);
                        // Once the second reply is in, the server is stopped before any outcome is
                        // reported. Every return after startServer succeeds stops the server.
                        server.stopServer();

                        if (response instanceof SWUpToDate)
                        {
                            SWUpToDate swUpToDate = (SWUpToDate) response;
                            // Only update result 36 counts as success; a SWUpToDate with any other
                            // result ends with code 301.
                            if (swUpToDate.getUpdateResult() == 36)
                            {
                                // fileSent is reported before parsing. With parsing on, the
                                // listener therefore sees fileSent followed by exactly one of
                                // fileDistributed or fileDistributionFailed.
                                commissioningListener.fileSent();
                                if (!sendParseRequest)
                                {
                                    myLogger
                                            .debug("CommissioningManagerImpl.updateFile,"
                                                    + " Was requested not to parse commission file, stopping scenario.");
                                    // With parsing off, the job ends here successfully, and the
                                    // listener gets only fileSent.
                                    myConnection.deleteScenario(seqNumber);
                                    return true;
                                }
                                // cm data successfully sent. now parse it
                                ParseCommissionDataRequest parseCommissionDataRequest = new ParseCommissionDataRequest(
                                        seqNumber);
                                // The timer bounds the wait for the parse reply by interrupting
                                // this scenario from its callback when COM_PARSING_TIMEOUT, one
                                // minute, runs out.
                                ActionListener actionListener = new ActionListener()
                                {
                                    public void actionPerformed(ActionEvent ev)
                                    {
                                        myConnection.interruptScenario(seqNumber);
                                    }
                                };
                                // The timer starts before the request is sent, so the whole round
                                // trip falls under the one-minute limit.
                                TimerService.getInstance().startTimer(actionListener, COM_PARSING_TIMEOUT, false, 1);
                                myConnection.sendToBTS(parseCommissionDataRequest);
                                BTSMessage resp = myConnection.receiveFromBTS(seqNumber);
                                // The timer is stopped before the scenario is deleted on the next
                                // line, so it is not left to fire at a scenario that no longer
                                // exists.
                                TimerService.getInstance().stopTimer(actionListener);
                                myConnection.deleteScenario(seqNumber);

                                // check for the response
                                if (resp instanceof ParseCommissionDataReply)
                                {
                                    // check if has a nack reason, if any
                                    ParseCommissionDataReply parseReply = (ParseCommissionDataReply) resp;
                                    // Nack reason 34 is the success value here; any other reason
                                    // is passed to fileDistributionFailed unchanged.
                                    if (parseReply.getDataParsingNackReason() == 34)
                                    {
                                        // parsing ok
                                        commissioningListener.fileDistributed();
                                        return true;
                                    }
                                    commissioningListener.fileDistributionFailed(parseReply.getDataParsingNackReason());
                                    return false;
                                }
                                // A null reply after the timed wait is logged as a timeout and
                                // reported with code 68.
                                if (resp == null)
                                {
                                    myLogger.debug("Commissioning file parsing failed, timeout.");
                                    commissioningListener
                                            .fileDistributionFailed(68);
                                    return false;
                                }
                                // Any other message type gets code 28, the code this class uses
                                // for every unexpected reply.
                                myLogger.error("Wrong reply received from BTS. ParseCommissionDataReply expected, "
                                        + resp.getClass() + " received.");
                                commissioningListener.fileDistributionFailed(28);
                                return false;
                            }

                            // A SWUpToDate carrying any other update result is reported as a
                            // sending failure. The scenario is deleted on this path and on the
                            // one below.
                            myConnection.deleteScenario(seqNumber);
                            commissioningListener
                                    .fileSendingFailed(301);
                            return false;
                        }
                        // Reached when the second reply is not a SWUpToDate, null included.
                        myLogger.error("Wrong reply received from BTS. FilesUpToDate expected.");
                        myConnection.deleteScenario(seqNumber);
                        commissioningListener.fileSendingFailed(28);
                        return false;
                    }
                    // if not ack
                    server.stopServer();
                    // fileSendingFailed / ComFileUpdateRequestRejected
                    myLogger.debug("ComFileUpdateRequestRejected. BTS replied Nack to FileUpdateRequest with reason "
                            + ackResponse.getNackReason());
                    // A Nack to the update request reports code 302; the BTS's own nack reason is
                    // only logged.
                    myConnection.deleteScenario(seqNumber);
                    commissioningListener.fileSendingFailed(302);
                    return false;
                }
                // if wrong response
                server.stopServer();
                // Covers a null first reply as well as any reply that is not an Ack.
                myLogger.error("Wrong reply received from BTS. Ack expected.");
                myConnection.deleteScenario(seqNumber);
                commissioningListener.fileSendingFailed(28);
                return false;
            }

            // get() is called only to surface failures: the cause of an ExecutionException is
            // logged, and the Boolean result is discarded.
            protected void finished()
            {
                try
                {
                    get();
                } catch (ExecutionException ite)
                {
                    myLogger.error("Updating failed: ", ite.getCause());
                }
            }
        };
        worker.start();
    }

    /**
     * @see com.nokia.em.bts.coreasset.commissioning.CommissioningManager#updateCommissioningInformation
     *      (com.nokia.em.bts.coreasset.commissioning.CommissioningListener)
     */
    public void updateCommissioningInformation(final CommissioningListener commissioningListener)
    {
        // Runs the commissioning query in the background, with results delivered only through
        // commissioningListener.
        CoreAssetThread commissioningWorker = new CoreAssetThread()
        {
            @Override
            protected Object construct()
            {
                // As in the file update, snapshot opening is refused before any scenario exists,
                // here with code 85.
                if (CoreAsset.isSnapshotOpening())
                {
                    myLogger.debug("No support for snapshot opening.");
                    commissioningListener
                            .commissioningInformationUpdateFailed(85);

                    return true;
                }

                int seqNumber = myConnection.createScenario();

                // send commission request
                CommissioningRequest commissioningRequest = new CommissioningRequest(seqNumber);
                myConnection.sendToBTS(commissioningRequest);

                // receive commission reply
                BTSMessage response = myConnection.receiveFromBTS(seqNumber);
                // An unauthorized reply ends the job with code 117 before its type is examined.
                if (response != null && response.isUnauthorized())
                {
                    myConnection.deleteScenario(seqNumber);
                    commissioningListener.commissioningInformationUpdateFailed(117);
                    myLogger.error("Getting commissioning information unauthorized.");
                    return false;
                }
                else if (response instanceof Ack)
                {
                    Ack ackResponse = (Ack) response;
                    if (ackResponse.getAck())
                    {
                        // A positive Ack means the real answer follows. It replaces response and
                        // is checked below exactly like a direct reply.
                        response = myConnection.receiveFromBTS(seqNumber);
                    }
                    else
                    {
                        myConnection.deleteScenario(seqNumber);
                        myLogger.debug("CommissioningStateUnknown. BTS replied Nack to CommissionRequest"
                                + " with reason " + ackResponse.getNackReason());
                        // Unlike the other failures, a Nack forwards the BTS's own nack reason as
                        // the failure code.
                        commissioningListener.commissioningInformationUpdateFailed(ackResponse.getNackReason());
                        return false;
                    }
                }

                // resolve response to commissioningReply
                if (response instanceof CommissioningReply)
                {
                    // The scenario is released before the reply is applied, since no further
                    // message is read on it.
                    myConnection.deleteScenario(seqNumber);
                    CommissioningReply commissioningReply = (CommissioningReply) response;
                    // set connection btsId
                    myConnection.setBTSId(commissioningReply.getBtsId());

                    // get FTP transfer info under reply
                    List<FTPTransferInfo> ftpTransferInfos = commissioningReply.getFTPTransferInfo();
                    // A null or empty list means the BTS reports no commissioning file. In that
                    // case the cached info is reset to an empty object and the listener gets null
                    // instead of a list.
                    if (ftpTransferInfos != null && ftpTransferInfos.size() > 0)
                    {
                        // Only the first entry is stored, both in the static ScenarioManagerImpl
                        // and in myFTPTransferInfo, while the listener still receives the whole
                        // list. For a reply listing two files, getFTPTransferInfo afterwards
                        // returns the first one.
                        FTPTransferInfo firstFTPTransferInfo = ftpTransferInfos.get(0);
                        // set commission file path to configuration manager
                        ScenarioManagerImpl.setFTPTransferInfo(firstFTPTransferInfo);
                        myFTPTransferInfo = firstFTPTransferInfo;
                        commissioningListener.commissioningInformationUpdated(ftpTransferInfos);
                    }
                    else
                    {
                        // there is no commission file in BTS
                        myFTPTransferInfo = new FTPTransferInfo();
                        commissioningListener.commissioningInformationUpdated(null);
                    }
                }
                else
                {
                    // A null reply, or any other message type left after the Ack handling, ends
                    // here with code 28.
                    myConnection.deleteScenario(seqNumber);
                    myLogger.error("Wrong reply received from BTS. CommissioningReply or Ack expected.");
                    commissioningListener.commissioningInformationUpdateFailed(28);
                    return false;
                }
                return true;
            }

            @Override
            protected void finished()
            {
                try
                {
                    get();
                } catch (ExecutionException ite)
                {
                    // The cause is unwrapped so the log shows the exception raised in the job
                    // rather than its ExecutionException wrapper.
                    Throwable t = ite.getCause();
                    myLogger.error("Updating failed, ", t);
                }
            }
        };
        commissioningWorker.start();
    }
}
