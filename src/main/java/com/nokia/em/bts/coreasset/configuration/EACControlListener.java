package com.nokia.em.bts.coreasset.configuration;

/**
 * Hears the results of EAC input and output control requests.
 */
public interface EACControlListener
{
    /**
     * @param id
     *            id of the input
     * @param enabledState
     *            requested enabled state
     * @param result
     *            result code, 34 on success
     */
    void eacInputEnabledStateChangeRequested(int id, int enabledState, int result);

    /**
     * @param id
     *            id of the output
     * @param state
     *            requested state
     * @param result
     *            result code, 34 on success
     */
    void eacOutputStateChangeRequested(int id, int state, int result);
}
