package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

/**
 * Test status reply of the BTS; getSuccessCode() gives its result code.
 */
public class TestStatusResponse extends TestResponse {

    /**
     * Adds nothing to TestResponse, which parses the code from _successCode.
     */
    public TestStatusResponse(int seqNbr, Node node) {
        super(seqNbr, node);
    }
}
