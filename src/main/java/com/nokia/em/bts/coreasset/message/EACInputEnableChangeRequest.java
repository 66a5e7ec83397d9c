package com.nokia.em.bts.coreasset.message;

/**
 * Class for EAC input enable change request messages
 *
 */
public class EACInputEnableChangeRequest extends BTSMessage {

    private int myLineId;
    /**
     * Empty by default, so _unitId is written as an empty element when no unit is given.
     */
    private String myUnitId = "";
    private String myState;
    
   /**
    * Constructor for EAC input enable change request message
    * @param intSeqNbr The sequence number for this message
    * 
    * @param intLineId Line ID is a number in ordered set of EAC inputs. Starting with zero.
    * @param intEnabledState Enabled state to use. 
    *            48 means enabled, any other value disabled
    */     
    public EACInputEnableChangeRequest(int intSeqNbr, int intLineId, int intEnabledState) {
    	this(intSeqNbr, intLineId, intEnabledState, -1);
    }
    
   /**
    * Constructor for EAC input enable change request message
    * @param intSeqNbr The sequence number for this message
    * 
    * @param intLineId Line ID is a number in ordered set of EAC inputs. Starting with zero.
    * @param intEnabledState Enabled state to use. 
    *            48 means enabled, any other value disabled
    * @param unitId  Id of the unit, -1 if none
    */
    public EACInputEnableChangeRequest(int intSeqNbr, int intLineId, int intEnabledState, int unitId) {
      super(intSeqNbr);
      myLineId = intLineId;
      // Value -1 means no unit; any other value, including 0, is written as its decimal text.
      if (unitId != -1)
      {
    	  myUnitId = String.valueOf(unitId);
      }
      // Only the exact value 48 yields "enabled"; every other value yields "disabled".
      if(intEnabledState == 48)
      {
        myState = "enabled";
      }
      else
      {
        myState = "disabled";
      }
    }
    
    /**
     * Returns content of this message
     * @return Message content as a string
     */
    public String getContent() {
      // Example: line 2, unit 5, state 48 gives
      // <_id>2</_id><_unitId>5</_unitId><_enabledState>enabled</_enabledState>.
      StringBuilder s = new StringBuilder();
      s.append("<EACInputEnableChangeRequest>");
      s.append("<_id>");
      s.append(myLineId );
      s.append("</_id>");
      s.append("<_unitId>");
      s.append(myUnitId);
      s.append("</_unitId>");
      s.append("<_enabledState>");
      s.append(myState);
      s.append("</_enabledState>");
      s.append("</EACInputEnableChangeRequest>");
      return s.toString();
    }
}
