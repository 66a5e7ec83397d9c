package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import java.util.Date;

/**
 * One licence file in the BTS: its file id, when it was downloaded, its validity, capacity and
 * status. Fields not given are "Coreasset_Unknown", null or -1.
 */
public class LicenceInfo {

    private String myFileId = "Coreasset_Unknown";
    /**
     * The dates stay null until set.
     */
    private Date myDownloadTime;
    private Date myStartTime;
    /**
     * A null end time means both "not given" and "does not end", so null alone cannot tell the two
     * apart.
     */
    private Date myEndTime;
    /**
     * -1 until set, as is the status.
     */
    private int myCapacity = -1;
    private int myStatus = -1;

    public String getFileId() {
        return myFileId;
    }

    public void setFileId(String fileId) {
        myFileId = fileId;
    }

    public Date getDownloadTime() {
        return myDownloadTime;
    }

    public void setDownloadTime(Date downloadTime) {
        myDownloadTime = downloadTime;
    }

    public Date getStartTime() {
        return myStartTime;
    }

    public void setStartTime(Date startTime) {
        myStartTime = startTime;
    }

    /** @return the end of validity, null for a licence that does not end */
    public Date getEndTime() {
        return myEndTime;
    }

    public void setEndTime(Date endTime) {
        myEndTime = endTime;
    }

    public int getCapacity() {
        return myCapacity;
    }

    public void setCapacity(int capacity) {
        myCapacity = capacity;
    }

    public int getStatus() {
        return myStatus;
    }

    public void setStatus(int status) {
        myStatus = status;
    }
}
