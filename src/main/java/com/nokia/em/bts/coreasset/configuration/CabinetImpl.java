/*
 * Models one base-station cabinet: its type, product code, serial number and site id, plus an
 * in-memory list of its units. getRoot writes these fields to an XML element, and update copies
 * them from another cabinet. The isEditable flag selects one of two modes. In the online model,
 * units arrive through doAddUnit and removal goes through a background request to the BTS in
 * removeUnitFromDB. On an editable copy made by getEditableCopy, addUnit, deleteUnit, setSite and
 * destroy change the list directly and send child-added or child-removed notifications. A unit
 * whose removal the BTS accepted stays listed, with its id pending, until doRemoveUnitFromTheModel
 * drops both.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.RemoveUnitFromDBRequest;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CabinetImpl extends AbstractBTSConfigObject implements Cabinet
{
    /**
     * Name of the root element built by getRoot; the other *_NODENAME constants name its child
     * elements.
     */
    protected static final String NODENAME = "Cabinet";

    protected static final String BSID_NODENAME = "_bsId";

    protected static final String CABINET_TYPE_NODENAME = "_cabinetType";

    protected static final String PRODUCT_CODE_NODENAME = "_productCode";

    protected static final String SERIAL_NUMBER_NODENAME = "_serialNro";

    /**
     * Boxed ids of units whose removal the BTS accepted but which are still in myUnits; the worker
     * thread in removeUnitFromDB adds to it, so its helpers are synchronized.
     */
    private Vector myUnitsUserRequestedToRemove;

    private UnitComparator myUnitComparator;

    private String myCabinetType;

    private int mySiteId;

    private String myProductCode;

    private String mySerialNro;

    /**
     * Kept in insertion order; the sorting getters sort a copy, so this order never changes by a
     * query.
     */
    private List<Unit> myUnits;

    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * Read by getSite only while editable; set only through setSite.
     */
    private Site mySite;

    public CabinetImpl(BTSConfigurationManager btsConfMgr)
    {
        // Site id and id of -1 mean unset, the same sentinel addUnit checks on a unit before
        // assigning it an id.
        this(btsConfMgr, -1, -1, "Coreasset_Unknown", "Coreasset_Unknown",
                "Coreasset_Unknown");
    }

    public CabinetImpl(BTSConfigurationManager btsConfMgr, int intId,
            int intSiteId, String strCabinetType, String strProductCode,
            String strSerialNro)
    {
        super(btsConfMgr, intId, 4);
        mySiteId = intSiteId;
        myCabinetType = strCabinetType;
        myProductCode = strProductCode;
        mySerialNro = strSerialNro;
        myUnitsUserRequestedToRemove = new Vector(20);
        myUnits = new ArrayList<Unit>();
        myUnitComparator = UnitComparator.getInstance();

    }
    
    /**
     * Backs getEditableCopy: copies the scalar fields and custom attributes only, so the copy has
     * no manager, no units and a null site until setSite; c.getSite() must be non-null here or the
     * id lookup throws.
     */
    private CabinetImpl(Cabinet c) {
        this(null, c.getId(), c.getSite().getId(), c.getCabinetType(), c.getProductCode(), c.getSerialNro());
        doSetCustomAttributes(c.getCustomAttributes());
        setEditable(true);
    }
    
    /**
     * Stand-alone editable cabinet with no manager, so getSite returns mySite.
     */
    public CabinetImpl() {
        this((BTSConfigurationManager)null);
        setEditable(true);
    }

    @Override
    protected final Node getRoot(final Document doc)
    {
        // Id comes first, then site id, type, product code and serial number; the site id is the
        // stored mySiteId, not getSite().getId().
        Element root = doc.createElement(NODENAME);
        root.appendChild(this.createElement(doc, "_id", getId()));
        root.appendChild(this.createElement(doc, BSID_NODENAME, doGetSiteId()));
        root
                .appendChild(this.createElement(doc, CABINET_TYPE_NODENAME,
                        getCabinetType()));
        root.appendChild(this.createElement(doc, PRODUCT_CODE_NODENAME,
                getProductCode()));
        root.appendChild(this.createElement(doc, SERIAL_NUMBER_NODENAME,
                getSerialNro()));
        return root;
    }

 

    protected final Vector doGetUnitsUserRequestedToRemove()
    {
        return myUnitsUserRequestedToRemove;
    }

    /**
     * Drops the unit from the list by equals and its id from the pending vector; either step does
     * nothing if the entry is absent.
     */
    protected final void doRemoveUnitFromTheModel(UnitImpl unit)
    {
        myUnits.remove(unit);
        removeUnitIdFromPendingList(unit.getId());
    }

    protected final int doGetSiteId()
    {
        return mySiteId;
    }

    protected final void doSetSiteId(final int intSiteId)
    {
        mySiteId = intSiteId;
    }

    protected final void doSetSerialNro(final String strSerialNro)
    {
        mySerialNro = strSerialNro;
    }

    protected void doSetCabinetType(String strCabinetType)
    {
        myCabinetType = strCabinetType;
    }

    protected final void doSetProductCode(final String strProductCode)
    {
        myProductCode = strProductCode;
    }

    private synchronized void addUnitIdToPendingList(final int unitId)
    {
        // Vector keeps duplicates, and removeUnitIdFromPendingList removes only the first match of
        // an id.
        myUnitsUserRequestedToRemove.add(Integer.valueOf(unitId));
    }

    private synchronized void removeUnitIdFromPendingList(final int unitId)
    {
        myUnitsUserRequestedToRemove.remove(Integer.valueOf(unitId));
    }

    @Override
    protected final void update(final BTSConfigObject btsConfigObject)
    {
        // instanceof is false for null, so null and any non-CabinetImpl are only logged and
        // nothing changes.
        if (!(btsConfigObject instanceof CabinetImpl)
                || btsConfigObject == null)
        {
            myLogger.debug("Unable to update Cabinet using " + btsConfigObject);
            return;
        }
        CabinetImpl newCabinet = null;

        try
        {
            // Copies type, product code, serial number, site id and custom attributes, but not the
            // id, the units or mySite; an exception is logged and leaves the fields set before it
            // in place.
            newCabinet = (CabinetImpl) btsConfigObject;
            doSetCabinetType(newCabinet.getCabinetType());
            doSetProductCode(newCabinet.getProductCode());
            doSetSerialNro(newCabinet.getSerialNro());
            doSetSiteId(newCabinet.doGetSiteId());
            doSetCustomAttributes(newCabinet.getCustomAttributes());
        }
        catch (final Exception e)
        {
            myLogger.error(e);
        }
    }

    /**
     * Online-model add: no editable, duplicate or id check and no notification; null units are
     * skipped.
     */
    protected final void doAddUnit(final Unit unit)
    {
        if (unit != null && myUnits != null)
        {
            myUnits.add(unit);
        }
    }

    @Override
    public void removeUnitFromDB(final int unitId)
    {
        // The work runs on a CoreAssetThread started at the end, so this method returns at once
        // and callers learn the outcome only through the unit's ObjectChangeListeners.
        CoreAssetThread worker = new CoreAssetThread()
        {
            @Override
            protected Object construct()
            {
                // While a snapshot is opening nothing is sent: the unit's listeners get failure
                // code 85, and an unknown id is ignored.
                if (CoreAsset.isSnapshotOpening())
                {
                    myLogger.debug("No snapshot open supported.");
                    UnitImpl unit = (UnitImpl) getUnit(unitId);
                    if (unit != null)
                    {
                        // Listeners are iterated over a cloned Vector so changes to the unit's own
                        // listener list during callbacks do not affect the loop.
                        final Vector listeners = (Vector) unit
                                .getObjectChangeListeners().clone();
                        for (int i = 0; i < listeners.size(); i++)
                        {
                            ((ObjectChangeListener) listeners.elementAt(i))
                                    .objectRemoveFailed(85);
                        }
                    }
                    return true;
                }

                int seqNumber = 0;
                boolean blnReturnValue = false;
                UnitImpl unit = (UnitImpl) getUnit(unitId);
                if (unit != null)
                {
                    final Vector listeners = (Vector) unit
                            .getObjectChangeListeners().clone();
                    // Each exchange uses its own scenario: the sequence number ties the reply to
                    // this request, and the scenario is deleted before the reply is examined.
                    seqNumber = myConnection.createScenario();
                    RemoveUnitFromDBRequest removeUnitFromDBRequest = new RemoveUnitFromDBRequest(
                            seqNumber, unitId);
                    myConnection.sendToBTS(removeUnitFromDBRequest);
                    BTSMessage response = myConnection
                            .receiveFromBTS(seqNumber);
                    myConnection.deleteScenario(seqNumber);
                    // Unauthorized gives code 117, a negative Ack gives its nack reason, a
                    // positive Ack marks the id pending, and anything else gives code 28; a null
                    // reply fails both the unauthorized and Ack tests and so gets 28.
                    if (response != null && response.isUnauthorized())
                    {
                        for (int i = 0; i < listeners.size(); i++)
                        {
                            ((ObjectChangeListener) listeners.elementAt(i))
                                    .objectRemoveFailed(117);
                        }
                        myLogger.error("Unit remove unauthorized.");
                    }
                    else
                    {
                        if (response instanceof Ack)
                        {
                            Ack ackResponse = (Ack) response;
                            if (!ackResponse.getAck())
                            {
                                for (int i = 0; i < listeners.size(); i++)
                                {
                                    ((ObjectChangeListener) listeners
                                            .elementAt(i))
                                            .objectRemoveFailed(ackResponse
                                                    .getNackReason());
                                }
                            }
                            else
                            {
                                blnReturnValue = true;
                                // The unit is not taken out of myUnits here; it stays listed until
                                // doRemoveUnitFromTheModel runs for it.
                                addUnitIdToPendingList(unitId);
                                for (int i = 0; i < listeners.size(); i++)
                                {
                                    ((ObjectChangeListener) listeners
                                            .elementAt(i)).objectRemoveRequested();
                                }
                            }
                        }
                        else
                        {
                            for (int i = 0; i < listeners.size(); i++)
                            {
                                ((ObjectChangeListener) listeners.elementAt(i))
                                        .objectRemoveFailed(28);
                            }
                        }
                    }
                }
                else
                {
                    // Unknown id: nothing is sent, no listener is told, and false is returned.
                    myLogger.debug("Unit " + unitId
                            + " can't be removed, it can't be found.");
                }

                return blnReturnValue;
            }
        };

        worker.start();
    }

    @Override
    public final  String getCabinetType()
    {
        return myCabinetType;
     
    }

    public Site getSite()
    {
        // Editable copies answer with their own mySite, which is null until setSite; online
        // objects ask the configuration manager.
        return isEditable() ? mySite : myBTSConfigurationManager.getSite();
    }

    @Override
    public final String getProductCode()
    {
        return myProductCode;
     
    }

    @Override
    public final String getSerialNro()
    {
        return mySerialNro;
    }

    public List<Unit> getUnits() {
        // Sorting a copy keeps myUnits in insertion order and out of callers' hands.
        List<Unit> u = new ArrayList<Unit>(myUnits);
        Collections.sort(u, myUnitComparator);
        return u;
    }
    /**
     * Returns the units whose exist flag matches the given value, sorted.
     * 
     * @return list of matching units.
     */
    @Override
    public final List<Unit> getUnits(final boolean blnExist)
    {
        // Keeps units whose getExist equals the argument exactly, so calls with true and with
        // false split the list between them.
        List<Unit> selectedUnits = new ArrayList<Unit>(20);
        for (int i = 0; i < myUnits.size(); i++)
        {
            Unit unit = (Unit) myUnits.get(i);
            if (unit.getExist() == blnExist)
                selectedUnits.add(unit);
        }
        Collections.sort(selectedUnits, myUnitComparator);
        return selectedUnits;
    }

    /**
     * Returns a Unit based on the id used.
     * 
     * @param intId
     *            Unit Id
     * @return Unit
     */
    public Unit getUnit(final int intId)
    {
        // Linear scan that casts each element to UnitImpl to read its id; the first match wins,
        // and null means no unit has that id.
        for (int i = 0; i < this.myUnits.size(); i++)
            if (((UnitImpl) myUnits.get(i)).getId() == intId)
                return (Unit) myUnits.get(i);
        return null;
    }

    @Override
    public final Unit getUnit(final RackShelfSlot rackShelfSlot)
    {
        // First unit whose RackShelfSlot isSame the argument; getUnits(RackShelfSlot) returns
        // every match instead.
        for (int i = 0; i < myUnits.size(); i++)
        {
            Unit someUnit = (Unit) myUnits.get(i);
            if (someUnit.getRackShelfSlot().isSame(rackShelfSlot))
                return someUnit;
        }
        return null;
    }

    /**
     * Returns the units of given rack, shelf and slot
     * 
     * @param rackShelfSlot
     * @return list of units
     */
    @Override
    public final List<Unit> getUnits(final RackShelfSlot rackShelfSlot)
    {
        // Matches come back in insertion order, unsorted, unlike the other getUnits methods.
        List<Unit> l = new ArrayList<Unit>();
        for (int i = 0; i < myUnits.size(); i++)
        {
            Unit someUnit = (Unit) myUnits.get(i);
            if (someUnit.getRackShelfSlot().isSame(rackShelfSlot))
                l.add(someUnit);
        }
        return l;
    }

    public Cabinet getEditableCopy()
    {
        // Only a non-editable cabinet can be copied, so copying a copy throws.
        if (this.isEditable())
            throw new UnsupportedOperationException(
                    "This cabinet is already editable");
        return new CabinetImpl(this);
    }

    public void addUnit(Unit unit)
    {
        if (!this.isEditable())
            throw new UnsupportedOperationException(
                    "Operation not supported in online model");
        if (unit == null)
        {
            myLogger.error("Cannot add null unit");
            return;
        }
        // Duplicates are detected by equals through contains, logged, and not added.
        if (myUnits.contains(unit))
        {
            myLogger.error("The unit has been added");
            return;
        }
        // Only a UnitImpl with id -1 gets an id, the site's next available one, and only if
        // setSite was called; otherwise the unit is still added and the child-added notice carries
        // -1.
        if (unit.getId() == -1 && unit instanceof UnitImpl)
        {
            if (mySite != null)
            {
                ((UnitImpl) unit).doSetId(mySite.getAvailableId());
                unit.setSite(mySite);
                myLogger.debug("Assigned id " + unit.getId()
                        + " to unit " + unit.getName());
            }
            else
            {
                myLogger
                        .error("Cannot assign id to a unit because site has not been set for the parent cabinet");
            }

        }

        myUnits.add(unit);
        unit.setCabinet(this);

        // Sent after the list and the unit's cabinet link are updated, so listeners already see
        // the unit in place.
        this.sendChildAdded(unit.getId(), 10);
    }

    public void deleteUnit(Unit unit)
    {
        if (!this.isEditable())
            throw new UnsupportedOperationException(
                    "Operation not supported in online model");
        if (unit == null)
        {
            myLogger.error("Cannot delete null unit");
            return;
        }

        // Order: child-removed notice, removal from the list, the unit's own removed notice, then
        // destroy.
        this.sendChildRemoved(unit.getId(), 10);
        this.myUnits.remove(unit);
        unit.sendObjectRemoved();
        unit.destroy();
    }

    public void deleteUnit(int id)
    {
        if (!this.isEditable())
            throw new UnsupportedOperationException(
                    "Operation not supported in online model");
        // An unknown id gives a null unit, which deleteUnit only logs.
        deleteUnit(this.getUnit(id));

    }

    public Unit getUnit(String name)
    {
        for (int i = 0; i < myUnits.size(); i++)
        {
            Unit unit = myUnits.get(i);
            // Exact, case-sensitive name match; the first matching unit in insertion order is
            // returned.
            if (unit.getName().equals(name))
                return unit;
        }

        return null;
    }

    public void setSite(Site s)
    {
        if (!this.isEditable())
            throw new UnsupportedOperationException(
                    "Operation not supported in online model");
        // A null site is logged and ignored, keeping the previous one.
        if (s != null)
        {
            mySite = s;
        }
        else
            myLogger.error("Cannot set null site");

    }

    public void setCabinetType(String strCabinetType)
    {
        if (!this.isEditable())
            throw new UnsupportedOperationException(
                    "Operation not supported in online model");
        doSetCabinetType(strCabinetType);
    }

    /**
     * Delete unit structures here.
     */
    public void destroy()
    {
        if (!this.isEditable())
            throw new UnsupportedOperationException(
                    "Operation not supported in online model");
        // Destroys each unit, then clears the list; unlike deleteUnit, no child-removed notices
        // are sent.
        for (int i = 0; i < this.myUnits.size(); i++)
        {
            Unit unit = myUnits.get(i);
            unit.destroy();
        }
        myUnits.clear();
    }

}
