/*
 * Parses an inbound response by finding the first _radSuccess element anywhere in the owning
 * document and turning its trimmed text into an integer code, which getSuccess returns.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RadParamsSetResponse extends BTSInboundMessage {
    
    public RadParamsSetResponse(int seqNbr, Node xmlNode) throws Exception {
        super(seqNbr);
        // The search covers the whole owner document, not just xmlNode's own subtree, and only the
        // first match (item 0) is used.
        NodeList nl = xmlNode.getOwnerDocument().getElementsByTagName(SUCCESS_NODENAME);
        if(nl.getLength()>0){
            Node n = nl.item(0);
            if(n.hasChildNodes()){
                String success = n.getFirstChild().getNodeValue().trim();
                // Matching is exact and case sensitive. For example, text " successful " trims to
                // "successful" and gives 36, while "outOfRange" gives 86 and "timeOut" gives 68.
                if(success.equals(SUCCESS_SUCCESSFUL_NODEVALUE)){
                    mySuccess = 36;
                } else if(success.equals(SUCCESS_OUTOFRANGE_NODEVALUE)){
                    mySuccess = 86;
                } else if(success.equals(SUCCESS_TIMEOUT_NODEVALUE)){
                    mySuccess = 68;
                }
            }
        }
    }

    public int getSuccess() {
        return mySuccess;
    }
    
    /**
     * The value stays -1 when the element is missing, has no children or holds text matching none
     * of the three values.
     */
    private int mySuccess = -1;
    private static final String SUCCESS_NODENAME = "_radSuccess";
    private static final String SUCCESS_SUCCESSFUL_NODEVALUE = "successful";
    private static final String SUCCESS_OUTOFRANGE_NODEVALUE = "outOfRange";
    private static final String SUCCESS_TIMEOUT_NODEVALUE = "timeOut";
}
