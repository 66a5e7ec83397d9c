package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import java.util.Date;
import java.util.Map;

/**
 * One record of the BTS clock's frequency history. Absent numbers are null or -1; a DAC word that
 * was not a number is -2.
 */
public interface FrequencyData {

    /**
     * Null when the record has no value.
     */
    Float getFrequencyDifference();

    /**
     * -1 means absent and -2 means the field was not a number, so check for both before using this
     * as a word.
     */
    int getDACWord();

    int getUnitId();

    Date getObservationTime();

    Float getRejectedSamplePercentage();

    /** @return 3 normal, 2 fast, 1 manual, -1 unknown */
    int getTuningMode();

    /** @return 5 2M external, 4 GPS/PPS, 7 transmission, -1 unknown */
    int getReferenceSource();

    Float getGPSSatelliteAmount();

    /** @return sample counts by phase deviation range, such as "&lt;10", in the BTS's order */
    Map<String, Integer> getPhaseDeviations();
}
