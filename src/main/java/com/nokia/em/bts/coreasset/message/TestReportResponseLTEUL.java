/*
 * Reads one LTE uplink report element into fixed values in its constructor, keeping the XML as the
 * coded message and taking every field from one childTexts map. The status goes through
 * TestResponse.codeOf, and each number goes through the percentage and count helpers of
 * TestReportResponseBER. So a missing number gives -1, and a non-numeric one throws out of the
 * constructor. The getters only return these values.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * Reply to TestReportRequestLTEUL with the current results of an LTE uplink throughput (TP) or
 * CCM test. _resultStatus takes the codes of the test replies (TestResponse, 34 ok); missing
 * numbers are -1.
 */
public class TestReportResponseLTEUL extends BTSInboundMessage {

    private final int myResultStatus;
    private final float myThroughputPercentage;
    private final long myReceivedBits;
    private final long myDefectedBits;
    private final long myReceivedBlocks;
    private final long myUnreceivedBlocks;
    private final float myAckPaDetectedPercentage;
    private final float myFalseAckPaPercentage;
    private final long myAckPaDetected;
    private final long myAckPaMissed;
    private final long myFalseAckPa;
    private final long myIdlePeriod;

    public TestReportResponseLTEUL(int seqNbr, Node node) {
        super(seqNbr);
        setCodedMessage(Tools.xmlToString(node));
        Map<String, String> t = childTexts(node);
        // The text is passed on as childTexts stored it: trimmed, or null when the element is
        // absent or empty. Turning it into a code is left to TestResponse.codeOf.
        myResultStatus = TestResponse.codeOf(t.get("_resultStatus"));
        // Percentages keep fractions as float, so "97.5" gives 97.5f. The counts below are parsed
        // as long, so "97.5" in a count field would throw.
        myThroughputPercentage = TestReportResponseBER.percentage(t, "_throughputPercentage");
        myReceivedBits = TestReportResponseBER.count(t, "_receivedBits");
        myDefectedBits = TestReportResponseBER.count(t, "_defectedBits");
        myReceivedBlocks = TestReportResponseBER.count(t, "_receivedBlocks");
        myUnreceivedBlocks = TestReportResponseBER.count(t, "_unreceivedBlocks");
        myAckPaDetectedPercentage = TestReportResponseBER.percentage(t, "_ackPaDetectedPercentage");
        myFalseAckPaPercentage = TestReportResponseBER.percentage(t, "_falseAckPaPercentage");
        myAckPaDetected = TestReportResponseBER.count(t, "_ackPaDetected");
        myAckPaMissed = TestReportResponseBER.count(t, "_ackPaMissed");
        myFalseAckPa = TestReportResponseBER.count(t, "_falseAckPa");
        // Fields are set in one pass with no cross-checks. Received and unreceived block counts
        // are not compared with any total, and a report can mix given values with -1 for missing
        // ones.
        myIdlePeriod = TestReportResponseBER.count(t, "_idlePeriod");
    }

    public int getResultStatus() {
        return myResultStatus;
    }

    public float getThroughputPercentage() {
        return myThroughputPercentage;
    }

    public long getReceivedBits() {
        return myReceivedBits;
    }

    public long getDefectedBits() {
        return myDefectedBits;
    }

    public long getReceivedBlocks() {
        return myReceivedBlocks;
    }

    public long getUnreceivedBlocks() {
        return myUnreceivedBlocks;
    }

    public float getAckPaDetectedPercentage() {
        return myAckPaDetectedPercentage;
    }

    public float getFalseAckPaPercentage() {
        return myFalseAckPaPercentage;
    }

    public long getAckPaDetected() {
        return myAckPaDetected;
    }

    public long getAckPaMissed() {
        return myAckPaMissed;
    }

    public long getFalseAckPa() {
        return myFalseAckPa;
    }

    public long getIdlePeriod() {
        return myIdlePeriod;
    }
}
