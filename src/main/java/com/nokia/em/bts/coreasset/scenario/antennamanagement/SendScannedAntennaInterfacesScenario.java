/*
 * Sends a file to the BTS by serving it from a local FTP server and asking the BTS to fetch it
 * with an update request. execute hands runScenario to a background CoreAssetThread. runScenario
 * opens a scenario sequence number on the connection and points the connection's file transfer
 * server at the file's directory and the listener. It then starts the server, sends a request
 * carrying the file name, the local address and the server credentials, and expects an Ack
 * followed by a SWUpToDate reply under that sequence number. Each outcome calls the listener once,
 * either fileSetTransferCompleted or fileSetTransferFailed with a numeric code.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferServer;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.SWUpToDate;
import com.nokia.em.bts.coreasset.message.SWUpdateRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Sends a scanned antenna interfaces file to the BTS via a local FTP server.
 **/
public class SendScannedAntennaInterfacesScenario implements Scenario {

    /**
     * Only stores the collaborators; nothing is contacted and no server is started until execute
     * runs.
     */
    public SendScannedAntennaInterfacesScenario(BTSConnection connection,
        FileTransferListener fileTransferListener, File antennaInterfacesFile) {
        myConnection = connection;
        myListener = fileTransferListener;
        myFile = antennaInterfacesFile;
    }

    /**
     * @see com.nokia.em.bts.coreasset.scenario.Scenario#abort()
     */
    public boolean abort() {
        // does nothing.
        return true;
    }

    /**
     * @see com.nokia.em.bts.coreasset.scenario.Scenario#execute()
     */
    public void execute() {
        // The worker runs runScenario off the calling thread, so execute returns at once and
        // results reach the caller only through the listener callbacks.
        CoreAssetThread worker = new CoreAssetThread() {
            protected Object construct() {
                return runScenario();
            }
        };
        worker.start();
    }

    /**
     * Returns a Boolean boxed as Object, but callers learn the outcome from the listener callback,
     * not from this value.
     */
    protected Object runScenario() {

    	// Checked before createScenario, so the snapshot path has no sequence number to delete and
    	// no server to stop.
    	if ( CoreAsset.isSnapshotOpening() )
        {
            myLogger.debug("Snapshot open not supported.");
            myListener.fileSetTransferFailed(85);
            return true;
        }

    	// The sequence number links the request to its replies, and each exit after this point
    	// deletes it.
    	int seqNumber = myConnection.createScenario();
    	
        FileTransferServer myServer = myConnection.getFileTransferFactory()
                .getFileTransferServer();
       
        // The server must know the serving directory and the listener before startServer is
        // called; the directory is the file's parent, and only the bare file name goes into the
        // request.
        myServer.initListenerAndPath(myListener, myFile.getParent());
        
        // Built with the plain local address before the port is known, so the address may be
        // patched once the server has started.
        FTPTransferInfo ftpTransferInfo = new FTPTransferInfo(
                myFile.getName(), myConnection.getLocalIPAddress(),
                myServer.getUserName(), myServer.getPassword().toCharArray());

        try
        {
            int port = myServer.startServer();
            // Port 21 is the standard FTP port and is left implicit; any other port is appended,
            // so a server started on 2121 makes the address end in ":2121".
            if ( port != 21 ) {
                ftpTransferInfo.setServerAddress( ftpTransferInfo.getServerAddress() + ":" + port );
            }
        }
        catch (Exception e)
        {
            // If the server cannot start, no request is sent, the scenario is dropped and the
            // listener gets code 300.
            myConnection.deleteScenario(seqNumber);
            myListener.fileSetTransferFailed(300);
            myLogger.debug("Scanned Antenna interfaces file sending failed.");
            return false;
        }

        SWUpdateRequest swUpdtReq = new SWUpdateRequest(seqNumber,
                false, ftpTransferInfo);

        myConnection.sendToBTS(swUpdtReq);

        // Unlike the tilt scenarios, this receive passes no timeout argument.
        BTSMessage response = myConnection.receiveFromBTS(seqNumber);

        // Unauthorized is tested before the Ack type check, so an unauthorized Ack is never
        // treated as acceptance.
        if ((response != null) && (response.isUnauthorized()))
        {
            myServer.stopServer();
            myListener.fileSetTransferFailed(117);
            myLogger.error("Scanned antenna interfaces file sending unauthorized.");
        }
        else if (response instanceof Ack)
        {
            Ack ackResponse = (Ack) response;
            if (ackResponse.getAck())
            {
                // A positive Ack only means the request was taken; this second receive on the same
                // sequence number waits for the final result.
                response = myConnection.receiveFromBTS(seqNumber);
                
                // The server is stopped and the scenario deleted once the second reply arrives,
                // before the result is checked, so every branch below leaves both done.
                myServer.stopServer();
                myConnection.deleteScenario(seqNumber);
                
                if (response instanceof SWUpToDate) 
                {
                    SWUpToDate swUpToDate = (SWUpToDate) response;
                    // Only update result 36 counts as success; any other value is reported as code
                    // 301.
                    if ( swUpToDate.getUpdateResult() == 36 ) 
                    {
                        myListener.fileSetTransferCompleted(myFile.toString());
                        myLogger.debug("Scanned Antenna interfaces file sending succeeded.");
                        
                        return true;
                    }
                    myListener.fileSetTransferFailed(301);
                    myLogger.debug("Scanned Antenna interfaces file sending failed reason: 301");
                    return false;
                }
                else
                {
                    myLogger.error("Wrong reply received from BTS. FilesUpToDate expected.");
                    myListener.fileSetTransferFailed(28);
                    return false;
                }
            }
            else
            {
            	myServer.stopServer();
            	
                myLogger.debug("ComFileUpdateRequestRejected. BTS replied Nack to FileUpdateRequest with reason "
                                + ackResponse.getNackReason());
                myConnection.deleteScenario(seqNumber);
                // The BTS's own nack reason is forwarded unchanged as the failure code.
                myListener.fileSetTransferFailed(ackResponse
                        .getNackReason());
                return false;
            }
        }
        else
        {
        	myServer.stopServer();
        	
            // A null reply is reported to the listener as a wrong reply as well.
            if (response != null)
            {
                myListener
                        .fileSetTransferFailed(28);
                myLogger
                        .error("Wrong reply received from BTS. Ack expected, "
                                + response.getClass() + " received.");
            }
            else
            {
                myListener.fileSetTransferFailed(28);
                myLogger
                        .error("Null reply received from BTS. Ack expected.");
            }
        }
        
        // Reached only by the unauthorized and wrong-reply paths, and the method still returns
        // true. The paths after a positive Ack delete the scenario before returning earlier.
        myConnection.deleteScenario(seqNumber);
        
        return true;
    }

    private BTSConnection myConnection;
    private FileTransferListener myListener;
    private Logger myLogger = Logger
            .getLogger(getClass());
    private File myFile;
    
}
