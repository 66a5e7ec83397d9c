package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Hears the result of changing the Ethernet security status.
 */
public interface EthernetSecurityStatusListener {

    /**
     * Failures use the same codes as DACWordListener, including 87 when the connection is lost.
     */
    void statusChanged();

    /**
     * @param reason a Nack reason, 68 timeout, 85 snapshot, 87 connection lost, 117 unauthorized,
     *            28 invalid reply
     */
    void statusChangeFailed(int reason);
}
