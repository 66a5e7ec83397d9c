package com.nokia.em.bts.coreasset.snapshot;

import java.net.URL;

/**
 * The application's snapshot service, handed in by the library's caller through
 * CoreAsset.initSnapshotManager: it keeps the savers and tells whether a snapshot is being opened.
 */
public interface SnapshotManager {

    void addSnapshotSaver(SnapshotSaver saver);

    void removeSnapshotSaver(SnapshotSaver saver);

    /**
     * CoreAsset.isSnapshotOpening() returns this value; while it is true, the reset scenarios send
     * nothing and fail with 85.
     */
    boolean isSnapshotOpening();

    /**
     * @return the folder of the snapshot being opened
     */
    URL getSnapshotOpenLocation();
}
