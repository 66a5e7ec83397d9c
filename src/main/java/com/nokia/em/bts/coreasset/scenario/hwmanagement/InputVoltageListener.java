package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Hears the start and stop of input voltage monitoring; each call names the monitored object.
 */
public interface InputVoltageListener {

    /**
     * Every call carries the monitored id, so one listener can follow several monitorings.
     */
    void monitoringStarted(int id);

    void monitoringStartFailed(int id, int reason);

    void monitoringStopped(int id);

    void monitoringStopFailed(int id, int reason);
}
