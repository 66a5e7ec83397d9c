package com.nokia.em.bts.coreasset.message;

/**
 * Request to reset the module with the given unit id.
 */
public class ResetModuleRequest extends BTSMessage {
	private int myUnitId;
	
    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     * @param unitId
     */
    public ResetModuleRequest(int intSeqNbr, int unitId) {
        super(intSeqNbr);
        myUnitId = unitId;
    } // instance constructor END
		
	
    /**
     * Returns whole the content in the message in a string format.
     * 
     * @return String: the content in the message
     */
    public String getContent() {
    	
        // Output for unit id 12 is
        // "<ResetModuleRequest><_unitId>12</_unitId></ResetModuleRequest>".
        StringBuilder s = new StringBuilder();
        
        s.append("<ResetModuleRequest>");
        s.append("<_unitId>");

        // myUnitId is integer and StringBuilder.append converts it to text
        s.append(myUnitId); 

        s.append("</_unitId></ResetModuleRequest>");
        
        return s.toString();
    } // getContent END
    
} // class END
