package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

/**
 * Hears the result of resetting a GPS module.
 */
public interface ResetModuleListener {

    /**
     * No timeout code 68 is listed among the failure reasons.
     */
    void moduleReseted();

    /**
     * @param reason a Nack reason, 85 snapshot, 87 connection lost, 117 unauthorized, 28 invalid
     *            reply
     */
    void resetFailed(int reason);
}
