package com.nokia.em.bts.coreasset.message;

/**
 * Request for the software version; the body is empty.
 */
public class SWVersionRequest extends BTSMessage {    
    
    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     */
    public SWVersionRequest(int intSeqNbr){
        super(intSeqNbr);
    } // Instance constructor END
                
    /**
     * Returns whole the content in the message in a string format.
     * 
     * @return String: the content in the message
     */
    public String getContent(){

        return "<SWVersionRequest/>";
        
    } // getContent END
    
} // class END
