package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import org.w3c.dom.Node;

/**
 * Reply to TestDedicatedStateRequest, telling the next step in _nextStep: "reset" (a reset is
 * needed) gives 51, "wait" (more replies follow) 52, "ready" (already test dedicated) 53; any
 * other or none gives -1.
 */
public class TestDedicatedStateResponse extends BTSInboundMessage {

    private final int myNextStep;

    public TestDedicatedStateResponse(int seqNbr, Node node) {
        super(seqNbr);
        setCodedMessage(Tools.xmlToString(node));
        String nextStep = childTexts(node).get("_nextStep");
        // Matching is exact and case sensitive, unlike TestCompletedNotif, so "Ready" gives -1.
        if ("reset".equals(nextStep)) {
            myNextStep = 51;
        } else if ("wait".equals(nextStep)) {
            myNextStep = 52;
        } else if ("ready".equals(nextStep)) {
            myNextStep = 53;
        } else {
            // -1 covers both an unknown and a missing _nextStep, so callers cannot tell them
            // apart.
            myNextStep = -1;
        }
    }

    public int getNextStep() {
        return myNextStep;
    }
}
