package com.nokia.em.bts.coreasset.snapshot;

/**
 * Hears the progress of a SnapshotSaver. Task states as the savers give them: 3 done, 4 failed.
 */
public interface SaverProgressListener {

    void taskStarted(String taskName, int state, int timeout, boolean localisationRequired);

    void taskUpdated(String taskName, int state, boolean localisationRequired);

    /**
     * Receives the saver itself, so one listener can follow several savers.
     */
    void saveCompleted(SnapshotSaver saver);

    void saveCancelled(SnapshotSaver saver);
}
