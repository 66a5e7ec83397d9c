package com.nokia.em.bts.coreasset.message;

/**
 * Outbound feedback message carrying a single numeric cause.
 */
public class OperationFeedback extends BTSMessage {

    private int myCause;

    /**
     * Constructs a OperationFeedback with the default cause
     * 
     * @param intSeqNbr
     *            message sequence number
     */
    public OperationFeedback(int intSeqNbr) {
        super(intSeqNbr);
        // Default cause when the caller supplies none.
        myCause = 124;
    }

    /**
     * Constructs a OperationFeedback
     * 
     * @param intSeqNbr
     *            message sequence number
     * @param cause
     *            The OperationFeedback's cause
     */
    public OperationFeedback(int intSeqNbr, int cause) {
        super(intSeqNbr);
        myCause = cause;
    }

    /**
     * <b>Description:</b>.<br> Gets message body
     * 
     * @return message body
     */
    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();
        s.append("<OperationFeedback>");

        // The cause is written through valueOf from the base class.
        s.append("<_cause>" + valueOf(myCause) + "</_cause>");

        s.append("</OperationFeedback>");
        return s.toString();
    }

}
