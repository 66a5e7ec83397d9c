package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/**
 * A ResetCoverageListener that ignores the event.
 */
public class ResetCoverageAdapter implements ResetCoverageListener {

    /**
     * Does nothing, so listeners that ignore reset coverage can use this class.
     */
    public void resetting(int resetCoverage) {
    }
}
