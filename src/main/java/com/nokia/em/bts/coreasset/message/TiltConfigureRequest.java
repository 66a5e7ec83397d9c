/*
 * Builds the XML body of a tilt configure request for one configuration object. When a mechanical
 * tilt angle is given, it is sent with the optional device data in hex, and the min and max angles
 * are left out. When no angle is given, only the min and max angles are sent.
 */
package com.nokia.em.bts.coreasset.message;

/**
 * Request to configure the tilt device of one antenna: with a mechanical tilt angle (and device
 * data, as hex) when one is given, else with the tilt angle range.
 */
public class TiltConfigureRequest extends BTSMessage {

    private final int myConfigObjectId;
    private final Float myMechanicalTiltAngle;
    /**
     * Boxed bytes. Each element becomes two uppercase hex digits in the XML.
     */
    private final Byte[] myDeviceData;
    private final float myTiltAngleMin;
    private final float myTiltAngleMax;

    public TiltConfigureRequest(int seqNbr, int configObjectId, Float mechanicalTiltAngle, Byte[] deviceData,
            float tiltAngleMin, float tiltAngleMax) {
        super(seqNbr);
        myConfigObjectId = configObjectId;
        myMechanicalTiltAngle = mechanicalTiltAngle;
        myDeviceData = deviceData;
        myTiltAngleMin = tiltAngleMin;
        myTiltAngleMax = tiltAngleMax;
    }

    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();
        s.append("<TiltConfigureRequest><_configObjectId>").append(myConfigObjectId).append("</_configObjectId>");
        // A non-null angle picks this branch even if min and max were set, so those two values are
        // never sent with it.
        if (myMechanicalTiltAngle != null) {
            s.append("<_mechanicalTiltAngle>").append(myMechanicalTiltAngle).append("</_mechanicalTiltAngle>");
            // Device data is only written under a mechanical angle; a null array leaves out the
            // whole element, while an empty array gives an empty element.
            if (myDeviceData != null) {
                s.append("<_deviceData>");
                for (Byte b : myDeviceData) {
                    // Formatter treats a negative byte as unsigned, so -1 gives "FF" and 10 gives
                    // "0A".
                    s.append(String.format("%02X", b));
                }
                s.append("</_deviceData>");
            }
        } else {
            // Float.toString gives the text, so 2.5f becomes "2.5" and 3f becomes "3.0".
            s.append("<_tiltAngleMin>").append(myTiltAngleMin).append("</_tiltAngleMin>");
            s.append("<_tiltAngleMax>").append(myTiltAngleMax).append("</_tiltAngleMax>");
        }
        s.append("</TiltConfigureRequest>");
        return s.toString();
    }
}
