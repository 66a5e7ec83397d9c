package com.nokia.em.bts.coreasset.connection;

import com.nokia.em.bts.coreasset.message.BTSMessage;

/**
 * Hears the messages from the BTS that no scenario waits for (alarms, data changes, ...).
 */
public interface BTSNotificationListener {

    /**
     * Called inside the receive loop, so a slow listener delays every later message.
     */
    void btsNotificationReceived(BTSMessage btsMessage);
}
