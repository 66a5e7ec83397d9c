/*
 * Supplies the time zone behind getBTSCalendar. It starts as the JVM default and is replaced by
 * each non-null zone passed to timeZoneResolved. The offset and failure callbacks only log.
 */
package com.nokia.em.bts.coreasset.time;

import com.nokia.em.bts.coreasset.connection.ConnectionInfoAdapter;

import java.util.Calendar;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Keeps the BTS's time zone as the connection and the configuration report it; until then the
 * local one.
 */
public class TimeManagerImpl extends ConnectionInfoAdapter implements TimeManager {
    private final Logger myLogger = Logger.getLogger(getClass());
    private TimeZone myTimeZone = TimeZone.getDefault();

    public synchronized Calendar getBTSCalendar() {
        // Each call gives a new calendar set to the current time, so changing it leaves the stored
        // zone alone.
        return Calendar.getInstance(myTimeZone);
    }

    public void timeOffsetResolved(final long offset) {
        myLogger.debug("BTS time offset " + offset);
    }

    public void timeOffsetResolveFailed() {
        myLogger.debug("BTS time offset not resolved.");
    }

    public synchronized void timeZoneResolved(final TimeZone timeZone) {
        // A null zone keeps the previous one.
        if (timeZone != null) {
            myTimeZone = timeZone;
        }
    }

    public void timeZoneResolveFailed() {
        myLogger.debug("BTS time zone not resolved.");
    }
}
