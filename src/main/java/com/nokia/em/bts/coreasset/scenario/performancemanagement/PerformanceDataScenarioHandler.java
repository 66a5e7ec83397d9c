/*
 * Turns PerformanceDataUpdatedNotif messages from the BTS connection into file fetches for
 * registered scenarios. Scenarios are kept in a concurrent map, keyed by the fifth dot-separated
 * part of the file name. Each notification runs on its own worker thread, so the map is shared
 * between callers and workers. The worker fetches each matching file, gives it to its scenario,
 * and then acknowledges the fetched files with one FileLoadCompleted. setConnection must come
 * first, because only it subscribes the handler.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.BTSNotificationListener;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.PerformanceDataUpdatedNotif;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Keeps the performance data scenarios that have delivered their first results, by counter type,
 * and hands them the new files that a PerformanceDataUpdatedNotif announces. BTS file names are
 * PM.&lt;tech&gt;.&lt;date&gt;.&lt;time&gt;.&lt;counter type&gt;... (7 or 8 parts).
 */
public class PerformanceDataScenarioHandler implements BTSNotificationListener {

    /**
     * Subscribing happens at once. Until scenarios are added, every announced file is skipped and
     * nothing is acknowledged.
     */
    public PerformanceDataScenarioHandler(BTSConnection connection) {
        setConnection(connection);
    }

    /**
     * Binds the handler to a connection and listens to its notifications.
     */
    public void setConnection(BTSConnection connection) {
        myConnection = connection;
        // A null connection is stored without subscribing.
        if (myConnection != null) {
            myConnection.subscribeNotification(this);
        }
    }

    /**
     * Stops listening to the current connection and forgets the scenarios bound to it.
     */
    public void cleanUp() {
        if (myConnection != null) {
            myConnection.unsubscribeNotification(this);
        }
        // Only the scenarios are dropped; the failure listener stays as it was.
        myScenarios.clear();
    }

    /**
     * @param listener the listener of the latest scenario, told when handling an update fails
     */
    protected void setPeformanceListener(PerformanceDataListener listener) {
        // Only the listener set last receives the whole-update failure code 5.
        myPerformanceListener = listener;
    }

    protected void addPerformanceScenario(String techType, PerformanceDataScenario scenario) {
        // A second scenario for the same key replaces the first.
        myScenarios.put(techType, scenario);
    }

    protected void removePerformanceScenario(String techType) {
        myScenarios.remove(techType);
    }

    public void btsNotificationReceived(final BTSMessage btsMessage) {
        if (!(btsMessage instanceof PerformanceDataUpdatedNotif)) {
            return;
        }
        // A new worker per notification keeps file transfers off the thread that delivers
        // notifications. Two updates may therefore run at once.
        CoreAssetThread worker = new CoreAssetThread() {
            protected Object construct() {
                try {
                    handleUpdate((PerformanceDataUpdatedNotif) btsMessage);
                } catch (Exception e) {
                    // Failures of single files are handled inside handleUpdate. This catch sees
                    // the rest, for example a failing sendToBTS.
                    myLogger.error("Cannot handle performance data update.", e);
                    if (myPerformanceListener != null) {
                        myPerformanceListener.performanceDataFailed(5);
                    }
                }
                return null;
            }
        };
        worker.start();
    }

    /**
     * Fetches each announced file of a registered counter type, passes it to its scenario and
     * then tells the BTS which files were taken.
     */
    private void handleUpdate(PerformanceDataUpdatedNotif notif) {
        List<String> fileIds = new ArrayList<String>();
        for (FTPTransferInfo info : notif.getFTPTransferInfo()) {
            String fileId = info.getFileId();
            // The path is cut at the last '/'; with no '/', lastIndexOf gives -1, so the whole id
            // is kept. Example: "dir/PM.t.d.h.K.x.y" gives the 7 tokens PM, t, d, h, K, x, y.
            StringTokenizer tokenizer = new StringTokenizer(fileId.substring(fileId.lastIndexOf('/') + 1), ".");
            // countTokens does not advance the tokenizer. Consecutive dots count as one separator,
            // because StringTokenizer skips empty tokens.
            if (tokenizer.countTokens() != 7 && tokenizer.countTokens() != 8) {
                myLogger.debug("Not a performance data file: " + fileId);
                continue;
            }
            tokenizer.nextToken();
            tokenizer.nextToken();
            // In the example this gives "dh": the third and fourth parts joined with no separator.
            String timeDate = tokenizer.nextToken() + tokenizer.nextToken();
            // The fifth part ("K") selects the scenario. Any parts after it are not read.
            PerformanceDataScenario scenario = myScenarios.get(tokenizer.nextToken());
            if (scenario == null) {
                myLogger.debug("No performance data scenario for " + fileId);
                continue;
            }
            // This is sent once per file, so a scenario announced several files hears updating
            // several times.
            scenario.sendPerformanceDataUpdating();
            FileTransferClient client = myConnection.getFileTransferFactory().getFileTransferClient();
            client.setFTPTransferInfo(info);
            try {
                File file = client.getFile(scenario.getFTPListener());
                // The id is recorded before processing. A file whose processing throws is still
                // acknowledged to the BTS, while its scenario also gets failure 3.
                fileIds.add(fileId);
                scenario.processPerformanceData(timeDate, file);
            } catch (Exception e) {
                myLogger.error("Cannot fetch performance data file " + fileId, e);
                scenario.sendPerformanceDataFailed(3);
            }
        }
        // The BTS is answered only if at least one file was fetched, with the notification's own
        // sequence number.
        if (!fileIds.isEmpty()) {
            myConnection.sendToBTS(new FileLoadCompleted(notif.getSeqNbr(), fileIds));
        }
    }

    private BTSConnection myConnection;
    private PerformanceDataListener myPerformanceListener;
    private final Map<String, PerformanceDataScenario> myScenarios = new ConcurrentHashMap<String, PerformanceDataScenario>();
    private final Logger myLogger = Logger.getLogger(getClass());
}
