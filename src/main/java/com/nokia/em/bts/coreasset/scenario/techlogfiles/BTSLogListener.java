package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * Hears the unpacking of fetched BTS log files and their packing into the local archive.
 */
public interface BTSLogListener {

    void fileGunzipSucceeded(String fileName);

    void fileGunzipFailed(String fileName);

    /**
     * @param fileName the name the file gets in the archive
     * @param totalLength its length in bytes, -1 when not known yet
     */
    void fileZipStarted(String fileName, long totalLength);

    /**
     * Carries no file name, so a listener has to tie it to the zip announced by fileZipStarted.
     */
    void fileZipUpdated(float percentage);

    void fileZipSucceeded(String fileName);

    void fileZipFailed(String fileName);
}
