package com.nokia.em.bts.coreasset.configuration;

import java.util.Set;

/**
 * Group of cells and the units that serve them.
 */
public interface CellGroup extends BTSConfigObject
{
    int getCellGroupId();

    String getName();

    /**
     * @return ids of the cells in the group
     */
    Set<Integer> getCellIds();

    /**
     * @return ids of the units in the group
     */
    Set<Integer> getUnitIds();

    CellGroup getEditableCopy();

    /**
     * In CellGroupImpl these work only on an editable copy and throw on the online model.
     */
    void addCell(Cell cell);

    void addUnit(Unit unit);

    /**
     * Releases the members of an editable cell group.
     */
    void destroy();
}
