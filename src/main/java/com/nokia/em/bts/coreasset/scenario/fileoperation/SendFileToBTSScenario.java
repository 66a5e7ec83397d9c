package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferServer;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.FileLoadPrepare;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.util.file.PFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import org.apache.log4j.Logger;

/**
 * Offers a local file to the BTS by starting a file server here, sending FileLoadPrepare and
 * waiting for FileLoadCompleted.
 */
public class SendFileToBTSScenario implements Scenario
{
    
    private final Logger myLogger = Logger.getLogger(getClass());
    
    private final BTSConnection myConnection;

    private int myFileType;
    
    private final SendFileToBTSListener myListener;
    
   /** File ID specified in the request. e.g. "F:\\DAAB\\x30\\e40.dgt" **/
   private String myFileId; 
   /**
    * When true, FileLoadPrepare carries the adjusted Adler-32 checksum of the file.
    */
   private boolean myFileInfo;
   private File myFileToSnapshot;
   private String myFileSavingTask;
   private String myFileSavingFolder;
   private String mySnapshotSCFName;
   private static final int SNAPSHOT_TIMEOUT = 10000;

    /**
     * Lower bound of the checksum range that is shifted before sending to the BTS.
     */
    private static final long L_CRC_MIN =  2147483649L;
    /**
     * Upper bound of the shifted range, equal to 2^32.
     */
    private static final long L_CRC_MAX = 4294967296L;

    /**
     * Value subtracted from checksums within the shifted range.
     */
    private static final long L_REDUCE_VAL = 4294967296L;
    
    /** Processing timeout in milliseconds **/
    private long myTimeout;
    
    /**
     * Constructor.
     * 
     * @param connection
     *            Connection towards the BTS
     * @param listener
     *            Listener object
     * @param filetype
     *            Type of the file
     * @param filename
     *            Absolute file name
     * @param blnFileInfo
     *            Flag saying that file info has to be sent
     */
    public SendFileToBTSScenario(BTSConnection connection,
            SendFileToBTSListener listener, int filetype,String filename,Boolean blnFileInfo)
    {       
        // The null snapshot arguments mean no FileSnapshotSaver is registered; -1 is passed as the
        // receive timeout.
        this(connection, listener, filetype, filename, blnFileInfo, null, null, null, -1);
    }
    /**
     * Constructor.
     * 
     * @param connection
     *            Connection towards the BTS
     * @param listener
     *            Listener object
     * @param filetype
     *            Type of the file
     * @param filename
     *            Absolute file name
     * @param blnFileInfo
     *            Flag saying that file info has to be sent
     * @param fileSavingTaskName
     *            name of the task for saving task
     * @param fileSavingFolderName
     *            name of the folder to persist file
     */
    public SendFileToBTSScenario(BTSConnection connection,
            SendFileToBTSListener listener, int filetype,String filename,Boolean blnFileInfo, String fileSavingTaskName
            , String fileSavingFolderName, String snapshotSCF, long myTimeout)
    {
        myConnection = connection;
        myFileType = filetype;
        myListener = listener;
        myFileId = filename;
        myFileInfo = blnFileInfo;
        
        // A snapshot saver is registered only when task, folder and snapshot file name are all
        // given.
        if(null!=fileSavingTaskName && null!=fileSavingFolderName && null!=snapshotSCF ){
        	myFileSavingFolder = fileSavingFolderName;
        	myFileSavingTask = fileSavingTaskName;
        	mySnapshotSCFName = snapshotSCF;
        	CoreAsset.addSnapshotSaver(new FileSnapshotSaver());
        }
        this.myTimeout = myTimeout;
    }
    
