/*
 * A mutable bean filled through setters, one field at a time. Nothing ties the fields together, so
 * an object may hold any mix of set and unset values. The setters accept any value, including
 * codes outside the documented sets.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/**
 * One licensed feature: code, name, capacity code (1 limited, 2 unlimited, 3 unused), maximum,
 * basic and used capacity, and status (1 unknown, 2 on, 3 off, 4 configured). Fields not given
 * are "Coreasset_Unknown" or -1.
 */
public class LicenceFeatureInfo {

    /**
     * The feature code and the three capacities are long, while the capacity and status codes are
     * int. An initial -1 marks a field that no setter has touched.
     */
    private long myFeatureCode = -1;
    private String myFeatureName = "Coreasset_Unknown";
    private int myCapacityCode = -1;
    private long myMaxCapacity = -1;
    private long myBasicCapacity = -1;
    private long myUsedCapacity = -1;
    private int myFeatureStatus = -1;

    public long getFeatureCode() {
        return myFeatureCode;
    }

    public void setFeatureCode(long featureCode) {
        myFeatureCode = featureCode;
    }

    public String getFeatureName() {
        return myFeatureName;
    }

    /**
     * A null name replaces the unknown marker as well, because the setter does no check.
     */
    public void setFeatureName(String featureName) {
        myFeatureName = featureName;
    }

    public int getCapacityCode() {
        return myCapacityCode;
    }

    public void setCapacityCode(int capacityCode) {
        myCapacityCode = capacityCode;
    }

    public long getMaxCapacity() {
        return myMaxCapacity;
    }

    public void setMaxCapacity(long maxCapacity) {
        myMaxCapacity = maxCapacity;
    }

    public long getBasicCapacity() {
        return myBasicCapacity;
    }

    public void setBasicCapacity(long basicCapacity) {
        myBasicCapacity = basicCapacity;
    }

    public long getUsedCapacity() {
        return myUsedCapacity;
    }

    public void setUsedCapacity(long usedCapacity) {
        myUsedCapacity = usedCapacity;
    }

    public int getFeatureStatus() {
        return myFeatureStatus;
    }

    public void setFeatureStatus(int featureStatus) {
        myFeatureStatus = featureStatus;
    }
}
