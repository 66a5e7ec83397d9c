package com.nokia.em.bts.coreasset.message;

/**
 * Request to stop VSWR threshold tuning of one antenna, keeping the tuned values or not.
 */
public class VSWRThresholdTuningStopRequest extends BTSMessage {

    private final int myConfigObjectId;
    private final boolean mySaveNewValues;

    public VSWRThresholdTuningStopRequest(int seqNbr, int configObjectId, boolean saveNewValues) {
        super(seqNbr);
        myConfigObjectId = configObjectId;
        mySaveNewValues = saveNewValues;
    }

    @Override
    public String getContent() {
        // The flag is written as "true" or "false". Besides the object id, it is the only content
        // of the request.
        return "<VSWRThresholdTuningStopRequest><_configObjectId>" + myConfigObjectId + "</_configObjectId><_saveNewValues>"
                + mySaveNewValues + "</_saveNewValues></VSWRThresholdTuningStopRequest>";
    }
}
