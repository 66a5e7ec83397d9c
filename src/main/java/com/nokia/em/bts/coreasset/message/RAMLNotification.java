package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

/**
 * <b>Description:</b>.<br> Inbound RAML notification holding the received XML node.
 */
public class RAMLNotification extends BTSInboundMessage {
    /**
     * Keeps the received node as it is; no parsing is done here.
     */
    public RAMLNotification(int seqNum, Node xmlNode) {
        super(seqNum);
        ramlMessage = xmlNode;
    }

    public Node getRAMLNotif() {
        return ramlMessage;
    }

    private Node ramlMessage;
}
