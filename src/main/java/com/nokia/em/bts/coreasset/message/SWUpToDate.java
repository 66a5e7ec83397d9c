/*
 * Parses a software update outcome from the direct children of an XML node, filling an update
 * result code, a reset coverage code and an optional error text. Each child is tested against all
 * three element names through independent checks. The _updateResult check is case sensitive, while
 * the _resetCoverage and _updateError checks match names and values case-insensitively. Codes not
 * found stay -1 and the error text stays null.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SWUpToDate extends BTSInboundMessage {
    
    /**
     * Only the update result is set here, so myResetCoverage keeps the int default 0 rather than
     * -1, and updateError stays null.
     */
    public SWUpToDate(int intSeqNbr, int intUpdateResult) {
        super(intSeqNbr);
        myUpdateResult = intUpdateResult;
    }

    public SWUpToDate(int intSeqNbr, Node xmlNode) throws Exception {
        super(intSeqNbr);
        // -1 marks that no recognized value was found for the code.
        myUpdateResult = -1;
        myResetCoverage = -1;
        String strResponse = null;
        // get all children (_updateResult, _resetCoverage and _updateError subtrees)
        NodeList nList = xmlNode.getChildNodes();
        
        for (int i = 0; i < nList.getLength(); i++){            
            // Exact, case-sensitive match on the name and the value: "successful" gives 36 and
            // "failed" gives 37, while anything else keeps the current value.
            if(nList.item(i).getNodeName().compareTo(UPDATE_RESULT_NODENAME) == 0) {
                if(nList.item(i).getFirstChild() != null){
                    strResponse = (nList.item(i).getFirstChild().getNodeValue()).trim();

                    if (strResponse.compareTo(UPDATE_RESULT_SUCCESSFUL_NODEVALUE) == 0) {
                        myUpdateResult = 36;
                    } else if (strResponse.compareTo(UPDATE_RESULT_FAILED_NODEVALUE)==0){
                        myUpdateResult = 37;   
                    }
                }
            }
          
            // Both the name and the value are matched ignoring case. For example, _RESETCOVERAGE
            // holding "Site" gives 1, "bs" gives 2, "unit" 3 and "none" 4.
            if(nList.item(i).getNodeName().equalsIgnoreCase
                    (RESET_COVERAGE_NODENAME)) 
            {
                if (nList.item(i).getFirstChild() != null) {
                    strResponse = nList.item(i).getFirstChild().getNodeValue().trim();
                    
                    if (strResponse.equalsIgnoreCase(RESET_COVERAGE_BS_NODEVALUE)) {
                        myResetCoverage = 2;
                        
                    } else if (strResponse.equalsIgnoreCase(RESET_COVERAGE_SITE_NODEVALUE)) {
                        myResetCoverage = 1;
                        
                    } else if (strResponse.equalsIgnoreCase(RESET_COVERAGE_UNIT_NODEVALUE)) {
                        myResetCoverage = 3;
                        
                    } else if (strResponse.equalsIgnoreCase(RESET_COVERAGE_NONE_NODEVALUE)) {
                        myResetCoverage = 4;
                    } 
                }
            }
            
            // The trimmed text is stored as is. An element with no child leaves the earlier value,
            // which is null by default, and a later element replaces an earlier one.
            if(nList.item(i).getNodeName().equalsIgnoreCase
                    (UPDATE_ERROR_NODENAME)) 
            {
                if (nList.item(i).getFirstChild() != null) {
                    updateError = nList.item(i).getFirstChild().getNodeValue().trim();
                }
            }

        }
    }
    
    public final int getUpdateResult(){
        return myUpdateResult;
    }

    public final int getResetCoverage(){
        return myResetCoverage;
    }

    public final String getUpdateError() {
        return updateError;
    }
    
    private int myUpdateResult;
    private int myResetCoverage;
    private String updateError;
    
    private static final String RESET_COVERAGE_NODENAME = "_resetCoverage";
    private static final String RESET_COVERAGE_SITE_NODEVALUE = "site";
    private static final String RESET_COVERAGE_BS_NODEVALUE = "bs";
    private static final String RESET_COVERAGE_UNIT_NODEVALUE = "unit";
    private static final String RESET_COVERAGE_NONE_NODEVALUE = "none";
    private static final String UPDATE_RESULT_NODENAME = "_updateResult";
    private static final String UPDATE_RESULT_SUCCESSFUL_NODEVALUE = "successful";
    private static final String UPDATE_RESULT_FAILED_NODEVALUE = "failed";
    private static final String UPDATE_ERROR_NODENAME = "_updateError";
}
