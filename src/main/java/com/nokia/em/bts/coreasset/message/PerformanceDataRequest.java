package com.nokia.em.bts.coreasset.message;

/**
 * Outbound request for performance data; the body is an empty element pair.
 */
public class PerformanceDataRequest extends BTSMessage {
    public PerformanceDataRequest(final int seqNbr) {
        super(seqNbr);
    }

    /**
     * <b>Description:</b>.<br> PerformanceDataRequest has no valid content.
     * 
     * @return String "<PerformanceDataRequest></PerformanceDataRequest>";
     */
    @Override
    public String getContent() {
        return "<PerformanceDataRequest></PerformanceDataRequest>";
    }
}
