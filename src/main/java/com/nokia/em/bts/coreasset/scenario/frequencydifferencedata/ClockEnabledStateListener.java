package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * Hears the result of enabling or disabling a synchronisation clock source.
 */
public interface ClockEnabledStateListener {

    /** The clock sources; the constant names are the values sent to the BTS. */
    enum Clock {
        GPS, SyncE, ToP
    }

    /** The state to set. */
    enum State {
        ENABLED, DISABLED
    }

    /** Whether the clock source is taken into use automatically, sent as "on" or "off". */
    enum AutomaticActivation {
        ON, OFF;

        @Override
        public String toString() {
            // Gives the lower-cased constant name, so ON is sent as "on" and OFF as "off".
            // Renaming a constant changes the value sent.
            return name().toLowerCase();
        }
    }

    void clockEnabledStateChanged();

    /**
     * @param reason a Nack reason, 68 timeout, 85 snapshot, 87 connection lost, 117 unauthorized,
     *            28 invalid reply
     */
    void clockEnabledStateChangeFailed(int reason);
}
