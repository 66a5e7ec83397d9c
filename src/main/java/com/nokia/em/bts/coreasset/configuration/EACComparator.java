package com.nokia.em.bts.coreasset.configuration;

import java.util.Comparator;

/**
 * Orders EAC inputs and outputs by unit id, then line id, then id.
 */
public class EACComparator implements Comparator<EACObject>
{
    public int compare(EACObject e1, EACObject e2)
    {
        // By unit first, then line within the unit; the id breaks ties so two lines with the same
        // unit and line id still have a fixed order.
        int result = Integer.compare(e1.getUnitId(), e2.getUnitId());
        if (result == 0)
        {
            result = Integer.compare(e1.getLineId(), e2.getLineId());
        }
        return result != 0 ? result : Integer.compare(e1.getId(), e2.getId());
    }
}
