package com.nokia.em.bts.coreasset.connection;

/**
 * Hears each HTTP content received from the BTS.
 */
public interface HttpListener {

    /**
     * Gets the whole answer at once: body, status code and Date time together.
     */
    void httpReceived(HttpContent httpContent);
}
