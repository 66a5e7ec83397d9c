package com.nokia.em.bts.coreasset.configuration;

/**
 * Hears the result of building the hardware or EAC model.
 */
public interface ModelListener
{
    /**
     * The model is built and ready for use.
     */
    void buildSucceeded();

    /**
     * The model could not be built.
     */
    void buildFailed();
}
