package com.nokia.em.bts.coreasset.configuration;

/**
 * Hears the progress of a blocking state change of a model object.
 */
public interface ChangeStateListener
{
    /**
     * The BTS accepted the request and is performing it.
     */
    void stateChangeRequestAccepted();

    /**
     * The BTS rejected the request.
     * 
     * @param reason
     *            nack reason
     */
    void stateChangeRequestDenied(int reason);

    /**
     * The state change is done.
     */
    void stateChangeCompleted();

    /**
     * The state change failed.
     * 
     * @param reason
     *            result code
     */
    void stateChangeFailed(int reason);
}