    public void execute()
    {
        CoreAssetThread fileTransferWorker = new CoreAssetThread()
        {
            @Override
            protected Object construct()
            {
                    if (CoreAsset.isSnapshotOpening())
                    {
                        myLogger.debug("No support for snapshot opening.");
                        myListener.fileTransferFailed(85, -1, "");
                        return true;
                    }

               try{

                String strThisIp = myConnection.getLocalIPAddress();
              
                File file = new File(myFileId);
               
               

               // The file is copied to the temp directory under mySnapshotSCFName so a later
               // snapshot save can copy it from there; with the null name the path ends in "null".
               myFileToSnapshot = new File(System.getProperty("java.io.tmpdir") + CoreAsset.FILE_SEPARATOR + mySnapshotSCFName);
               PFileUtils.copyFile(myFileToSnapshot, file);
               myFileToSnapshot.deleteOnExit();
               
                int seqNumber = myConnection.createScenario();
                FileTransferServer server = myConnection.getFileTransferFactory()
                                                    .getFileTransferServer();
                // The server serves the file's parent directory, so the BTS fetches it by its bare
                // name.
                server.initListenerAndPath(new FileTransferAdapter(),file.getParent());

                 FTPTransferInfo ftpTransferInfo = new FTPTransferInfo(file.getName(),/** fileid*/
                                                                        strThisIp,/**serveraddress*/
                                                                        server.getUserName(),
                                                                        server.getPassword().toCharArray());
                 try
                 {
                     int port = server.startServer();
                
                         if(port!=21){
                             ftpTransferInfo.setServerAddress(ftpTransferInfo.getServerAddress()+":"+port);
                     }
                 }
                catch (Exception ftpEx)
                 {
                     myLogger.error("Unable to start File Server.", ftpEx);
                    // This path notifies the listener and deletes the created scenario.
                    myConnection.deleteScenario(seqNumber);
                    myListener.fileTransferFailed(30, -1, "");
                    return false;
                }
                
                /* Include the checksum only when file info is requested */
                FileLoadPrepare fileLoadPrepare;
                if(myFileInfo){
                    fileLoadPrepare = new FileLoadPrepare(seqNumber,ftpTransferInfo,myFileType,calculateCRCChecksum(file));
                }
                else
                {
                    fileLoadPrepare = new FileLoadPrepare(seqNumber,ftpTransferInfo,myFileType);
                }
                
                myConnection.sendToBTS(fileLoadPrepare);
                
                BTSMessage response =  myConnection.receiveFromBTS(seqNumber, myTimeout);
                // The scenario is deleted right after the reply, before it is examined, so no
                // branch below needs to.
                myConnection.deleteScenario(seqNumber);
                
                if(response!=null){
                  	if(response.isUnauthorized()){
                  		
                  		// Like the other failure branches, this one stops the file server.
                  		myListener.fileTransferFailed(117, 94, "Unauthorized");
                  		server.stopServer();
                  		myLogger.error("File send unauthorized.");
                  		return false;
                  	}
                  }
                if (response instanceof FileLoadCompleted)
                {
                    FileLoadCompleted fileLoadCompleted = (FileLoadCompleted) response;
                    int cause = fileLoadCompleted.getCause();
                    // Only cause 36 counts as success; any other cause from the BTS is passed to
                    // the listener as a failure.
                    if (cause == 36 /* Operation successful. */)
                    {
                        myListener.fileTransferSucceeded(myFileId,fileLoadCompleted.getResetCoverage(),fileLoadCompleted.getOperationFeedback());
                        /* Close the socket */
                        server.stopServer();
                        myLogger.debug("FileLoadCompleted successfully for file: " + myFileId);
                        return true;
                    }
                    else
                    {
                        myLogger.debug("File transfer failed cause: " + cause);
                        myListener.fileTransferFailed(cause,fileLoadCompleted.getResetCoverage(),fileLoadCompleted.getOperationFeedback());
                        /* Close the socket */
                        server.stopServer();
                        return false;
                    }
                }
                else if(response instanceof Timeout){
                    myLogger.warn("Sending file timed out");
                    myListener.fileTransferFailed(68, -1,"");
                    /* Close the socket */
                    server.stopServer();
                    return false;
                }
                else
                {
                    myLogger.error("Wrong reply received from BTS. FileLoadCompleted expected.");
                    myListener.fileTransferFailed(28, -1,"");
                    /* Close the socket */
                    server.stopServer();
                    return false;
                }
            }
               catch (Exception e)
                {
                 // Any exception from copying, server setup or messaging ends here with cause 30;
                 // the server is not stopped on this path.
                 myLogger.error("Unknown Error occurred." + e.getMessage());
                 myListener.fileTransferFailed(30, -1,"");
                 return false;
                }
            }
        };

        fileTransferWorker.start();
    }
    
