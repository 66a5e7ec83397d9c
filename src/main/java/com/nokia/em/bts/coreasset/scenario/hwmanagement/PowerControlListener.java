package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Hears the result of switching one power line of a system module.
 */
public interface PowerControlListener {

    /** The state to switch the line to. */
    enum PowerLineState {
        PowerOn, PowerOff
    }

    /** The BTS took the request; the result follows. */
    void powerChangeRequestAccepted(int systemModuleId, String lineId);

    /**
     * The module id and line id pair tells the results of separate requests apart.
     */
    void powerChangedSuccess(int systemModuleId, String lineId);

    /**
     * @param reason a Nack reason or the BTS's result code, 68 timeout, 117 unauthorized,
     *            28 invalid reply
     */
    void powerChangedFailed(int systemModuleId, String lineId, int reason);
}
