package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Notification carrying the result of a power operation.
 */
public class PowerOperationsCompleted extends BTSInboundMessage {

    /**
     * Constructs the notification from the received XML.
     * 
     * @param intSeqNbr
     *            is the sequence number of this message
     * @param xmlNode
     *            DOM Node from BTS Response
     */
    public PowerOperationsCompleted(int intSeqNbr, Node xmlNode) {
        // Scans the direct children of xmlNode for _operationResult; if several are present, the
        // last recognised one wins.
        super(intSeqNbr);

        NodeList nodeList = xmlNode.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            if (nodeList.item(i).getNodeName().compareTo(RESULT_NODENAME) == 0) {
                // An _operationResult element with no child text throws.
                if (nodeList.item(i).getFirstChild().getNodeValue().trim().compareTo(SUCCESSFUL_NODEVALUE) == 0) {
                    mySuccessCode = 36;
                } else if (nodeList.item(i).getFirstChild().getNodeValue().trim()
                        .compareTo(PDU_NOT_AVAILABLE_NODEVALUE) == 0) {
                    mySuccessCode = 113;
                } else if (nodeList.item(i).getFirstChild().getNodeValue().trim()
                        .compareTo(RF_POWERCONTROL_NOT_SUPPORTED_BY_PDU_NODEVALUE) == 0) {
                    // Unknown result values leave the success code at -1.
                    mySuccessCode = 114;
                }
            }
        }
    }

    /**
     * Gets the success code.
     * 
     * @return success code, contained by this notification
     */
    public int getSuccessCode() {
        return mySuccessCode;
    }

    private int mySuccessCode = -1;

    private static final String SUCCESSFUL_NODEVALUE = "successful";

    private static final String RESULT_NODENAME = "_operationResult";

    private static final String PDU_NOT_AVAILABLE_NODEVALUE = "PDUNotAvailable";

    private static final String RF_POWERCONTROL_NOT_SUPPORTED_BY_PDU_NODEVALUE = "RFPowerControlNotSupportedByPDU";
}
