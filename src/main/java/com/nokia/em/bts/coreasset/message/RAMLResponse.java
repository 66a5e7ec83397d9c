package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import org.w3c.dom.Node;

/**
 * One part of the BTS's reply to a RAMLRequest; its XML is the coded message, and _lastMessage
 * tells whether more parts follow (when absent, none do).
 */
public class RAMLResponse extends BTSInboundMessage {

    private final boolean myLastMessage;

    public RAMLResponse(int seqNbr, Node node) {
        super(seqNbr);
        setCodedMessage(Tools.xmlToString(node));
        String last = childTexts(node).get("_lastMessage");
        // A missing _lastMessage counts as last. Any text other than true (case ignored) means
        // more parts follow.
        myLastMessage = last == null || Boolean.parseBoolean(last);
    }

    public boolean isLastMessage() {
        return myLastMessage;
    }
}
