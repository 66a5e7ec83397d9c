package com.nokia.em.bts.coreasset.connection;

import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Receives from the BTS until terminated or the connection is lost, and hands each message to
 * its HttpListeners. The lock is notified when it stops.
 */
public class BTSReceiver extends CoreAssetThread {
    private final Logger myLogger = Logger.getLogger(getClass());
    private final BTSURLConnection myConnection;
    private final Vector<HttpListener> myHttpListeners = new Vector<>();
    private final Object myLock = new Object();
    /**
     * Both flags are volatile: myRunning is read by waiters on getLock, and myTerminated is set by
     * another thread.
     */
    private volatile boolean myRunning = true;
    private volatile boolean myTerminated = false;

    public BTSReceiver(final BTSURLConnection connection) {
        myConnection = connection;
        setName("BTSReceiver");
    }

    public void addHttpListener(final HttpListener listener) {
        if ((listener != null) && !myHttpListeners.contains(listener)) {
            myHttpListeners.addElement(listener);
        }
    }

    public void removeHttpListener(final HttpListener listener) {
        myHttpListeners.removeElement(listener);
    }

    /**
     * @return the object notified when the receiver stops
     */
    public Object getLock() {
        return myLock;
    }

    /**
     * @return true until the receiver has stopped
     */
    public boolean isReceiverRunning() {
        return myRunning;
    }

    /**
     * Stops the receiver after the receive under way.
     */
    public void terminate() {
        // The flag is checked only between receives, so stopping can take up to the read timeout
        // of one poll.
        myTerminated = true;
    }

    protected Object construct() {
        try {
            while (!myTerminated) {
                final HttpContent content = myConnection.receive();
                // Null means the poll ended without a message, and the loop polls again.
                if (content != null) {
                    final Vector<HttpListener> listeners;
                    synchronized (myHttpListeners) {
                        listeners = (Vector<HttpListener>) myHttpListeners.clone();
                    }
                    for (HttpListener listener : listeners) {
                        listener.httpReceived(content);
                    }
                }
            }
        } catch (IOException e) {
            // After terminate the exception is expected and is not logged. Any IOException ends
            // the loop.
            if (!myTerminated) {
                myLogger.error("Connection to the BTS lost.", e);
            }
        }
        return null;
    }

    protected void finished() {
        myConnection.close();
        // myRunning changes under the lock, so a waiter that checks isReceiverRunning under the
        // same lock cannot miss the notify.
        synchronized (myLock) {
            myRunning = false;
            myLock.notifyAll();
        }
    }
}
