package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Hears the result of changing the direct access status.
 */
public interface DirectAccessStatusListener {

    /**
     * No timeout code 68 is listed among the failure reasons.
     */
    void statusChanged();

    /**
     * @param reason a Nack reason, 85 snapshot, 87 connection lost, 117 unauthorized, 28 invalid
     *            reply
     */
    void statusChangeFailed(int reason);
}
