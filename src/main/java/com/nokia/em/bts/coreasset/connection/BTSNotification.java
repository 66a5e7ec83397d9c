package com.nokia.em.bts.coreasset.connection;

import com.nokia.em.bts.coreasset.message.BTSMessage;

import java.util.Vector;

/**
 * Hands the messages from the BTS that no scenario waits for to the BTSNotificationListeners.
 */
public class BTSNotification {
    private final Vector<BTSNotificationListener> myListeners = new Vector<>();

    public void addBTSNotificationListener(final BTSNotificationListener listener) {
        // Null and duplicate listeners are ignored.
        if ((listener != null) && !myListeners.contains(listener)) {
            myListeners.addElement(listener);
        }
    }

    public void removeBTSNotificationListener(final BTSNotificationListener listener) {
        myListeners.removeElement(listener);
    }

    /**
     * @param btsMessage a message that no scenario waits for
     */
    public void notifyListeners(final BTSMessage btsMessage) {
        final Vector<BTSNotificationListener> listeners;
        synchronized (myListeners) {
            // A Vector locks on itself, so this blocks add and remove during the clone. Listeners
            // may then unsubscribe inside the callback without a ConcurrentModificationException.
            listeners = (Vector<BTSNotificationListener>) myListeners.clone();
        }
        for (BTSNotificationListener listener : listeners) {
            listener.btsNotificationReceived(btsMessage);
        }
    }
}
