package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Hears the result of a file activation, with the reset coverage and feedback the BTS gives.
 */
public interface FileActivationListener {

    void fileActivationSucceeded(int resetCoverage, String operationFeedback);

    /**
     * A failure still carries the reset coverage and feedback the BTS gave.
     */
    void fileActivationFailed(int cause, int resetCoverage, String operationFeedback);
}
