package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.Vector;

/**
 * The tests known to run in the BTS, shared by the test scenarios: those started here and those
 * the BTS last listed.
 */
public final class ActiveTest {

    private ActiveTest() {
    }

    /**
     * Created on first call. The method is synchronized so two threads cannot create two
     * instances.
     */
    public static synchronized ActiveTest getInstance() {
        if (myInstance == null) {
            myInstance = new ActiveTest();
        }
        return myInstance;
    }

    /**
     * @return a copy of the list of BtsTest objects
     */
    public synchronized Vector getActiveTests() {
        // Returns a copy, so callers can iterate while other threads add or remove tests.
        return new Vector(myActiveTests);
    }

    /**
     * Replaces the list with the tests the BTS reported.
     */
    public synchronized void setActiveTests(Vector activeTests) {
        // Copies the Vector, so later changes to the caller's Vector do not reach the shared list.
        myActiveTests = new Vector(activeTests);
    }

    public synchronized void addActiveTest(BtsTest test) {
        myActiveTests.add(test);
    }

    /**
     * Removes the tests run under the given sequence number.
     */
    public synchronized void removeActiveTest(int seqNumber) {
        // Runs backwards, so removing at i cannot shift an unvisited element out of the loop.
        for (int i = myActiveTests.size() - 1; i >= 0; i--) {
            if (((BtsTest) myActiveTests.get(i)).getSequenceNumber() == seqNumber) {
                myActiveTests.remove(i);
            }
        }
    }

    /**
     * @return the test of the given type on the given cell, or null
     */
    public synchronized BtsTest getActiveTest(int lcrId, String testType) {
        for (Object o : myActiveTests) {
            BtsTest test = (BtsTest) o;
            // testType must not be null. The first match is returned.
            if (test.getLcrId() == lcrId && testType.equals(test.getTestType())) {
                return test;
            }
        }
        return null;
    }

    private static ActiveTest myInstance;
    private Vector myActiveTests = new Vector();
}
