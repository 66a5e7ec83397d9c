package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * One test running in the BTS: its type, the sequence number it runs under, whether this
 * manager started it, and its cell (lcrId, 0 when the test has none).
 */
public class BtsTest {

    /**
     * All fields are final. Several tests may share a sequence number; removeActiveTest drops all
     * of them.
     */
    private final String myTestType;
    private final int mySequenceNumber;
    private final boolean myOwned;
    private final int myLcrId;

    public BtsTest(String testType, int sequenceNumber, boolean owned) {
        // lcrId is 0 for a test that has no cell.
        this(testType, sequenceNumber, owned, 0);
    }

    public BtsTest(String testType, int sequenceNumber, boolean owned, int lcrId) {
        myTestType = testType;
        mySequenceNumber = sequenceNumber;
        myOwned = owned;
        myLcrId = lcrId;
    }

    public String getTestType() {
        return myTestType;
    }

    public int getSequenceNumber() {
        return mySequenceNumber;
    }

    public boolean isOwned() {
        return myOwned;
    }

    public int getLcrId() {
        return myLcrId;
    }
}
