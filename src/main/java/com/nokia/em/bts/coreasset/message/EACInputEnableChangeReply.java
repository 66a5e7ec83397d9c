package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class for EAC input enable change reply messages
 *
 */
public class EACInputEnableChangeReply extends BTSInboundMessage {

    private int mySuccessCode;
    
    private static final String      NACKREASON_EAC_NODENAME = "_nackReasonEAC";
    private static final String      NACKREASON_EAC_BAD_VALUE_NODEVALUE = "badValue";
    private static final String      NACKREASON_EAC_EXECUTION_ERROR_NODEVALUE = "executionError";
    private static final String      NACKREASON_EAC_UNKNOWN_OBJECT_NODEVALUE = "unknownObject";
    private static final String      NACKREASON_EAC_NO_CHANGE_NODEVALUE = "noChange";
    
    /**
     * Constructor for EAC input enable change reply message
     * @param intSeqNbr The sequence number for this message
     * @param intSuccessCode Success code
     **/
    public EACInputEnableChangeReply(int intSeqNbr, int intSuccessCode) {
        super(intSeqNbr);
        mySuccessCode = intSuccessCode;
    }
    
    /**
     * Constructor for EACInputEnableChangeReply message
     * @param intSeqNbr The sequence number for this message
     * @param xmlNode Node of XML definition
     * @throws Exception - Possible exception
     */
    public EACInputEnableChangeReply(int intSeqNbr, Node xmlNode) throws Exception{
        super(intSeqNbr);
        // Stays -1 when a _nackReasonEAC value is present but not one of the four known reasons.
        mySuccessCode = -1;
        
        Document rootdoc = xmlNode.getOwnerDocument();
        // Searches the whole owner document, not only xmlNode, and only the first match is used.
        NodeList nodeList = rootdoc.getElementsByTagName(NACKREASON_EAC_NODENAME);
        
        // No nack reason means the request was acknowledged
        if (nodeList.getLength()==0) 
        {
            // Code 34 means acknowledged; nack reasons map to 29 badValue, 30 executionError, 31
            // unknownObject, 50 noChange.
            this.mySuccessCode = 34;
        }
        else if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(NACKREASON_EAC_BAD_VALUE_NODEVALUE)==0)
        {
            this.mySuccessCode = 29;
        }
        else if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(NACKREASON_EAC_EXECUTION_ERROR_NODEVALUE)==0)
        {
            this.mySuccessCode = 30;
        }
        else if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(NACKREASON_EAC_UNKNOWN_OBJECT_NODEVALUE)==0)
        {
            this.mySuccessCode = 31;
        }
        else if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(NACKREASON_EAC_NO_CHANGE_NODEVALUE)==0)
        {
        		this.mySuccessCode = 50;
        }
    }
    
    /**
     * Returns the success code.
     * @return mySuccessCode The success code as an integer.
     */
    public int getSuccessCode() { return mySuccessCode; }
}
