package com.nokia.em.bts.coreasset.alarm;

/**
 * Hears the outcome of AlarmManager.requestActiveAlarms.
 */
public interface AlarmControlListener {

    /**
     * The BTS accepted the request; the active alarms follow as alarm notifications.
     */
    void activeAlarmsRequested();

    /**
     * @param reason the reason code
     */
    void activeAlarmsRequestFailed(int reason);
}
