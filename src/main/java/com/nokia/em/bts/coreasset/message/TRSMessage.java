package com.nokia.em.bts.coreasset.message;

/**
 * Base of the messages for the transmission (TRS) part of the BTS, such as RAMLRequest.
 */
public abstract class TRSMessage extends BTSMessage {

    /**
     * Adds no header or content of its own; subclasses supply getContent().
     */
    public TRSMessage(int seqNbr) {
        super(seqNbr);
    }
}
