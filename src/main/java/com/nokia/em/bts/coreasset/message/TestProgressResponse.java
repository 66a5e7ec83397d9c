package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import org.w3c.dom.Node;

/**
 * Reply to TestProgressRequest with the test's _progressValue in percent; a missing value is
 * refused with InstantiationException.
 */
public class TestProgressResponse extends BTSInboundMessage {

    private final int myProgressValue;

    public TestProgressResponse(int seqNbr, Node node) throws Exception {
        super(seqNbr);
        setCodedMessage(Tools.xmlToString(node));
        String value = childTexts(node).get("_progressValue");
        // An empty _progressValue element also counts as missing, since childTexts skips it.
        if (value == null) {
            throw new InstantiationException("Instantiation failed: _progressValue missing in TestProgressResponse.");
        }
        // A non-integer value such as 50.5 throws NumberFormatException, not
        // InstantiationException.
        myProgressValue = Integer.parseInt(value);
    }

    public int getProgressValue() {
        return myProgressValue;
    }
}
