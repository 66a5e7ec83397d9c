package com.nokia.em.bts.coreasset.time;

import com.nokia.em.bts.coreasset.connection.ConnectionInfoListener;

import java.util.TimeZone;

/**
 * Hears the BTS's time offset against this computer and its time zone.
 */
public interface TimeZoneChangeListener extends ConnectionInfoListener {

    /**
     * @param offset BTS time minus local time in milliseconds
     */
    void timeOffsetResolved(long offset);

    void timeOffsetResolveFailed();

    /**
     * TimeManagerImpl ignores a null zone and keeps the one it already had.
     */
    void timeZoneResolved(TimeZone timeZone);

    void timeZoneResolveFailed();
}
