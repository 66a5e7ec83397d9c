package com.nokia.em.bts.coreasset.message;

/**
 * This class represents the CommissioningRequest CCSS message.
 * 
 */
public class CommissioningRequest extends BTSMessage
{
    /**
     * Default Constructor for the CommissioningRequest object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     */
    public CommissioningRequest(int intSeqNbr)
    {
        // The request carries no fields, so its content is an empty element.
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
        return "<CommissioningRequest/>";
    }
}
