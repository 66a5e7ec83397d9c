/*
 * Fetches clock frequency history from a BTS, parses it into FrequencyData records for a listener,
 * and saves or reloads the raw files as part of a snapshot. On a live connection,
 * processFrequencyHistoryFile opens a numbered scenario and sends a FrequencyHistoryRequest. It
 * accepts an optional positive Ack followed by a FrequencyHistoryResponse listing files, then
 * downloads each gzip file, confirms it with FileLoadCompleted, unzips and parses its XML. execute
 * runs that on a worker thread, and save runs it again, or reuses the files from the last execute,
 * to copy the gzip files into the snapshot directory. While a snapshot is being opened,
 * openSnapshot reads those copies back instead of contacting the BTS.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferException;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.FrequencyHistoryRequest;
import com.nokia.em.bts.coreasset.message.FrequencyHistoryResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FrequencyDifferenceDataScenario
    implements Scenario, SnapshotSaver {

  /**
   * Passed to every FileTransferClient.getFile call so the caller can follow download progress.
   */
  private FileTransferListener myFtpListener;
  private BTSConnection myConnection;
  /**
   * Receives every outcome of a fetch: started, the parsed records, or a numeric failure code.
   */
  private FrequencyDifferenceDataListener myFrequencyListener;
  /**
   * Sequence number of the most recent scenario opened by processFrequencyHistoryFile; abort and
   * both finished handlers act on whatever value it holds when they run.
   */
  private int mySeqNumber;

  public FrequencyDifferenceDataScenario(BTSConnection connection,
                                         FileTransferListener ftpListener,
                                         FrequencyDifferenceDataListener frequencyListener) {
    myLogger = Logger.getLogger(getClass());
    myFrequencyListener = frequencyListener;
    myConnection = connection;
    myFtpListener = ftpListener;
    // Registration happens at construction, so save may be called for this instance before execute
    // ever runs; removeSnapshotSaver and addSnapshotSaver toggle it afterwards.
    CoreAsset.addSnapshotSaver(this);
  }

  /**
   * Set by execute and cleared in the worker's finished handler; a second execute while it is true
   * throws.
   */
  private boolean myRunning = false;

  /**
   * Reset by each execute and set by abort; the download loop checks it after each file arrives.
   */
  private boolean myAborted = false;

  /**
   * Observation times are 14 digits, year down to seconds; the static block below makes them parse
   * as GMT, not local time.
   */
  private static final SimpleDateFormat DATA_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
  /**
   * The parsed XML holds FrequencyHistoryData elements whose child elements carry these names;
   * matching in parseData ignores case.
   */
  private static final String FREQUENCY_HISTORY_DATA_NODENAME = "FrequencyHistoryData";

  private static final String CLOCK_FREQUENCY_DIFF_NODENAME = "_clockFrequencyDiff";
  private static final String DAC_WORD_NODENAME = "_dacWord";
  private static final String UNIT_ID_NODENAME = "_unitId";

  private static final String OBSERVATION_TIME_NODENAME = "_observationTime";

  private static final String REJECTED_SAMPLE_NODENAME = "_rejectedSamplePc";

  private static final String TUNING_MODE_NODENAME = "_tuningMode";

  /**
   * These tuning-mode texts map to 3, 2 and 1 in parseData; any other text leaves the mode at -1.
   */
  private static final String TUNING_MODE_NORMAL_NODEVALUE = "NormalTuning";

  private static final String TUNING_MODE_FAST_NODEVALUE = "FastTuning";

  private static final String TUNING_MODE_MANUAL_NODEVALUE = "ManualTuning";

  private static final String REFERENCE_SOURCE_NODENAME = "_referenceSource";

  /**
   * These reference-source texts map to 5, 4 and 7 in parseData; any other text leaves the source
   * at -1.
   */
  private static final String REFERENCE_2MEXT_NODEVALUE = "2MExternal";

  private static final String REFERENCE_GPSPPS_NODEVALUE = "GPS/PPS";

  private static final String REFERENCE_TRS_NODEVALUE = "Transmission (TDM/SyncE/ToP)";

  private static final String GPS_SATELLITE_AMOUNT_NODENAME = "_gpsSatelliteAmount";

  /**
   * Each child of PhaseDeviations needs a _deviationRange attribute and a numeric text body to be
   * kept.
   */
  private static final String PHASE_DEVIATIONS_NODENAME = "PhaseDeviations";
  private static final String DEVIATION_RANGE_ATTRIBUTE = "_deviationRange";

  static {
    DATA_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * Maps each local gzip file to the name it gets inside the snapshot directory; refilled by every
   * BTS fetch and, for the available-data level, copied from myCurrentGZipFiles.
   */
  private Map<File, String> myGZipFiles = new HashMap<File, String>();
  /**
   * The same word names both the snapshot subdirectory and, through SNAPSHOT_TASK_NAME, the
   * progress task.
   */
  private static final String SNAPSHOT_TASK = "ClockFreq";
  private static final String SNAPSHOT_TASK_NAME = "CoreAsset_Snapshot_" + SNAPSHOT_TASK;
  private static final int SNAPSHOT_TIMEOUT = 10000;

  private Logger myLogger;

  private void openSnapshot() {
    // Reads from the same subdirectory that save writes into.
    File dir = new File(CoreAsset.getSnapshotOpenLocation().getFile() + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK);

    File[] gZipFiles = dir.listFiles();
    List<FrequencyData> data = new ArrayList<FrequencyData>();

    // File.listFiles returns null when the directory does not exist or is not a directory, which
    // is the no-data case.
    if (gZipFiles != null) {
      myLogger.debug("Found " + gZipFiles.length + " frequency history data files.");

      for (File f : gZipFiles) {
        try {
          // A file that fails to unzip or parse is logged and skipped, so records from the other
          // files are still delivered.
          File file = Tools.gunZip(f);
          Element element = Tools.parseElement(file.getAbsolutePath());
          data.addAll(parseData(element));
          myLogger.debug("Parsed clock frequency history data file " + file.getName());
        }
        catch (Exception e) {
          myLogger.error("Failed to open clock frequency history data file: ", e);
        }
      }

      myLogger.debug("All files parsed, sending to GUI.");
      // Delivered even when every file failed, in which case the array is empty.
      myFrequencyListener.frequencyDifferenceDataReceived(data.toArray(new FrequencyData[] {}));
    }
    else {
      myLogger.debug("No clock frequency data in snapshot");
      myFrequencyListener.frequencyDifferenceDataFailed(1);
    }
  }

  /**
   * Returns one record per FrequencyHistoryData element anywhere below element, since
   * getElementsByTagName searches all descendants; a null element gives an empty list.
   */
  private List<FrequencyData> parseData(Element element) {
    if (element == null) {
      myLogger.error("No XML Element data.");
      return new ArrayList<FrequencyData>();
    }

    List<FrequencyData> dataSet = new ArrayList<FrequencyData>();

    NodeList dataNodeList = element.getElementsByTagName(FREQUENCY_HISTORY_DATA_NODENAME);
    Node node;
    Node childNode;

    String childNodeName;
    String childNodeValue;

    NodeList childNodes;

    Float frequencyDifference;
    int dacWord;
    int unitId;
    Float rejectedSamplePercentage;
    int tuningMode;
    int referenceSource;
    Float gpsAmount;
    Map<String, Integer> phaseDeviations;
    Date timeDate;
    int j;
    int k;

    for (int i = 0; i < dataNodeList.getLength(); i++) {
      try {
        node = dataNodeList.item(i);
        childNodes = node.getChildNodes();

        // Defaults reset for each record: absent floats stay null, absent integers stay -1, and
        // the observation time falls back to the current time.
        frequencyDifference = null;
        dacWord = -1;
        unitId = -1;
        rejectedSamplePercentage = null;
        tuningMode = -1;
        timeDate = new Date();
        referenceSource = -1;
        gpsAmount = null;
        phaseDeviations = new LinkedHashMap<String, Integer>();
        for (j = 0; j < childNodes.getLength(); j++) {
          childNode = childNodes.item(j);
          // Only children that have content count, which skips whitespace text nodes and empty
          // elements; the value is taken from the first child only.
          if (childNode.hasChildNodes()) {
            childNodeName = childNode.getNodeName();
            childNodeValue = childNode.getFirstChild().getNodeValue();

            if (childNodeName.equalsIgnoreCase(CLOCK_FREQUENCY_DIFF_NODENAME)) {
              try {
                frequencyDifference = Float.parseFloat(childNodeValue);
              }
              catch (Exception e) {
                //ignore
              }
            } else if (childNodeName.equalsIgnoreCase(DAC_WORD_NODENAME)) {
              try {
                dacWord = Integer.parseInt(childNodeValue);
              }
              catch (Exception e) {
                //DAC WORD NA = -2
                myLogger.error("Unable to get DAC word");
                // Distinguishes a DAC word that is present but not an integer (-2) from one that
                // is absent (-1).
                dacWord = -2;
              }
            } else if (childNodeName.equalsIgnoreCase(UNIT_ID_NODENAME)) {
              try {
                unitId = Integer.parseInt(childNodeValue);
              }
              catch (Exception e) {
                myLogger.error("Unable to get unit Id");
              }
            }
            else if (childNodeName.equalsIgnoreCase(OBSERVATION_TIME_NODENAME)) {
              try {
                // On a parse failure timeDate keeps the current time set above.
                timeDate = DATA_DATE_FORMAT.parse(childNodeValue);
              }
              catch (Exception e) {
                myLogger.error("Failed to parse observation time: ", e);
              }
            }
            else if (childNodeName.equalsIgnoreCase(REJECTED_SAMPLE_NODENAME)) {
              try {
                rejectedSamplePercentage = Float.parseFloat(childNodeValue);
              }
              catch (Exception e) {
                myLogger.error("Unable to get rejected sample percentage");
              }
            }
            else if (childNodeName.equalsIgnoreCase(TUNING_MODE_NODENAME)) {
              if (TUNING_MODE_NORMAL_NODEVALUE.equalsIgnoreCase(childNodeValue)) {
                tuningMode = 3;
              }
              else if (TUNING_MODE_FAST_NODEVALUE.equalsIgnoreCase(childNodeValue)) {
                tuningMode = 2;
              }
              else if (TUNING_MODE_MANUAL_NODEVALUE.equalsIgnoreCase(childNodeValue)) {
                tuningMode = 1;
              }
            }
            else if (childNodeName.equalsIgnoreCase(REFERENCE_SOURCE_NODENAME)) {
              if (REFERENCE_2MEXT_NODEVALUE.equalsIgnoreCase(childNodeValue)) {
                referenceSource = 5;
              }
              else if (REFERENCE_GPSPPS_NODEVALUE.equalsIgnoreCase(childNodeValue)) {
                referenceSource = 4;
              }
              else if (REFERENCE_TRS_NODEVALUE.equalsIgnoreCase(childNodeValue)) {
                referenceSource = 7;
              }
            }
            else if (childNodeName.equalsIgnoreCase(GPS_SATELLITE_AMOUNT_NODENAME)) {
              try {
                gpsAmount = Float.parseFloat(childNodeValue);
              }
              catch (Exception e) {
                //ignore
              }
            } else if (childNodeName.equalsIgnoreCase(PHASE_DEVIATIONS_NODENAME)) {
              NodeList deviationNodes = childNode.getChildNodes();
              Node deviationNode;
              for (k = 0; k < deviationNodes.getLength(); k++) {
                deviationNode = deviationNodes.item(k);

                if (deviationNode.hasChildNodes()) {
                  // Deviation entries without the range attribute are skipped silently.
                  Node rangeNode = deviationNode.getAttributes().getNamedItem(DEVIATION_RANGE_ATTRIBUTE);

                  if (rangeNode != null) {
                    try {
                      String strRange = rangeNode.getNodeValue();
                      Integer intValue = Integer.valueOf(deviationNode.getFirstChild().getNodeValue());

                      // "u" and "o" prefixes mean under / over the range
                      if (strRange.startsWith("u")) {
                        // For example a range "u10" is stored as "<10" and "o10" as ">10"; any
                        // other range text is kept unchanged.
                        strRange = "<" + strRange.substring(1);
                      }
                      else if (strRange.startsWith("o")) {
                        strRange = ">" + strRange.substring(1);
                      }

                      // The LinkedHashMap keeps deviations in document order; a repeated range key
                      // replaces the earlier value but keeps its first position.
                      phaseDeviations.put(strRange, intValue);
                    }
                    catch (Exception e) {
                      myLogger.error("Failed to parse phase deviation: ", e);
                    }
                  }
                }
              }

            }
          }
        }

        // A record is added even if none of its fields were recognised, carrying only the
        // defaults.
        dataSet.add(new FrequencyDataImpl(frequencyDifference, dacWord, unitId, timeDate, rejectedSamplePercentage,
            tuningMode, referenceSource, gpsAmount,
            phaseDeviations));
      }
      catch (Exception e) {
        // An unexpected error drops only the current record; the loop continues with the next one.
        myLogger.error("Exception, ", e);
      }
    }

    return dataSet;
  }

  /**
   * Runs the fetch off the calling thread; construct performs the BTS exchange and finished
   * releases the scenario and clears myRunning.
   */
  public void execute() {
    if (myRunning) {
      throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
    }

    myRunning = true;
    myAborted = false;

    CoreAssetThread worker = new CoreAssetThread() {
      protected Object construct() {
        return processFrequencyHistoryFile(true);
      }

      protected void finished() {
        myConnection.deleteScenario(mySeqNumber);
        myRunning = false;
      }
    };
    worker.start();
  }

  /**
   * Sets the flag first so the worker stops after the file it is downloading, then interrupts the
   * scenario with the current mySeqNumber; always returns true.
   */
  public boolean abort() {
    myAborted = true;
    myConnection.interruptScenario(mySeqNumber);
    return true;
  }

  /**
   * Reports the single snapshot task whatever the level.
   */
  public Collection getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level) {
    List l = new ArrayList();
    l.add(SNAPSHOT_TASK_NAME);
    return l;
  }

  public boolean isLocalisationRequired() {
    return true;
  }

  /**
   * At the available-data level the files from the last execute are copied without BTS traffic; at
   * any other level the data is fetched again with isCurrent false, which refills myGZipFiles but
   * leaves myCurrentGZipFiles untouched.
   */
  public void save(final String url, final PSnapshotConst.SNAPSHOT_LEVEL level, final SaverProgressListener sp) {
    CoreAssetThread worker = new CoreAssetThread() {
      protected Object construct() {
        try {
          if (PSnapshotConst.SNAPSHOT_LEVEL.AVAILABLE_DATA == level) {
            myGZipFiles.clear();
            myGZipFiles.putAll(myCurrentGZipFiles);
          }
          else if (!processFrequencyHistoryFile(false)) {
            // Status 4 is the value reported on every failure path in this method; 3 is reported
            // on success.
            sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
            myLogger.error("processFrequencyHistoryFile failure");
            sp.saveCompleted(FrequencyDifferenceDataScenario.this);

            return null;
          }

          sp.taskStarted(SNAPSHOT_TASK_NAME, 7, SNAPSHOT_TIMEOUT, isLocalisationRequired());

          File dir = new File(url + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK);
          // File.mkdir returns false when the directory already exists or cannot be created, and
          // then nothing is copied.
          if (dir.mkdir()) {
            for (File file : myGZipFiles.keySet()) {
              // The target name is the file-id name recorded when the file was downloaded.
              File f = new File(url + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK + CoreAsset.FILE_SEPARATOR +
                           (String) myGZipFiles.get(file));

              FileInputStream in = null;
              FileOutputStream out = null;

              try {
                in = new FileInputStream(file);
                // false means an existing file of the same name is overwritten, not appended to.
                out = new FileOutputStream(f, false);

                byte[] buffer = new byte[4096];
                int length;
                // read returns -1 at end of stream, which ends the copy.
                while ( (length = in.read(buffer)) > 0) {
                  out.write(buffer, 0, length);
                }

                try {
                  out.close();
                  in.close();

                  // One success update is sent per copied file.
                  sp.taskUpdated(SNAPSHOT_TASK_NAME, 3, isLocalisationRequired());
                  myLogger.debug("Clock frequency history snapshot file " + file.getName() + " successfully copied");
                }
                catch (Exception e) {
                  sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                  myLogger.error("Failed to close clock frequency history snapshot file " + file.getName());
                }
              }
              catch (Exception e) {
                sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                myLogger.error("Failed to copy clock frequency history snapshot file " + file.getName());
              }
            }

            // An empty file set still counts as a completed task.
            if (myGZipFiles.isEmpty()) {
              sp.taskUpdated(SNAPSHOT_TASK_NAME, 3, isLocalisationRequired());
              myLogger.debug("No clock frequency history files found for snapshot");
            }
          }
          else {
            sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
            myLogger.error("Failed to create clock frequency history snapshot directory");
          }
        }
        catch (Exception e) {
          sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
          myLogger.error("Failed to save clock frequency history snapshot data: ", e);
        }

        // saveCompleted is called on every path out of construct, including the early return
        // above.
        sp.saveCompleted(FrequencyDifferenceDataScenario.this);
        return null;
      }

      protected void finished() {
        // Releases the sequence number that processFrequencyHistoryFile took for the save.
        if (PSnapshotConst.SNAPSHOT_LEVEL.AVAILABLE_DATA != level) {
          // Only non-available-data saves opened a scenario, so only they have a sequence number
          // to release.
          myConnection.deleteScenario(mySeqNumber);
        }
      }
    };

    worker.start();
  }

  public void cancel(SaverProgressListener sp) {
    // Only reports the cancellation back to sp.
    sp.saveCancelled(this);
  }

  /**
   * Fixed priority returned to the snapshot framework.
   */
  public int getSavingPriority() {
    return 2;
  }

  public void stopProcess(int process) {

  }

  /**
   * Holds only the files fetched by execute, so an available-data snapshot saves what the user
   * last loaded, not what a snapshot save fetched.
   */
  private Map<File, String> myCurrentGZipFiles = new HashMap<File, String>();

  /**
   * Returns true only when every listed file was downloaded, unzipped and parsed, or when the data
   * came from an opening snapshot; each false return has already sent a failure code to the
   * listener, except a gunzip failure during save.
   */
  private Boolean processFrequencyHistoryFile(boolean isCurrent) {
    // Tracks whether the started notification was already sent on the first ack
    boolean sentStarted = false;

    if (CoreAsset.isSnapshotOpening()) {
      myLogger.debug("Opening snapshot.");
      openSnapshot();
      // No scenario is created here, so mySeqNumber keeps its previous value.
      return true;
    }

    // Stored in the field so abort and the finished handlers can reach the scenario this call
    // opens.
    mySeqNumber = myConnection.createScenario();
    FrequencyHistoryRequest frequencyHistoryRequest = new FrequencyHistoryRequest(mySeqNumber);
    myConnection.sendToBTS(frequencyHistoryRequest);

    // Get frequency history data file ids

    BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000L);

    // Cleared before the response is inspected, so after any failure the save copies nothing from
    // an earlier fetch.
    myGZipFiles.clear();

    // The BTS may answer with an Ack before the file list or with the file list directly;
    // unauthorized is checked before either.
    if ( (response != null) && (response.isUnauthorized())) {
      myFrequencyListener.frequencyDifferenceDataFailed(117);
      myLogger.error("Frequency difference data unauthorized.");
      return false;
    }
    else if (response instanceof Ack) {
      Ack ack = (Ack) response;

      // First ack must be positive
      if (!ack.getAck()) {
        myFrequencyListener.frequencyDifferenceDataFailed(5);
        myLogger.error("BTS Nacked, reason " + ack.getNackReasonString());
        return false;
      }
      else {
        // The listener gets frequencyDifferenceDataStarted as soon as the Ack is positive, before
        // the file list has arrived.
        myFrequencyListener.frequencyDifferenceDataStarted();
        sentStarted = true;
      }

      // Get file ids
      response = myConnection.receiveFromBTS(mySeqNumber, 60000L);
    }

    if (response instanceof Timeout) {
      myLogger.error("BTS Timeout");
      myFrequencyListener.frequencyDifferenceDataFailed(6);

      if (isCurrent) {
        // An execute timeout also drops the files kept for available-data snapshots.
        myCurrentGZipFiles.clear();
      }
      return false;
    }
    else if (response instanceof FrequencyHistoryResponse) {
      FrequencyHistoryResponse frequencyHistoryResponse = (FrequencyHistoryResponse) response;

      // BTS has provided us with some file contents.
      List<FTPTransferInfo> ftpTransferInfos = frequencyHistoryResponse.getFtpTransferInfos();
      if (ftpTransferInfos.size() > 0) {
        // Get all files, process each one as you get it.
        List<FrequencyData> data = new ArrayList<FrequencyData>();

        // Ensures the started notification is sent exactly once when no Ack preceded the file
        // list.
        if (!sentStarted) {
          myFrequencyListener.frequencyDifferenceDataStarted();
        }

        if (isCurrent) {
          myCurrentGZipFiles.clear();
        }

        myLogger.debug("Found " + ftpTransferInfos.size() + " frequency history data files");
        for (FTPTransferInfo f : ftpTransferInfos) {
          FileTransferClient client = myConnection.getFileTransferFactory().getFileTransferClient();
          client.setFTPTransferInfo(f);

          myLogger.debug("Getting frequency history data file " + f.getFileId());

          try {
            File gZipFile = client.getFile(myFtpListener);

            // For example a file id ending in ".../freq1.gz" is saved in the snapshot as freq1.gz,
            // using File.getName.
            myGZipFiles.put(gZipFile, new File(f.getFileId()).getName());
            
            if (isCurrent) {
              myCurrentGZipFiles.put(gZipFile, new File(f.getFileId()).getName());
            }

            if (gZipFile == null) {
              myFrequencyListener.frequencyDifferenceDataFailed(1);
              return false;
            }

            // The BTS is told each file has been fetched before it is parsed; the transfer-failure
            // path below sends the same message.
            BTSMessage fileLoadCompleted = new FileLoadCompleted(mySeqNumber, new String[]{f.getFileId()});
            myConnection.sendToBTS(fileLoadCompleted);

            // An abort is noticed only between files; it ends the fetch with code 2 and discards
            // records parsed so far.
            if (!myAborted) {
              File file = Tools.gunZip(gZipFile);
              if (file != null) {
                Element element = Tools.parseElement(file.getAbsolutePath());
                data.addAll(parseData(element));

                myLogger.debug("Succesfully got frequency history data file " + f.getFileId());
              }
              else {
                // Only execute reports this failure; save reports its own task failure when false
                // comes back.
                if (isCurrent) {
                  myFrequencyListener.frequencyDifferenceDataFailed(5);
                }
                return false;
              }
            }
            else {
              myFrequencyListener.frequencyDifferenceDataFailed(2);
              return false;
            }
          }
          catch (FileTransferException ftpE) {
            myLogger.error("Failed to get frequency history data file " + f.getFileId() + ": ", ftpE);
            BTSMessage fileLoadCompleted = new FileLoadCompleted(mySeqNumber, new String[]{f.getFileId()});
            myConnection.sendToBTS(fileLoadCompleted);
            myFrequencyListener.frequencyDifferenceDataFailed(3);
            return false;
          }
        }

        // Records from all files are concatenated in download order into one array.
        myFrequencyListener.frequencyDifferenceDataReceived(data.toArray(new FrequencyData[] {}));
        myLogger.debug("Sent frequency history data (" + data.size() + ") to GUI");

        return true;
      }
      else {
        // No files, sorry!
        BTSMessage fileLoadCompleted = new FileLoadCompleted(mySeqNumber, new String[] {});
        myConnection.sendToBTS(fileLoadCompleted);
        myFrequencyListener.frequencyDifferenceDataFailed(1);
        return false;
      }
    }
    else if (response == null) {
      // A null response, separate from a Timeout message, fails with code 2.
      myFrequencyListener.frequencyDifferenceDataFailed(2);
      return false;
    }
    else {
      myLogger.error("Invalid message from BTS");
      myFrequencyListener.frequencyDifferenceDataFailed(0);
      return false;
    }
  }

  /**
   * Together with addSnapshotSaver, lets the owner stop and resume this scenario's part in
   * snapshots.
   */
  public void removeSnapshotSaver() {
    CoreAsset.removeSnapshotSaver(this);
  }

  public void addSnapshotSaver() {
    CoreAsset.addSnapshotSaver(this);
  }
}
