package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import org.w3c.dom.Node;

/**
 * Notification of the transmission part of the BTS; its XML is kept as the coded message.
 */
public class TRSNotification extends BTSInboundMessage {

    public TRSNotification(int seqNbr, Node node) {
        super(seqNbr);
        // The whole received element is kept as text; no fields are parsed from it.
        setCodedMessage(Tools.xmlToString(node));
    }
}
