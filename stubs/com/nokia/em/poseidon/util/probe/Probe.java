/*
 * Stand-in for the Poseidon framework's performance probe: a named timing task whose intervals
 * are logged.
 */
package com.nokia.em.poseidon.util.probe;

public class Probe {

    /** How a probe is run. */
    public enum Type { SINGLE_EXECUTION, MULTIPLE_EXECUTION }

    private final Type myType;
    private final String myDescription;
    private long myStart;
    private long myLast;

    public Probe(final Type type, final String description) {
        myType = type;
        myDescription = description;
    }

    void start() {
        myStart = System.currentTimeMillis();
        myLast = myStart;
    }

    /** @return milliseconds since the last interval, and marks a new one */
    long interval() {
        final long now = System.currentTimeMillis();
        final long passed = now - myLast;
        myLast = now;
        return passed;
    }

    long total() {
        return System.currentTimeMillis() - myStart;
    }

    public String toString() {
        return myDescription + " (" + myType + ")";
    }
}
