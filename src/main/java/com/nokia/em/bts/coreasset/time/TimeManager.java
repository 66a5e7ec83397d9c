package com.nokia.em.bts.coreasset.time;

import java.util.Calendar;

/**
 * Keeps the BTS's calendar: the time zone that the BTS reports.
 */
public interface TimeManager extends TimeZoneChangeListener {

    /**
     * @return a calendar in the BTS's time zone
     */
    Calendar getBTSCalendar();
}
