package com.nokia.em.bts.coreasset.message;

/**
 * Request to reset one object, either deferred or immediately.
 */
public class ResetObjectRequest extends BTSMessage {    
	private int    myUnitId;
	private String myResetType;
	
    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     * @param intId
     * @param intType
     */
    public ResetObjectRequest(int intSeqNbr, int intId, int intType){
        super(intSeqNbr);
        myUnitId = intId;
        // Only the code 20 selects "deferred"; every other value, including unknown ones, falls
        // back to "immediate".
        if (intType == 20) {
    		myResetType = "deferred";
    	} else {
    		myResetType = "immediate";
    	}
    } // instance constructor END

	
    /**
     * Returns whole the content in the message in a string format.
     * 
     * @return String: the content in the message
     */
    public String getContent(){

    	StringBuilder s = new StringBuilder();
    	
        // _resetType is written before _unitId; keep this element order when editing.
        s.append("<ResetObjectRequest><_resetType>");
        s.append(myResetType);
        s.append("</_resetType><_unitId>");

        // myUnitId is integer and StringBuilder.append converts it to text
        s.append(myUnitId); 

        s.append("</_unitId></ResetObjectRequest>");
        
        return s.toString();
    } // getContent END
    
} // class END
