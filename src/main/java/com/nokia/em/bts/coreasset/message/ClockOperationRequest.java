package com.nokia.em.bts.coreasset.message;

/**
 * This class represents the clockOperationRequest CCSS message.
 * 
 */
public class ClockOperationRequest extends BTSMessage
{
    /**
     * Default Constructor for the ClockOperationRequest object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param intOperationType
     *            type of clock operation (32 normal, 33 fast tuning)
     */
    public ClockOperationRequest(int intSeqNbr, int intOperationType)
    {
        super(intSeqNbr);
        // Maps the numeric operation type to its wire text: 32 becomes "normal" and 33 becomes
        // "fastTuning".
        if(intOperationType == 32)
        {
            myOperationType = OPERATION_TYPE_NORMAL_NODEVALUE;
        }
        else if (intOperationType == 33)
        {
            myOperationType = OPERATION_TYPE_FAST_TUNING_NODEVALUE;
        }
        else
        {
            // Any other code is still sent, using a placeholder value, rather than throwing.
            myOperationType = "Coreasset_Unknown";
        }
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
        s.append("<ClockOperationRequest><_operationType>");
        s.append(myOperationType);
        s.append("</_operationType></ClockOperationRequest>");
        return s.toString();
    }
   
    /**
     * Returns type of clock operation.
     * 
     * @return type of clock operation
     */
    public final String getOperationType()
    {
        return myOperationType;
    }
    
    /**
     * Type of clock operation.
     */
    private String myOperationType;

    private static final String OPERATION_TYPE_NORMAL_NODEVALUE      = "normal";
    private static final String OPERATION_TYPE_FAST_TUNING_NODEVALUE = "fastTuning";
}
