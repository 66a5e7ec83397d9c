package com.nokia.em.bts.coreasset.connection;

/**
 * Hears the outcome of the handshake with the BTS.
 */
public interface HandShakeListener {

    /**
     * @param reason 1 when the version is not a number, 2 when the BTS does not know the interface
     */
    void interfaceUnknown(int reason);

    /**
     * The BTS's version comes first and this side's second; the minor mismatch uses the same
     * order.
     */
    void interfaceMajorVersionMismatch(int btsVersion, int ownVersion);

    void interfaceMinorVersionMismatch(int btsVersion, int ownVersion);

    void authorisationRequired(boolean required);
}
