package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Hears the result of a BTS mode change.
 */
public interface ChangeModeListener {

    /**
     * Here 62 means no reply, not a timeout code 68.
     */
    void changeSuccessful();

    /**
     * @param reason the BTS's result code, 62 no reply, 85 snapshot, 117 unauthorized, 28 invalid
     *            reply
     */
    void changeFailed(int reason);
}
