/*
 * An immutable pair of a unit id and the voltage measured there, set once in the constructor and
 * read through two getters.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * The input voltage measured at one unit.
 */
public class InputVoltage {

    private final int myId;
    private final float myVoltage;

    public InputVoltage(int id, float voltage) {
        myId = id;
        myVoltage = voltage;
    }

    public int getId() {
        return myId;
    }

    public float getVoltage() {
        return myVoltage;
    }
}
