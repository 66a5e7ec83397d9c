package com.nokia.em.bts.coreasset.message;

/**
 * Request for the stored DAC word; the body is empty and carries no parameters.
 */
public class ReadDACWordRequest extends BTSMessage {
    
    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     */
    public ReadDACWordRequest(int intSeqNbr){
        super(intSeqNbr);
    }
    
   
    /**
     * Returns whole the content in the message in a string format.
     * 
     * @return String: the content in the message
     */
    public String getContent(){

        // WARN: Node names are case sensitive
        return "<ReadDACWordRequest/>";

    } // getContent END

} // class END
