package com.nokia.em.bts.coreasset.scenario.antennamanagement;

/**
 * Hears the result of the antenna tilt scenarios (configure, calibrate, set). A failure carries
 * the result code: a Nack reason, 68 timeout, 85 snapshot, 117 unauthorized, 28 invalid reply.
 */
public interface AntennaTiltListener {

    /**
     * Each operation has an Accepted call and a Failed call. The Failed calls take the codes
     * listed above.
     */
    void configuringAccepted();

    void configuringFailed(int reason);

    void calibrateAccepted();

    void calibrateFailed(int reason);

    void setTiltAccepted();

    void setTiltFailed(int reason);
}
