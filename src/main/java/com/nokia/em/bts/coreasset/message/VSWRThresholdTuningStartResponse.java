/*
 * Parses the BTS reply to a tuning start from its DOM node. It keeps the node's XML as the coded
 * message, then reads the _majorLimit and _minorLimit child texts into floats for the getters.
 * Construction fails when either limit is missing.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * Reply to VSWRThresholdTuningStartRequest with the _majorLimit and _minorLimit of the tuning;
 * a missing limit is refused with InstantiationException.
 */
public class VSWRThresholdTuningStartResponse extends BTSInboundMessage {

    private final float myMajorLimit;
    private final float myMinorLimit;

    public VSWRThresholdTuningStartResponse(int seqNbr, Node node) throws Exception {
        super(seqNbr);
        setCodedMessage(Tools.xmlToString(node));
        Map<String, String> texts = childTexts(node);
        // The keys are checked before parsing, so a missing limit gives an InstantiationException
        // rather than a NullPointerException from Float.parseFloat.
        if (!texts.containsKey("_majorLimit") || !texts.containsKey("_minorLimit")) {
            throw new InstantiationException("Instantiation failed: limit missing in VSWRThresholdTuningStartResponse.");
        }
        // Text that is not a number, such as "abc", throws NumberFormatException, which also
        // leaves the constructor through throws Exception.
        myMajorLimit = Float.parseFloat(texts.get("_majorLimit"));
        myMinorLimit = Float.parseFloat(texts.get("_minorLimit"));
    }

    public float getMajorLimit() {
        return myMajorLimit;
    }

    public float getMinorLimit() {
        return myMinorLimit;
    }
}
