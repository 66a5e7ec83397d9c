package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Hears the result of changing the autoconfiguration enabled state.
 */
public interface ChangeAutoconfStateListener {

    /** The states to set; the constant names are the values sent to the BTS. */
    enum EnabledState {
        /**
         * The constants are lower-case because their names are sent as they are; renaming one
         * changes what the BTS receives.
         */
        enabled, disabled
    }

    void autoconfEnabledStateChanged();

    /**
     * @param reason a Nack reason, 68 timeout, 85 snapshot, 87 connection lost, 117 unauthorized,
     *            28 invalid reply
     */
    void autoconfEnabledStateChangeFailed(int reason);
}
