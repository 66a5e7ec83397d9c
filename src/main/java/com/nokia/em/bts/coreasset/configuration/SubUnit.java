package com.nokia.em.bts.coreasset.configuration;

import java.util.List;

/**
 * Subunit of a unit.
 */
public interface SubUnit extends BTSConfigObject
{
    /**
     * SubUnitComparator orders by this id first, then by getNumber, then by getId.
     */
    int getParentUnitId();

    Unit getParentUnit();

    void setParentUnit(Unit unit);

    int getNumber();

    String getName();

    void setName(String strSubUnitName);

    int getState();

    int getBlockingState();

    int getOperationalState();

    /**
     * @param intPermittedOperation
     *            44 reset, 45 block
     * @return whether the subunit supports the operation
     */
    boolean isOperationAllowed(int intPermittedOperation);

    void block(ChangeStateListener listener);

    void unblock(ChangeStateListener listener);

    List<Integer> getRelationCellIds();

    List<Cell> getCells();

    Cell getCell(int id);

    void setCells(List<Cell> cells);

    void addCell(Cell cell);

    void removeCell(Cell cell);

    void removeCell(int id);

    /**
     * Returns an editable copy. Call destroy on it to release its links.
     */
    SubUnit getEditableCopy();

    /**
     * Releases the links of an editable subunit.
     */
    void destroy();
}
