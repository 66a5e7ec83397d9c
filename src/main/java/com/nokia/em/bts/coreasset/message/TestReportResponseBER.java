/*
 * Reads one BER report element into fixed values once, in the constructor. The element's XML is
 * kept as the coded message, its child texts are gathered by childTexts, and each field is taken
 * from that map through the two parsing helpers or a boolean rule. The getters only return what
 * was read, so a report never changes after construction. The helpers are package-visible so that
 * TestReportResponseLTEUL parses its numbers by the same rules.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * Reply to TestReportRequestBER with the current results of a BER (WCDMA) or Wimax test model
 * test. Missing numbers are -1, a missing _syncState "Coreasset_Unknown"; _atmResponding is true
 * unless given as false.
 */
public class TestReportResponseBER extends BTSInboundMessage {

    private final boolean myATMResponding;
    private final boolean myATMSynchronized;
    private final float myBerPercentage;
    private final float myBlerPercentage;
    private final float myPerPercentage;
    private final long myReceivedBits;
    private final long myDefectedBits;
    private final long myCrcErrorCount;
    private final long myCountedFrames;
    private final long myUnsynchrFrames;
    private final long myReceivedPackets;
    private final long myDefectedPackets;
    private final String mySyncState;

    public TestReportResponseBER(int seqNbr, Node node) {
        super(seqNbr);
        setCodedMessage(Tools.xmlToString(node));
        Map<String, String> t = childTexts(node);
        // A non-numeric value throws, which the factory turns into InstantiationException.
        myATMResponding = !"false".equalsIgnoreCase(t.get("_atmResponding"));
        // Boolean.parseBoolean gives true only for "true" in any case, so a missing, misspelt or
        // "yes" value reads as false, the opposite default of the line above.
        myATMSynchronized = Boolean.parseBoolean(t.get("_atmSynchronized"));
        myBerPercentage = percentage(t, "_berPercentage");
        myBlerPercentage = percentage(t, "_blerPercentage");
        myPerPercentage = percentage(t, "_perPercentage");
        myReceivedBits = count(t, "_receivedBits");
        myDefectedBits = count(t, "_defectedBits");
        myCrcErrorCount = count(t, "_crcErrorCount");
        myCountedFrames = count(t, "_countedFrames");
        myUnsynchrFrames = count(t, "_unsynchrFrames");
        myReceivedPackets = count(t, "_receivedPackets");
        myDefectedPackets = count(t, "_defectedPackets");
        mySyncState = t.containsKey("_syncState") ? t.get("_syncState") : "Coreasset_Unknown";
    }

    /**
     * A key that is present but holds no float, such as "n/a" or whitespace that childTexts
     * trimmed to "", throws NumberFormatException. An empty element has no text child, so it
     * counts as missing and gives -1.
     */
    static float percentage(Map<String, String> texts, String name) {
        return texts.containsKey(name) ? Float.parseFloat(texts.get(name)) : -1f;
    }

    /**
     * Same rule as percentage, for whole counts: "1.5", or a value above Long.MAX_VALUE, throws
     * instead of being rounded or clipped.
     */
    static long count(Map<String, String> texts, String name) {
        return texts.containsKey(name) ? Long.parseLong(texts.get(name)) : -1L;
    }

    public boolean isATMResponding() {
        return myATMResponding;
    }

    public boolean isATMSynchronized() {
        return myATMSynchronized;
    }

    public float getBerPercentage() {
        return myBerPercentage;
    }

    public float getBlerPercentage() {
        return myBlerPercentage;
    }

    public float getPerPercentage() {
        return myPerPercentage;
    }

    public long getReceivedBits() {
        return myReceivedBits;
    }

    public long getDefectedBits() {
        return myDefectedBits;
    }

    public long getCrcErrorCount() {
        return myCrcErrorCount;
    }

    public long getCountedFrames() {
        return myCountedFrames;
    }

    public long getUnsynchrFrames() {
        return myUnsynchrFrames;
    }

    public long getReceivedPackets() {
        return myReceivedPackets;
    }

    public long getDefectedPackets() {
        return myDefectedPackets;
    }

    public String getSyncState() {
        return mySyncState;
    }
}
