package com.nokia.em.bts.coreasset.message;

/**
 * Given by BTSConnection.receiveFromBTS when no reply came within the time asked for.
 */
public class Timeout extends BTSInboundMessage {

    public Timeout() {
        // Always -1, because a Timeout carries no sequence number of its own.
        super(-1);
    }
}
