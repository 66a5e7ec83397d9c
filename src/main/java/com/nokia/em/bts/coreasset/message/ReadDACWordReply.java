package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reply carrying one DAC word, built either directly or from the children of an XML reply node.
 */
public class ReadDACWordReply extends BTSInboundMessage {
    
	// The attributes
	private int     myDACWord;
    private boolean myDACWordSet = false; // read operation done
	
	// WARN: Node names are case sensitive
	private static final String DAC_WORD_NODENAME = "_dacWord";
    
    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     * @param intDACWord
     */
    public ReadDACWordReply(int intSeqNbr, int intDACWord){
        super(intSeqNbr);
        // A value passed in directly always counts as read, with no range check.
        myDACWordSet = true;
        myDACWord = intDACWord;
    }
	
	
	/**
	 * Constructor for message structure
	 * 
	 * Takes a compilation of children subtrees from xmlTree as parameter
	 * and finds the relevant information from it.
	 */
	public ReadDACWordReply(int intSeqNbr, Node xmlNode) throws Exception {        
		super(intSeqNbr);

		// -1 marks "no value"; isDACWordSet() is the real flag, since -1 is not distinguishable
		// from a parsed value otherwise.
		myDACWord = -1;

		// get all children (should be <_dacWord> -subtrees)
		NodeList childNodeList = xmlNode.getChildNodes();
		
		for (int i = 0; i < childNodeList.getLength(); i++){            
			Node childNode = childNodeList.item(i);
			// If several _dacWord children appear, the last one with digits wins.
			if (childNodeList.item(i).getNodeName().compareTo(DAC_WORD_NODENAME) == 0) { // node is _dacWord node
			    childNode = childNodeList.item(i).getFirstChild();
			    if ((childNodeList.item(i).getFirstChild()) == null) { // node value is null
			             // value remains -1
	            } else { // node value is set
	                String tmpValue = childNode.getNodeValue().trim();
	                // Only plain digits are accepted, so "-5", "+5" or "1.0" leave the word unset;
	                // a run of digits too long for an int makes parseInt throw
	                // NumberFormatException.
	                if (tmpValue.matches("\\d+")) { // DAC-value is a string of numerics
	                    myDACWord = Integer.parseInt(tmpValue);
	                    myDACWordSet = true;
	                }	                 
	            }				
	        } else { // invalid child tree - node is not _dacWord
	            // Whitespace text between elements is tolerated; any other element, comment or
	            // processing instruction aborts construction.
	            if (childNodeList.item(i).getNodeType() != Node.TEXT_NODE) {         
                    throw new InstantiationException(" instantiation failed: ReadDACWordReply");
	            }
	        }
		}
    } // constructor END


	final public int getDACWord() {
		return myDACWord;
	}


	final public boolean isDACWordSet() {		
		return myDACWordSet;
	}	
}
