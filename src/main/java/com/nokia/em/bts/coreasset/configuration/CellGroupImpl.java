/*
 * Cell group model object holding a name and two sets with the ids of its member cells and units.
 * The online instance is refreshed through update, which copies the name and custom attributes but
 * leaves the member sets as they are. getEditableCopy makes an editable twin with no members;
 * addCell and addUnit then add ids to it and report each one to the listeners. The doXxx methods
 * change state with neither the editable check nor a notification. Equality and hashing use the
 * cell group id alone.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Cell group of the BTS configuration model. Groups are equal when their cell group ids are.
 */
public class CellGroupImpl extends AbstractBTSConfigObject implements CellGroup
{
    protected static final String NODENAME = "CellGroup";

    protected static final String NAME_NODENAME = "CellGroupName";

    private int myCellGroupId;

    private String myName = "Coreasset_Unknown";

    private final Set<Integer> myCellIds = new HashSet<Integer>();

    private final Set<Integer> myUnitIds = new HashSet<Integer>();

    /**
     * @param cellGroupId
     *            id of the group, also used as its object id
     */
    public CellGroupImpl(int cellGroupId)
    {
        // No manager is given; the group id also serves as object id, and 78 is the cell group
        // type code.
        super(null, cellGroupId, 78);
        myCellGroupId = cellGroupId;
    }

    /**
     * Editable copy: same ids, name and custom attributes, no members.
     */
    private CellGroupImpl(CellGroup c)
    {
        this(c.getCellGroupId());
        // Replaces the object id with the source's own object id, since the two ids can differ.
        doSetId(c.getId());
        doSetName(c.getName());
        doSetCustomAttributes(c.getCustomAttributes());
        // The member sets stay empty in the copy.
        setEditable(true);
    }

    @Override
    protected final Node getRoot(Document doc)
    {
        Element root = doc.createElement(NODENAME);
        // Only the group id and the name go into the XML.
        root.appendChild(createElement(doc, ID_NODENAME, getCellGroupId()));
        root.appendChild(createElement(doc, NAME_NODENAME, getName()));
        return root;
    }

    @Override
    final void update(BTSConfigObject btsConfigObject)
    {
        // An object of any other class is ignored without error.
        if (btsConfigObject instanceof CellGroupImpl)
        {
            CellGroupImpl newCellGroup = (CellGroupImpl) btsConfigObject;
            doSetName(newCellGroup.getName());
            doSetCustomAttributes(newCellGroup.getCustomAttributes());
        }
    }

    public CellGroup getEditableCopy()
    {
        if (isEditable())
        {
            throw new UnsupportedOperationException("This cell group is already editable");
        }
        return new CellGroupImpl(this);
    }

    public final int getCellGroupId()
    {
        return myCellGroupId;
    }

    public final String getName()
    {
        return myName;
    }

    public final Set<Integer> getCellIds()
    {
        // Hands out the live set, so a caller's changes alter the group directly.
        return myCellIds;
    }

    public final Set<Integer> getUnitIds()
    {
        return myUnitIds;
    }

    public void addCell(Cell cell)
    {
        if (!isEditable())
        {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        myCellIds.add(cell.getCellId());
        // Reports the child under type 5, the cell code; addUnit reports under 10, the unit code.
        sendChildAdded(cell.getCellId(), 5);
    }

    public void addUnit(Unit unit)
    {
        if (!isEditable())
        {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        myUnitIds.add(unit.getId());
        sendChildAdded(unit.getId(), 10);
    }

    public void destroy()
    {
        if (!isEditable())
        {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        myCellIds.clear();
        myUnitIds.clear();
    }

    protected final void doSetCellGroupId(int cellGroupId)
    {
        myCellGroupId = cellGroupId;
    }

    protected final void doSetName(String name)
    {
        myName = name;
    }

    protected final void doAddCell(int cellId)
    {
        myCellIds.add(cellId);
    }

    protected final void doRemoveCell(int cellId)
    {
        // The int is boxed to match the stored Integer elements; removing an id that is absent
        // does nothing.
        myCellIds.remove(Integer.valueOf(cellId));
    }

    protected final void doAddUnit(int unitId)
    {
        myUnitIds.add(unitId);
    }

    protected final void doRemoveUnit(int unitId)
    {
        myUnitIds.remove(Integer.valueOf(unitId));
    }

    @Override
    public boolean equals(Object o)
    {
        // Only the group id is compared, so an editable copy equals its online source; hashCode
        // returns that same id, which keeps hashed collections consistent.
        return o instanceof CellGroupImpl && ((CellGroupImpl) o).myCellGroupId == myCellGroupId;
    }

    @Override
    public int hashCode()
    {
        return myCellGroupId;
    }

    @Override
    public String toString()
    {
        return "CellGroup " + myCellGroupId + " (" + myName + ")";
    }
}
