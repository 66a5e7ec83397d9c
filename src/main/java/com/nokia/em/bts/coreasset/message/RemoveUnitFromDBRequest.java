package com.nokia.em.bts.coreasset.message;

/**
 * Request to remove one unit, identified by its integer id, from the database.
 */
public class RemoveUnitFromDBRequest extends BTSMessage {
    
	// the attributes
	private int myUnitId; // attribute for XML _unitId node
	
    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     * @param intUnitId
     */
    public RemoveUnitFromDBRequest(int intSeqNbr, int intUnitId){
        super(intSeqNbr);
        myUnitId = intUnitId;
    }
    
   
    /**
     * Returns whole the content in the message in a string format.
     * 
     * @return String: the content in the message
     */
    public String getContent(){

    	// Builds <RemoveUnitFromDBRequest><_unitId>N</_unitId></RemoveUnitFromDBRequest>, e.g. N =
    	// 7 gives "<_unitId>7</_unitId>"; negative ids are written as-is with a minus sign.
    	StringBuilder s = new StringBuilder();
    	
        s.append("<RemoveUnitFromDBRequest>");
        s.append("<_unitId>");

        // myUnitId is integer and StringBuilder.append converts it to text
        s.append(myUnitId); 

        s.append("</_unitId>");
        s.append("</RemoveUnitFromDBRequest>");

        return s.toString();
    } // getContent END
    
} // class END
