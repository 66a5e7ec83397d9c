package com.nokia.em.bts.coreasset.message;

/**
 * Asks the BTS to go to the test dedicated state; answered by TestDedicatedStateResponse.
 */
public class TestDedicatedStateRequest extends BTSMessage {

    public TestDedicatedStateRequest(int seqNbr) {
        super(seqNbr);
    }

    @Override
    public String getContent() {
        // An empty element, because the request carries no parameters.
        return "<TestDedicatedStateRequest/>";
    }
}
