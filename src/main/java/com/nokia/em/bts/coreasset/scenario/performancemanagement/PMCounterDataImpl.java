/*
 * Plain holder for one counter reading. All four fields are final and set only by the constructor,
 * the getters hand them back as stored, and toString gives a one-line form for logs.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.util.Date;

/**
 * One performance counter value: counter, BTS, start time of the measurement period and value.
 */
public class PMCounterDataImpl
{
    private final String myCounterName;

    private final String myBtsName;

    private final Date myStartTime;

    private final Number myValue;

    public PMCounterDataImpl(String counterName, String btsName, Date startTime, Number value)
    {
        myCounterName = counterName;
        myBtsName = btsName;
        myStartTime = startTime;
        myValue = value;
    }

    public String getCounterName()
    {
        return myCounterName;
    }

    public String getBtsName()
    {
        return myBtsName;
    }

    public Date getStartTime()
    {
        return myStartTime;
    }

    public Number getValue()
    {
        return myValue;
    }

    @Override
    public String toString()
    {
        // Example: counter "c1", value 5 and BTS "b" print as c1=5 (b, …), followed by
        // Date.toString of the start time; a null field prints as "null".
        return myCounterName + "=" + myValue + " (" + myBtsName + ", " + myStartTime + ")";
    }
}
