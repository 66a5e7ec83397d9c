package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Inbound reply to ParseCommissionDataRequest, holding a nack reason code.
 */
public class ParseCommissionDataReply extends BTSInboundMessage {
    /**
     * Constructs a ParseCommissionDataReply object
     * 
     * @param intSeqNbr
     *            message sequence number
     * @param intDataParsingNackReason
     *            data parsing nack reason contained by this response
     */
    public ParseCommissionDataReply(int intSeqNbr, int intDataParsingNackReason) {
        super(intSeqNbr);
        myDataParsingNackReason = intDataParsingNackReason;
    }

    /**
     * Constructs a ParseCommissionDataReply object
     * 
     * @param intSeqNbr
     *            message sequence number
     * @param xmlNode
     *            DOM node containing BTS response
     * @throws Exception
     *             on error
     */
    public ParseCommissionDataReply(int intSeqNbr, Node xmlNode) throws Exception {
        super(intSeqNbr);
        // no nack reason means success; an unknown nack reason => InstantiationException
        myDataParsingNackReason = -1;

        // Looks up the nack reason in the whole owner document, not only below xmlNode.
        NodeList nodeList = xmlNode.getOwnerDocument().getElementsByTagName(DATA_PARSING_NACK_REASON_NODENAME);
        if (nodeList.getLength() == 0) {
            // An absent nack reason is treated as success (code 34).
            myDataParsingNackReason = 34;
        } else if (nodeList.item(0).getFirstChild().getNodeValue().trim()
                .compareTo(DATA_PARSING_NACK_REASON_INVALID_DATA_NODEVALUE) == 0) {
            myDataParsingNackReason = 65;
        } else if (nodeList.item(0).getFirstChild().getNodeValue().trim()
                .compareTo(DATA_PARSING_NACK_REASON_FILE_NOT_FOUND_NODEVALUE) == 0) {
            myDataParsingNackReason = 66;
        } else if (nodeList.item(0).getFirstChild().getNodeValue().trim()
                .compareTo(DATA_PARSING_NACK_REASON_PARAM_UPDATE_FAILED_NODEVALUE) == 0) {
            myDataParsingNackReason = 67;
        } else {
            throw (new InstantiationException("Instantiation failed: ParseCommissionDataReply"));
        }
    }

    /**
     * Gets data parsing nack reason that the request failed
     * 
     * @return data parsing nack reason code
     */
    public int getDataParsingNackReason() {
        return myDataParsingNackReason;
    }

    private int myDataParsingNackReason;

    private static final String DATA_PARSING_NACK_REASON_NODENAME = "_dataParsingNackReason";

    private static final String DATA_PARSING_NACK_REASON_INVALID_DATA_NODEVALUE = "invalidData";

    private static final String DATA_PARSING_NACK_REASON_FILE_NOT_FOUND_NODEVALUE = "fileNotFound";

    private static final String DATA_PARSING_NACK_REASON_PARAM_UPDATE_FAILED_NODEVALUE = "paramUpdateFailed";

}
