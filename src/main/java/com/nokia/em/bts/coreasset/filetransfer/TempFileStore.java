package com.nokia.em.bts.coreasset.filetransfer;

import com.nokia.em.poseidon.util.concurrency.CachedThread;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 *  Temporary file store and deleter for File Transfer module. 
 *
 */
public class TempFileStore {

    /**
     * Process-wide singleton. The set is synchronized and sorted, so a name added twice is stored
     * once.
     */
    private TempFileStore() {
        temporaryFiles = Collections.synchronizedSet(new TreeSet());
    }
    public static TempFileStore getInstance() {
        return INSTANCE;
    }
    
    /**
     * Adds a file name to be removed in the future.
     * @param fileName name of the file; null or empty names are ignored
     */
    public void addTempFile(String fileName) {
        synchronized (temporaryFiles) {
            if (fileName != null && fileName.length() > 0) { 
                temporaryFiles.add(fileName);                
            }
        }        
    }
    
    /**
     * Waits at most timeOut milliseconds for a background thread to delete the registered files,
     * or without limit for 0, as with Object.wait. The caller may return while deletion is still
     * running.
     */
    public void deleteTempFiles(long timeOut) {
        if (temporaryFiles.isEmpty()) {
            myLogger.debug("No temporary files found.");
            return;
        } else {
            myLogger.debug("Deleting temporary files.");
        }
        // The lock is held while the thread starts, so its notifyAll cannot happen before the wait
        // begins.
        final Object lock = new Object();

        /**  Separate thread for deleting, so the caller waits at most the given timeout. */
        CachedThread deleteThread = new CachedThread() {
            public void run() {
                File newTempFile;
                myLogger.debug("run start.");
                try {
                    /* Create a new temporary file to find out the temporary file directory. */
                    newTempFile = File.createTempFile("temp", ".tmp");
                    String newTempFileParent = newTempFile.getParent();
                    if (!newTempFile.delete()) {
                        newTempFile.deleteOnExit();
                    }
                    synchronized (temporaryFiles) {
                        // Loop temporaryFiles and delete them if they exist in the temporary folder.
                        Iterator iter = temporaryFiles.iterator();
                        while (iter.hasNext()) {
                            String fileName = (String) iter.next();
                            try {
                                File file = new File(fileName);
                                // Only files directly in that directory are deleted. Others are
                                // only dropped from the set. A failed delete is deferred to JVM
                                // exit.
                                if (file.exists()
                                        && newTempFile != null
                                        && newTempFileParent.equals(file.getParent())) {
                                    if (!file.delete()) {
                                        file.deleteOnExit();
                                    }
                                }
                            } catch (Exception e) {
                                myLogger.error("Cannot delete file " + fileName + ". ", e);
                            }
                        }

                        // The set is cleared even for skipped files, so they are never retried.
                        temporaryFiles.clear();
                    }
                } catch (IOException ioE) {
                    myLogger.error("Cannot start deleting, cannot resolve temporary folder.");
                } catch (Exception ex) {
                    myLogger.error("Unknown problem. ", ex);
                }
                synchronized (lock) {
                    lock.notifyAll();
                }
                myLogger.debug("run end.");
            }
        };

        try {
            synchronized (lock) {
                deleteThread.start();
                lock.wait(timeOut);
            }
        } catch (InterruptedException irE) {            
        }
        
        // A non-empty set means the thread did not clear it before the wait ended, or that names
        // were added meanwhile.
        if (!temporaryFiles.isEmpty()) {
            myLogger.error("All temp files might not be deleted.");
        } else {
            myLogger.debug("Temp files deleted.");
        }
    }
    
    private static final TempFileStore INSTANCE = new TempFileStore();

    /** Stores the names of the files to be deleted in the future. */
    private Set temporaryFiles;
    private Logger myLogger = Logger.getLogger(getClass());
}
