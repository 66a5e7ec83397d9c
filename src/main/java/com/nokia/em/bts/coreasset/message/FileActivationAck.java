/*
 * Parses an inbound acknowledgement into a numeric cause, a numeric reset coverage and the
 * serialized XML of an _operationFeedback element. The constructor walks the direct children once:
 * text-valued _cause and _resetCoverage children are mapped to integer codes, while
 * _operationFeedback is serialized whole. Unlike the logging parsers it has no try block and does
 * not call setCodedMessage, so any exception leaves the constructor.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.CoreAsset;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileActivationAck extends BTSInboundMessage {
    
    public FileActivationAck(int aSequenceNbr, Node node) throws Exception {
        super(aSequenceNbr);
        
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node n = nodeList.item(i);
            // The three checks make sure a first child exists and has a value before trim, so an
            // empty element, or one whose first child is an element, is skipped instead of
            // throwing.
            if (n.hasChildNodes() && n.getFirstChild() != null && null != n.getFirstChild().getNodeValue()) {
                if (n.getNodeName().equals(CAUSE_NODENAME)) {
                    String v = n.getFirstChild().getNodeValue().trim();
                    // Matching is exact and case-sensitive: successful gives 36, failed 37,
                    // fileNotFound 66, validationFailure 88, fileActivationFailure 89 and busy 27,
                    // while any other text, e.g. "Busy", gives 28.
                    if (v.equals(CAUSE_SUCCESSFUL_NODEVALUE)) {
                        myCause = 36;
                    } else if (v.equals(CAUSE_FAILED_NODEVALUE)) {
                        myCause = 37;
                    } else if (v.equals(CAUSE_FILENOTFOUND_NODEVALUE)) {
                        myCause = 66;
                    } else if (v.equals(CAUSE_VALIDATIONFAILURE_NODEVALUE)) {
                        myCause = 88;
                    } else if (v.equals(CAUSE_FILEACTIVATIONFAILURE_NODEVALUE)) {
                        myCause = 89;
                    } else if (v.equals(CAUSE_BUSY_NODEVALUE)) {
                        myCause = 27;
                    } else {
                        myCause = 28;
                    }
                } else if (n.getNodeName().equals(RESETCOVERAGE_NODENAME)) {
                    String v = n.getFirstChild().getNodeValue().trim();
                    // site gives 90, bs 91, cell 92, unit 93 and none 94; unmatched text keeps the
                    // earlier value, so it stays -1 if nothing matched.
                    if (v.equals(RESETCOVERAGE_SITE_NODEVALUE)) {
                        myResetCoverage = 90;
                    } else if (v.equals(RESETCOVERAGE_BS_NODEVALUE)) {
                        myResetCoverage = 91;
                    } else if (v.equals(RESETCOVERAGE_CELL_NODEVALUE)) {
                        myResetCoverage = 92;
                    } else if (v.equals(RESETCOVERAGE_UNIT_NODEVALUE)) {
                        myResetCoverage = 93;
                    } else if (v.equals(RESETCOVERAGE_NONE_NODEVALUE)) {
                        myResetCoverage = 94;
                    }
                }
            }
            // This check sits outside the value guard, so it also runs when the element starts
            // with a nested element; if several appear, the last one wins.
            if (n.getNodeName().equals(OPERATIONFEEDBACK_NODENAME)) { 
                myOperationFeedback = CoreAsset.xmlToString(n);
            }
        }
    }
    
    public int getCause() {
        return myCause;
    }
    
    public int getResetCoverage() {
        return myResetCoverage;
    }

    public String getOperationFeedback() {
        return myOperationFeedback;
    }

    /**
     * myCause and myResetCoverage stay -1, and myOperationFeedback stays empty, when the matching
     * child is absent.
     */
    private int myCause = -1;
    private int myResetCoverage = -1;
    private String myOperationFeedback = "";
    private static final String CAUSE_NODENAME = "_cause";
    private static final String CAUSE_SUCCESSFUL_NODEVALUE = "successful";
    private static final String CAUSE_FAILED_NODEVALUE = "failed";
    private static final String CAUSE_FILENOTFOUND_NODEVALUE = "fileNotFound";
    private static final String CAUSE_VALIDATIONFAILURE_NODEVALUE = "validationFailure";
    private static final String CAUSE_FILEACTIVATIONFAILURE_NODEVALUE = "fileActivationFailure";
    private static final String CAUSE_BUSY_NODEVALUE = "busy";
    private static final String RESETCOVERAGE_NODENAME = "_resetCoverage";
    private static final String RESETCOVERAGE_SITE_NODEVALUE = "site";
    private static final String RESETCOVERAGE_BS_NODEVALUE = "bs";
    private static final String RESETCOVERAGE_CELL_NODEVALUE = "cell";
    private static final String RESETCOVERAGE_UNIT_NODEVALUE = "unit";
    private static final String RESETCOVERAGE_NONE_NODEVALUE = "none";
    private static final String OPERATIONFEEDBACK_NODENAME = "_operationFeedback";

}
