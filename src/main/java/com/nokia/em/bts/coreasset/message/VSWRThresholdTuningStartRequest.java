package com.nokia.em.bts.coreasset.message;

/**
 * Request to start VSWR threshold tuning of one antenna; answered by
 * VSWRThresholdTuningStartResponse.
 */
public class VSWRThresholdTuningStartRequest extends BTSMessage {

    private final int myConfigObjectId;

    public VSWRThresholdTuningStartRequest(int seqNbr, int configObjectId) {
        super(seqNbr);
        myConfigObjectId = configObjectId;
    }

    @Override
    public String getContent() {
        // Only the object id is sent. The limits come back in VSWRThresholdTuningStartResponse.
        return "<VSWRThresholdTuningStartRequest><_configObjectId>" + myConfigObjectId
                + "</_configObjectId></VSWRThresholdTuningStartRequest>";
    }
}
