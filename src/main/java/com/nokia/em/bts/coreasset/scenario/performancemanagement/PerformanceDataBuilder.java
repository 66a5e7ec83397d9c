package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.nokia.em.poseidon.util.xml.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Contains and builds all PM data from xml files into PMResult structures,
 * grouping the counters by the given group map.
 */
public class PerformanceDataBuilder implements SnapshotSaver {
    private SortedMap<String, File> myFilesData;
    private boolean myStoreOldResults;
    private Map<String, String> myGroupMap;
    private Map<String, PMResultImpl> myPMResults;

    protected PerformanceDataBuilder(String techType, SortedMap filesData, boolean storeOldResults,
            Map groupMap, FileTransferListener ftpListener, PerformanceDataListener perfListener,
            String tech) {
        myLogger = Logger.getLogger(getClass());
        myTechType = techType;
        myTech = tech;
        myStoreOldResults = storeOldResults;

        this.myGroupMap = groupMap;
        // Handle missing group map
        if (myGroupMap == null) {
            myGroupMap = new HashMap<String, String>();
        }
        // Initialize result collection

        myPMResults = new HashMap<String, PMResultImpl>();

        // Snapshot opening must finish before the removal and parsing below, because both work on
        // myFilesData.
        if (CoreAsset.isSnapshotOpening()) {
            openSnapshot(ftpListener, perfListener);
        } else {
            // Main data structure for reading and parsing the data
            myFilesData = filesData;
        }
        // Wipe older than one day old
        checkOlderFilesForRemoval();

        // Parse pm result from files
        parseData();
    }

    /**
     * Constructor. Parsing the data files, wiping oldest data. Creating PM results from the
     * whole data.
     * 
     * @param filesData
     *            - main data structure containing all pm results
     * @param storeOldResults
     *            - wiping the pm entries older than one day if this one is set to <code>false</code>
     */
    protected PerformanceDataBuilder(String techType, SortedMap filesData, boolean storeOldResults,
            Map groupMap, String tech) {
        this(techType, filesData, storeOldResults, groupMap, null, null, tech);
    }

    /**
     * Set the timezone of the PM time labels.
     * 
     * @param timeZone
     *            TimeZone object
     */
    public static void setTimeZone(TimeZone timeZone) {
        myTimeZone = timeZone;
    }

    /**
     * @return reference to the latest counter file received by ftp
     */
    public File getLatestCounterFile() {
        // SortedMap.lastKey throws NoSuchElementException when no counter file has been stored
        // yet.
        return myFilesData.get(myFilesData.lastKey());
    }

    /**
     * Process added xml file into data model. If autoRemove is enabled, older than one day old
     * performance data is removed.
     * 
     * @param timeDate
     *            - Date when file was generated
     * @param file
     *            - Reference to the file.
     */
    protected void processNewResult(String timeDate, File file) {
        // Add data
        myFilesData.put(timeDate, file);
        // Wipe older
        checkOlderFilesForRemoval();
        // Parse new performance data
        parseData();
    }

    /**
     * @return Array of PM results in the data.
     */
    protected PMResult[] getResults() {
        // The result is a new array; changing it does not change myPMResults.
        return myPMResults.values().toArray(new PMResult[0]);
    }

    /**
     * @return Collection of PMResultImpl objects.
     */
    protected Collection<PMResultImpl> getPMResults() {
        // This is a read-only view. It reflects later parses, because parseData clears and refills
        // the same map.
        return Collections.unmodifiableCollection(myPMResults.values());
    }

    /**
     * SimpleDateFormat is not thread-safe. These formats belong to one builder instance.
     */
    private final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    private final SimpleDateFormat DATA_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private String myTechType = "Unknown";
    private static final String SNAPSHOT_TASK = "PM";
    private static final String SNAPSHOT_TASK_NAME = "CoreAsset_Snapshot_" + SNAPSHOT_TASK;
    private static final int SNAPSHOT_TIMEOUT = 20000;
    private Logger myLogger;
    /**
     * The time zone is shared by all builders and only takes effect on their next parse.
     */
    private static TimeZone myTimeZone = TimeZone.getDefault();
    private String myTech = "";

