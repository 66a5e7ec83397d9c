/*
 * Holds one process-wide DAC word and writes it into a snapshot when the snapshot framework asks.
 * getInstance() creates the single instance lazily, and its constructor registers it with
 * CoreAsset. setDacWord() updates the stored value. save() reports its one task to the
 * SaverProgressListener, writes the value on a CoreAssetThread, and calls saveCompleted at the end
 * of both the success and the failure paths. setDacWord() and the write both lock the instance, so
 * the write reads the value under the same lock that guards it.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Saves the last DAC word read from the BTS into snapshots, as decimal text in
 * &lt;snapshot&gt;/Dacword/Dacword.txt, which ReadDACWordScenario reads back.
 */
public final class DacWordSnapshotSaver implements SnapshotSaver {

    /**
     * Registers with CoreAsset once the first word is known.
     */
    private DacWordSnapshotSaver() {
        CoreAsset.addSnapshotSaver(this);
    }

    /**
     * This is synchronized so that concurrent first calls create, and register with CoreAsset,
     * only one instance.
     */
    static synchronized DacWordSnapshotSaver getInstance() {
        if (myInstance == null) {
            myInstance = new DacWordSnapshotSaver();
        }
        return myInstance;
    }

    synchronized void setDacWord(int dacWord) {
        myDacWord = dacWord;
    }

    /**
     * The level is ignored, so every snapshot level gets the same single task. Its name is the one
     * passed to the progress listener in save().
     */
    public Collection getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level) {
        List tasks = new ArrayList();
        tasks.add(SNAPSHOT_TASK_NAME);
        return tasks;
    }

    /**
     * This value is passed as the last argument of every progress call in save().
     */
    public boolean isLocalisationRequired() {
        return true;
    }

    public void save(final String url, final PSnapshotConst.SNAPSHOT_LEVEL level, final SaverProgressListener sp) {
        CoreAssetThread worker = new CoreAssetThread() {
            protected Object construct() {
                sp.taskStarted(SNAPSHOT_TASK_NAME, 7, SNAPSHOT_TIMEOUT, isLocalisationRequired());
                File dir = new File(url + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK);
                // As in the other savers, a folder that is already there counts as a failure.
                if (dir.mkdir()) {
                    File file = new File(dir, SNAPSHOT_TASK + ".txt");
                    try {
                        // Passing false overwrites any earlier file instead of appending. The
                        // writer uses the platform default charset, and the text is only the
                        // decimal digits, with a minus sign if negative: a word of 2048 becomes
                        // "2048".
                        OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file, false));
                        // The lock is the saver instance, the same one setDacWord holds.
                        synchronized (DacWordSnapshotSaver.this) {
                            out.write(Integer.toString(myDacWord));
                        }
                        out.close();
                        // After a successful write, 3 is sent. Both failure paths, the write error
                        // below and the mkdir failure, send the same 4, so the listener cannot
                        // tell them apart.
                        sp.taskUpdated(SNAPSHOT_TASK_NAME, 3, isLocalisationRequired());
                        myLogger.debug("DAC word snapshot file successfully created");
                    } catch (IOException e) {
                        sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                        myLogger.error("Failed to save DAC word snapshot file", e);
                    }
                } else {
                    sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                    myLogger.error("Failed to create DAC word snapshot directory");
                }
                // This is reached after the success and after both failures, so the framework
                // hears of the end either way.
                sp.saveCompleted(DacWordSnapshotSaver.this);
                return null;
            }
        };
        worker.start();
    }

    public void cancel(SaverProgressListener sp) {
        // Cancelling only reports back. A save already running in its worker thread is not
        // stopped.
        sp.saveCancelled(this);
    }

    public int getSavingPriority() {
        return 2;
    }

    public void stopProcess(int processId) {
    }

    /**
     * This is set once by getInstance() and never cleared.
     */
    private static DacWordSnapshotSaver myInstance;
    private static final String SNAPSHOT_TASK = "Dacword";
    private static final String SNAPSHOT_TASK_NAME = "CoreAsset_Snapshot_" + SNAPSHOT_TASK;
    private static final int SNAPSHOT_TIMEOUT = 5000;
    private int myDacWord;
    private final Logger myLogger = Logger.getLogger(getClass());
}
