package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Hears the result of an external alarm (EAC) input enable or output state change.
 */
public interface EACStateChangeListener {

    /** Kind of external alarm connection. */
    public enum EAC_TYPE {
        INPUT, OUTPUT
    }

    /** Requested state: on for an output, enabled for an input; or the opposite. */
    public enum EAC_STATE {
        ON_ENABLE, OFF_DISABLE
    }

    /**
     * Here 62 means aborted. On a failure the BTS's own success code can also arrive as the
     * reason.
     */
    void stateRequested();

    /**
     * @param reason the BTS's success code, 62 aborted, 68 timeout, 85 snapshot, 117
     *            unauthorized, 28 invalid reply
     */
    void stateRequestFailed(int reason);
}
