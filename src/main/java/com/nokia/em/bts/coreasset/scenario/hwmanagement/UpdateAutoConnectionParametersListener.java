package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Hears the result of updating the auto connection parameters.
 */
public interface UpdateAutoConnectionParametersListener {

    /**
     * Failures use the same codes as DACWordListener, including 68 for timeout and 87 for a lost
     * connection.
     */
    void autoConnectionParametersUpdated();

    /**
     * @param reason a Nack reason, 68 timeout, 85 snapshot, 87 connection lost, 117 unauthorized,
     *            28 invalid reply
     */
    void autoConnectionParameterUpdateFailed(int reason);
}
