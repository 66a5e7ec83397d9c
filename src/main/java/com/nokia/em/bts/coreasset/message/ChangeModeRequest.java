package com.nokia.em.bts.coreasset.message;

/**
 * This class represents the ChangeModeRequest CCSS message.
 * 
 */
public class ChangeModeRequest extends BTSMessage
{
    /**
     * Default Constructor for the ChangeModeRequest object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     */
    public ChangeModeRequest(int intSeqNbr)
    {
        // No arguments are needed because the requested mode is fixed.
        super(intSeqNbr);
    }

    /**
     * This method returns the message contents in XML format.
     * 
     * @return XML message text
     */
    @Override
    public String getContent()
    {
        // The mode is always "master"; this request cannot ask for any other mode.
        return "<ChangeModeRequest><_mode>master</_mode></ChangeModeRequest>";
    }
}
