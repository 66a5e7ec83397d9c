/*
 * Holds a phase-completed notification, built either from given values or by scanning the direct
 * children of an XML node for _fileId, _phase and _phaseResult. Each recognized element overwrites
 * its field, so if an element is repeated the last one wins. Phase text maps to codes 72, 73 or 74
 * and result text to 36 or 37. Missing, empty or unmatched elements leave the defaults, and the
 * getters expose whatever was parsed.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SWDLPhaseCompletedNotif extends BTSInboundMessage {
    
    /**
     * Takes the values as given, with no parsing or mapping.
     */
    public SWDLPhaseCompletedNotif(int intSeqNbr, String strFileId,
            int phase, int result) {
        super(intSeqNbr);
        myFileName = strFileId;
        myPhase = phase;
        myResult = result;
    }

    public SWDLPhaseCompletedNotif(int intSeqNbr, Node xmlNode) throws Exception {
        super(intSeqNbr);
        
        // Defaults kept when an element is absent, empty or holds unrecognized text: file name
        // "Coreasset_Unknown", phase -1 and result -1.
        myFileName = "Coreasset_Unknown";
        myPhase = -1;
		myResult = -1;
		String strResponse = null;
		
		// get all children (_fileId, _phase and _phaseResult subtrees)
		NodeList nList = xmlNode.getChildNodes();
		
		// Only direct children are examined. Whitespace text nodes and unknown elements match no
		// branch and are ignored.
		for (int i = 0; i < nList.getLength(); i++){            
			if(nList.item(i).getNodeName().compareTo(FILE_ID_NODENAME) == 0) {
			    // An element with no child node leaves the default file name. Otherwise the text
			    // is trimmed, so surrounding whitespace in the XML is dropped.
			    if(nList.item(i).getFirstChild() != null) {
				    myFileName = (nList.item(i).getFirstChild().getNodeValue()).trim();
			    }
			} else if(nList.item(i).getNodeName().compareTo(PHASE_NODENAME) == 0) {
                if(nList.item(i).getFirstChild() != null){
                    strResponse = (nList.item(i).getFirstChild().getNodeValue()).trim();

                    // Comparison is exact and case sensitive: "ftpTransferred" gives 72,
                    // "distributed" 73 and "burnedToFlash" 74, while "Distributed" leaves the
                    // phase as it was.
                    if (strResponse.compareTo(PHASE_FTP_TRANSFERRED_NODEVALUE) == 0) {
                        myPhase = 72;
                    } else if (strResponse.compareTo(PHASE_DISTRIBUTED_NODEVALUE) == 0) {
                        myPhase = 73;
                    } else if (strResponse.compareTo(PHASE_BURNED_TO_FLASH_NODEVALUE)==0){
                        myPhase = 74;   
                    }
                }
			} else if(nList.item(i).getNodeName().compareTo(PHASE_RESULT_NODENAME) == 0) {
	            if(nList.item(i).getFirstChild() != null){
                    strResponse = (nList.item(i).getFirstChild().getNodeValue()).trim();                
	            
                    // "successful" gives 36 and "failed" gives 37. Any other text leaves the
                    // result unchanged.
                    if (strResponse.compareTo(PHASE_RESULT_SUCCESSFUL_NODEVALUE) == 0) {
                        myResult = 36;
                    } else if (strResponse.compareTo(PHASE_RESULT_FAILED_NODEVALUE)==0){ 
                        myResult = 37;   
                    } 
	            }               
			}
		}
    }
    
    public final int getResult(){
        return myResult;
    }
    
    public final int getPhase(){
        return myPhase;
    }

    public final String getFileName(){
        return myFileName;
    }
    
    private int myResult;
    private int myPhase;
    private String myFileName;
    
    private static final String FILE_ID_NODENAME = "_fileId";
    private static final String PHASE_NODENAME = "_phase";
    private static final String PHASE_FTP_TRANSFERRED_NODEVALUE = "ftpTransferred";
    private static final String PHASE_DISTRIBUTED_NODEVALUE = "distributed";
    private static final String PHASE_BURNED_TO_FLASH_NODEVALUE = "burnedToFlash";
    private static final String PHASE_RESULT_NODENAME = "_phaseResult";
    private static final String PHASE_RESULT_SUCCESSFUL_NODEVALUE = "successful";
    private static final String PHASE_RESULT_FAILED_NODEVALUE = "failed";
}
