/*
 * Builds the XML body that sets the major and minor VSWR thresholds of one configuration object.
 * The three constructor values are written in a fixed order.
 */
package com.nokia.em.bts.coreasset.message;

/**
 * Request to set the major and minor VSWR thresholds of one antenna.
 */
public class VSWRThresholdSetRequest extends BTSMessage {

    private final int myConfigObjectId;
    private final float myThresholdMajor;
    private final float myThresholdMinor;

    public VSWRThresholdSetRequest(int seqNbr, int configObjectId, float thresholdMajor, float thresholdMinor) {
        super(seqNbr);
        myConfigObjectId = configObjectId;
        myThresholdMajor = thresholdMajor;
        myThresholdMinor = thresholdMinor;
    }

    @Override
    public String getContent() {
        // String concatenation uses Float.toString, so a major threshold of 1.5f is written as
        // "1.5" and 2f as "2.0".
        return "<VSWRThresholdSetRequest><_configObjectId>" + myConfigObjectId + "</_configObjectId><_thresholdMajor>"
                + myThresholdMajor + "</_thresholdMajor><_thresholdMinor>" + myThresholdMinor
                + "</_thresholdMinor></VSWRThresholdSetRequest>";
    }
}
