package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * One rad parameter to set: its index number and value, and the BTS software component (SWSC)
 * it belongs to.
 */
public class RadParam {

    /**
     * All three fields are fixed at construction, with no range or null checks.
     */
    private final long myParamIndexNumber;
    private final long myParamValue;
    private final String myBtsSWSC;

    public RadParam(long paramIndexNumber, long paramValue, String btsSWSC) {
        myParamIndexNumber = paramIndexNumber;
        myParamValue = paramValue;
        myBtsSWSC = btsSWSC;
    }

    public long getParamIndexNumber() {
        return myParamIndexNumber;
    }

    public long getParamValue() {
        return myParamValue;
    }

    public String getBtsSWSC() {
        return myBtsSWSC;
    }
}
