package com.nokia.em.bts.coreasset.message;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * class for Download progress notification message
 */
public class DownloadProgressNotif extends BTSInboundMessage {

    private static final String      CONFIG_DL_PERCENTAGE_NODENAME = "_dlPercentage";
    private float myDLPercentage;
    
    /**
     * Constructor for DownloadProgressNotif message
     * @param intSeqNbr The sequence number for this message
     * @param xmlNode Node of XML definition
     * @throws Exception - Possible exception
     *
     **/
    public DownloadProgressNotif(int intSeqNbr, Node xmlNode) throws Exception {
        super(intSeqNbr);
        // Stays 0 when no _dlPercentage element is present or its value cannot be parsed.
        myDLPercentage=0;
        NodeList nodeList = xmlNode.getChildNodes();
        for(int i=0; i<nodeList.getLength(); i++)
            {
              Node node = nodeList.item(i);
              if(node.hasChildNodes()) {
                String nodeName = node.getNodeName();
                if(nodeName.equalsIgnoreCase(CONFIG_DL_PERCENTAGE_NODENAME))
                {
                  // The first child must be text; an element child gives a null value and trim
                  // throws NullPointerException.
                  setDLPercentage(node.getFirstChild().getNodeValue().trim());
                }
              }
            }
        
    }

    /**
     * Returns download percentage.
     * @return Download percentage as float
     */
    public final float getDLPercentage() { return myDLPercentage; }
    
    private void setDLPercentage(String nodeValue) {
        try {
            // A malformed value is logged and leaves the previous percentage in place instead of
            // failing the message.
            myDLPercentage = Float.parseFloat(nodeValue);
        } catch(Exception e) {
            Logger.getLogger(getClass()).error("Failed to get DL percentage from " + nodeValue, e);
        }
    }    
}