    /**
     * Remove the performance management snapshots older than one day
     */
    private void checkOlderFilesForRemoval() {

        if (!myStoreOldResults) {
            // Current old reference calendar
            Calendar oneDayOldCalendar = getOneDayOldCalendar();

            myLogger.debug("One day old reference date is "
                    + new Date(oneDayOldCalendar.getTimeInMillis()));

            // Get iterator to keys in data map
            Iterator<String> keys = myFilesData.keySet().iterator();
            // Data structure for keys to be removed
            List<String> toBeRemoved = new ArrayList<String>();
            // Iterate through data to construct the time series
            while (keys.hasNext()) {
                // Get current key
                String key = keys.next();

                // Do parse
                if (getParsedTimeDate(key).before(oneDayOldCalendar)) {
                    // Keys are collected first and removed afterwards, because removing from
                    // myFilesData while iterating its key set would break the iterator.
                    toBeRemoved.add(key);
                }

            }
            // Check for old data
            for (String key : toBeRemoved) {
                myLogger.debug("Removed PM entry with date " + key);
                // If the file cannot be deleted now, it is marked for deletion when the JVM exits.
                // The entry leaves the map either way, so it is no longer parsed or saved.
                if (!myFilesData.get(key).delete()) {
                    myFilesData.get(key).deleteOnExit();
                }
                myFilesData.remove(key);
            }

        }
    }

    /**
     * Returns calendar that is one day older than the newest entry (or current time), plus one
     * minute.
     * 
     * @return One day old calendar
     */
    private Calendar getOneDayOldCalendar() {
        // Declare the newest calendar
        Calendar calendar = null;
        // Get iterator to keys in data map
        Iterator<String> keys = myFilesData.keySet().iterator();
        // Iterate keys
        while (keys.hasNext()) {
            // Get current key
            String key = keys.next();
            // Do the parse, check the calendar
            Calendar c = getParsedTimeDate(key);
            // Calendar must be null or older than the current one
            if (calendar == null || calendar.before(c)) {
                // Current calendar as newest
                calendar = c;
            }

        }
        // No calendar given, set current time to be returned.
        if (calendar == null) {
            // With no entries the cutoff falls back to the current time. Nothing is removed in
            // that case, because the map is empty.
            calendar = Calendar.getInstance();
        }
        // The cutoff is measured from the newest entry, not from the clock, so old data survives
        // while no new files arrive. For example, if the newest key is at 12:00, the cutoff is
        // 12:01 on the previous day, and entries strictly before it are dropped.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.add(Calendar.MINUTE, 1);
        return calendar;
    }

    private Calendar getNewestCalendar() {
        // Declare the newest calendar
        Calendar calendar = null;
        // Get iterator to keys in data map
        Iterator<String> keyIter = myFilesData.keySet().iterator();

        while (keyIter.hasNext()) {
            Calendar c = Calendar.getInstance();

            try {
                // Unparsable keys are skipped here, so this returns null if no key parses.
                c.setTime(FILE_DATE_FORMAT.parse(keyIter.next()));
            } catch (ParseException e) {
                myLogger.error("Error in the PM file, continuing to next file. ", e);
                continue;
            }

            // Keep the newest calendar
            if (calendar == null || calendar.before(c)) {
                calendar = c;
            }
        }

        return calendar;
    }

