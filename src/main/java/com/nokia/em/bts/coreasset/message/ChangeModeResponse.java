package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This CCSS message is used in response of Change Mode request.
 * 
 */
public class ChangeModeResponse extends BTSInboundMessage
{
    /**
     * Default Constructor for the ChangeModeResponse object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param xmlNode
     *            DOM processed XML message
     */
    public ChangeModeResponse(int intSeqNbr, Node xmlNode) throws Exception
    {
        // Parses the change mode result; getResult returns 36 on success, 37 on failure and 28
        // when the result element is missing or empty.
        super(intSeqNbr);

        // The search covers the whole owner document, not only xmlNode, and takes the first match.
        NodeList nodeList = xmlNode.getOwnerDocument().getElementsByTagName(CHANGE_MODE_OPER_RESULT_NODENAME);

        // result codes: 36 successful, 37 failed, 28 missing result
        if (nodeList.getLength() > 0 && nodeList.item(0).hasChildNodes())
        {
            // Trimmed so that whitespace around the value still matches.
            String result = nodeList.item(0).getFirstChild().getNodeValue().trim();

            // Any other value leaves myResult at its default of 0, which is none of the three
            // codes.
            if (result.compareTo(CHANGE_MODE_OPER_SUCCESSFUL_NODEVALUE) == 0)
                myResult = 36;
            else if (result.compareTo(CHANGE_MODE_OPER_FAILED_NODEVALUE) == 0)
                myResult = 37;
        } else
            myResult = 28;
    }

    /**
     * Change mode operation result.
     * 
     * @return code for operation result
     */
    public int getResult()
    {
        return myResult;
    }

    /**
     * Result of change mode request.
     */
    private int myResult;

    private static final String CHANGE_MODE_OPER_RESULT_NODENAME  = "_modeOperResult";
    private static final String CHANGE_MODE_OPER_FAILED_NODEVALUE = "failed";
    private static final String CHANGE_MODE_OPER_SUCCESSFUL_NODEVALUE = "successful";
}
