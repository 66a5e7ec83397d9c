package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the ClockOperationTerminated CCSS message.
 * 
 */
public class ClockOperationTerminated extends BTSInboundMessage
{
    /**
     * Default Constructor for the ClockOperationTerminated object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param node
     *            DOM processed XML message
     */
    public ClockOperationTerminated(int intSeqNbr, Node node) throws Exception
    {
        // Scans only the direct children of node. The message is treated as an Ack unless a
        // non-empty _nackReason element is found.
        super(intSeqNbr);
        NodeList nList = node.getChildNodes();
        //First check if message is Ack or Nack and if it is Nack get reason
        for (int i = 0; i < nList.getLength(); i++)
        {
            if (nList.item(i).getNodeName().compareTo(NACKREASON_NODENAME) == 0)
            {
                // An empty _nackReason element is ignored, and the message stays an Ack.
                if (nList.item(i).getFirstChild() != null)
                {
                    // The message is marked Nack before the reason is matched, so an unrecognised
                    // reason gives isAck false with getNackReason still at -1.
                    myAck = false;
                    String strNackReason = nList.item(i).getFirstChild()
                            .getNodeValue().trim();
                    if (strNackReason.compareTo(NACKREASON_BUSY_NODEVALUE) == 0)
                    {
                        // Nack reason codes: busy 27, invalidMessage 28, badValue 29,
                        // executionError 30, unknownObject 31.
                        myNackReason = 27;
                    }
                    else if (strNackReason
                            .compareTo(NACKREASON_INVALID_MESSAGE_NODEVALUE) == 0)
                    {
                        myNackReason = 28;
                    }
                    else if (strNackReason
                            .compareTo(NACKREASON_BAD_VALUE_NODEVALUE) == 0)
                    {
                        myNackReason = 29;
                    }
                    else if (strNackReason
                            .compareTo(NACKREASON_EXECUTION_ERROR_NODEVALUE) == 0)
                    {
                        myNackReason = 30;
                    }
                    else if (strNackReason
                            .compareTo(NACKREASON_UNKNOWN_OBJECT_NODEVALUE) == 0)
                    {
                        myNackReason = 31;
                    }
                }
            }
        }
    }
    
    /**
     * This method returns information whether message was Ack or Nack.
     * @return true if this was Ack
     */
    public boolean isAck()
    {
        return myAck;
    }
    
    /**
     * Returns Nack reason or -1 if this was not Nack message.
     * 
     * @return Nack reason or -1 if this was not Nack message
     */
    public int getNackReason()
    {
        return myNackReason;
    }
    
    /**
     * Boolean indicating Ack or Nack.
     */
    private boolean myAck = true;

    /**
     * Nack reason code.
     */
    private int     myNackReason = -1;


    private static final String NACKREASON_NODENAME                  = "_nackReason";
    private static final String NACKREASON_BUSY_NODEVALUE            = "busy";
    private static final String NACKREASON_INVALID_MESSAGE_NODEVALUE = "invalidMessage";
    private static final String NACKREASON_BAD_VALUE_NODEVALUE       = "badValue";
    private static final String NACKREASON_EXECUTION_ERROR_NODEVALUE = "executionError";
    private static final String NACKREASON_UNKNOWN_OBJECT_NODEVALUE  = "unknownObject";
}
