package com.nokia.em.bts.coreasset.scenario.antennamanagement;

/**
 * Hears the result of the VSWR threshold scenarios; each call names the configuration object.
 */
public interface VSWRThresholdListener {

    /**
     * Failures carry a reason code. Successes carry only the configuration object, except
     * tuningStarted, which also carries its limits.
     */
    void tuningStarted(float major, float minor, int configObjectId);

    void tuningStartFailed(int reason, int configObjectId);

    void tuningStopped(int configObjectId);

    void tuningStopFailed(int reason, int configObjectId);

    void thresholdSet(int configObjectId);

    void thresholdSettingFailed(int reason, int configObjectId);
}
