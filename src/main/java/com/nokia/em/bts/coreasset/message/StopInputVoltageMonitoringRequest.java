package com.nokia.em.bts.coreasset.message;

/**
 * Request to stop input voltage monitoring for one id.
 */
public class StopInputVoltageMonitoringRequest extends BTSMessage {

    private final int myId;

    public StopInputVoltageMonitoringRequest(int seqNbr, int id) {
        super(seqNbr);
        myId = id;
    }

    @Override
    public String getContent() {
        // The id is written in decimal, e.g. 3 gives <_id>3</_id>.
        return "<StopInputVoltageMonitoringRequest><_id>" + myId + "</_id></StopInputVoltageMonitoringRequest>";
    }
}
