package com.nokia.em.bts.coreasset.message;

/**
 * Asks the progress of the running test; answered by TestProgressResponse.
 */
public class TestProgressRequest extends BTSMessage {

    public TestProgressRequest(int seqNbr) {
        super(seqNbr);
    }

    @Override
    public String getContent() {
        // Takes no parameters, so the element is empty.
        return "<TestProgressRequest/>";
    }
}
