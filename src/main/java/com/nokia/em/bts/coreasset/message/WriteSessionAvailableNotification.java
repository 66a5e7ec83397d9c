package com.nokia.em.bts.coreasset.message;

/**
 * Tells that the BTS's write session is free again; it carries no data.
 */
public class WriteSessionAvailableNotification extends BTSInboundMessage {

    public WriteSessionAvailableNotification(int seqNbr) {
        // No XML is parsed; only the sequence number is kept.
        super(seqNbr);
    }
}
