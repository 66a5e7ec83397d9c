/*
 * Sorts units by id alone through one shared instance, and Integer.compare gives the sign, so
 * Integer.MIN_VALUE against 1 stays negative with no subtraction overflow.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Comparator;

/**
 * Orders units by id. One shared instance.
 */
public final class UnitComparator implements Comparator<Unit>
{
    private static final UnitComparator myInstance = new UnitComparator();

    private UnitComparator()
    {
    }

    public static UnitComparator getInstance()
    {
        return myInstance;
    }

    public int compare(Unit u1, Unit u2)
    {
        return Integer.compare(u1.getId(), u2.getId());
    }
}
