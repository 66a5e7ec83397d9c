/*
 * Sorts subunits in three steps: parent unit id first, then number only when the parent ids tie,
 * then id only when both tie, all through one shared instance.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Comparator;

/**
 * Orders subunits by parent unit id, then number, then id. One shared instance.
 */
public final class SubUnitComparator implements Comparator<SubUnit>
{
    private static final SubUnitComparator myInstance = new SubUnitComparator();

    private SubUnitComparator()
    {
    }

    public static SubUnitComparator getInstance()
    {
        return myInstance;
    }

    public int compare(SubUnit s1, SubUnit s2)
    {
        int result = Integer.compare(s1.getParentUnitId(), s2.getParentUnitId());
        if (result == 0)
        {
            result = Integer.compare(s1.getNumber(), s2.getNumber());
        }
        // For example, parent ids 4 and 4 and numbers 2 and 2 tie, so ids 7 and 9 decide, and the
        // result is negative.
        return result != 0 ? result : Integer.compare(s1.getId(), s2.getId());
    }
}
