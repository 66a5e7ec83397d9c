package com.nokia.em.bts.coreasset.message;

/**
 * Request to save the DAC word; it has no parameters.
 */
public class SaveDACWordRequest extends BTSMessage {
	
    
    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     */
    public SaveDACWordRequest(int intSeqNbr){
        super(intSeqNbr);
    }
    
   
    /**
     * Returns whole the content in the message in a string format.
     * 
     * @return String: the content in the message
     */
    public String getContent(){

    		// WARN: Node names are case sensitive
    		return "<SaveDACWordRequest></SaveDACWordRequest>";
    	
    } // getContent END
    
} // class END