    private void openSnapshot(FileTransferListener ftpListener, PerformanceDataListener perfListener) {
        File pmFolder = new File(CoreAsset.getSnapshotOpenLocation().getFile() + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK + CoreAsset.FILE_SEPARATOR);
        String[] pmFiles = pmFolder.list();
        if (pmFiles == null) {
            pmFiles = new String[0];
        }
        
        List fileNameArray = new ArrayList();
        List fileDateTimeArray = new ArrayList();
        
        for (int i = 0; i < pmFiles.length; i++) {
            // File names are split on dots and need more than five parts: part 1 is the tech, part
            // 2 the date, part 3 the time, and part 4 the tech type. This matches the
            // PM.<tech>.<date>.<time>.<techType>.xml names written by save().
            String[] parts = pmFiles[i].split("\\.");
            if (parts.length > 5) {
                // myTech is taken from every file with enough parts, including files of another
                // tech type, so the last listed file sets it.
                myTech = parts[1];
                String date = parts[2];
                String time = parts[3];
                String techType = parts[4];
                if (techType.equals(myTechType)) {
                    fileNameArray.add(pmFolder.getAbsolutePath() + CoreAsset.FILE_SEPARATOR + pmFiles[i]);
                    // Date and time joined together form the 14-digit yyyyMMddHHmmss key used by
                    // FILE_DATE_FORMAT.
                    fileDateTimeArray.add(date + "" + time);
                }
            }
        }
        File[] xmlFiles = new File[fileNameArray.size()];
        for (int i = 0; i < fileNameArray.size(); i++) {
            String fileName = (String)fileNameArray.get(i);
            if (fileName.endsWith(".gz")) {
                xmlFiles[i] = Tools.gunZip(new File(fileName));
            } else {
                xmlFiles[i] = new File(fileName);
            }
        }
        
        SortedMap map = new TreeMap();
        for (int i = 0; i < xmlFiles.length; i++) {
            if (xmlFiles[i] != null) {
                // Both lists were appended in step, so index i pairs each file with its key. Files
                // that came back null from gunZip are left out of the map.
                map.put(fileDateTimeArray.get(i), xmlFiles[i]);
            }
        }
        
        if (!map.isEmpty() && perfListener != null) {
            perfListener.performanceDataFileAmountToFetch(map.size());
        }
        if (!map.isEmpty() && ftpListener != null) {
            int size = map.size();
            // These events replay one transfer per restored file, so progress listeners see the
            // same sequence as for a real fetch.
            ftpListener.fileSetTransferStarted();
            for (int i = 0; i < size; i++) {
                try {
                    Thread.sleep(20);
                    ftpListener.fileTransferStarted("pmFakeFile" + i, 1000);
                    Thread.sleep(20);
                    ftpListener.fileTransferSucceeded("pmFakeFile" + i);
                } catch (InterruptedException e) {
                    myLogger.warn(e);
                }
            }
            ftpListener.fileSetTransferCompleted(null);
        }
        // When a snapshot is being opened, the files read from it replace the filesData passed to
        // the constructor.
        myFilesData = map;
      }
    

    /**
     * Transfer string containing datetime to parsed calendar
     * 
     * @param timeDate
     *            - Date string as yyyyMMddHHmmss
     * @return - Parsed calendar
     */
    private Calendar getParsedTimeDate(String timeDate) {
        // Declare calendar to be returned
        Calendar dateTime = Calendar.getInstance();
        // Parse date
        try {

            // If the key does not parse, the calendar keeps the current time. An unreadable key
            // therefore counts as "now": it is never treated as older than one day and is never
            // removed by checkOlderFilesForRemoval.
            dateTime.setTime(FILE_DATE_FORMAT.parse(timeDate));
            dateTime.setLenient(true);

        } catch (ParseException pE) {
            // Log error
            myLogger.error("Cannot parse Calendar from filename " + timeDate
                    + ". Will use current time.");
        }
        // Return parsed date
        return dateTime;
    }

