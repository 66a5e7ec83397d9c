/*
 * Fetches performance measurement files from a base station, or reads them from an opened
 * snapshot, and hands the parsed results to a PerformanceDataListener. execute() starts a worker
 * thread that asks the BTS connection for the file list and waits up to 60 seconds for the reply.
 * It then downloads the matching files through either an FTPClientAdapter or one transfer client
 * per file, gunzips them, orders them by date and time, and feeds them into a
 * PerformanceDataBuilder, reporting either results or a numeric failure reason. On success the
 * scenario registers itself with the handler, and processPerformanceData later feeds further files
 * into the same builder. abort() interrupts the connection and any transfer, then blocks on
 * abortLock until a worker's finished() calls allowScenarioTermination; savePMFile and
 * clearPMFiles act on whichever builder is current.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPClientAdapter;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferException;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.PerformanceDataRequest;
import com.nokia.em.bts.coreasset.message.PerformanceDataResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;
import com.nokia.em.poseidon.comm.ftp.FileInfo;
import com.nokia.em.poseidon.comm.ftp.FtpException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 *	This class implements the scenario for getting the performance data from BTS.
 *	Gets the list of files, performs fetching of the file list, unzips the
 *	performance data file and provides the data to the handler.
 */
public class PerformanceDataScenario implements
    Scenario {
    /**
     * Stores the collaborators and creates abortLock; nothing is sent to the BTS until execute()
     * runs. groupMap, storeOldResults and techType are passed unchanged to every
     * PerformanceDataBuilder this scenario creates.
     */
    public PerformanceDataScenario(BTSConnection connection,
                            PerformanceDataListener perfListener,
                            FileTransferListener ftpListener,
                            PerformanceDataScenarioHandler scenarioHandler,
                            String techType,
                            Map groupMap,
                            boolean storeOldResults) {
        myStoreOldResults = storeOldResults;
        myGroupMap = groupMap;
        myConnection = connection;
        myFtpListener = ftpListener;
        myPerformanceListener = perfListener;
        myScenarioHandler = scenarioHandler;
        // The handler is given the same listener at construction, so it is wired up before
        // execute() or abort() can run.
        myScenarioHandler.setPeformanceListener(myPerformanceListener);
        myTechType = techType;
        // abortLock is the monitor that abort() waits on and that allowScenarioTermination()
        // notifies; it must exist before any worker thread starts.
        abortLock = new Object();
    }
    /**
     *	Used to pass the file that's been received from the BTS
     *	to Scenario. For unzipping and further data processing.
     */
    protected void processPerformanceData(
        final String timeDate,
        final File performanceData) {
        // Runs on its own thread so the caller is not blocked while it waits for the execute()
        // worker and gunzips the file.
        final CoreAssetThread worker =
            new CoreAssetThread() {
            protected Object construct() {
                // Polls every 100 ms until myRunning is false, which happens at the end of the
                // execute() worker's finished() or in abort(). This keeps the new file from
                // reaching the builder while an initial fetch may still be replacing it. An
                // interrupt is swallowed and the loop keeps polling.
                while (myRunning) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException iE) {
                    }
                }

                // Precondition: myPerformanceDataBuilder must already exist, from execute() or
                // openSnapshot(), because processNewResult is called on it without a null check.
                File xmlFile = Tools.gunZip(performanceData);
                //returns null if gunzip fails.
                if (xmlFile == null) {
                    myLogger.debug(
                        "Failed to process Performance Data.");
                    // Reason 5 is the same code that execute() uses for IO errors and unexpected
                    // operation results.
                    myPerformanceListener.performanceDataFailed(5);
                    return false;
                }

                //Call the builder
                myPerformanceDataBuilder.
                    processNewResult(timeDate,
                                     xmlFile);

                // PMDataListener receives the builder's latest counter file first and then the
                // collection form of the results; any other listener receives the array form from
                // getResults().
                if (myPerformanceListener instanceof PMDataListener) {
                    final PMDataListener listener =
                        (PMDataListener)myPerformanceListener;
                    listener.setLatestCounterFile(
                        myPerformanceDataBuilder.getLatestCounterFile());

                    //Return the performance data to the listener
                    listener.performanceDataReceived(
                        myPerformanceDataBuilder.getPMResults());
                } else {
                    //Return the performance data to the listener
                    myPerformanceListener.performanceDataReceived(
                        myPerformanceDataBuilder.getResults());
                }
                // The return value is only the worker's result; listeners learn the outcome
                // through the callbacks above.
                return Boolean.TRUE;
            }
        };
        worker.start();
    }
    /**
     *	Returns the stored FileTransferListener.
     */
    protected FileTransferListener getFTPListener() {
        return myFtpListener;
    }
    /**
     *	Sets report status to Updating.
     */
    protected void sendPerformanceDataUpdating() {
        myLogger.debug("Send performanceDataUpdating");
        // Only forwards to the listener; this class never calls it itself.
        myPerformanceListener.performanceDataUpdating();
    }
    /**
     *	Sets report status to failed, also sets the reason of the failure.
     */
    protected void sendPerformanceDataFailed(int reason) {
        myLogger.debug("Send performanceDataFailed Reason: " + reason);
        myPerformanceListener.performanceDataFailed(reason);
    }
    /**
     * True from the start of execute() until the end of its worker's finished(), or until abort()
     * clears it. The worker checks it before unzipping each file and before delivering results,
     * and processPerformanceData waits for it to turn false.
     */
    private boolean myRunning;
    /**
     * Guards against a second live execution. Snapshot mode returns before this flag is checked or
     * set.
     */
    private boolean myExecuted;
    private final boolean myStoreOldResults;
    private final Map myGroupMap;
    private FileTransferListener myFtpListener;
    /**
     * Holds the last transfer client that was created, so abort() can call abort() on the transfer
     * that is currently running. In the per-file branch it is replaced for every file.
     */
    private FileTransferClient myFileTransferClient;
    /**
     * Replaced on each successful fetch and swapped in CoreAsset's snapshot saver registry at the
     * same time; it stays null until a fetch or snapshot open succeeds.
     */
    private PerformanceDataBuilder myPerformanceDataBuilder;
    private PerformanceDataScenarioHandler myScenarioHandler;
    private PerformanceDataListener myPerformanceListener;
    private BTSConnection myConnection;
    private String myTechType;
    /**
     * Stays -1 until the worker obtains a scenario number from createScenario(), so an abort()
     * issued before that point passes -1 to interruptScenario.
     */
    private int mySeqNumber =
        -1;
    private Logger myLogger =
        Logger.getLogger(this.getClass());
    /**
     *	Creates a thread that open Performance data from snapshot folder.
     *	Does not do anything for ftp client, etc.
     */
    private void openSnapshot() {
        // Snapshot mode never touches the connection or the file transfer client; it only builds
        // results from the snapshot's PM folder.
        final CoreAssetThread worker =
            new CoreAssetThread() {
            protected Object construct() {
                // The folder is the snapshot open location plus "PM" and a trailing separator; it
                // is only checked for existence here.
                File pmFolder = new File(CoreAsset.getSnapshotOpenLocation().getFile() +
                                         CoreAsset.FILE_SEPARATOR + "PM" +
                                         CoreAsset.FILE_SEPARATOR);

                // A missing folder is reported as reason 1, the same code used when no performance
                // files are found on the BTS.
                if(!pmFolder.exists()){
                    myPerformanceListener.performanceDataFailed(1);
                    return false;
                }
                //Pass the file info to builder for processing.
                myPerformanceDataBuilder =
                    new PerformanceDataBuilder(
                    myTechType,
                    null,
                    myStoreOldResults,
                    myGroupMap,
                    myFtpListener,
                    myPerformanceListener,
                    "");
                
                // Results are read from the builder right after construction. An empty collection
                // or array is reported as reason 1 instead of delivering an empty result.
                if (myPerformanceListener instanceof PMDataListener) {
                    final Collection<PMResultImpl> pmResults = myPerformanceDataBuilder.getPMResults();
                    if(pmResults.size() > 0)
                        ((PMDataListener)myPerformanceListener).performanceDataReceived(pmResults);
                    else
                        myPerformanceListener.performanceDataFailed(1);
                } else {
                    final PMResult[] results = myPerformanceDataBuilder.getResults();
                    if(results.length > 0)
                        myPerformanceListener.performanceDataReceived(results);
                    else
                        myPerformanceListener.performanceDataFailed(1);
                }
                return true;
            }
            
            protected void finished() {
                super.finished();
                // Releasing the lock in finished() lets an abort() that is already waiting return
                // once snapshot loading is over, whatever the outcome.
                allowScenarioTermination();
            }
        };
        worker.start();
    }
    /**
     * Release lock held by {@link #abort()}.
     */
    private void allowScenarioTermination() {
        // Sets the flag before notify() inside the same monitor, so a waiter that checks
        // myScenarioReady in its loop cannot miss the signal.
        synchronized (abortLock) {
            myScenarioReady = true;
            abortLock.notify();
        }
    }
    /**
     *	From Scenario interface,
     *  sets appropriate flags and creates threads for doing the operation.
     */
    public void execute() {
        // When a snapshot is being opened, the live fetch is skipped entirely and the
        // single-execution check does not apply.
        if(CoreAsset.isSnapshotOpening()){
            myLogger.debug("Opening in snapshot mode.");
            openSnapshot();
            return;
        }
        if (myExecuted) {
            throw new IllegalStateException(
                "This scenario can not be executed more than once.");
        }
        myExecuted = true;
        // Set before the worker starts, so processPerformanceData calls made meanwhile already
        // wait.
        myRunning = true;
        //Thread for sending message to the BTS requesting for list of
        //performance data packages.
        final CoreAssetThread worker =
            new CoreAssetThread() {
            protected Object construct() {
                // The scenario number is deleted right after the reply arrives. A null reply falls
                // through to the branch further down that reports reason 2, and a Timeout reply
                // leads to reason 6.
                try {
                    //Create a new scenario number.
                    mySeqNumber =
                        myConnection.createScenario();
                    //Creates a new PerformanceDataRequest.
                    PerformanceDataRequest performanceDataRequest =
                        new PerformanceDataRequest(mySeqNumber);
                    //Sends the request to BTS.
                    myConnection.sendToBTS(
                        performanceDataRequest);
                    //Waits for reply from BTS.
                    BTSMessage response =
                        myConnection.receiveFromBTS(
                        mySeqNumber,
                        60000);
                    // wait for response for 60 seconds

                    myConnection.deleteScenario(mySeqNumber);

                    //Check the BTS reply.
                    if (response != null && response.isUnauthorized()) {
                        //User is not authorized for this actions.
                        myPerformanceListener.performanceDataFailed(117);
                        // Authorization is checked before the message type, so an unauthorized
                        // reply of any type ends with reason 117.
                        myLogger.error("Performance data unauthorized.");
                        return false;
                    } //Response is a PerformanceDataResponse
                    else if (response instanceof PerformanceDataResponse) {
                        //Cast as PerformanceDataOperResponse.
                        PerformanceDataResponse performanceDataOperResponse =
                            (PerformanceDataResponse)response;

                        //Get the operation status.
                        int operationResult =
                            performanceDataOperResponse.getOperationResult();
                        //If there was a problem at BTS side.
                        if (operationResult != -1 &&
                            operationResult != 36) {
                            //If no file was found.
                            if (operationResult == 1) {
                                // Only -1 and 36 count as success. Result 1 maps to reason 2 and
                                // every other value to reason 5; for example, 36 goes on to the
                                // file list while 4 ends with reason 5.
                                myPerformanceListener.performanceDataFailed(2);
                            } else // Other errors.
                            {
                                myPerformanceListener.performanceDataFailed(5);
                            }
                            return false;
                        }

                        //Get the file list info from the response.
                        List<FTPTransferInfo> ftpTransferInfo =
                            performanceDataOperResponse.
                            getFTPTransferInformations();

                        // isEmpty() is tested first, so get(0) is only reached on a non-empty
                        // list. When the first entry's id is "Coreasset_Unknown" or empty, the BTS
                        // is still sent a FileLoadCompleted with no names, so the request is
                        // closed on its side.
                        if (ftpTransferInfo.isEmpty() || 
                            ftpTransferInfo.get(0).getFileId().equals("Coreasset_Unknown") || 
                            ftpTransferInfo.get(0).getFileId().length() == 0) { //No performance files on server
                            myLogger.debug("Empty ftpTransferInfo received");
                            myPerformanceListener.performanceDataFailed(1);
                            BTSMessage message = new FileLoadCompleted(mySeqNumber, new String [0]);
                            myConnection.sendToBTS(message);
                            return false;
                        }
                        
                        // The factory's client type decides the transfer mode. If it is an
                        // FTPClientAdapter, it is replaced by one built from the first transfer
                        // info and used to list and fetch everything; otherwise each file gets a
                        // fresh client later on.
                        myFileTransferClient = myConnection.
                            getFileTransferFactory().getFileTransferClient();

                        // Declared outside the try block so the catch handlers can name the first
                        // file in their FileLoadCompleted message.
                        String serverFileName = "";
                        boolean useOldFTP = myFileTransferClient instanceof FTPClientAdapter;

                        if (useOldFTP) {
                            myFileTransferClient = new FTPClientAdapter(ftpTransferInfo.get(0));
                        }

                        File[] files;

                        try { //FTPException | IOException.

                            //Used for storing file name list of performance data files.
                            List fileNameArray =
                                new ArrayList();
                            
                            // Kept parallel to fileNameArray: index i holds the date and time key
                            // of the name at index i, and that key later orders the files.
                            List fileDateTimeArray =
                                new ArrayList();
                            // Overwritten by each accepted name, so the builder receives the
                            // technology token of the last accepted file.
                            String tech ="";
                            
                            String path = "";
                            serverFileName = ftpTransferInfo.get(0).getFileId();
                            // The directory is everything up to and including the last '/', for
                            // example "x/y/f.gz" gives "x/y/"; an id without '/' lists "".
                            int lastIndex = serverFileName.lastIndexOf('/');
                            if(lastIndex != -1) {
                                path = serverFileName.substring(0, lastIndex + 1);
                            }
                            
                            Collection fileInfoCollection;
                            //Get the list of files from BTS.
                            if (useOldFTP){
                                ((FTPClientAdapter) myFileTransferClient).connect();
                                // The listing contains bare names, so accepted names are prefixed
                                // with path before they are downloaded and reported.
                                fileInfoCollection = ((FTPClientAdapter) myFileTransferClient).list(path);
                                Iterator fileIterator = fileInfoCollection.iterator();
                                while (fileIterator.hasNext()){
                                    String fileNameCandidate = ((FileInfo)fileIterator.next()).getName().trim();
                                    StringTokenizer tokenizer = 
                                        new StringTokenizer(fileNameCandidate, ".");
                                    // A name is accepted only when it splits on '.' into exactly 7
                                    // or 8 tokens. Token 2 is the technology, token 3 the date and
                                    // token 4 the time. For "a.b.c.d.e.f.g" the technology is "b"
                                    // and the sort key is "cd". The remaining tokens are consumed
                                    // but not used.
                                    if(tokenizer.countTokens() == 8 || tokenizer.countTokens() == 7){
                                        String fileNameStart =  tokenizer.nextToken() + ".";
                                            tech =  tokenizer.nextToken();
                                        fileNameStart = fileNameStart + tech;
                                        String date = tokenizer.nextToken();
                                        String time = tokenizer.nextToken();
                                        String fileNameEnd =  tokenizer.nextToken() + "." +
                                            tokenizer.nextToken() + "." + tokenizer.nextToken();
                                        if(tokenizer.hasMoreTokens())
                                            fileNameEnd = fileNameEnd + "." + tokenizer.nextToken();
                                        
                                        fileNameArray.add(path + fileNameCandidate);
                                        fileDateTimeArray.add(date + "" + time);
                                    }
                                }
                                ( (ArrayList) fileNameArray).trimToSize();
                                ( (ArrayList) fileDateTimeArray).trimToSize();
                            }else{
                                // Here the names come straight from the response's transfer infos.
                                // Only the part after the last '/' is tokenized, but the full
                                // trimmed id is stored, because the download loop below matches on
                                // that id.
                                fileInfoCollection = ftpTransferInfo;
                                Iterator fileIterator = fileInfoCollection.iterator();
                                while (fileIterator.hasNext()){
                                    String fileNameCandidate = ((FTPTransferInfo)fileIterator.
                                        next()).getFileId().trim();
                                    String tokenizedFileName = fileNameCandidate.substring(fileNameCandidate.lastIndexOf("/")+1);
                                    StringTokenizer tokenizer =
                                        new StringTokenizer(tokenizedFileName,
                                                            ".");
                                    if (tokenizer.countTokens() == 8 || tokenizer.countTokens() == 7) 
                                    {
                                        String fileNameStart = tokenizer.nextToken() + ".";
                                              tech = tokenizer.nextToken();
                                        fileNameStart = fileNameStart + tech;
                                        String date = tokenizer.nextToken();
                                        String time = tokenizer.nextToken();
                                        String fileNameEnd = tokenizer.nextToken() + "." +
                                            tokenizer.nextToken() + "." + tokenizer.nextToken();
                                        if(tokenizer.hasMoreTokens())
                                            fileNameEnd = fileNameEnd + "." + tokenizer.nextToken();

                                        fileNameArray.add(fileNameCandidate);
                                        fileDateTimeArray.add(date + "" + time);
                                    }
                                        
                                }
                                ( (ArrayList) fileNameArray).trimToSize();
                                ( (ArrayList) fileDateTimeArray).trimToSize();
                            }
                            
                            // Nothing matched the name pattern: the failure is reported as reason
                            // 1, the adapter is disconnected if one was opened, and the BTS is
                            // told the load is complete for the first file id.
                            if (fileNameArray.size() == 0) { //No performance files on server
                                myPerformanceListener.performanceDataFailed(1);
                                if(useOldFTP)
                                    try {
                                        ((FTPClientAdapter) myFileTransferClient).disconnect();
                                    } catch (FtpException ftpExeption) {
                                        myLogger.debug("Failed to close ftp client.");
                                    }
                                BTSMessage message = new FileLoadCompleted(mySeqNumber, new String [] {serverFileName});
                                myConnection.sendToBTS(message);
                                return false;
                            }
                            // The listener learns the number of accepted files before any download
                            // begins.
                            myPerformanceListener.
                                performanceDataFileAmountToFetch(fileNameArray.
                                size());

                            //Used for storing the generated File objects.
                            //Performance data files are fetched from the BTS.
                            String[] fileNames = (String[])fileNameArray.toArray(
                                new String[fileNameArray.size()]);
                            // getFiles fetches every accepted name over one connection; a failure
                            // to disconnect afterwards is ignored.
                            if (useOldFTP){
                                files = ((FTPClientAdapter) myFileTransferClient).
                                    getFiles(fileNames, myFtpListener);
                                try{
                                    ((FTPClientAdapter) myFileTransferClient).disconnect();
                                }catch (FtpException ftpE) {}
                            } else {
                                // The array is sized by the names that matched the pattern only.
                                files = new File[fileNameArray.size()];
                                // Transfer infos whose ids were not accepted are skipped, so
                                // files[counter] lines up with fileNameArray and fileDateTimeArray
                                // by index.
                                Iterator fileIterator = fileInfoCollection.iterator();
                                int counter = 0;
                                while(fileIterator.hasNext()){
                                    FTPTransferInfo transferInfo = (FTPTransferInfo)fileIterator.next();
                                    if (!fileNameArray.contains(transferInfo.getFileId().trim())) {
                                        continue;
                                    }
                                    myFileTransferClient = myConnection.
                                        getFileTransferFactory().getFileTransferClient();
                                    myFileTransferClient.setFTPTransferInfo(transferInfo);
                                    
                                    // A failed download reports reason 3 but does not stop the
                                    // loop. Its slot stays null and counter still advances, so
                                    // later files keep their positions.
                                    try {                                            
                                         files[counter] = myFileTransferClient.getFile(myFtpListener);
                                    } catch (Exception e){
                                        myPerformanceListener.
                                            performanceDataFailed(3);
                                        myLogger.debug("Error during file " + transferInfo.getFileId() + 
                                                       " transfer");
                                    }
                                    counter ++;
                                }
                            }

                            //At this point the file fetching is done.
                            BTSMessage message = new FileLoadCompleted(mySeqNumber,
                                fileNameArray);
                            // The completion message lists every accepted name, including any that
                            // failed to download.
                            myConnection.sendToBTS(message);

                            //Data list for the fetched files.
                            File[] xmlFiles = new File[files.length];

                            // myRunning is checked before each unzip, so an abort() in the middle
                            // of unzipping ends the worker with reason 2 and no results are
                            // delivered.
                            for (int i = 0; i < files.length; i++) {
                                //If receiving was aborted.
                                if (!myRunning) {
                                    myPerformanceListener.
                                        performanceDataFailed(2);
                                    return false;
                                }

                                
                                //Unzip the received files.
                                if (files[i] != null)
                                    xmlFiles[i] = Tools.gunZip(files[i]);
                                else {
                                    xmlFiles[i] = null;
                                    myLogger.error("Null file from FTP server, continuing to next.");
                                }
                                
                            }
                            
                            //Map for sorting the file by date. For correct show of performance data.
                            SortedMap map = new TreeMap();
                            // Only files that unzipped go into the map. TreeMap sorts the keys as
                            // strings, and two files with the same date and time key collapse into
                            // one entry, with the later file replacing the earlier one.
                            boolean isAllEmptyFile = true;
                            
                            for(int i = 0; i < files.length; i++)
                            {
                                if(xmlFiles[i] != null)
                                {
                                    isAllEmptyFile = false;
                                    map.put(fileDateTimeArray.get(i), xmlFiles[i]);
                                }
                            }
                            // The old builder is removed from the snapshot savers before being
                            // replaced, and the new one is added, so the registry holds only the
                            // current builder.
                            if(!isAllEmptyFile)
                            {
                                CoreAsset.removeSnapshotSaver(myPerformanceDataBuilder);
                                //Pass the file info to builder for processing.
                                myPerformanceDataBuilder =
                                    new PerformanceDataBuilder(
                                    myTechType,
                                    map,
                                    myStoreOldResults,
                                    myGroupMap,
                                    tech); 
                                CoreAsset.addSnapshotSaver(myPerformanceDataBuilder);
                            }
                            else
                            {
                                // Reason 9 means that no downloaded file could be unzipped; the
                                // builder is left unchanged.
                                myPerformanceListener.performanceDataFailed(9);
                                return false;
                            }

                        } catch (FileTransferException ftpE) {
                            // All three transfer error paths send FileLoadCompleted only while the
                            // BTS connection is up. FileTransferException and FtpException report
                            // reason 3; IOException reports reason 5.
                            myLogger.error("FTP Error occurred, ", ftpE);
                            if (myConnection.isBTSConnected()) {
                                BTSMessage message = new FileLoadCompleted(mySeqNumber,
                                    new String[] {serverFileName});
                                myConnection.sendToBTS(message);
                            }
                            myPerformanceListener.performanceDataFailed(3);
                            return false;
                        } catch (IOException ioE){
                            myLogger.error("IO Error occurred, ", ioE);
                            if (myConnection.isBTSConnected()) {
                                BTSMessage message = new FileLoadCompleted(mySeqNumber,
                                    new String[] {serverFileName});
                                myConnection.sendToBTS(message);
                            }  
                            
                            myPerformanceListener.performanceDataFailed(5);
                            
                            return false;
                        } catch (FtpException ftpE) {
                            myLogger.error("FTP Error occurred, ", ftpE);
                            if (myConnection.isBTSConnected()) {
                                BTSMessage message = new FileLoadCompleted(mySeqNumber,
                                    new String[] {serverFileName});
                                myConnection.sendToBTS(message);
                            }
                            myPerformanceListener.performanceDataFailed(3);
                            return false;
                        }
                        
                        // Results are delivered and the scenario is registered with the handler
                        // under its technology type only if no abort happened during the build;
                        // otherwise reason 2 is reported.
                        if (myRunning) {

                            if (myPerformanceListener instanceof PMDataListener) {
                                ((PMDataListener)myPerformanceListener).performanceDataReceived(myPerformanceDataBuilder.getPMResults());
                            } else {
                                //Return the performance data to the listener.
                                myPerformanceListener.performanceDataReceived(
                                    myPerformanceDataBuilder.getResults());
                            }
                            //Add the performance data scenario to scenario handler pool.
                            myScenarioHandler.addPerformanceScenario(
                                    myTechType,
                                    PerformanceDataScenario.this);
                        } else {
                            myPerformanceListener.performanceDataFailed(2);

                        }
                        
                        //deletes the performance data files after processing finished
                        for (File file : files) {
                            // The downloaded files are deleted whether or not results were
                            // delivered; if a deletion fails, the file is removed when the JVM
                            // exits. Early returns above skip this cleanup.
                            if (file != null && !file.delete()) {
                                file.deleteOnExit();
                            }
                        }
                       
                    } else if (response instanceof Timeout) {
                        // Any other message type, as opposed to a Timeout or a null reply, is
                        // reported with reason 0.
                        myLogger.error("No reply received from BTS.");
                        myPerformanceListener.performanceDataFailed(6);
                    } else if (response == null) { //Scenario abort
                        myPerformanceListener.performanceDataFailed(2);
                    } else {
                        myLogger.error(
                            "Wrong reply received from BTS. PerformanceDataOperResponse expected, " +
                            response.getClass() + " received.");
                        //Wrong message received from BTS.
                        myPerformanceListener.performanceDataFailed(0);
                    }
                } catch (Exception eee) {
                    // An exception that escapes the branches above is only logged here; the
                    // listener gets no failure callback from this handler.
                    myLogger.error("Unknown Error occurred. ", eee);
                    return false;
                }
                return true;
            }

            protected void finished() {
                try {
                    // Runs first so that a waiting abort() is released even if get() throws; an
                    // exception from get() is reported as reason 5.
                    allowScenarioTermination();
                    get();
                } catch (Exception e) {
                    myLogger.error("Unknown error.");
                    myPerformanceListener.performanceDataFailed(5);
                }
                // Cleared last, which releases any processPerformanceData thread waiting in its
                // polling loop.
                myRunning = false;
            }
        };
        worker.start();
    }

    /**
     *	From Scenario interface.
     *  Aborts the receiving and processing of performance data.
     */
    public boolean abort() {
        myLogger.debug("trying to abort performance monitoring scenario " + myTechType);
        // Swapping in a FileTransferAdapter means every later read of myFtpListener, including
        // builder creation, no longer reaches the caller's listener.
        myFtpListener = new FileTransferAdapter();
        if (myConnection != null) {
            myLogger.debug("Trying to interrupt message receiving...");
            // Interrupts any receiveFromBTS call waiting on this scenario number; the worker then
            // receives a null reply and reports reason 2.
            myConnection.interruptScenario(mySeqNumber);
        }
        myRunning = false;
        // Removes the scenario from the handler pool at once, even though the worker may still be
        // running.
        myScenarioHandler.removePerformanceScenario(myTechType);
        if (myFileTransferClient != null) {
            myLogger.debug("Trying to interrupt file transfer...");
            myFileTransferClient.abort();
        }
        synchronized (abortLock) {
            try {
                // Blocks until allowScenarioTermination() has run in a worker's finished(). An
                // interrupt ends the wait early and is only logged, and abort() still returns
                // true.
                while (!myScenarioReady) {
                    abortLock.wait();
                }
            } catch (InterruptedException e) {
                myLogger.error(e);
            }
        } 
        myLogger.debug("Performance monitoring scenario " + myTechType + " aborted successfully");
        return true;
    }
    //Set when the worker thread has finished; abort() waits on abortLock until then.
    private boolean myScenarioReady;
    /**
     * Monitor shared by abort() and allowScenarioTermination().
     */
    private Object abortLock;
    
    /**
     * Does nothing but log a warning when no fetch or snapshot has built a builder yet; otherwise
     * the current builder writes its files to targetFile.
     */
    public void savePMFile(File targetFile) {
        if (myPerformanceDataBuilder == null) {
            myLogger.warn("PMDataBuilder is null, cannot save PM counter "+myTechType);
            return;
        }
        myPerformanceDataBuilder.savePMFiles(targetFile);
    }
    
    /**
     * Skips quietly when there is no builder, so it can be called at any time.
     */
    public void clearPMFiles() {
        if (myPerformanceDataBuilder != null) {
            myPerformanceDataBuilder.clearMyFilesData();
        }
    }
}
