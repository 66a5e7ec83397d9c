package com.nokia.em.bts.coreasset.scenario.cabinettests;

/**
 * One item of a cabinet test: its type, the hardware resource and component it covers, and its
 * verdict (0 ok, 1 pass, 2 fail, 3 not tested, -1 unknown).
 */
public interface CabinetTest {

    String getCabTestType();

    String getHwResource();

    String getComponent();

    /**
     * -1 when the verdict is unknown; the list above gives the other values.
     */
    int getTestVerdict();
}
