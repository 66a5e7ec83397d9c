package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

/**
 * This class represents the ConfigurationChangeNotification CCSS message.
 * 
 */
public class ConfigurationChangeNotification extends BTSInboundMessage
{
    /**
     * Default Constructor for the ConfigurationChangeNotification object.
     * 
     * @param seqNum
     *            correlation ID
     * @param xmlNode
     *            DOM processed notification message
     */
    public ConfigurationChangeNotification(int seqNum, Node xmlNode)
    {
        super(seqNum);
        // Keeps the DOM node without parsing it; getData returns this same node.
        ccnMessage = xmlNode;
    }

    /**
     * Returns configuration change notification message as Node.
     * 
     * @return ccn message
     */
    public Node getData()
    {
        return ccnMessage;
    }

    private Node ccnMessage;
}
