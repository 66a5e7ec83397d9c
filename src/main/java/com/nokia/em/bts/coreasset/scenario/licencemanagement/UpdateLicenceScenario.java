/*
 * Installs a licence file on the BTS by serving the local file from a temporary FTP server and
 * asking the BTS to fetch it. On a worker thread execute opens a sequence number, starts the
 * server rooted at the file's parent directory and sends a LicenceUpdateRequest carrying the FTP
 * details. It then expects two replies with that number: an Ack, and if the Ack is positive, a
 * LicenceUpToDate holding the result. Each stage is reported to the LicenceListener, and finished
 * releases the number and clears the myExecution flag.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferServer;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.LicenceUpToDate;
import com.nokia.em.bts.coreasset.message.LicenceUpdateRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.io.File;

import org.apache.log4j.Logger;

/**
 *
 *  This class is for updating Licences.
 *  It uses LicenceUpdateRequest, Ack and LicenceUpToDate classes
 * 
 */


public class UpdateLicenceScenario implements Scenario
{

    /**
     * Constructor
     *
     * @param connection
     * @param listener
     * @param fileIdentifier path of the licence file to be transferred
     */
    public UpdateLicenceScenario(BTSConnection connection, LicenceListener listener,
                                 String fileIdentifier)
    {
        this.myConnection = connection;
        this.myLicenceListener = listener;
        this.myFileId = fileIdentifier;
    }

