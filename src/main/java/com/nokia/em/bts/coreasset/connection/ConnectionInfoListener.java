package com.nokia.em.bts.coreasset.connection;

/**
 * Hears whether the connection to the BTS is up, lost or refused.
 */
public interface ConnectionInfoListener {

    void btsConnected();

    /**
     * On this event, BTSMessageCreator releases every receive that waits on a scenario not kept
     * alive.
     */
    void btsDisconnected();

    /**
     * @param strActiveHost the host that holds the BTS connection
     */
    void btsConnectionRefused(String strActiveHost);

    void btsCertificateRejected();
}
