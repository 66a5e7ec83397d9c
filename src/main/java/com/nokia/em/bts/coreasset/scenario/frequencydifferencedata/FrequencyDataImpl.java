/*
 * A carrier for one parsed frequency history record. The constructor takes every value once, and
 * each getter returns it as stored, with no checks or conversion. The fields are final, but the
 * Date and Map references are kept as given.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import java.util.Date;
import java.util.Map;

/**
 * A frequency history record as parsed from the BTS's data file.
 */
public class FrequencyDataImpl implements FrequencyData {

    /**
     * Argument order matters. Three Float and four int parameters sit in one list, so same-type
     * arguments passed in the wrong order compile without any error.
     */
    public FrequencyDataImpl(Float frequencyDifference, int dacWord, int unitId, Date observationTime,
            Float rejectedSamplePercentage, int tuningMode, int referenceSource, Float gpsSatelliteAmount,
            Map<String, Integer> phaseDeviations) {
        myFrequencyDifference = frequencyDifference;
        myDACWord = dacWord;
        myUnitId = unitId;
        myObservationTime = observationTime;
        myRejectedSamplePercentage = rejectedSamplePercentage;
        myTuningMode = tuningMode;
        myReferenceSource = referenceSource;
        myGPSSatelliteAmount = gpsSatelliteAmount;
        myPhaseDeviations = phaseDeviations;
    }

    public Float getFrequencyDifference() {
        return myFrequencyDifference;
    }

    public int getDACWord() {
        return myDACWord;
    }

    public int getUnitId() {
        return myUnitId;
    }

    public Date getObservationTime() {
        return myObservationTime;
    }

    public Float getRejectedSamplePercentage() {
        return myRejectedSamplePercentage;
    }

    public int getTuningMode() {
        return myTuningMode;
    }

    public int getReferenceSource() {
        return myReferenceSource;
    }

    public Float getGPSSatelliteAmount() {
        return myGPSSatelliteAmount;
    }

    /**
     * This returns the same map object given to the constructor, so its iteration order is
     * whatever that map keeps.
     */
    public Map<String, Integer> getPhaseDeviations() {
        return myPhaseDeviations;
    }

    private final Float myFrequencyDifference;
    private final int myDACWord;
    private final int myUnitId;
    private final Date myObservationTime;
    private final Float myRejectedSamplePercentage;
    private final int myTuningMode;
    private final int myReferenceSource;
    private final Float myGPSSatelliteAmount;
    private final Map<String, Integer> myPhaseDeviations;
}
