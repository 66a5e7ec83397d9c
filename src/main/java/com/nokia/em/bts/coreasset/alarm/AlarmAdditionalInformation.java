/*
 * A mutable holder of optional alarm strings. Each getter returns its field, and each setter
 * overwrites it with the argument as given. No field is checked or tied to another, and every
 * field is null until its setter is called.
 */
package com.nokia.em.bts.coreasset.alarm;

/**
 * Additional information of an alarm: either one plain info value or the named fields of the
 * BTS's additional info element. Fields not given are null.
 */
public class AlarmAdditionalInformation {

    /**
     * Nothing keeps the plain value and the named fields apart: setting one leaves the others as
     * they were, so a reader may find both filled.
     */
    private String myInfoValue;
    private String mySourceIPAddr;
    private String myDestinationIPAddr;
    private String myFeatureCode;
    private String myShared;
    private String myAdditionalDestIPAddr;
    private String myAdditionalFaultReason;
    private String mySupplyInfo;

    public String getInfoValue() {
        return myInfoValue;
    }

    /**
     * Setters take null and empty strings with no checks; passing null clears the field again.
     */
    public void setInfoValue(String infoValue) {
        myInfoValue = infoValue;
    }

    public String getSourceIPAddr() {
        return mySourceIPAddr;
    }

    public void setSourceIPAddr(String sourceIPAddr) {
        mySourceIPAddr = sourceIPAddr;
    }

    public String getDestinationIPAddr() {
        return myDestinationIPAddr;
    }

    public void setDestinationIPAddr(String destinationIPAddr) {
        myDestinationIPAddr = destinationIPAddr;
    }

    public String getFeatureCode() {
        return myFeatureCode;
    }

    public void setFeatureCode(String featureCode) {
        myFeatureCode = featureCode;
    }

    public String getShared() {
        return myShared;
    }

    public void setShared(String shared) {
        myShared = shared;
    }

    public String getAdditionalDestIPAddr() {
        return myAdditionalDestIPAddr;
    }

    public void setAdditionalDestIPAddr(String additionalDestIPAddr) {
        myAdditionalDestIPAddr = additionalDestIPAddr;
    }

    public String getAdditionalFaultReason() {
        return myAdditionalFaultReason;
    }

    public void setAdditionalFaultReason(String additionalFaultReason) {
        myAdditionalFaultReason = additionalFaultReason;
    }

    public String getSupplyInfo() {
        return mySupplyInfo;
    }

    public void setSupplyInfo(String supplyInfo) {
        mySupplyInfo = supplyInfo;
    }
}
