package com.nokia.em.bts.coreasset.message;

/**
 * This class represents the changeDirectAccessStatusRequest CBTSOAMIF message.
 * 
 */
public class ChangeDirectAccessStatusRequest extends BTSMessage
{
    /**
     * Default Constructor for the ChangeDirectAccessStatusRequest object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param enableState
     *            required enabling state
     */
    public ChangeDirectAccessStatusRequest(int intSeqNbr, boolean enableState)
    {
        // The state is kept as a boolean and written without any translation.
        super(intSeqNbr);
        
        myEnableState = enableState;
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

        sb.append("<ChangeDirectAccessStatusRequest>");

        sb.append("<_accessEnabled>");
        // StringBuilder.append(boolean) writes the literal text "true" or "false".
        sb.append(myEnableState);
        sb.append("</_accessEnabled>");

        sb.append("</ChangeDirectAccessStatusRequest>");

        return sb.toString();
    }

    /**
     * Enabling state on/off
     */
    private boolean myEnableState;
}
