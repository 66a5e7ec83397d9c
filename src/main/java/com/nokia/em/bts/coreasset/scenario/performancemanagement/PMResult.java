package com.nokia.em.bts.coreasset.scenario.performancemanagement;

/**
 * Performance counter values of one counter group, by cell.
 */
public interface PMResult
{
    /**
     * @return name of the counter group
     */
    String getName();

    /**
     * @return names of the cells that have counter values in this group
     */
    String[] getCellNames();

    /**
     * @param cellName
     *            name of the cell
     * @return counter values of the cell, in the order they were read
     */
    PMCounterDataImpl[] getCounterData(String cellName);
}
