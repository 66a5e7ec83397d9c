package com.nokia.em.bts.coreasset.message;

/**
 * Request to set the tilt angle of one antenna, for a "GSM" or "WCDMA" BTS.
 */
public class TiltSetAngleRequest extends BTSMessage {

    private final int myConfigObjectId;
    private final String myBtsType;
    private final float myTiltAngle;

    public TiltSetAngleRequest(int seqNbr, int configObjectId, String btsType, float tiltAngle) {
        super(seqNbr);
        myConfigObjectId = configObjectId;
        myBtsType = btsType;
        myTiltAngle = tiltAngle;
    }

    @Override
    public String getContent() {
        // The angle is written in Java float text form, so 4f gives "4.0". btsType goes in as
        // given, with no check for "GSM" or "WCDMA".
        return "<TiltSetAngleRequest><_configObjectId>" + myConfigObjectId + "</_configObjectId><_btsType>"
                + myBtsType + "</_btsType><_tiltAngle>" + myTiltAngle + "</_tiltAngle></TiltSetAngleRequest>";
    }
}
