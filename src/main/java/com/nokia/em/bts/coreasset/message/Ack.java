package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Ack Message
 */
public class Ack extends BTSInboundMessage {

    // Ack or Nack
    private boolean myAck;
    // Nack reason
    private int myNackEnum;
    /**
     * Holds the trimmed text of the first non-empty "_nackReason" child, or the default when none
     * is found.
     */
    private String myNackReason;

    // Nack Reason
    private final static String NACKREASON_NODENAME = "_nackReason";
    private final static String NACKREASON_BUSY_NODEVALUE = "busy";
    private final static String NACKREASON_INVALID_MESSAGE_NODEVALUE = "invalidMessage";
    private final static String NACKREASON_BAD_VALUE_NODEVALUE = "badValue";
    private final static String NACKREASON_EXECUTION_ERROR_NODEVALUE = "executionError";
    private final static String NACKREASON_UNKNOWN_OBJECT_NODEVALUE = "unknownObject";


     /**
     * Constructor to create an Ack message
     * @param seqNbr sequence number of the message
     */
    public Ack(int seqNbr) {
        // A message built this way is always an Ack, never a Nack.
        this(seqNbr, true);
    }

    /**
     * Constructor to create an Ack/Nack message
     * @param seqNbr sequence number of the message
     * @param ack boolean, true for Ack, false for Nack
     */
    public Ack(int seqNbr, boolean ack) {
        super(seqNbr);

        myAck = ack;
        myNackEnum = -1;
        // Defaults apply to Acks and to Nacks built here; a built Nack therefore reports -1 and
        // the default string.
        myNackReason = "Coreasset_Unknown";
    }

    /**
     * Constructor to decode a received Ack/Nack message
     * @param seqNbr sequence number of the message
     * @param node marked up xml node
     */
    public Ack(int seqNbr, Node node) throws Exception {
        super(seqNbr);

        // The message counts as an Ack unless a non-empty "_nackReason" child is found below.
        myAck = true;
        myNackEnum = -1;
        myNackReason = "Coreasset_Unknown";

        NodeList nList = node.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++) {
            // An empty "_nackReason" element has no first child, falls to the else branch and
            // fails, since it is not a text node.
            if ((nList.item(i).getNodeName().compareTo(NACKREASON_NODENAME) == 0) && (nList.item(i).getFirstChild() != null)) {
                myAck = false;
                
             // A reason matching none of the five known values keeps its text while the number
             // stays -1, e.g. "timeout" gives -1.
             myNackReason = nList.item(i).getFirstChild()
                                           .getNodeValue().trim();

                if (myNackReason.compareTo(NACKREASON_BUSY_NODEVALUE) == 0) {
                    myNackEnum = 27;
                } else if (myNackReason.compareTo(NACKREASON_INVALID_MESSAGE_NODEVALUE) == 0) {
                    myNackEnum = 28;
                } else if (myNackReason.compareTo(NACKREASON_BAD_VALUE_NODEVALUE) == 0) {
                    myNackEnum = 29;
                } else if (myNackReason.compareTo(NACKREASON_EXECUTION_ERROR_NODEVALUE) == 0) {
                    myNackEnum = 30;
                } else if (myNackReason.compareTo(NACKREASON_UNKNOWN_OBJECT_NODEVALUE) == 0) {
                    myNackEnum = 31;
                }
            } else if (nList.item(i).getNodeType() != Node.TEXT_NODE)
                 throw new InstantiationException(" instantiation failed: Ack");
        }

        // cover over to keep consistent for each 
        // message type
        setCodedMessage(getXMLVersion() +
                        "<BTSMessage>" + "<Ack>" +
                            "<BTSMessageHdr>" + 
                    "<_seqNumber>"+ getSeqNbr() + "</_seqNumber>" +
                                "<_btsId>"+getBtsId()+"</_btsId>" +
                            "</BTSMessageHdr>" +
                        "</Ack>" + "</BTSMessage>");
    }

    /**
     * Gets Ack or Nack state
     * @return boolean, true for Ack, false for Nack
     **/
    public final boolean getAck() {
        return myAck;
    }

    /**
     * Gets Nack reason 
     * @return int, Nack reason, -1 ... Unknown, 
     *                            27 ... Busy, 
     *                            28 ... Invalid
     *                            29 ... Bad Value
     *                            30 ... Execution Error
     *                            31 ... Unknown Object
     */
    public final int getNackReason() {
        // Stays -1 for an Ack and for an unrecognised reason string.
        return myNackEnum;
    }

    /**
     * Gets Nack reason string
     * @return String, Nack reason string
     */
    public final String getNackReasonString() {
        return myNackReason;
    }
}
