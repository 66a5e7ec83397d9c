package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Performance counter values of one counter group, by cell.
 */
public class PMResultImpl implements PMResult
{
    private final String myName;

    /**
     * LinkedHashMap keeps cells in the order of their first value, and each list keeps its values
     * in arrival order.
     */
    private final Map<String, List<PMCounterDataImpl>> myData = new LinkedHashMap<String, List<PMCounterDataImpl>>();

    /**
     * @param name
     *            name of the counter group
     */
    public PMResultImpl(String name)
    {
        myName = name;
    }

    /**
     * Adds one counter value of a cell.
     * 
     * @param cellName
     *            name of the cell
     * @param data
     *            the counter value
     */
    public synchronized void addData(String cellName, PMCounterDataImpl data)
    {
        // The first value of a cell creates its list; later values append, duplicates included.
        List<PMCounterDataImpl> cellData = myData.get(cellName);
        if (cellData == null)
        {
            cellData = new ArrayList<PMCounterDataImpl>();
            myData.put(cellName, cellData);
        }
        cellData.add(data);
    }

    public String getName()
    {
        return myName;
    }

    public synchronized String[] getCellNames()
    {
        return myData.keySet().toArray(new String[0]);
    }

    public synchronized PMCounterDataImpl[] getCounterData(String cellName)
    {
        List<PMCounterDataImpl> cellData = myData.get(cellName);
        // An unknown cell gives an empty array, never null. Otherwise it returns a copy, so
        // callers cannot change the stored list.
        return cellData == null ? new PMCounterDataImpl[0] : cellData.toArray(new PMCounterDataImpl[0]);
    }

    @Override
    public String toString()
    {
        return "PMResult " + myName + " " + myData.keySet();
    }
}
