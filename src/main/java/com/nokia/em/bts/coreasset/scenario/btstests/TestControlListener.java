package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.Vector;

/**
 * Hears the list of tests running in the BTS.
 */
public interface TestControlListener {

    /**
     * @param activeTests the BtsTest objects of the running tests
     */
    void activeTestsReceived(Vector activeTests);

    /**
     * @param reason 117 unauthorized, 28 invalid reply
     */
    void activeTestsReceiveFailed(int reason);
}
