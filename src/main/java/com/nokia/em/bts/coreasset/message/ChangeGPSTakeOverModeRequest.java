package com.nokia.em.bts.coreasset.message;

/**
 * This class represents the changeGPSTakeOverModeRequest CBTSOAMIF
 * message.
 * 
 */
public class ChangeGPSTakeOverModeRequest extends BTSMessage
{
    /**
     * Default Constructor for the ChangeGPSTakeOverModeRequest object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param unitId
     *            HW Id of the unit 
     * @param activated
     *            boolean take over mode activation (true = activated)
     */
    public ChangeGPSTakeOverModeRequest(int intSeqNbr, int unitId,
            boolean activated)
    {
        // The unit id is numeric here, while other messages carry it as a string.
        super(intSeqNbr);

        myUnitId = unitId;
        myActivated = activated;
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

        sb.append("<ChangeGPSTakeOverModeRequest>");

        sb.append("<_unitId>");
        sb.append(myUnitId);
        sb.append("</_unitId>");

        sb.append("<_activated>");
        // The activation flag goes out as the literal text "true" or "false".
        sb.append(myActivated);
        sb.append("</_activated>");

        sb.append("</ChangeGPSTakeOverModeRequest>");

        return sb.toString();
    }

    /**
     * HW Id of the unit.
     */
    private int myUnitId;
    
    /**
     * Activation or deactivation indicator.
     */
    private boolean myActivated;
}
