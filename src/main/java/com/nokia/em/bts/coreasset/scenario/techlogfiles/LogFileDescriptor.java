package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A log file fetched from the BTS: its name there, the local temp file it arrived in, the files
 * unpacked from it and the name it gets in the archive (null: each unpacked file's own name).
 */
public class LogFileDescriptor {

    public LogFileDescriptor(String originalName, File tempFile) {
        myOriginalName = originalName;
        // The archive name starts as the BTS name and becomes null only after setRealName(null).
        myRealName = originalName;
        myTempFile = tempFile;
    }

    public String getOriginalName() {
        return myOriginalName;
    }

    public File getTempFile() {
        return myTempFile;
    }

    public String getRealName() {
        return myRealName;
    }

    public void setRealName(String realName) {
        myRealName = realName;
    }

    public List<File> getUnpackedFiles() {
        // Returns the live list, so changes made through it change this descriptor.
        return myUnpackedFiles;
    }

    public void setUnpackedFiles(List<File> files) {
        // Copies the argument, so later changes to it are not seen here; null throws
        // NullPointerException.
        myUnpackedFiles = new ArrayList<File>(files);
    }

    public void addUnpackedFile(File file) {
        myUnpackedFiles.add(file);
    }

    private final String myOriginalName;
    private final File myTempFile;
    private String myRealName;
    private List<File> myUnpackedFiles = new ArrayList<File>();
}
