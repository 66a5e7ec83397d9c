package com.nokia.em.bts.coreasset.message;

/**
 * This class represents the ConfigurationResetRequest CCSS management message.
 * 
 */
public class ConfigurationResetRequest extends BTSMessage
{
    /**
     * Default constructor used for global configuration reset.
     * 
     * @param intSeqNbr
     *            sequence number
     */
    public ConfigurationResetRequest(int intSeqNbr)
    {
        // myId stays -1, which makes getContent send the global reset form.
        super(intSeqNbr);
    }

    /**
     * Constructor for BSC configuration reset. Uses BSC Id as parameter.
     * 
     * @param intSeqNbr
     *            sequence number
     * @param id
     *            BSC id
     */
    public ConfigurationResetRequest(int intSeqNbr, int id)
    {
        super(intSeqNbr);
        // A negative id also leads to the global reset form, because only an id of zero or more is
        // written.
        myId = id;
    }

    /**
     * This method returns the message contents in XML format.
     * 
     * @return XML message text
     */
    @Override
    public String getContent()
    {
        StringBuilder s = new StringBuilder();
        // Example: an id of 5 gives
        // <ConfigurationResetRequest><_id>5</_id></ConfigurationResetRequest>, while -1 gives the
        // empty element.
        if (myId >= 0)
        {
            s.append("<ConfigurationResetRequest><_id>");
            s.append(myId);
            s.append("</_id></ConfigurationResetRequest>");
        }
        else
        {
            s.append("<ConfigurationResetRequest/>");
        }
        return s.toString();
    }

    /**
     * Object ID value.
     */
    private int myId = -1;
}
