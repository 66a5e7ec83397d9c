package com.nokia.em.bts.coreasset.message;

/**
 * Request to set the test level given as text.
 */
public class SetEstLevelRequest extends BTSMessage {
	
	private String myTestLevel;
    
    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     * @param testLevel
     */
    public SetEstLevelRequest(int intSeqNbr, String testLevel){
        super(intSeqNbr);
        
        // The text is stored unchanged; a null value would be written as the word "null".
        myTestLevel = testLevel;
    }
    
   
    /**
     * Returns whole the content in the message in a string format.
     * 
     * @return String: the content in the message
     */
    public String getContent(){

        StringBuilder s = new StringBuilder();
        
        // WARN: Node names are case sensitive
        s.append("<SetEstLevelRequest>");
        s.append("<_testLevel>");

        // myTestLevel is String
        s.append(myTestLevel); 

        s.append("</_testLevel>");
        s.append("</SetEstLevelRequest>");

        return s.toString();
        
    } // getContent END
    
} // class END
