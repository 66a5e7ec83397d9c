/*
 * Serves as either an outbound or an inbound message, depending on the constructor used. The
 * outbound constructors render file ids into a buffer at once and store an optional file type, and
 * getContent assembles these with an optional cause. The inbound constructor parses file ids, a
 * cause code, a reset coverage code and the operation feedback XML from a node. The value -1 marks
 * an unset file type, cause or reset coverage, and getContent leaves out an unset file type or
 * cause.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.CoreAsset;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileLoadCompleted extends BTSMessage {

    //Outbound message
    public FileLoadCompleted(int aSequenceNbr, String[] aFileIds) {
        // The two-argument forms pass -1, so getContent omits _fileType.
        this(aSequenceNbr , aFileIds , -1); // unset default value
    }
    
    public FileLoadCompleted(int aSequenceNbr, List<String> aFileIds) {
        this(aSequenceNbr , aFileIds , -1);
    }

    public FileLoadCompleted(int aSequenceNbr, String[] aFileIds, int aFileType) {
        super(aSequenceNbr);
        if (null != aFileIds) {
            for (int i = 0; i < aFileIds.length; i++) {
                // Ids are rendered now, so later changes to the array or list do not affect the
                // content; a null input gives no _fileId elements.
                myFileIdsBuffer.append("<_fileId>" + aFileIds[i] + "</_fileId>");
            }
        }
        myFileType = aFileType;
    }
    
    public FileLoadCompleted(int aSequenceNbr, List<String> aFileIds, int aFileType) {
        super(aSequenceNbr);
        if (null != aFileIds) {
            for (String file : aFileIds) {
                myFileIdsBuffer.append("<_fileId>" + file + "</_fileId>");
            }
        }
        myFileType = aFileType;
    }


    //Inbound message
    public FileLoadCompleted(int aSequenceNbr, Node msgNode) throws Exception {
        super(aSequenceNbr);

        // Only this constructor creates myFileIds, so getFileIds returns null on an outbound
        // instance.
        myFileIds = new ArrayList<String>();
        NodeList nodeList = msgNode.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node n = nodeList.item(i);
            // Only children whose first child has a value are read, which keeps the trim calls
            // from meeting null; each _fileId is appended in document order, duplicates included.
            if (n.hasChildNodes() && n.getFirstChild() != null && null != n.getFirstChild().getNodeValue()) {
                if (n.getNodeName().equals("_fileId")) {
                    myFileIds.add(n.getFirstChild().getNodeValue().trim());
                } else if (n.getNodeName().equals(CAUSE_NODENAME)) {
                    String v = n.getFirstChild().getNodeValue().trim();
                    // Exact, case-sensitive match with the same codes as FileActivationAck, where
                    // unmatched text gives 28.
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
                    // Unmatched coverage text leaves the field unchanged, so it can stay -1.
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
            // Checked outside the value guard, so the element is serialized whole by
            // CoreAsset.xmlToString even when its content starts with a nested element.
            if (n.getNodeName().equals(OPERATIONFEEDBACK_NODENAME)) { 
                myOperationFeedback = CoreAsset.xmlToString(n);
            }
        }
    }

    /**
     * Null on outbound instances; otherwise the parsed list itself, in document order.
     */
    public List<String> getFileIds() {
        return myFileIds;
    }
    
    public int getCause() {
        return myCause;
    }
    
    // Allows the cause to be overridden after reception
    public void setCause(int aValue) {
        // On an outbound instance, a value other than -1 makes getContent emit a _cause element,
        // and -1 removes it again.
        myCause = aValue;
    }
    
    public int getResetCoverage() {
        return myResetCoverage;
    }

    public String getOperationFeedback() {
        return myOperationFeedback;
    }

    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();
        s.append("<FileLoadCompleted>");
        // The order is fixed: _fileType, then the buffered _fileId elements, then _cause. Reset
        // coverage and feedback are never written, and on an inbound instance the buffer is empty
        // and the file type -1, so only a parsed cause is rendered.
        if (myFileType != -1) {
            s.append("<_fileType>").append(valueOf(myFileType)).append("</_fileType>");
        }
        s.append(myFileIdsBuffer.toString());
        if (myCause != -1) {
            s.append("<_cause>").append(valueOf(myCause)).append("</_cause>");
        }
        s.append("</FileLoadCompleted>");
        return s.toString();
    }

    private int myCause = -1;
    private int myResetCoverage = -1;
    private String myOperationFeedback = "";
    /**
     * Holds the pre-rendered _fileId elements for outbound use and stays empty for inbound
     * messages.
     */
    private StringBuilder myFileIdsBuffer = new StringBuilder();
    private int myFileType = -1;
    private List<String> myFileIds;
    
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
