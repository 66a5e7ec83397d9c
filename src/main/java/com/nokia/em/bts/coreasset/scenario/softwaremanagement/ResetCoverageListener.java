package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/**
 * Hears which part of the BTS resets after a software update.
 */
public interface ResetCoverageListener {

    /**
     * @param resetCoverage the reset coverage the BTS reported
     */
    void resetting(int resetCoverage);
}
