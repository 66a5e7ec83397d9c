package com.nokia.em.bts.coreasset.configuration;

/**
 * Environment alarm circuit output.
 */
public interface EACOutput extends EACObject
{
    /**
     * Asks the BTS to switch the output.
     * 
     * @param listener
     *            hears the result
     * @param state
     *            7 on, 8 off
     */
    void changeState(EACControlListener listener, int state);
}
