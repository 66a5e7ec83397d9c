package com.nokia.em.bts.coreasset.alarm;

/**
 * Hears each alarm the BTS reports; Alarm.getAlarmActivity tells whether it is set (2),
 * cancelled (1) or transient (3).
 */
public interface AlarmNotifListener {

    /**
     * @param alarm the alarm received
     */
    void alarmNotifReceived(Alarm alarm);
}