    /**
     * Calculate the check sum of the file.
     * <p>
     * The value is limited to meet the BTS requirements.
     * </p>
     * 
     * @param file
     *            The file for which checksum should be calculated
     * @return The checksum value of the file
     * @throws IOException
     *             coudn't carry on the file check of the given file
     */
    private final long calculateCRCChecksum(File file) throws FileNotFoundException, IOException
    {
        // Reads the whole file through Adler32 and returns its value, shifted into the signed
        // 32-bit range when needed.
        long lngCRCChecksum;
        Adler32 inChecker = new Adler32();
        CheckedInputStream in = null;
        in = new CheckedInputStream(new FileInputStream(file),inChecker);
        
        // Reads byte by byte; the stream is not closed if read throws.
        while (in.read() != -1)
        {
            // reading whole file to make chksum
        }
        in.close();
        lngCRCChecksum = inChecker.getValue();
        
        /*
         * Checksums in the upper half of the unsigned 32-bit range are
         * shifted down by 2^32 so they fit a signed 32-bit value.
         */
        if ((lngCRCChecksum >= L_CRC_MIN) && (lngCRCChecksum <= L_CRC_MAX))
        {
            // E.g. 3000000000 becomes 3000000000 - 4294967296 = -1294967296; values up to
            // 2147483648 are kept as they are.
            lngCRCChecksum = lngCRCChecksum - L_REDUCE_VAL;
        }
        
        return lngCRCChecksum;
    }

    /**
     * Does nothing; a running send cannot be interrupted through this method.
     */
    public boolean abort()
    {
        return true;
    }

    /**
     * Snapshot saver that copies the temp copy of the sent file into the snapshot folder under
     * mySnapshotSCFName.
     */
    protected class FileSnapshotSaver implements SnapshotSaver{

		public void cancel(SaverProgressListener sp) {
			sp.saveCancelled(this);
			
		}

		public int getSavingPriority() {
			return 2;
		}

		public Collection getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL snapshot_level) {
			List l = new ArrayList();
			l.add(myFileSavingTask);
			return l;
		}

		public boolean isLocalisationRequired() {
			return false;
		}

		public void save(final String url, PSnapshotConst.SNAPSHOT_LEVEL snapshot_level,
				final SaverProgressListener sp) {
			
			CoreAssetThread worker = new CoreAssetThread(){

				@Override
				protected Object construct() {
					try{

					sp.taskStarted(myFileSavingTask, 7, SNAPSHOT_TIMEOUT, isLocalisationRequired());
					File dir = new File(url + CoreAsset.FILE_SEPARATOR + myFileSavingFolder);
					// mkdir failing is tolerated when the directory already exists; only a
					// directory that is still missing reports status 4.
					if (!dir.mkdir() && !dir.exists())
					{
						sp.taskUpdated(myFileSavingTask, 4, isLocalisationRequired());
						
					}
					else
					{
						sp.taskUpdated(myFileSavingTask, 3, isLocalisationRequired());
						File file = new File(url + CoreAsset.FILE_SEPARATOR + myFileSavingFolder + CoreAsset.FILE_SEPARATOR + mySnapshotSCFName);
						PFileUtils.copyFile(file, myFileToSnapshot);				
						
					}
						
					
						
					}catch(Exception e){
						sp.taskUpdated(myFileSavingTask, 4, isLocalisationRequired());
						myLogger.error("Failed to save file ");
						
					}
					
					// Completion is reported on every path, including failure, so the snapshot
					// process is not left waiting.
					sp.saveCompleted(FileSnapshotSaver.this);
					return null;
				}
				
			};
			
			worker.start();
			
			
		}

		public void stopProcess(int process) {
			
		}
    	
    }

}
