package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

/**
 * Hears the result of changing the GPS take-over mode.
 */
public interface GPSTakeOverModeListener {

    /**
     * Failures use the same codes as DACWordListener, including 68 for a timeout.
     */
    void modeChanged();

    /**
     * @param reason a Nack reason, 68 timeout, 85 snapshot, 87 connection lost, 117 unauthorized,
     *            28 invalid reply
     */
    void modeChangeFailed(int reason);
}
