package com.nokia.em.bts.coreasset.message;

/**
 * This class represents the "ChangeObjectBlockingStateRequest" CCSS management
 * message.
 * 
 */
public class ChangeObjectBlockingStateRequest extends BTSMessage
{
    /**
     * Default constructor for the ChangeObjectBlockingStateRequest object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param intConfigObjectId
     *            object ID
     * @param intConfigObjectType
     *            object type
     * @param intBlockingState
     *            blocking state
     */
    public ChangeObjectBlockingStateRequest(int intSeqNbr,
            int intConfigObjectId, int intConfigObjectType, int intBlockingState)
    {
        // The parameters are stored as given; the mapping into the message happens in getContent.
        super(intSeqNbr);

        myId = intConfigObjectId;
        myDBType = intConfigObjectType;
        myState = intBlockingState;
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
        s.append("<ChangeObjectBlockingStateRequest><_configObjectId>");
        s.append(myId);
        s.append("</_configObjectId><_configObjectType>");
        // The type and state go through the inherited valueOf, while the object id is written as a
        // plain number.
        s.append(valueOf(myDBType));
        s.append("</_configObjectType><_blockingState>");
        s.append(valueOf(myState));
        // The tags are split across the appends, so each pair of open and close tags must be kept
        // balanced when fields are edited.
        s
                .append("</_blockingState></ChangeObjectBlockingStateRequest>");
        return s.toString();
    }

    /**
     * Object ID value.
     */
    private int myId;

    /**
     * Object type value.
     */
    private int myDBType;

    /**
     * Object blocking state value.
     */
    private int myState;
}
