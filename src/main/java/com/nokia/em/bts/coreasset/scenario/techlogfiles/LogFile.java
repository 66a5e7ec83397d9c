package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * One log file the BTS offers: its file id and size.
 */
public class LogFile {

    private final String myFileId;
    /**
     * Stored as a double exactly as given; this class sets no unit and no range.
     */
    private final double mySize;

    public LogFile(String fileId, double size) {
        myFileId = fileId;
        mySize = size;
    }

    public String getFileId() {
        return myFileId;
    }

    public double getSize() {
        return mySize;
    }
}
