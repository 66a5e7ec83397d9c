/*
 * Carries the outcome of block operations as an integer success code. The code is either passed in
 * directly or derived from the _operationResult text of a received message.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represent block operations completed
 */
public class BlockOperationsCompleted extends BTSInboundMessage {

    private int mySuccessCode;

    public BlockOperationsCompleted(final int intSeqNbr, final int intResultCode)  {
        super(intSeqNbr);
        mySuccessCode = intResultCode;
    }
    /**
     * The lookup runs over the whole owner document, not just this node, and takes the first
     * _operationResult element found. If none exists, item(0) returns null and the constructor
     * throws a NullPointerException.
     */
    public BlockOperationsCompleted(final int intSeqNbr, Node node) throws Exception {
        super(intSeqNbr);
        this.mySuccessCode = -1;
        final NodeList nl = node.getOwnerDocument().getElementsByTagName("_operationResult");
        // Each trimmed text maps to a fixed code: successful gives 36, failed 37, cancelled 62 and
        // rejectedByRNC 71. Comparison is exact, so "Successful" falls through to the else branch.
        if(nl.item(0).getFirstChild().getNodeValue().trim().compareTo("successful")==0)
        {
            this.mySuccessCode = 36;
        }
        else if(nl.item(0).getFirstChild().getNodeValue().trim().compareTo("failed")==0)
        {
            this.mySuccessCode = 37;
        }
        else if(nl.item(0).getFirstChild().getNodeValue().trim().compareTo("cancelled")==0)
        {
            this.mySuccessCode = 62;
        }
        else if(nl.item(0).getFirstChild().getNodeValue().trim().compareTo("rejectedByRNC")==0)
        {
            this.mySuccessCode = 71;
        }
        else
        {
            // Unrecognized text aborts construction instead of keeping -1. An instance built from
            // a node therefore always holds one of the four codes.
            throw new InstantiationException("instantiation failed: BlockOperationsCompleted");
        }
    }
    public final int getSuccessCode() {return mySuccessCode;}

    private static final String OPERATION_RESULT_NODENAME              = "_operationResult";

    private static final String OPERATION_RESULT_SUCCESSFUL_NODEVALUE         = "successful";
    private static final String OPERATION_RESULT_FAILED_NODEVALUE            = "failed";
    private static final String OPERATION_RESULT_CANCELLED_NODEVALUE      = "cancelled";
    private static final String OPERATION_RESULT_REJECTED_BY_RNC_NODEVALUE = "rejectedByRNC";
}
