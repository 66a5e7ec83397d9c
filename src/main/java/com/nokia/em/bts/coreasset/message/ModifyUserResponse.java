/*
 * Holds the outcome of a modify-user request, either given directly as a code or derived from a
 * received XML response. The XML constructor looks for a _failReason element and maps its text to
 * the numeric code that getSuccessCode returns.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ModifyUserResponse extends BTSInboundMessage {

    private int mySuccessCode;

    private static final String FAIL_REASON_NODENAME = "_failReason";

    private static final String FAIL_REASON_INVALID_LOGIN_NODEVALUE = "invalidLogin";

    private static final String FAIL_REASON_EXECUTION_ERROR_NODEVALUE = "executionError";

    private static final String FAIL_REASON_INVALID_FORMAT_NODEVALUE = "invalidFormat";

    /**
     * <b>Description:</b>.<br> Constructs response object
     * 
     * @param intSeqNbr
     *            message sequence number
     * @param intSuccessCode
     *            success code for this response
     */
    public ModifyUserResponse(final int intSeqNbr, final int intSuccessCode) {
        super(intSeqNbr);
        mySuccessCode = intSuccessCode;
    }

    /**
     * <b>Description:</b>.<br> Constructs response object
     * 
     * @param intSeqNbr
     *            message sequence number
     * @param xmlNode
     *            XML node from BTS response
     */
    public ModifyUserResponse(final int intSeqNbr, final Node xmlNode) throws Exception {
        super(intSeqNbr);

        // The search covers the whole owning document, not only the subtree under xmlNode, and
        // only the first match is used.
        NodeList nodeList = xmlNode.getOwnerDocument().getElementsByTagName(FAIL_REASON_NODENAME);

        // A response with no fail reason at all yields code 34.
        if (nodeList.getLength() == 0) {
            mySuccessCode = 34;
        } else {
            // The text is trimmed and then compared exactly, so " invalidLogin " gives 75 but
            // "InvalidLogin" matches nothing.
            String failReason = nodeList.item(0).getFirstChild().getNodeValue().trim();

            if (failReason.compareTo(FAIL_REASON_INVALID_LOGIN_NODEVALUE) == 0) {
                mySuccessCode = 75;
            } else if (failReason.compareTo(FAIL_REASON_EXECUTION_ERROR_NODEVALUE) == 0) {
                mySuccessCode = 30;
            } else if (failReason.compareTo(FAIL_REASON_INVALID_FORMAT_NODEVALUE) == 0) {
                mySuccessCode = 76;
            } else {
                // An unrecognised reason aborts construction instead of leaving a default code.
                throw (new InstantiationException("instantiation failed: ModifyUserResponse"));
            }
        }
    }

    public final int getSuccessCode() {
        return mySuccessCode;
    }

}
