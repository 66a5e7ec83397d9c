/*
 * Sorts cells in ascending order of getCellId, using Integer.compare so large differences cannot
 * overflow.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Comparator;

/**
 * Orders cells by cell id.
 */
public class CellComparator implements Comparator<Cell>
{
    public int compare(Cell c1, Cell c2)
    {
        return Integer.compare(c1.getCellId(), c2.getCellId());
    }
}
