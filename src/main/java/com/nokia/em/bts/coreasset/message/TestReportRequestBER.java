package com.nokia.em.bts.coreasset.message;

/**
 * Asks the current results of a running BER test; answered by TestReportResponseBER.
 */
public class TestReportRequestBER extends BTSMessage {

    public TestReportRequestBER(int seqNbr) {
        super(seqNbr);
    }

    @Override
    public String getContent() {
        // Takes no parameters; the results are those of the running BER test.
        return "<TestReportRequestBER/>";
    }
}
