package com.nokia.em.bts.coreasset.connection;

/**
 * A ConnectionInfoListener whose methods do nothing; subclasses override what they need.
 */
public class ConnectionInfoAdapter implements ConnectionInfoListener {

    public void btsConnected() {
    }

    public void btsDisconnected() {
    }

    public void btsConnectionRefused(final String strActiveHost) {
    }

    public void btsCertificateRejected() {
    }
}
