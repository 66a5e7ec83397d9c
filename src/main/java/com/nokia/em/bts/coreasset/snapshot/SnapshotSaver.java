package com.nokia.em.bts.coreasset.snapshot;

import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.util.Collection;

/**
 * A part of the library that saves its data into a snapshot folder.
 */
public interface SnapshotSaver {

    /**
     * @return the names of the saving tasks at the given level
     */
    Collection getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level);

    boolean isLocalisationRequired();

    /**
     * Saves the data under the folder url and reports to sp.
     */
    void save(String url, PSnapshotConst.SNAPSHOT_LEVEL level, SaverProgressListener sp);

    /**
     * Takes a listener so the saver can report the cancel, for example through saveCancelled.
     */
    void cancel(SaverProgressListener sp);

    /**
     * @return the order in which the savers are run
     */
    int getSavingPriority();

    void stopProcess(int processId);
}
