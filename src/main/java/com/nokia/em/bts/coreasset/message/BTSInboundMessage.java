package com.nokia.em.bts.coreasset.message;

/**
 * A message received from the BTS. Its content is the received element, kept as the coded
 * message by the subclasses that store it.
 */
public class BTSInboundMessage extends BTSMessage {

    public BTSInboundMessage(final int seqNbr) {
        super(seqNbr);
    }

    @Override
    public String getContent() {
        final String coded = getCodedMessage();
        return coded != null ? coded : "";
    }
}
