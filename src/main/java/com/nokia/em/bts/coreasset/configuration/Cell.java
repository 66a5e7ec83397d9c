package com.nokia.em.bts.coreasset.configuration;

import java.util.List;

/**
 * Cell of the BTS.
 */
public interface Cell extends BTSConfigObject
{
    /**
     * The cell id orders cells in CellComparator; the global cell id is a separate value.
     */
    int getCellId();

    void setCellId(int id);

    CellGroup getCellGroup();

    int getBlockingState();

    int getAvailability();

    int getState();

    int getOperationalState();

    String getConcept();

    int getGlobalCellId();

    void setGlobalCellId(int cellId);

    int getIntelligentShutdownTimeout();

    int[] getAllowedCarriers();

    /**
     * Blocks the cell.
     * 
     * @param listener
     *            hears the progress
     * @param intPriority
     *            priority code 49, 50 or 63
     */
    void block(ChangeStateListener listener, int intPriority);

    /**
     * Unblocks the cell.
     * 
     * @param listener
     *            hears the progress
     * @param intPriority
     *            priority code 49, 50 or 63
     */
    void unblock(ChangeStateListener listener, int intPriority);

    /**
     * Ids from the cell's relations; getCurrentUnits returns only those units found in the
     * cabinet.
     */
    List<Integer> getRelationUnitIds();

    List<Integer> getRelationSubUnitIds();

    Site getSite();

    void setSite(Site s);

    /**
     * @return the related units found in the cabinet, sorted
     */
    List<Unit> getCurrentUnits();

    /**
     * Offline copy of the cell; destroy applies to such editable cells.
     */
    Cell getEditableCopy();

    List<Unit> getUnits();

    Unit getUnit(int id);

    Unit getUnit(String name);

    void addUnit(Unit unit);

    void removeUnit(Unit unit);

    void removeUnit(int id);

    List<SubUnit> getSubUnits();

    SubUnit getSubUnit(int id);

    void addSubUnit(SubUnit subUnit);

    void removeSubUnit(SubUnit subUnit);

    void removeSubUnit(int id);

    /**
     * Releases the links of an editable cell.
     */
    void destroy();
}
