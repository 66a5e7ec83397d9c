/*
 * Holds the four values passed to the constructor in final fields and returns them unchanged from
 * the CabinetTest getters, so an item never changes once built. The verdict is stored exactly as
 * given, without mapping it to the verdict codes.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

/**
 * A cabinet test item as parsed from the BTS's test definition or report.
 */
public class CabinetTestImpl implements CabinetTest {

    /**
     * Null strings are kept as null and returned as such by the getters.
     */
    public CabinetTestImpl(String cabTestType, String hwResource, String component, int testVerdict) {
        myCabTestType = cabTestType;
        myHwResource = hwResource;
        myComponent = component;
        myTestVerdict = testVerdict;
    }

    public String getCabTestType() {
        return myCabTestType;
    }

    public String getHwResource() {
        return myHwResource;
    }

    public String getComponent() {
        return myComponent;
    }

    public int getTestVerdict() {
        return myTestVerdict;
    }

    private final String myCabTestType;
    private final String myHwResource;
    private final String myComponent;
    private final int myTestVerdict;
}
