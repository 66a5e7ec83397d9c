package com.nokia.em.bts.coreasset.connection;

import com.nokia.em.bts.coreasset.message.BTSMessage;

import java.util.LinkedList;

/**
 * One exchange with the BTS, known by its sequence number: the replies to it wait here until
 * receiveFromBTS takes them. A keep-alive scenario stays after a reply.
 */
public class BTSScenario {
    private final int mySeqNbr;
    private final boolean myKeepAlive;
    private final LinkedList<BTSMessage> myMessages = new LinkedList<>();

    public BTSScenario(final int seqNbr, final boolean keepAlive) {
        mySeqNbr = seqNbr;
        myKeepAlive = keepAlive;
    }

    public int getSeqNbr() {
        return mySeqNbr;
    }

    public boolean isKeepAliveSet() {
        return myKeepAlive;
    }

    /**
     * Synchronized on this, which is the same lock the message creator holds while adding and
     * notifying.
     */
    public synchronized boolean hasMessage() {
        return !myMessages.isEmpty();
    }

    /**
     * @return the oldest reply, or null when there is none
     */
    public synchronized BTSMessage getMessage() {
        return myMessages.poll();
    }

    /**
     * Null is accepted and marks a lost connection. hasMessage counts it, but getMessage returns
     * null for it just as for an empty queue.
     */
    public synchronized void addMessage(final BTSMessage message) {
        myMessages.add(message);
    }
}