    /**
     * Parses the performance data
     */
    private void parseData() {

        String cellName = "";
        String btsName = "";
        Number value = null;
        int timeZoneDSTMillis = 0;
        Calendar dateLowerLimit = null;
        Calendar dateUpperLimit = null;
        int success = 0;
        int ignored = 0;

        try {
            // Check if data is empty, no use to continue
            if (!myFilesData.isEmpty()) {
                // Update DST offset based on data
                Calendar dstCalendar = getParsedTimeDate(myFilesData.lastKey());
                dstCalendar.setTimeZone(myTimeZone);
                // The DST offset is taken once, from the newest key in myTimeZone. It is then
                // added to every PMSetup start time below, so all samples in one parse get the
                // same shift, even samples from before a DST change.
                timeZoneDSTMillis = dstCalendar.get(Calendar.DST_OFFSET);
                // Crude way to test dst
                myLogger.debug("DST offset now " + timeZoneDSTMillis);
                // Accept data from the newest file back to 15 minutes short of one day.

                dateUpperLimit = getNewestCalendar();
                myLogger.debug("Newest date with DST is " + new Date(dateUpperLimit.getTimeInMillis()));
                dateLowerLimit = (Calendar) dateUpperLimit.clone();
                // The accepted window runs from 15 minutes after "one day before the newest file"
                // up to the newest file. For example, if the newest file is at 12:00, files
                // stamped from 12:15 the previous day through 12:00 are parsed. The window is
                // narrower than the removal cutoff, so some kept files are still skipped here.
                dateLowerLimit.add(Calendar.DAY_OF_MONTH, -1);
                dateLowerLimit.add(Calendar.MINUTE, 15);
            }

            // Clear data
            myPMResults.clear();

            // Add group map values to data model
            Iterator<String> resultIter = myGroupMap.values().iterator();
            // Add group map values to data model
            while (resultIter.hasNext()) {
                // Get group map value
                String groupMap = resultIter.next();
                myPMResults.put(groupMap, new PMResultImpl(groupMap));
            }
            // Add dummy grouping
            myPMResults.put("Coreasset_Unknown", new PMResultImpl("Coreasset_Unknown"));

            // Get key set of data map & iterate through
            Iterator<Map.Entry<String, File>> entryIter = myFilesData.entrySet().iterator();
            while (entryIter.hasNext()) {
                String curKey = entryIter.next().getKey();

                // Current calendar for the given key
                Calendar c = Calendar.getInstance();
                // NOTE: we are not processing files which are older than a day
                try {
                    c.setTime(FILE_DATE_FORMAT.parse(curKey));
                } catch (ParseException e) {
                    myLogger.error("Error in the PM file, continuing to next file. ", e);
                    continue;
                }

                // Get date object (to avoid excessive calls)
                final Date dateObject = c.getTime();

                // This is only reached when myFilesData is non-empty, so both limits are set here.
                // When myStoreOldResults is true, files outside the window are still parsed.
                if (c.before(dateLowerLimit) || c.after(dateUpperLimit)) {
                    if (!myStoreOldResults) {
                        myLogger.trace("Stopped processing PM file, date of PM file ("
                                + dateObject + ") is over 24h than it should.");
                        ignored++;
                        continue;
                    }

                }
                // Fetch key value from map
                File xmlFile = myFilesData.get(curKey);

                // Check if file exists
                if (!xmlFile.exists()) {
                    myLogger.debug("PM File with date (" + dateObject
                            + ") does not exist, continuing to next file. ");
                    // Clean pm file from data set
                    entryIter.remove();
                    continue;

                }
                // File ok, do parsing
                myLogger.trace("Processing PM file, date (" + dateObject + ") is ok.");
                // Count successfully parsed PM files
                success++;

                // Parse xml file into dom
                Element rootElement = Tools.parseElement(xmlFile.getAbsolutePath());
                // Get entries
                NodeList rootNodes = rootElement.getElementsByTagName("PMSetup");
                // Iterate and parse data
                for (int i = 0; i < rootNodes.getLength(); i++) {

                    Node setupNode = rootNodes.item(i);

                    NamedNodeMap attr = setupNode.getAttributes();

                    // Start time
                    Node startTimeNode = attr.getNamedItem("startTime");

                    // A ParseException here is checked. It is caught by the outer handler, which
                    // stops the whole parse, leaving the results built so far in myPMResults.
                    Date tempStartDateObject = DATA_DATE_FORMAT.parse(startTimeNode.getNodeValue());

                    Calendar tempCalendarObject = Calendar.getInstance();
                    tempCalendarObject.setLenient(true);
                    tempCalendarObject.setTime(tempStartDateObject);

                    // This shifts the start time by the DST offset. The offset is 0 when
                    // myFilesData is empty or the zone has no daylight saving at that instant.
                    tempCalendarObject.add(Calendar.MILLISECOND, timeZoneDSTMillis);

                    Date startDateObject = tempCalendarObject.getTime();

                    // Get child nodes
                    NodeList PMResultNodes = setupNode.getChildNodes();
                    // Iterate through PMResult nodes
                    for (int e = 0; e < PMResultNodes.getLength(); e++) {
                        // Get child nodes
                        NodeList measurementNodes = PMResultNodes.item(e).getChildNodes();
                        // Iterate through measurement nodes
                        for (int j = 0; j < measurementNodes.getLength(); j++) {
                            // Get bts node
                            Node neWBTSNode = measurementNodes.item(j);
                            // Fetch node name to check if it is interesting
                            if (neWBTSNode.getNodeName().startsWith("NE-WBTS")
                                    && neWBTSNode.hasChildNodes()) {
                                // Get mo node
                                Node moNode = XmlUtils.getInstance().getNode(
                                        PMResultNodes.item(e), "MO");
                                // Get cell name
                                cellName = XmlUtils.getInstance().getNode(moNode, "localMoid")
                                        .getFirstChild().getNodeValue();
                                // Get bts id
                                btsName = XmlUtils.getInstance().getNode(moNode, "baseId")
                                        .getFirstChild().getNodeValue();

                                // Get node data
                                // Iterate
                                NodeList counterNodes = neWBTSNode.getChildNodes();
                                for (int k = 0; k < counterNodes.getLength(); k++) {
                                    // Get node
                                    Node counterNode = counterNodes.item(k);
                                    // Parse few interesting entries
                                    if (counterNode.hasChildNodes()) {
                                        // Fetch name
                                        String counterNodeName = counterNode.getNodeName();

                                        // Get value, as long if possible, otherwise as double
                                        try {
                                            try {
                                                // Counter values are tried as long first and as
                                                // double only if that fails. A value that neither
                                                // parses as a long nor as a double is logged and
                                                // that single counter is skipped.
                                                value = Long.valueOf(counterNode.getFirstChild()
                                                        .getNodeValue());
                                            } catch (NumberFormatException ex) {
                                                myLogger
                                                        .info("Cannot parse data ["
                                                                + counterNode.getFirstChild()
                                                                        .getNodeValue()
                                                                + "] to a long integer, parsing to a double value instead. ");
                                                value = Double.valueOf(counterNode.getFirstChild()
                                                        .getNodeValue());
                                            }

                                            // Get data collection to be
                                            // utilized
                                            PMResultImpl resultsImpl;
                                            final String groupMapName = myGroupMap
                                                    .get(counterNodeName);
                                            if (groupMapName != null) {
                                                // Get group name
                                                resultsImpl = myPMResults.get(groupMapName);

                                            } else {
                                                // Use default dummy category.
                                                resultsImpl = myPMResults.get("Coreasset_Unknown");

                                            }

                                            // Add data to result
                                            resultsImpl.addData(cellName, new PMCounterDataImpl(
                                                    counterNodeName, btsName, startDateObject,
                                                    value));

                                        } catch (NumberFormatException e1) {
                                            myLogger.error("Cannot parse data ["
                                                    + counterNode.getFirstChild().getNodeValue()
                                                    + "] to a long integer value, continuing to next counter. ", e1);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }

            // Check if dummy data contains counters
            if (myPMResults.get("Coreasset_Unknown").getCellNames().length == 0) {
                myPMResults.remove("Coreasset_Unknown");
            }

        } catch (final RuntimeException e) {
            throw e;
        } catch (Exception e) {
            myLogger.error("Cannot parse data, ", e);
        }

        myLogger.debug("Successfully parsed " + success + " PM datas, ignored " + ignored);

    }

    @Override
    public Collection getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level) {
        List l = new ArrayList();
        l.add(SNAPSHOT_TASK_NAME + myTechType);
        return l;

    }

    @Override
    public boolean isLocalisationRequired() {
        return true;
    }

    @Override
    public void save(final String url, PSnapshotConst.SNAPSHOT_LEVEL level, final SaverProgressListener sp) {
        CoreAssetThread worker = new CoreAssetThread() {

            @Override
            protected Object construct() {
                boolean failed = false;

                try {
                    myLogger.debug("PM tech is " + myTech);
                    sp.taskStarted(SNAPSHOT_TASK_NAME + myTechType, 7, SNAPSHOT_TIMEOUT, isLocalisationRequired());
                    File f = new File(url+CoreAsset.FILE_SEPARATOR+SNAPSHOT_TASK);
                    // The folder may already exist from an earlier save; either way the files are
                    // copied into it.
                    if (f.mkdir() || f.exists()) {
                        Iterator i = myFilesData.keySet().iterator();
                        while (i.hasNext()) {
                            String date = (String)i.next();
                            File oldfile = (File)myFilesData.get(date);
                            // The first 8 characters of the key are the date and the rest is the
                            // time, giving PM.<tech>.<date>.<time>.<techType>.xml. That name has
                            // six dot-separated parts, which openSnapshot needs in order to read
                            // it back.
                            File newfile = new File(url+CoreAsset.FILE_SEPARATOR+SNAPSHOT_TASK+CoreAsset.FILE_SEPARATOR+SNAPSHOT_TASK+'.'+ myTech +'.'
                                    + date.substring(0, 8) + '.' + date.substring(8) + '.'
                                    + myTechType + ".xml");
                            try {
                                PFileUtils.copyFile(newfile, oldfile);
                            } catch (IOException e) {
                                sp.taskUpdated(SNAPSHOT_TASK_NAME + myTechType, 4, isLocalisationRequired());
                                myLogger.error("Failed to copy performance management snapshot file ", e);
                                failed = true;
                                // The first failed copy stops the loop. Files copied before it
                                // stay in the folder.
                                break;
                            }
                        }
                    } else {
                        sp.taskUpdated(SNAPSHOT_TASK_NAME + myTechType, 4, isLocalisationRequired());
                        myLogger.error("Failed to copy performance management snapshot file");
                        failed = true;
                    }
                    if (!failed) {
                        sp.taskUpdated(SNAPSHOT_TASK_NAME + myTechType, 3, isLocalisationRequired());
                        myLogger.debug("PM snapshot of " + myTechType + " successful");
                    }
                } catch (final RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    sp.taskUpdated(SNAPSHOT_TASK_NAME + myTechType, 4, isLocalisationRequired());
                    myLogger.error("Failed to save performance management snapshot data");
                }
                // The listener is told the save completed even after a failure; failure is
                // reported only through taskUpdated.
                sp.saveCompleted(PerformanceDataBuilder.this);
                return null;
            }
        };
        worker.start();
    }

    @Override
    public void cancel(SaverProgressListener sp) {
        sp.saveCancelled(this);
    }

    @Override
    public int getSavingPriority() {
        return 2;
    }

    @Override
    public void stopProcess(int pid) {

    }

    /**
     * Saves all PM Counter files to target
     * 
     * @param targetFile
     *            - Target file where all files are saved
     */
    public void savePMFiles(File targetFile) {

        // Store new files to be deleted
        List<File> fileList = new ArrayList<File>();

        // Get iterator in data
        Iterator<Map.Entry<String, File>> i = myFilesData.entrySet().iterator();

        // Iterate PM files
        while (i.hasNext()) {

            // Get entry
            Map.Entry<String, File> entry = i.next();

            // Instantiate key
            String date = entry.getKey();

            // Instantiate file
            File pmFile = entry.getValue();

            // Construct new file name with current instance
            File newfile = new File(pmFile.getParent() + CoreAsset.FILE_SEPARATOR + "PM.BTS." + date.substring(0, 8) + '.'
                    + date.substring(8) + '.' + myTechType + ".xml");

            // Copy old file content to new
            try {
                PFileUtils.copyFile(newfile, pmFile);
                fileList.add(newfile);
            } catch (IOException e1) {
                myLogger.error("Can not open PM file : " + pmFile + " and " + newfile);
            }
        }

        // Construct zip to target location
        try {
            PFileUtils.zip(targetFile, fileList);
        } catch (IOException e) {
            myLogger.error("Can not finish ZIP operation");
        }

        // Clean up new files
        Iterator<File> deleteIterator = fileList.iterator();

        // Iterate each file to be deleted
        while (deleteIterator.hasNext()) {
            // Do delete
            PFileUtils.delete(deleteIterator.next());
        }
    }

    /**
     * Clears the internal PM datastructure
     */
    protected void clearMyFilesData() {
        // This only empties the map. The files on disk and the parsed results are left as they
        // are.
        myFilesData.clear();
    }


}
