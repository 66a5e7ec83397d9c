/*
 * Parses a response in two steps. It first stores the serialized XML of the node through
 * setCodedMessage, then requires an _updateResult element with a text value anywhere in the owner
 * document and reduces it to code 36 or 37.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SetEstLevelResponse extends BTSInboundMessage {
    
    public SetEstLevelResponse(int seqNbr, Node xmlNode) throws Exception {
        super(seqNbr);
        
        // The serialized form is stored before validation, so it is set even when the checks below
        // throw.
        setCodedMessage(Tools.xmlToString(xmlNode));
        
        // The search covers the whole owner document and uses only the first match. A missing
        // element, or one without a text value, fails construction with InstantiationException.
        NodeList nodeList =  xmlNode.getOwnerDocument().getElementsByTagName(UPDATE_RESULT_NODENAME);
        if (nodeList.getLength() == 0) {
            throw new InstantiationException("Instantiation failed: " + UPDATE_RESULT_NODENAME + " parameter not found.");
        }
        
        Node valueNode = nodeList.item(0).getFirstChild();
        if ((valueNode==null) || (valueNode.getNodeValue()==null)) {
            throw new InstantiationException("Instantiation failed: " + UPDATE_RESULT_NODENAME + " parameter not found.");
        }
        String updateResult = valueNode.getNodeValue().trim();
        
        // The match ignores case, so "Successful" gives 36. Any other text, such as "failed",
        // gives 37.
        if (updateResult.equalsIgnoreCase(SUCCESSFUL_NODENAME)) {
            mySuccessCode = 36;
        } else {
            mySuccessCode = 37;
        }
        
    }

    
    public int getSuccessCode() {
        return mySuccessCode;
    }
    
    // WARN: Node names are case sensitive
    private static final String UPDATE_RESULT_NODENAME = "_updateResult";
    private static final String SUCCESSFUL_NODENAME = "successful";
    
    private int mySuccessCode;
}
