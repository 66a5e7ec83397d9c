package com.nokia.em.bts.coreasset.scenario.cabinettests;

import java.util.List;

/**
 * Hears the run of a cabinet test: its start with the test items, each report, and its end.
 */
public interface CabinetTestListener {

    /**
     * @param duration the estimated duration the BTS gives
     * @param cabinetTests the items of the test
     */
    void testStarted(long duration, List<CabinetTest> cabinetTests);

    /**
     * @param reason 27, 42, 60, 62 from the BTS or on abort, 81 file transfer, 85 snapshot,
     *            117 unauthorized, 28 invalid reply, -1 other
     */
    void testStartFailed(int reason);

    /**
     * One call per reported item, carrying its verdict.
     */
    void testReported(CabinetTest test);

    /**
     * Carries the success code the BTS gave for the stop.
     */
    void testStopped(int successCode);

    void testFinished(int result);
}