    /**
     * Offers the licence file over FTP, sends the update request to the BTS in a worker thread
     * and reports the result to the listener.
     */
    public void execute()
    {

        // A second execute while the flag is still set is rejected; only finished clears it.
        if (myExecution)
        {
            throw new IllegalStateException ("Cannot execute Scenario. Scenario already in process.");
        }
        myExecution = true;

        CoreAssetThread worker = new CoreAssetThread()
        {
            // Stays -1 when the snapshot branch returns before createScenario, and finished passes
            // that value to deleteScenario.
            int seqNumber = -1;

            protected Object construct()
            {

                // disable completely update in snapshot mode
                if (CoreAsset.isSnapshotOpening())
                {
                    // While a snapshot is being opened no server is started and nothing is sent;
                    // the listener gets reason 10.
                    myLogger.debug("Snapshot open not supported.");
                    myLicenceListener.updateFailed(myFileId, 10);
                    return true;
                }

                try
                {
                    // The address the BTS is told to fetch from is this machine's local address as
                    // the connection reports it.
                    String strThisIp = myConnection.getLocalIPAddress();
                    // myFileId is used as a path: its parent directory becomes the served root and
                    // its bare name is the file the BTS asks for, so a path dir/lic.xml serves dir
                    // and names lic.xml.
                    File file = new File(myFileId);

                    seqNumber = myConnection.createScenario();

                    FileTransferServer server =
                            myConnection.getFileTransferFactory().getFileTransferServer();
                    server.initListenerAndPath(new
                            FileTransferAdapter(),
                            file.getParent());
                    // Built before the server starts so that the port can be appended to its
                    // address afterwards.
                    FTPTransferInfo ftpTransferInfo = new FTPTransferInfo
                            (file.getName(),
                                    strThisIp,
                                    server.getUserName(),
                                    server.getPassword().toCharArray());

                    try
                    {
                        int port = server.startServer();
                        // if other than FTP default port (21) then set port number
                        if (port != 21)
                        {
                            // A port other than 21 is appended to the address, so host becomes
                            // host:2121 when the server listens on 2121.
                            ftpTransferInfo.setServerAddress(ftpTransferInfo.getServerAddress() + ":" + port);
                        }
                    }
                    catch (Exception ftpEx)
                    {
                        // A server that fails to start ends the run with reason 6 before any
                        // request is sent.
                        myLicenceListener.updateFailed(myFileId, 6);
                        myLogger.error("Unable to start FTP Server.", ftpEx);
                        return false;
                    }
                    LicenceUpdateRequest licenceUpdateRequest =
                            new LicenceUpdateRequest(seqNumber, ftpTransferInfo);
                    myConnection.sendToBTS(licenceUpdateRequest);

                    // First reply on this sequence number, expected to be the Ack.
                    BTSMessage response = myConnection.receiveFromBTS(seqNumber);
                    if (response != null && response.isUnauthorized())
                    {
                        myLicenceListener.updateFailed(myFileId, 117);
                        server.stopServer();
                        myLogger.error("Licence update unauthorized.");
                        return false;
                    }
                    else if (!(response instanceof Ack))
                    {
                        // Any reply other than an Ack, including none at all, ends the run with
                        // reason 5.
                        myLogger.error("Wrong reply received from BTS. Ack expected.");
                        myLicenceListener.updateFailed(myFileId, 5);
                        return false;
                    }
                    Ack ack = (Ack) response;
                    // A negative Ack is reported through updateDenied rather than updateFailed;
                    // the nack reason is only logged.
                    if (!ack.getAck())
                    {
                        myLicenceListener.updateDenied(myFileId);
                        myLogger.debug("BTS Nacked, reason " + ack.getNackReasonString());
                        return false;
                    }
                    // updateAccepted is sent before waiting for the second reply, so one run can
                    // give the listener updateAccepted followed by updateSuccessful or
                    // updateFailed.
                    myLicenceListener.updateAccepted(myFileId);
                    // Second reply on the same sequence number, carrying the final result of the
                    // update.
                    response = myConnection.receiveFromBTS(seqNumber);
                    if (response instanceof LicenceUpToDate)
                    {
                        LicenceUpToDate licenceUpToDate =
                                (LicenceUpToDate) response;
                        int operationResult = licenceUpToDate.getUpdateResult();
                        // 36 is the only success; 77, 79, 80, 82 and 83 give reasons 1, 3, 4, 7
                        // and 8, and any other value gives reason 5, so result 78 is reported as
                        // updateFailed(myFileId, 5).
                        if (operationResult == 36)
                        {
                            myLicenceListener.updateSuccessful(myFileId);
                            server.stopServer();
                            return true;
                        }
                        else if (operationResult == 77)
                        {
                            myLicenceListener.updateFailed(myFileId, 1);
                        }
                        else if (operationResult == 79)
                        {
                            myLicenceListener.updateFailed(myFileId, 3);
                        }
                        else if (operationResult == 80)
                        {
                            myLicenceListener.updateFailed(myFileId, 4);
                        }
                        else if (operationResult == 82)
                        {
                            myLicenceListener.updateFailed(myFileId, 7);
                        }
                        else if (operationResult == 83)
                        {
                            myLicenceListener.updateFailed(myFileId, 8);
                        }
                        else
                        {
                            myLogger.debug("Wrong response code received from BTS, " +
                                    operationResult + " received.");
                            myLicenceListener.updateFailed(myFileId, 5);
                        }
                        // Reached for every non-success result, so the server is stopped on each
                        // mapped failure as well as on success.
                        server.stopServer();
                        return false;
                    }
                    else
                    {
                        myLicenceListener.updateFailed(myFileId, 5);
                        myLogger.debug("Wrong reply received from BTS, LicenceUpToDate expected, " +
                                (response == null ? null : response.getClass()) + " received.");
                        server.stopServer();
                    }
                }
                catch (Exception e)
                {
                    // Any exception is reported with reason 9; only its message is logged, without
                    // a stack trace.
                    myLogger.error("Unknown Error occurred." + e.getMessage());
                    myLicenceListener.updateFailed(myFileId, 9);
                }
                return false;
            }

            protected void finished()
            {
                // Releases the sequence number and clears the flag, which lets execute be called
                // again.
                myConnection.deleteScenario(seqNumber);
                myExecution = false;
            }
        };
        worker.start();
    }

    /**
     * Abort
     *
     *
     */
    public boolean abort()
    {
        // Returns true without stopping the worker, so an update already sent still reports to the
        // original listener.
        return true;
    }

    /**************** ATTRIBUTES ****************/
    private BTSConnection myConnection;
    private LicenceListener myLicenceListener;
    private String myFileId;
    private boolean myExecution = false;

    /** Logger */
    private Logger myLogger = Logger.getLogger(getClass());
}
