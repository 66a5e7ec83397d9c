package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

/**
 * Reply to StopTestRequest; getSuccessCode() gives 34 when the test was stopped.
 */
public class StopTestResponse extends TestResponse {

    public StopTestResponse(int seqNbr, Node node) {
        // All parsing is left to TestResponse; this type only names the reply.
        super(seqNbr, node);
    }
}
