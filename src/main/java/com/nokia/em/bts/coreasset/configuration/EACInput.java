package com.nokia.em.bts.coreasset.configuration;

/**
 * Environment alarm circuit input.
 */
public interface EACInput extends EACObject
{
    /**
     * Asks the BTS to enable or disable the input.
     * 
     * @param listener
     *            hears the result
     * @param enabledState
     *            27 enabled, 28 disabled
     */
    void changeEnabledState(EACControlListener listener, int enabledState);

    /**
     * @return 27 enabled, 28 disabled
     */
    int getEnabledState();

    /**
     * @return 25 on is ok, 26 off is ok
     */
    int getPolarity();

    int getFaultId();

    int getFaultSeverity();
}
