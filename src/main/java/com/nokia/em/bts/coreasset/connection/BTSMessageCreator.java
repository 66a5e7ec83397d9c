package com.nokia.em.bts.coreasset.connection;

import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.BTSMessageFactory;

import org.apache.log4j.Logger;

/**
 * Builds a message from each HTTP content received from the BTS and gives it to the scenario
 * with its sequence number, or to the notification listeners when no scenario has it. When the
 * connection is lost, the receives waiting on scenarios that are not kept alive get null.
 */
public class BTSMessageCreator implements HttpListener, ConnectionInfoListener {
    private final Logger myLogger = Logger.getLogger(getClass());
    private final BTSMessageFactory myFactory = new BTSMessageFactory();
    private final BTSScenarioManagerImpl myScenarioManager;
    private final BTSNotification myNotification;
    /**
     * Volatile because destroy is called on a different thread from the one that delivers
     * messages.
     */
    private volatile boolean myDestroyed = false;

    public BTSMessageCreator(final BTSScenarioManagerImpl scenarioManager,
            final BTSNotification notification) {
        myScenarioManager = scenarioManager;
        myNotification = notification;
    }

    public void httpReceived(final HttpContent httpContent) {
        if (myDestroyed) {
            return;
        }
        final BTSMessage message;
        try {
            message = myFactory.createMessage(httpContent);
        } catch (InstantiationException e) {
            myLogger.error("Dropped a message from the BTS: " + httpContent.getContent(), e);
            return;
        }
        // A null from the factory means an unknown message. It is logged and dropped, and never
        // reaches the listeners.
        if (message == null) {
            myLogger.error("Dropped an unknown message from the BTS: " + httpContent.getContent());
            return;
        }
        // A keep-alive scenario stays registered, so every later message with its number goes to
        // it.
        final BTSScenario scenario = myScenarioManager.getScenario(message.getSeqNbr());
        if (scenario != null) {
            // receiveFromBTS waits on the scenario, so the message is added under its lock
            synchronized (scenario) {
                scenario.addMessage(message);
                scenario.notify();
            }
        } else {
            myNotification.notifyListeners(message);
        }
    }

    public void btsConnected() {
    }

    /**
     * Releases the receives that wait on scenarios which are not kept alive, with null.
     */
    public void btsDisconnected() {
        // getScenarios returns a copy, so removing scenarios inside the loop is allowed.
        for (BTSScenario scenario : myScenarioManager.getScenarios()) {
            if (!scenario.isKeepAliveSet()) {
                synchronized (scenario) {
                    // The null wakes the waiting receive and tells it the connection is gone. It
                    // is queued before the scenario is removed.
                    scenario.addMessage(null);
                    scenario.notify();
                }
                myScenarioManager.removeScenario(scenario.getSeqNbr());
            }
        }
    }

    public void btsConnectionRefused(final String strActiveHost) {
    }

    public void btsCertificateRejected() {
    }

    /**
     * Stops handing on messages.
     */
    public void destroy() {
        myDestroyed = true;
    }
}
