package com.nokia.em.bts.coreasset.message;

/**
 * Class for EAC output change request messages
 *  
 */
public class EACOutputStateChangeRequest extends BTSMessage {

    private int myLineId;
    /**
     * Empty by default, so _unitId is written as an empty element when no unit is given.
     */
    private String myUnitId = "";
    private String myState;
    
   /**
    * Constructor for EAC output change request message
    * @param intSeqNbr The sequence number for this message
    * @param intLineId Line ID is a number in ordered set of EAC outputs. Starting with zero.
    * @param intLineState Line state to use. 
    *        44 means on, any other value off
    */
	public EACOutputStateChangeRequest(int intSeqNbr, int intLineId, int intLineState) {
		this(intSeqNbr, intLineId, intLineState, -1);
	}
	
    /**
     * Constructor for EAC output change request message
     * @param intSeqNbr The sequence number for this message
     * @param intLineId Line ID is a number in ordered set of EAC outputs. Starting with zero.
     * @param intLineState Line state to use.
     *        44 means on, any other value off
     * @param unitId Id of the unit, -1 if none
     */    
    public EACOutputStateChangeRequest(int intSeqNbr, int intLineId, int intLineState, int unitId) {
      super(intSeqNbr);
      myLineId = intLineId;
      if (unitId != -1)
      {
    	  myUnitId = String.valueOf(unitId);
      }
      // Only the exact value 44 yields "on"; every other value yields "off".
      if(intLineState == 44)
      {
        myState = "on";
      }
      else
      {
        myState = "off";
      }
    }
    
    /**
     * Returns content of this message
     * @return Message content as a string
     */
    public String getContent() {
      // Example: line 1, no unit, state 44 gives
      // <_id>1</_id><_unitId></_unitId><_currentState>on</_currentState>.
      StringBuilder s = new StringBuilder();
      s.append("<EACOutputStateChangeRequest>");
      s.append("<_id>");
      s.append(myLineId );
      s.append("</_id>");
      s.append("<_unitId>");
      s.append(myUnitId);
      s.append("</_unitId>");
      s.append("<_currentState>");
      s.append(myState);
      s.append("</_currentState>");
      s.append("</EACOutputStateChangeRequest>");
      return s.toString();
    }
    
}
