package com.nokia.em.bts.coreasset.alarm;

import java.util.Vector;

/**
 * Keeps the alarms of the BTS and tells the alarm listeners about each one received.
 */
public interface AlarmManager {

    /**
     * Asks the BTS for its active alarms and tells the listener whether the request was taken.
     */
    void requestActiveAlarms(AlarmControlListener alarmControlListener);

    /**
     * Asks the BTS for its active alarms.
     */
    void requestActiveAlarms();

    /**
     * Each registered listener hears every alarm received, including the active alarms that follow
     * requestActiveAlarms.
     */
    void addAlarmListener(AlarmNotifListener alarmListener);

    /**
     * Pass the same instance that was added.
     */
    void removeAlarmListener(AlarmNotifListener alarmListener);

    /**
     * @return the alarms received in this session
     */
    Vector<Alarm> getAlarms();

    /**
     * @param intUnitIndex index of the unit
     * @return the diagnostic report of the unit
     */
    Vector getDiagnosticReport(int intUnitIndex);

    /**
     * Forgets the alarms received in this session.
     */
    void clearSessionAlarmHistory();
}
