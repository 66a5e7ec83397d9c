package com.nokia.em.bts.coreasset.message;

/**
 * Asks the current results of a running LTE uplink test; answered by TestReportResponseLTEUL.
 */
public class TestReportRequestLTEUL extends LTEMessage {

    /**
     * Extends LTEMessage, whereas the BER request extends BTSMessage.
     */
    public TestReportRequestLTEUL(int seqNbr) {
        super(seqNbr);
    }

    @Override
    public String getContent() {
        return "<TestReportRequestLTEUL/>";
    }
}
