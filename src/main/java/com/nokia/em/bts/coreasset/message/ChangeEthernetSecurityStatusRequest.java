package com.nokia.em.bts.coreasset.message;

/**
 * This class represents the changeEthernetPortSecurityStateRequest CBTSOAMIF message.
 * 
 */
public class ChangeEthernetSecurityStatusRequest extends BTSMessage
{
    /**
     * Default Constructor for the ChangeEthernetSecurityStatusRequest object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param enableState
     *            required enabling state
     * @param unitId
     *            concerned unit
     */
    public ChangeEthernetSecurityStatusRequest(int intSeqNbr, boolean enableState, String unitId)
    {
        // The unit id is not checked; a null id becomes the text "null" in the message.
        super(intSeqNbr);
        
        myEnableState = enableState;
        myUnitId = unitId;
    }

    /**
     * This method returns the message contents in XML format.
     * 
     * @return XML message text
     */
    @Override
    public String getContent()
    {
        StringBuilder sb = new StringBuilder();

        // The root element name differs from the class name and must match the peer's message
        // name.
        sb.append("<ChangeEthernetPortSecurityStateRequest>");

        sb.append("<_unitId>");
        sb.append(myUnitId);
        sb.append("</_unitId>");

        sb.append("<_enabledState>");
        // Unlike ChangeDirectAccessStatusRequest, this message takes the words
        // "enabled"/"disabled" rather than true/false.
        sb.append(myEnableState ? "enabled" : "disabled");
        sb.append("</_enabledState>");

        sb.append("</ChangeEthernetPortSecurityStateRequest>");

        return sb.toString();
    }
    
    /**
     * Enabling state on/off.
     */
    private boolean myEnableState;
    
    /**
     * Concerned unit.
     */
    private String myUnitId;
}
