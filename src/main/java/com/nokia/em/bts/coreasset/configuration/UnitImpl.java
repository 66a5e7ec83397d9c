/*
 * Models one hardware unit of a base station configuration, in two modes chosen by isEditable.
 * Online instances keep ids of cells, related units and contained units, and resolve them through
 * the configuration manager's site and cabinet on each call; update refreshes their fields from a
 * newer instance. Editable instances are built by the copy constructor or the type/variant/number
 * constructor and hold direct object lists; only they accept the public setters, which otherwise
 * throw UnsupportedOperationException. getRoot writes the attributes as a "Unit" XML element,
 * turning numeric state codes into text through nodeValueOf. block and unblock run a request/reply
 * exchange with the base station on a worker thread and report progress to a ChangeStateListener,
 * waiting until the hardware model is ready before reporting the outcome.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.BlockOperationsCompleted;
import com.nokia.em.bts.coreasset.message.ChangeObjectBlockingStateRequest;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.InputVoltage;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The lists myCells, myContainedUnits and myRelatedUnits are created only by the copy constructor
 * and the three-argument constructor, which are also the only constructors that call
 * setEditable(true); every method that touches those lists is either guarded by an editable check
 * or branches on isEditable first.
 */
public class UnitImpl extends AbstractBTSConfigObject implements Unit {
	/**
	 * Element names and text values written by getRoot; the state *_NODEVALUE strings are picked
	 * from a numeric code by nodeValueOf.
	 */
	protected static final String NODENAME = "Unit";
	protected static final String BS_ID_NODENAME = "_bsId";
	protected static final String CABINET_ID_NODENAME = "_cabinetId";
	protected static final String EXIST_NODENAME = "_exist";
	/**
	 * The exist flag is written as "1" or "0" rather than as a boolean literal.
	 */
	protected static final String EXIST_TRUE_NODEVALUE = "1";
	protected static final String EXIST_FALSE_NODEVALUE = "0";
	protected static final String HW_VERSION_NODENAME = "_HWversion";
	protected static final String STATE_NODENAME = "_state";
	protected static final String STATE_WORKING_NODEVALUE = "working";
	protected static final String STATE_DEGRADED_NODEVALUE = "degraded";
	protected static final String STATE_FAULTY_NODEVALUE = "faulty";
	protected static final String STATE_RESETTING_NODEVALUE = "resetting";
	protected static final String OPERATIONAL_STATE_NODENAME = "_operationalState";
	protected static final String OPERATIONAL_STATE_ENABLED_NODEVALUE = "enabled";
	protected static final String OPERATIONAL_STATE_DISABLED_NODEVALUE = "disabled";
	protected static final String BLOCKING_STATE_NODENAME = "_blockingState";
	protected static final String BLOCKING_STATE_BLOCKED_NODEVALUE = "blocked";
	protected static final String BLOCKING_STATE_UNBLOCKED_NODEVALUE = "unblocked";
	protected static final String BLOCKING_STATE_DEFERRED_BLOCK_NODEVALUE = "deferredBlock";
	protected static final String SW_STATE_NODENAME = "_SWState";
	protected static final String SW_STATE_NOT_COMMISSIONED_NODEVALUE = "NotCommissioned";
	protected static final String SW_STATE_COMMISSIONED_NODEVALUE = "Commissioned";
	protected static final String SW_STATE_CONFIGURED_NODEVALUE = "Configured";
	protected static final String SW_STATE_INTEGRATED_TO_RAN_NODEVALUE = "IntegratedToRAN";
	protected static final String SW_STATE_ON_AIR_NODEVALUE = "OnAir";
	protected static final String SW_STATE_INITIALIZING_NODEVALUE = "Initializing";
	protected static final String SW_STATE_CONFIGURING_NODEVALUE = "Configuring";
	protected static final String SW_STATE_OPERATIONAL_NODEVALUE = "Operational";
	protected static final String SW_STATE_NOT_DETECTED_NODEVALUE = "NotDetected";
	protected static final String SW_STATE_DETECTED_NODEVALUE = "Detected";
	protected static final String SW_STATE_LOST_NODEVALUE = "Lost";
	protected static final String SW_STATE_REJECTED_NODEVALUE = "Rejected";
	protected static final String PRODUCT_CODE_NODENAME = "_productCode";
	protected static final String RACK_NODENAME = "_rack";
	protected static final String SUBRACK_NODENAME = "_subrack";
	protected static final String SERIAL_NRO_NODENAME = "_serialNro";
	protected static final String SHELF_NODENAME = "_shelf";
	protected static final String SLOT_NODENAME = "_slot";
	protected static final String UNIT_TYPE_NODENAME = "_unitType";
	protected static final String UNIT_NAME_NODENAME = "_unitName";
	protected static final String UNIT_NUMBER_NODENAME = "_unitNumber";
	protected static final String VARIANT_NODENAME = "_variant";
	protected static final String MANUFACTURER_NODENAME = "_manufacturer";
	protected static final String LED_COLOUR_NODENAME = "_ledColour";
	protected static final String LED_COLOUR_GREEN_NODEVALUE = "green";
	protected static final String LED_COLOUR_YELLOW_NODEVALUE = "yellow";
	protected static final String LED_COLOUR_RED_NODEVALUE = "red";
	protected static final String LED_COLOUR_BLINKING_GREEN_NODEVALUE = "blinkingGreen";
	protected static final String LED_COLOUR_BLINKING_RED_NODEVALUE = "blinkingRed";
	protected static final String LED_COLOUR_BLINKING_YELLOW_NODEVALUE = "blinkingYellow";
	protected static final String LED_COLOUR_RED_GREEN_NODEVALUE = "redGreen";
	protected static final String LED_COLOUR_YELLOW_GREEN_NODEVALUE = "yellowGreen";
	protected static final String LED_COLOUR_YELLOW_RED_NODEVALUE = "yellowRed";
	protected static final String COMMISSIONED_NODENAME = "_commissioned";
	
	protected static final String INPUT_VOLTAGE = "FRInputVoltage"; 

	
	/**
	 * Written only when the commissioned status is non-null; a null status leaves the element out
	 * entirely.
	 */
	protected static final String COMMISSIONED_TRUE_NODEVALUE = "TRUE";
	protected static final String COMMISSIONED_FALSE_NODEVALUE = "FALSE";
	
    /** <code>ownerId id of the Site this Unit belongs to</code> */
	private int mySiteId;
    /** <code>cabinetId id of the Cabinet this Unit belongs to</code> */
	private int myCabinetId;
    /** <code>productCode Product code of this Unit</code> */
	private String myProductCode;
    /** <code>serialNro Serial number of this Unit, specified by manufacturer</code> */
	private String mySerialNro;
    /** <code>unitType Unit type (for example, ZUPA, ZUSA) as written in operators
	  * Engineering Specifications</code> */
	private String myUnitType;
    /** <code>exist Does this Unit exist?</code> */
	private boolean myExist;
    /** <code>name Name of this Unit</code> */
	private String myName = "Coreasset_Unknown";
    /** <code>hWVersion HW version of this Unit</code> */
	private String myHWVersion;
    /** <code>sWState State of the software managed by this Unit, as reported by 
	  * the Unit</code> */
	private int mySWState;
    /** <code>links All Links handled by this Unit</code> */
    private List<Link> myLinks;
    /** <code>subUnits All SubUnits in this Unit</code> */
    private List<SubUnit> mySubUnits;
    /** <code>manufacturer Manufacturer of this Unit, from which (and/or to which)
	  * the Unit was purchased</code> */
	private String myManufacturer;
    /** <code>number Number of this Unit compared to other Units of same unitType, 
	  * unitVariant and unitName</code> */
	private int myNumber;
    /** <code>variant Variant of this Unit</code> */
	private String myVariant;
    /** <code>unitName Name of this Unit</code> */
	private String myUnitname;
    /** <code>subRack SubRack the unit is in</code> */
	private int mySubRack;
    /** <code>state State of this Unit as reported by the Unit</code> */
	private int myState;
    /** <code>operationalState Operational state of this Unit</code> */
	private int myOperationalState;
    /** <code>blockingState Blocking state of this Unit</code> */
	private int myBlockingState;
    /** <code>slot,shelf && rack of this Unit</code> */
	private RackShelfSlot myRackShelfSlot;
    /** ids of Cells handled by this Unit. empty for detached Unit instances*/
    private final List<Integer> myCellIds;
    /** <code>ledColor,the led colour of this Unit</code> */
    private String myLedColour;
    /** <code>mySubUnitComparator</code> */
    private SubUnitComparator mySubUnitComparator;
    /** <code>myCommissionedStatus,the commissioned status of this Unit/code> */
    private Boolean myCommissionedStatus;
    /** <code>myCellGroupRelations,the cell groups referring to this Unit/code> */
    private List<CellGroup> myCellGroup;
    /** <code>myRelationUnitIds Ids of Units related to this unit</code> */
    private List<Integer> myRelationUnitIds;
    /** <code>myRelationContainedUnits Ids of Units whose parent is this unit</code> */
    private List<Integer> myRelationContainedUnitIds;
    /** <code>myParentUnitId Id of the parent unit</code> */
    private int myParentUnitId;
    /**
     * getClass() is resolved at run time, so a subclass instance logs under its own class name.
     */
    private Logger myLogger = Logger.getLogger(getClass());
    /** <code>myCells Cells handled by this Unit if editable</code> */
    private List<Cell> myCells;
    /** <code>myContainedUnits Units contained by this unit if editable</code> */
    private List<Unit> myContainedUnits;
    /** <code>myRelatedUnits Units related to this unit if editable</code> */
    private List<Unit> myRelatedUnits;
    /** <code>mySite Site where this unit is contained if editable</code> */
    private Site mySite;
    /** <code>myCabinet Cabinet where this unit is contained if editable</code> */
    private Cabinet myCabinet;
    /** <code>myParentUnit Parent unit of this unit if editable</code> */
    private Unit myParentUnit;
    
    /**
     * Set only through doSetInputVoltage, which update calls; no constructor assigns it, so it is
     * null until the first update.
     */
    private InputVoltage myInputVoltage;

    /**
     * Polls the configuration manager every 100 ms and returns only once isHWModelReady is true;
     * it is called from the block/unblock worker so the caller's thread is not held. An
     * InterruptedException is logged and the loop continues, so an interrupt never ends the wait
     * early.
     */
    private void checkAndBlockWhileHWModelBuild()
    {
        myLogger.debug("checkblock start.");
        // There is no timeout: if the model never becomes ready, the worker stays in this loop.
        while (!myBTSConfigurationManager.isHWModelReady()) {
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException e) {
                myLogger.debug("rebuild model, sleep", e);
            }
        }
        myLogger.debug("checkblock released.");
    }
    
    /** Creates a Unit with unknown attribute values. */
    public UnitImpl(BTSConfigurationManager btsConfMgr) {
		    // Every numeric attribute starts at -1 and every string at "Coreasset_Unknown", with
		    // exist false and commissioned status null. getRoot therefore writes
		    // "Coreasset_Unknown" for the four state codes and omits _commissioned.
		    this(  btsConfMgr,-1,-1,-1,
		   		     false,"Coreasset_Unknown",-1,
			    		 -1,"Coreasset_Unknown",-1,-1,-1,-1,-1,"Coreasset_Unknown",
		    			 "Coreasset_Unknown",-1,"Coreasset_Unknown","Coreasset_Unknown",-1,"Coreasset_Unknown","Coreasset_Unknown",null);
    }

    /**
     * Constructor for Unit
     *
     */
    public UnitImpl(BTSConfigurationManager btsConfMgr,
                    int intId,
                    int intSiteId,
                    int intCabinetId,
                    boolean blnExist,
                    String strProductCode,
                    int intRack,
                    int intSubRack,
                    String strSerialNro,
                    int intShelf,
                    int intSlot,
                    int intState,
                    int intOperationalState,
                    int intBlockingState,
                    String strUnitType,
                    String strHWVersion,
                    int intSWState,
                    String strVariant,
                    String strUnitname,
                    int intNumber,
                    String strManufacturer,
                    String ledColour,
                    Boolean commissionedStatus) {
        // The manager and id go to the base class together with the fixed value 10.
        super(btsConfMgr, intId, 10);
        this.mySiteId = intSiteId;
        this.myCabinetId = intCabinetId;
        this.myExist = blnExist;
        this.myProductCode = strProductCode;
        this.mySubRack = intSubRack;
        this.mySerialNro = strSerialNro;
        this.myState = intState;
        this.myOperationalState = intOperationalState;
        this.myBlockingState = intBlockingState;
        this.myUnitType = strUnitType;
        this.myHWVersion = strHWVersion;
        this.mySWState = intSWState;
        this.myVariant = strVariant;
        this.myUnitname = strUnitname;
        this.myNumber = intNumber;
        this.myManufacturer = strManufacturer;
        this.myCommissionedStatus = commissionedStatus;
        // myLinks and mySubUnits are created here for every instance, so they are non-null after
        // any constructor; the capacities of 20 and 10 are only initial sizes.
        this.myLinks = new ArrayList<Link>(20);
        this.mySubUnits = new ArrayList<SubUnit>(20);
        // Rack, shelf and slot live in one RackShelfSlot object; doSetRack, doSetShelf, doSetSlot
        // and update mutate it in place rather than replacing it.
        this.myRackShelfSlot = new RackShelfSlot(intRack, intShelf, intSlot);
        this.myCellIds = new ArrayList<Integer>(10);
        this.myLedColour = ledColour;
        this.mySubUnitComparator = SubUnitComparator.getInstance();
        this.myCellGroup = new ArrayList<CellGroup>(10);
        this.myRelationContainedUnitIds = new ArrayList<Integer>(10);
        this.myRelationUnitIds = new ArrayList<Integer>(10);
        // Every constructor path ends with parent id -1; the real value is set later through
        // doSetParentUnitId, which getEditableCopy also relies on.
        this.myParentUnitId = -1;
    }

    /**
     * Copy constructor.
     * @param u unit to be copied
     */
    private UnitImpl(Unit u) {
    	// Passes a null manager, so the copy never reaches the online model. The site id comes
    	// from u.getSite().getId(), so the source must have a site. Links, sub-units, cell ids and
    	// relation ids are not carried over: their lists start empty here.
    	this( null, u.getId(), u.getSite().getId(), u.getCabinetId(),
    		  u.getExist(), u.getProductCode(), 
    		  u.getRackShelfSlot().getRack(), u.getSubRack(), 
    		  u.getSerialNro(), u.getRackShelfSlot().getShelf(), u.getRackShelfSlot().getSlot(), 
    		  u.getState(), u.getOperationalState(), 
    		  u.getBlockingState(), u.getUnitType(), u.getHWVersion(),
    		  u.getSWState(), u.getVariant(), u.getUnitName(), u.getNumber(),
    		  u.getManufacturer(), u.getLedColour(), u.getCommissionedStatus() );
    	// Custom attributes are copied separately because the delegated constructor has no
    	// parameter for them.
    	doSetCustomAttributes(u.getCustomAttributes());
        // The editable relation lists start empty, so the copy has no cells, contained units or
        // related units until they are added through the public methods.
        this.myCells = new ArrayList<Cell>();
        this.myContainedUnits = new ArrayList<Unit>();
        this.myRelatedUnits = new ArrayList<Unit>();
        // From here on getSite, getCells, getCabinet and getParentUnit read the local fields
        // instead of asking the manager, and the public setters stop throwing.
        setEditable(true);
    }
    
    /**
     * Creates a new Unit instance for an editable configuration.
     * @param unitType (Unit) unit name
     * @param variant (Unit) variant
     * @param number (Unit) number
     */
    public UnitImpl(String unitType, String variant, int number) {
    	// The cast is needed because a bare null would match both one-argument constructors, this
    	// one and the private copy constructor, and the call would not compile.
    	this((BTSConfigurationManager) null);
        // The do* setters are used because the public setters throw until setEditable(true) runs
        // below, and they would also send change notifications for an object not yet set up.
        doSetUnitType(unitType);
        doSetVariant(variant);
        doSetNumber(number);
        // Units created this way are marked as existing, unlike the unknown-values constructor,
        // which sets exist to false.
        doSetExist(true);
        this.myCells = new ArrayList<Cell>();
        this.myContainedUnits = new ArrayList<Unit>();
        this.myRelatedUnits = new ArrayList<Unit>();
        setEditable(true);
    }
    
    /**
     * Builds the element with children in a fixed order, using the inherited createElement
     * overloads for int and String values. The four state fields go through nodeValueOf, so for
     * example myState 53 becomes "degraded" and an unmapped code such as -1 becomes
     * "Coreasset_Unknown".
     */
    @Override
    protected final Node getRoot(Document doc) {
        Element root = doc.createElement(NODENAME);
        root.appendChild(createElement(doc, "_id", getId()));
        // Reads the stored site id field directly, so serialising needs neither a manager nor a
        // site object; getSite() would go through the manager for an online unit.
        root.appendChild(createElement(doc, BS_ID_NODENAME, doGetSiteId()));
        root.appendChild(createElement(doc, CABINET_ID_NODENAME,
                                       getCabinetId()));
        if (getExist())
            root.appendChild(createElement(doc, EXIST_NODENAME,
                                           EXIST_TRUE_NODEVALUE));
        else
            root.appendChild(createElement(doc, EXIST_NODENAME,
                                           EXIST_FALSE_NODEVALUE));
        root.appendChild(createElement(doc, HW_VERSION_NODENAME,
                                       getHWVersion()));
        root.appendChild(createElement(doc, STATE_NODENAME,
                                       nodeValueOf(myState)));
        root.appendChild(createElement(doc, OPERATIONAL_STATE_NODENAME,
                                       nodeValueOf(myOperationalState)));
        root.appendChild(createElement(doc, BLOCKING_STATE_NODENAME,
                                       nodeValueOf(myBlockingState)));
        root.appendChild(createElement(doc, SW_STATE_NODENAME,
                                       nodeValueOf(mySWState)));
        root.appendChild(createElement(doc, PRODUCT_CODE_NODENAME,
                                       getProductCode()));
        root.appendChild(createElement(doc, RACK_NODENAME,
                                       getRackShelfSlot().getRack()));
        root.appendChild(createElement(doc, SUBRACK_NODENAME, getSubRack()));
        root.appendChild(createElement(doc, SERIAL_NRO_NODENAME,
                                       getSerialNro()));
        root.appendChild(createElement(doc, SHELF_NODENAME,
                                       getRackShelfSlot().getShelf()));
        root.appendChild(createElement(doc, SLOT_NODENAME,
                                       getRackShelfSlot().getSlot()));
        root.appendChild(createElement(doc, UNIT_TYPE_NODENAME,
                                       getUnitType()));
        root.appendChild(createElement(doc, UNIT_NUMBER_NODENAME,
                                       getNumber()));
        root.appendChild(createElement(doc, VARIANT_NODENAME, getVariant()));
        root.appendChild(createElement(doc, UNIT_NAME_NODENAME, getUnitName()));
        root.appendChild(createElement(doc, MANUFACTURER_NODENAME,
                                       getManufacturer()));
        root.appendChild(createElement(doc, LED_COLOUR_NODENAME, getLedColour()));
        // The null check comes first because the if on the next line unboxes the Boolean, which
        // would throw a NullPointerException on null.
        if (getCommissionedStatus() != null)
        {
		if (getCommissionedStatus())
		    root.appendChild(createElement(doc, COMMISSIONED_NODENAME, COMMISSIONED_TRUE_NODEVALUE));
		else
		    root.appendChild(createElement(doc, COMMISSIONED_NODENAME, COMMISSIONED_FALSE_NODEVALUE));
        }
        return root;
    }

    /**
     * Removes given id from contained relation unit ids.
     *
     * @param unitId the id to be removed
     */
    protected void doRemoveContainedRelationUnitId(int unitId) {
        // Locks on the list itself, the same monitor that getRelatedUnits, getContainedUnits and
        // getRelatedUnitIds hold while reading, so a removal cannot run during their iteration.
        synchronized (myRelationContainedUnitIds) {
            // Boxing the id selects List.remove(Object); passing the bare int would call
            // remove(int) and delete by index instead.
            myRelationContainedUnitIds.remove(Integer.valueOf(unitId));
        }
    }

    /**
     * Removes given id from unit relations ids.
     *
     * @param unitId the id to be removed
     */
    protected void doRemoveRelationUnitId(int unitId) {
        synchronized (myRelationUnitIds) {
            myRelationUnitIds.remove(Integer.valueOf(unitId));
        }
    }

    /**
     * Removes given cellgroup from relations.
     *
     * @param cellGroup
     */
    protected void doRemoveCellGroupRelation(CellGroup cellGroup) {
        // Unlike the id lists, the cell group list is changed without a lock; remove drops only
        // the first element equal to the argument.
        myCellGroup.remove(cellGroup);
    }

    /**
     * Adds the cellgroup to relations.
     *
     * @param cellGroup
     */
    protected void doAddCellGroupRelation(CellGroup cellGroup) {
        // No duplicate check: adding the same group twice leaves it in the list twice, and one
        // remove then leaves one copy behind.
        myCellGroup.add(cellGroup);
    }

    /**
     * Adds the given id to contained unit ids.
     *
     * @param unitId the id of the contained unit.
     */
    protected void doAddContainedRelationUnitId(int unitId) {
        synchronized (myRelationContainedUnitIds) {
            // Duplicates are kept, and in online mode getContainedUnitIds returns this very list,
            // so a duplicate id appears twice to callers.
            myRelationContainedUnitIds.add(Integer.valueOf(unitId));
        }
    }


    /**
     * Sets the parent unit id for this unit.
     *
     * @param id the id of the parent unit
     */
    protected void doSetParentUnitId(int id) {
        // This id is what an online unit's getParentUnit looks up through the site; -1 remains
        // when no parent was ever set.
        myParentUnitId = id;
    }

    /**
     * Add the given id to relation unit ids in the synchronized fashion.
     *
     * @param unitId the id to be added
     */
    protected void doAddRelationUnitId(int unitId) {
        synchronized (myRelationUnitIds) {
            // The int is autoboxed, so this is add(Object); duplicates are kept, and
            // getRelatedUnits then returns the same unit once for each copy.
            myRelationUnitIds.add(unitId);
        }
    }

    /** Maps a state code to its XML node value. */
    protected static final String nodeValueOf(int intValue) {
        switch (intValue) {
        case 27:
            return OPERATIONAL_STATE_ENABLED_NODEVALUE;
        case 28:
            return OPERATIONAL_STATE_DISABLED_NODEVALUE;
        case 36:
            return SW_STATE_INITIALIZING_NODEVALUE;
        case 37:
            return SW_STATE_NOT_COMMISSIONED_NODEVALUE;
        case 38:
            return SW_STATE_COMMISSIONED_NODEVALUE;
        case 39:
            return SW_STATE_CONFIGURED_NODEVALUE;
        case 40:
            return SW_STATE_INTEGRATED_TO_RAN_NODEVALUE;
        case 41:
            return SW_STATE_ON_AIR_NODEVALUE;
        case 52:
            return STATE_WORKING_NODEVALUE;
        case 53:
            return STATE_DEGRADED_NODEVALUE;
        case 54:
            return STATE_FAULTY_NODEVALUE;
        case 55:
            return BLOCKING_STATE_BLOCKED_NODEVALUE;
        case 57:
            return BLOCKING_STATE_UNBLOCKED_NODEVALUE;
        case 58:
            return STATE_RESETTING_NODEVALUE;
        case 62:
            return BLOCKING_STATE_DEFERRED_BLOCK_NODEVALUE;
        case 66:
            return SW_STATE_OPERATIONAL_NODEVALUE;
        case 67:
            return SW_STATE_CONFIGURING_NODEVALUE;
        case 68:
            return SW_STATE_NOT_DETECTED_NODEVALUE;
        case 69:
            return SW_STATE_DETECTED_NODEVALUE;
        case 70:
            return SW_STATE_LOST_NODEVALUE;
        case 71:
            return SW_STATE_REJECTED_NODEVALUE;
        }
        return "Coreasset_Unknown";
    }

    /**
     * Returns list of contained cell ids
     *
     * @return list of contained cell ids
     */
    protected final List<Integer> doGetRelationCellIds() {
        // Returns the live list, not a copy, so a caller that changes it changes this unit's cell
        // relations.
        return myCellIds;
    }

    protected final void doDeleteRelationCellId(int intCellId) {
        // Boxing again forces remove(Object), so the cell id is removed as a value and not used as
        // a position.
        myCellIds.remove(Integer.valueOf(intCellId));
    }
    
    protected final void doSetSiteId(int intSiteId) {
        this.mySiteId = intSiteId;
    }
    
    protected final void doSetSerialNro(String strSerialNro) {
        this.mySerialNro = strSerialNro;
    }
    
    protected void doSetUnitType(String strUnitType) {
        this.myUnitType = strUnitType;
    }
    
    /**
     * The same RackShelfSlot instance is returned by getRackShelfSlot, so holders of that object
     * see the new slot at once.
     */
    protected void doSetSlot(int intSlot) {
        this.myRackShelfSlot.setSlot(intSlot);
    }
    
    protected void doSetShelf(int intShelf) {
        this.myRackShelfSlot.setShelf(intShelf);
    }
    
    protected void doSetRack(int intRack) {
        this.myRackShelfSlot.setRack(intRack);
    }
    
    protected final void doSetSubRack(int intSubRack) {
        this.mySubRack = intSubRack;
    }
    
    protected void doSetProductCode(String strProductCode) {
        this.myProductCode = strProductCode;
    }
    
    protected void doSetExist(boolean blnExist) {
        this.myExist = blnExist;
    }
    
    protected final void doSetCabinetId(int intCabinetId) {
        this.myCabinetId = intCabinetId;
    }
    
    protected final void doSetHWVersion(String strHWVersion) {
        this.myHWVersion = strHWVersion;
    }
    
    protected final void doSetSWState(int intSWState) {
        this.mySWState = intSWState;
    }

    protected void doSetNumber(int intNumber) {
        this.myNumber = intNumber;
    }

    protected void doSetVariant(String strVariant) {
        this.myVariant = strVariant;
    }

    protected void doSetUnitName(String strUnitname) {
        this.myUnitname = strUnitname;
    }

    protected final void doSetManufacturer(String strManufacturer) {
        this.myManufacturer = strManufacturer;
    }

    protected final void doSetState(int intState) {
        this.myState = intState;
    }

    protected final void doSetOperationalState(int intOperationalState) {
        this.myOperationalState = intOperationalState;
    }

    protected final void doSetBlockingState(int intBlockingState) {
        this.myBlockingState = intBlockingState;
    }

    protected final void doSetLedColour(String ledColour) {
        this.myLedColour = ledColour;
    }
    
    protected final void doSetCommissionedStatus(Boolean commStatus) {
        this.myCommissionedStatus = commStatus;
    }
    
    protected final void doSetInputVoltage(InputVoltage inputVoltage) {
        this.myInputVoltage = inputVoltage;
    }
    
    protected final int doGetSiteId() {
        return mySiteId;
    }

    /**
     * Adds the given cell id to the cell relations unless already present.
     *
     * @param intCellId the cell id to be added
     */
    protected final void doAddRelationCellId(int intCellId) {
        // Keeps the cell ids unique: adding 5 twice leaves a single 5. The contains check is a
        // linear scan of the list.
        Integer integer = intCellId;
        if (!myCellIds.contains(integer)) {
            myCellIds.add(integer);
        }
    }

	/**
	 * Copies every attribute from a newer UnitImpl into this instance in place, so references held
	 * elsewhere stay valid; links, sub-units, cell ids and relation lists are not touched. If any
	 * step throws, the exception is logged and the remaining fields keep their old values, while
	 * the fields already copied keep the new ones.
	 */
	@Override
    protected final void update(BTSConfigObject btsConfigObject) {
        // instanceof is false for null, so a null argument also takes this branch and is logged
        // and ignored.
        if ( (!(btsConfigObject instanceof UnitImpl)) || btsConfigObject == null) {
            myLogger.error("Unable to update Unit using "+btsConfigObject);
            return;
        }
        // It is ok to cast to UnitImpl here, the above check assures that
        try {
        	UnitImpl newUnit = (UnitImpl) btsConfigObject;
	        this.doSetSiteId(newUnit.doGetSiteId());
	        this.doSetCabinetId(newUnit.getCabinetId());
	        // The id itself is replaced, so after update this object carries newUnit's id.
	        this.doSetId(newUnit.getId());
	        this.setObjectType(newUnit.getObjectType());
	        this.doSetExist(newUnit.getExist());
	        this.doSetProductCode(newUnit.getProductCode());
	        // Copies the rack, shelf and slot values into this unit's own RackShelfSlot instead of
	        // taking newUnit's object, so the two units never share one.
	        this.myRackShelfSlot.setRack(newUnit.getRackShelfSlot().getRack());
	        this.doSetSerialNro(newUnit.getSerialNro());
	        this.myRackShelfSlot.setShelf(newUnit.getRackShelfSlot().getShelf());
	        this.myRackShelfSlot.setSlot(newUnit.getRackShelfSlot().getSlot());
	        this.doSetUnitType(newUnit.getUnitType());
	        this.doSetUnitName(newUnit.getUnitName());
	        this.doSetHWVersion(newUnit.getHWVersion());
	        this.doSetSWState(newUnit.getSWState());
	        this.doSetManufacturer(newUnit.getManufacturer());
	        this.doSetNumber(newUnit.getNumber());
	        this.doSetVariant(newUnit.getVariant());
	        this.doSetSubRack(newUnit.getSubRack());
	        this.doSetState(newUnit.getState());
	        this.doSetOperationalState(newUnit.getOperationalState());
	        this.doSetBlockingState(newUnit.getBlockingState());
	        this.doSetLedColour(newUnit.getLedColour());
	        this.doSetCommissionedStatus(newUnit.getCommissionedStatus());
	        // Custom attributes are replaced along with the fixed fields.
	        this.doSetCustomAttributes(newUnit.getCustomAttributes());
	        this.doSetInputVoltage(newUnit.getInputVoltage());
        } catch (Exception e) {
        	myLogger.error(e.toString());
        }
    }

	@Override
    public final int getCabinetId() {
        return myCabinetId;
    }
    

    public final boolean getExist() {
        return myExist;
    }
    
    public final String getSerialNro() {
        return mySerialNro;
    }
    
    public final int getSubRack() {
        return mySubRack;
    }
    
    
    public final String getUnitType() {
        return myUnitType;
    }
    
    @Override
    public final String getHWVersion() {
        return myHWVersion;
    }
    
    /**
     * Returns the live list; callers that change it change the unit's links.
     */
    public final List<Link> getLinks() {
        return myLinks;
    }
    
    public final InputVoltage getInputVoltage() {
        return myInputVoltage;
    }
    
    /**
     * Linear search by link id; the first match wins, and null means no link has that id.
     */
    public final Link getLink(int intId) {
    	for (int i = 0; i < myLinks.size(); i++) {
    		if((myLinks.get(i)).getId() == intId) {
    			return (myLinks.get(i));
    		}
    	}
    	return (null);
    }

    /**
     * Add the given link to the links
     * @param link link to be added.
     */
    protected final void doAddLink(Link link){
    	// A null link is ignored without logging.
    	if(link!=null&&myLinks!=null)
    		this.myLinks.add(link);
    }
    /**
     * Delete the given link from the links
     * @param link link to be deleted.
     */
    protected final void doDeleteLink(Link link){
    	// Removes the first link equal to the argument; a link that is not present leaves the list
    	// unchanged.
    	if(link!=null&&myLinks!=null)
    		this.myLinks.remove(link);
    }
    
	@Override
    public final String getProductCode() {
        return myProductCode;
    }
    
    /** 
     * Sets the name of the unit
     * @param strUnitName unit name
     */
    @Override
    public final void setName(String strUnitName) {
        // Unlike the other public setters, there is no editable check and no change notification.
        // myName is separate from myUnitname, which getUnitName returns.
        this.myName = strUnitName;
    }
    
    /**
     * Returns the name of the unit
     *
     * @return the name of the unit
     */
    public final String getName() {
        return myName;
    }
    
	/**
	 * construct does the whole exchange on a CoreAssetThread and returns a Boolean; finished then
	 * calls stateChangeCompleted only for true. Every false return in construct has already told
	 * the listener, through stateChangeFailed or stateChangeRequestDenied, so finished stays
	 * silent for false.
	 */
	@Override
    public void block(final ChangeStateListener listener) {
    	// Only online units can be blocked; an editable unit throws here, before any thread
    	// starts.
    	if (isEditable()) {
    		throw new UnsupportedOperationException("Cannot block editable unit");
    	}
    	
        CoreAssetThread worker = new CoreAssetThread() {
            protected Object construct() {
                // In snapshot opening mode the attempt fails at once with code 85 and no scenario
                // is created, so there is nothing to delete.
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Not supported in snapshot open mode.");
                    listener.stateChangeFailed(85);
                    return (false);
                }
                BTSMessage recv = null;
                // The sequence number ties the request to its replies. Every exit after this line
                // deletes the scenario: the unauthorized, nack and completed branches delete their
                // own, and the remaining cases fall through to the delete after the Ack block.
                int seqNumber = myConnection.createScenario();
                // The request carries this unit's id with the fixed codes 56 and 12; unblock sends
                // 13 in the same position.
                ChangeObjectBlockingStateRequest blockRequest =
                        new ChangeObjectBlockingStateRequest(seqNumber,
                                                             UnitImpl.this.getId(),
                                                             56,
                                                             12);
                myConnection.sendToBTS(blockRequest);
                // A null reply is not handled here; it skips both checks below and ends as failure
                // code 87.
                recv = myConnection.receiveFromBTS(seqNumber);

                // Authorization is checked before the message type, so an unauthorized reply fails
                // with 117 whatever kind of message it is.
                if (recv != null && recv.isUnauthorized()) {
                    myConnection.deleteScenario(seqNumber);
                    listener.stateChangeFailed(117);
                    myLogger.error("Unit block unauthorized.");
                    return new Boolean(false);
                }

                // A positive Ack is only the acceptance step: the listener hears
                // stateChangeRequestAccepted, and the result arrives as a second message on the
                // same sequence number. A negative Ack reports the nack reason through
                // stateChangeRequestDenied.
                if (recv instanceof Ack) {
                    Ack blockAck = (Ack)recv;
                    if (!blockAck.getAck()) {
                        listener.stateChangeRequestDenied(blockAck.getNackReason());
                        myConnection.deleteScenario(seqNumber);
                        return new Boolean(false);
                    }
                    listener.stateChangeRequestAccepted();
                    recv = myConnection.receiveFromBTS(seqNumber);
                    // Only a BlockOperationsCompleted with success code 36 counts as success. Any
                    // other code is passed to the listener unchanged; for example a code of 40
                    // leads to stateChangeFailed(40).
                    if (recv instanceof BlockOperationsCompleted) {
                        BlockOperationsCompleted done = (BlockOperationsCompleted)recv;
                        int successCode = done.getSuccessCode();
                        myConnection.deleteScenario(seqNumber);
                        if (successCode == 36) {
                            return new Boolean(true);
                        } else {
                            // The failure is reported only after the hardware model is ready, so
                            // the listener call waits until then.
                            checkAndBlockWhileHWModelBuild();
                            listener.stateChangeFailed(successCode);
                            return new Boolean(false);
                        }
                    }
                } 
                // Reached when the first reply is not an Ack, or when the second reply after a
                // positive Ack is not BlockOperationsCompleted; recv then holds the last message
                // read. A null reply gives 87, and any other message gives 28.
                myConnection.deleteScenario(seqNumber);
                checkAndBlockWhileHWModelBuild(); 
                if (recv == null) {
                    listener.stateChangeFailed(87);
                    return new Boolean(false);
                } else {                    
                    listener.stateChangeFailed(28);
                    return new Boolean(false);
                }
            }

            // Waits for the hardware model before reading the result, so a success is reported
            // only once the model is ready.
            protected void finished() {
                try {
                    checkAndBlockWhileHWModelBuild();
                    // A false value ends here quietly because construct has already reported it;
                    // an exception while obtaining or casting the result is logged and reported as
                    // code 30.
                    Boolean wasSuccess = (Boolean)get();
                    if (wasSuccess.booleanValue()) {
                        listener.stateChangeCompleted();
                    }

                } catch (Exception e) {
                    myLogger.error("block finished", e);
                    listener.stateChangeFailed(30);
                }
            }
        };

        worker.start();
    }

    /** Set unblocking state to object. */
	@Override
    public void unblock(final ChangeStateListener listener) {
    	if (isEditable()) {
    		throw new UnsupportedOperationException("Cannot unblock editable unit");
    	}
    	
        CoreAssetThread worker = new CoreAssetThread() {
            protected Object construct() {
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Not supported in snapshot open mode.");
                    listener.stateChangeFailed(85);
                    return (false);
                }
                BTSMessage recv = null;
                // The flag passed here is the only difference from block in how the scenario is
                // opened.
                int seqNumber = myConnection.createScenario(true);

                ChangeObjectBlockingStateRequest unblockRequest =
                        new ChangeObjectBlockingStateRequest(seqNumber,
                                                             UnitImpl.this.getId(),
                                                             56,
                                                             13);
                myConnection.sendToBTS(unblockRequest);
                recv = myConnection.receiveFromBTS(seqNumber);

                if (recv != null && recv.isUnauthorized()) {
                    myConnection.deleteScenario(seqNumber);
                    listener.stateChangeFailed(117);
                    myLogger.error("Unit unblock unauthorized.");
                    return new Boolean(false);
                }

                if (recv instanceof Ack) {
                    Ack blockAck = (Ack)recv;
                    if (!blockAck.getAck()) {
                        listener.stateChangeRequestDenied(blockAck.getNackReason());
                        myConnection.deleteScenario(seqNumber);
                        return new Boolean(false);
                    }
                    listener.stateChangeRequestAccepted();
                    recv = myConnection.receiveFromBTS(seqNumber);
                    if (recv instanceof BlockOperationsCompleted) {
                        BlockOperationsCompleted done = (BlockOperationsCompleted)recv;
                        int responseCode = done.getSuccessCode();
                        myConnection.deleteScenario(seqNumber);
                        // As in block, only 36 is success; any other response code goes to
                        // stateChangeFailed unchanged once the model is ready.
                        if (responseCode == 36) {
                            return new Boolean(true);
                        } else {
                            checkAndBlockWhileHWModelBuild();
                            listener.stateChangeFailed(responseCode);
                            return new Boolean(false);
                        }
                    }
                } 
                // Deletes the scenario for replies that are neither an unauthorized message nor an
                // Ack ending in BlockOperationsCompleted, including a null reply.
                myConnection.deleteScenario(seqNumber);
                checkAndBlockWhileHWModelBuild(); 
                if (recv == null) {
                    listener.stateChangeFailed(87);
                    return new Boolean(false);
                } else {                    
                    listener.stateChangeFailed(28);
                    return new Boolean(false);
                }
                
            }
            protected void finished() {
                try {
                    checkAndBlockWhileHWModelBuild();
                    Boolean wasSuccess = (Boolean)get();
                    if (wasSuccess.booleanValue()) {
                        listener.stateChangeCompleted();
                    }

                } catch (Exception e) {
                    myLogger.error("unblock finished", e);
                    listener.stateChangeFailed(30);
                }
            }
        };
        worker.start();
    }
    /**
     * Linear search by id over the internal list; returns null when no sub-unit matches.
     */
    public SubUnit getSubUnit(int intId) {
    	for (int i = 0; i < mySubUnits.size(); i++) {
    		if(mySubUnits.get(i).getId() == intId) {
    			return (mySubUnits.get(i));
    		}
    	}
        return (null);
    }

    /**
     * Add the given SubUnit to the SubUnits
     * @param subUnit SubUnit to be added
     */
    protected final void doAddSubUnit(SubUnit subUnit){
    	// Null sub-units are ignored without logging; unlike addSubUnit, this adds no id, sets no
    	// parent and sends no event.
    	if(subUnit!=null && mySubUnits!=null)
    		mySubUnits.add(subUnit);
    }
    /**
     * Delete the given SubUnit from the SubUnits
     * @param subUnit SubUnit to be deleted
     */
    protected final void doDeleteSubUnit(SubUnit subUnit){
    	if(subUnit!=null && mySubUnits!=null)
    		mySubUnits.remove(subUnit);
    }
    
	/**
	 * Returns a shallow clone sorted with the shared comparator, so callers cannot reorder or
	 * change the internal list, though the SubUnit objects themselves are shared. The cast to
	 * ArrayList holds because the constructor always creates mySubUnits as an ArrayList and no
	 * code reassigns it.
	 */
	public List<SubUnit> getSubUnits() {
		@SuppressWarnings("unchecked")
        List<SubUnit> returnList = (ArrayList<SubUnit>) (( (ArrayList<SubUnit>)mySubUnits ).clone());
		Collections.sort(returnList, mySubUnitComparator);
        return (returnList);
    }


    
	@Override
    public final int getNumber() {
        return myNumber;
    }


    public final String getVariant() {
        return myVariant;
    }


    public final String getUnitName() {
        return myUnitname;
    }
 
	@Override
    public final String getManufacturer() {
        return myManufacturer;
    }

	@Override
    public final int getSWState() {
        return mySWState;
    }


    public final int getOperationalState() {
        return myOperationalState;
    }

	@Override
    public final int getState() {
        return myState;
    }


    public final int getBlockingState() {
        return myBlockingState;
    }
    
	/**
	 * Produces a detached editable snapshot through the private copy constructor, which needs this
	 * unit's getSite() to be non-null. The parent id is copied afterwards because that constructor
	 * resets it to -1; the copy's parent Unit object stays null until setParentUnit is called on
	 * it.
	 */
	@Override
    public Unit getEditableCopy() {
    	if (isEditable()) {
    		throw new UnsupportedOperationException("This unit is already editable");
    	}
    	Unit u = new UnitImpl(this);
    	((UnitImpl)u).doSetParentUnitId(getParentUnitId());
    	return u;
    }

	@Override
	public final RackShelfSlot getRackShelfSlot() {
		return myRackShelfSlot;
	}
	
	@Override
	public Site getSite() {
		// An editable unit returns whatever setSite stored, which is null until it is set; an
		// online unit asks the manager.
		return isEditable() ? mySite : myBTSConfigurationManager.getSite();
	}
	
	@Override
	public List<Cell> getCells() {
		if (isEditable()) {
			return new ArrayList<Cell>(myCells);
		}
		List<Cell> cells = new ArrayList<Cell>(10);
        for (int i = 0; i < myCellIds.size(); i++) {
            Integer someInteger = (Integer)myCellIds.get(i);
            Cell someCell =
                    myBTSConfigurationManager.getSite().getCell(someInteger.intValue());
            if (someCell != null)
                cells.add(someCell);
        }
        return cells;
	}
	@Override
	public String getLedColour(){
		return myLedColour;
	}

	@Override
	public Boolean getCommissionedStatus(){
	  	return myCommissionedStatus;
	}

	@Override
	public List<CellGroup> getCellGroups() {
		// Returns the live cell group list.
		return myCellGroup;
	}

	@Override
	public List<Integer> getRelatedUnitIds() {
	    // Returns a copy taken under the list's lock, so later changes are not seen by the caller.
	    // It always reads the online id list; editable related units added through addRelatedUnit
	    // do not appear here.
	    synchronized (myRelationUnitIds) {
            return new ArrayList<Integer>(myRelationUnitIds);
        }
	}
	
	@Override
	public List<Unit> getRelatedUnits() {
		// Editable mode returns the live list. Online mode resolves each id through the cabinet
		// while holding the list lock; unknown ids are logged at debug level and skipped, and any
		// exception, for example a missing site, is logged and the units collected so far are
		// returned.
		if (isEditable()) {
			return myRelatedUnits;
		} else {
	        List<Unit> returnUnits = new ArrayList<Unit>();
	        try {
	            synchronized (myRelationUnitIds) {
	                Cabinet cabinet = myBTSConfigurationManager.getSite().getCabinet();
	                Iterator<Integer> unitIter = myRelationUnitIds.iterator();
	                while (unitIter.hasNext()) {
	                    Integer unitId = unitIter.next();
	                    Unit unit = cabinet.getUnit(unitId.intValue());
	                    if (unit != null) {
	                        returnUnits.add(unit);
	                    } else {
	                        myLogger.debug("Mismatch unit relation with id " +
	                                unitId + ", myId is " + getId());
	                    }
	                }
	            }
	        } catch (Exception e) {
	            myLogger.warn("Unexpected during relation unit relation search. ", e);
	        }
	        return returnUnits;
		}
	}
	
	@Override
	public List<Integer> getContainedUnitIds() {
		// Editable mode derives ids from the contained unit objects and removes duplicates, so
		// units with ids 7, 7 and 9 give [7, 9]. Online mode returns the internal id list itself,
		// not a copy.
		if (isEditable()) {
			List<Integer> ids = new ArrayList<Integer>();
			for(Unit unit : getContainedUnits()) {
				int id = unit.getId();
				// contains(id) autoboxes the int, so it compares by value and not by index.
				if(!ids.contains(id)) {
					ids.add(id);
				}
			}
			return ids;
		} else {
			return myRelationContainedUnitIds;
		}
	}
	
	@Override
	public List<Unit> getContainedUnits() {
		// Editable mode returns the live list; online mode resolves the ids through the cabinet
		// exactly as getRelatedUnits does.
		if (isEditable()) {
			return myContainedUnits; 
		} else {
			List<Unit> returnUnits = new ArrayList<Unit>();
	        try {
	            synchronized (myRelationContainedUnitIds) {
	                // A null site or cabinet throws inside the try and is caught below, giving an
	                // empty or partial list instead of an exception.
	                Site site = myBTSConfigurationManager.getSite();
	                Cabinet cabinet = site.getCabinet();
	                Iterator<Integer> unitIter = myRelationContainedUnitIds.iterator();
	                while (unitIter.hasNext()) {
	                    Integer unitId = unitIter.next();
	                    Unit unit = cabinet.getUnit(unitId.intValue());
	                    if (unit != null) {
	                        returnUnits.add(unit);
	                    } else {
	                        myLogger.debug("Mismatch unit contained relation with id " +
	                                unitId + ", myId is " + getId());
	                    }
	                }
	            }
	        } catch (Exception e) {
	            myLogger.warn("Unexpected during relation unit relation search. ", e);
	        }
	        return returnUnits;
		}
	}
	
	@Override
	public int getParentUnitId() {
	    return myParentUnitId;
	}
	
	/**
	 * A sub-unit with id -1 gets a fresh id from the site, but only when it is a SubUnitImpl and a
	 * site has been set. Without a site the error is logged and the sub-unit is still added with
	 * id -1. The parent link is set and the sub-unit is added before the child-added event with
	 * code 14 is sent.
	 */
	@Override
	public void addSubUnit(SubUnit subUnit) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else if (subUnit != null) {
			if (subUnit.getId() == -1 && subUnit instanceof SubUnitImpl) {
				if (mySite != null) {
					((SubUnitImpl)subUnit).doSetId(mySite.getAvailableId());
					myLogger.debug("Assigned id " + subUnit.getId() + " to sub unit " + subUnit.getName());
				} else {
					myLogger.error("Cannot assign id to a sub unit because site has not been set for the parent unit");
				}
			}
			subUnit.setParentUnit(this);
			mySubUnits.add(subUnit);
			// The event carries the sub-unit's final id, which can still be -1 when no site was
			// available.
			sendChildAdded(subUnit.getId(), 14);
		} else {
			myLogger.error("Cannot add null sub unit");
		}
	}
	
	/**
	 * The order matters: listeners of this unit hear about the removal first, then the sub-unit is
	 * dropped from the list and announces its own removal, and it is destroyed last so it is still
	 * intact while it is being announced.
	 */
	@Override
	public void deleteSubUnit(SubUnit subUnit) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else if (subUnit != null) {
			sendChildRemoved(subUnit.getId(), 14);
			mySubUnits.remove(subUnit);
			subUnit.sendObjectRemoved();
			subUnit.destroy();
		} else {
			myLogger.error("Cannot delete null sub unit");
		}		
	}
	
	@Override
	public void deleteSubUnit(int id) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		// An unknown id makes getSubUnit return null, which ends in the logged "Cannot delete null
		// sub unit" path.
		deleteSubUnit(getSubUnit(id));
	}
	
	@Override
	public void setNumber(int number) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		// The field is changed before sendObjectChanged, so listeners already see the new number;
		// the other notifying setters below follow the same order.
		doSetNumber(number);
		sendObjectChanged();
	}
	
	@Override
	public void setProductCode(String code) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		doSetProductCode(code);
		sendObjectChanged();
	}
	
	@Override
	public void setUnitType(String type) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		doSetUnitType(type);
		sendObjectChanged();
	}
	
	@Override
	public void setVariant(String variant) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		doSetVariant(variant);
		sendObjectChanged();
	}
	
	@Override
	public void setUnitName(String unitname) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		doSetUnitName(unitname);
		sendObjectChanged();
	}
	
	@Override
	public void setCommissionedStatus(Boolean status) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		doSetCommissionedStatus(status);
		sendObjectChanged();
	}
	
	/**
	 * Adopts the caller's list object itself rather than copying it, so later changes the caller
	 * makes to that list change this unit's cells.
	 */
	@Override
	public void setCells(List<Cell> cells) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else if(cells!=null){
			myCells = cells;
		}else{
			myLogger.error("Cannot set null cells");
		}
	}
	
	@Override
	public void addCell(Cell cell) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else if(cell!=null){
			// No duplicate check; adding the same cell twice makes getCells return it twice.
			myCells.add(cell);
		}else{
			myLogger.error("Cannot add null cell");
		}
	}
	
	@Override
	public void removeCell(Cell cell) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else {
			// Removing a null cell or one that is not present leaves the list unchanged.
			myCells.remove(cell);
		}
	}
	
	@Override
	public void removeCell(int id) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else {
			// Looks the cell up by getCellId; for an unknown id getCell returns null and the
			// remove has no effect unless the list holds a null.
			myCells.remove(getCell(id));
		}
	}
	
	/**
	 * Editable mode matches cell.getCellId() against the id. Online mode matches the stored ids,
	 * then resolves the id through the site, so it can still return null when the site has no such
	 * cell.
	 */
	@Override
	public Cell getCell(int id) {
		if (isEditable()) {
			for (Cell cell : myCells) {
				if (cell.getCellId() == id)
					return cell;
			}
			return (null);
		}
		for (int i = 0; i < myCellIds.size(); i++) {
        	if (myCellIds.get(i).intValue() == id)
        		return(myBTSConfigurationManager.getSite().getCell(myCellIds.get(i).intValue()));
        }
        return (null);
	}

	/**
	 * The unit is detached from its current parent first, so it appears in at most one parent's
	 * list. Adding a unit that is already contained here removes it and appends it again, moving
	 * it to the end of the list.
	 */
	@Override
	public void addContainedUnit(Unit unit) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else if (unit != null) {
			if(unit.getParentUnit()!=null) {
				unit.getParentUnit().removeContainedUnit(unit);
			}
			myContainedUnits.add(unit);
			unit.setParentUnit(this);
		} else {
			myLogger.error("Cannot add null contained unit");
		}
	}
	
	@Override
	public void addRelatedUnit(Unit unit) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else if (unit != null) {
			// Related units are kept one-way: the other unit is not told, and duplicates are kept.
			myRelatedUnits.add(unit);
		} else {
			myLogger.error("Cannot add null related unit");
		}
	}
	
	@Override
	public void removeContainedUnit(Unit unit) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else if(unit!=null) {
			// The unit's parent is cleared even if it was not in this unit's list.
			unit.setParentUnit(null);
			myContainedUnits.remove(unit);
		}
	}

	@Override
	public void removeContainedUnit(int id) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		// An unknown id yields null from getContainedUnit, and the null check in
		// removeContainedUnit turns the call into a no-op.
		removeContainedUnit(getContainedUnit(id));
	}
	
	@Override
	public void removeRelatedUnit(Unit unit) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else {
			myRelatedUnits.remove(unit);
		}
	}
	
	@Override
	public void removeRelatedUnit(int id) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else {
			myRelatedUnits.remove(getRelatedUnit(id));
		}
	}
		
	/**
	 * Works in both modes through getContainedUnits; in online mode each call resolves every
	 * stored id, so the cost grows with the number of contained units.
	 */
	@Override
	public Unit getContainedUnit(int id) {
    	Iterator<Unit> units = getContainedUnits().iterator();
    	while(units.hasNext()) {
    		Unit unit = units.next();
    		if(unit.getId() == id) {
    			return unit;	
    		}
    	}
    	
    	return null;
	}
	
	@Override
	public Unit getRelatedUnit(int id) {
    	Iterator<Unit> units = getRelatedUnits().iterator();
    	while(units.hasNext()) {
    		Unit unit = units.next();
    		if(unit.getId() == id) {
    			return unit;	
    		}
    	}
    	
    	return null;
	}
	
	@Override
	public Cabinet getCabinet() {
		// An online unit always reports the site's cabinet, while an editable unit returns
		// whatever setCabinet stored, which is null until set.
		if (!isEditable()) {
            return myBTSConfigurationManager.getSite().getCabinet();
		} else {
			return myCabinet;
		}
	}
	@Override
	public void setSite(Site s) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		} else if(s!=null){
			mySite = s;
		}else{
			myLogger.error("Cannot set null site");
		}
	}
	/**
	 * Destroys each sub-unit, then empties all four editable lists without sending any
	 * notifications. Contained and related units are only removed from the lists, not destroyed.
	 */
	@Override
	public void destroy() {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		for (int i = 0; i < mySubUnits.size(); i++) {
    		(mySubUnits.get(i)).destroy();
    	}
    	
    	mySubUnits.clear();
    	myCells.clear();
    	myContainedUnits.clear();
    	myRelatedUnits.clear();
	}
	
	@Override
	public void setCabinet(Cabinet cabinet) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}  else if(cabinet!=null) {
			myCabinet = cabinet;
		}else{
			myLogger.error("Cannot set null cabinet");
		}
	}
	
	@Override
	public Unit getParentUnit() {
		// An online unit resolves its stored parent id through the site on each call; the id is -1
		// when no parent was set.
		if (!isEditable()) {
			return myBTSConfigurationManager.getSite().getUnit(getParentUnitId());
		} else {
			return myParentUnit;
		}
	}

	/**
	 * Only the parent reference changes here; the parent's contained list is maintained by
	 * addContainedUnit and removeContainedUnit, which call this.
	 */
	@Override
	public void setParentUnit(Unit unit) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		myParentUnit = unit;
	}
	
	@Override
	public void setExist(boolean blnExist) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		doSetExist(blnExist);
		sendObjectChanged();
	}
	
	@Override
	public void setSlot(int intSlot) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		// Unlike setNumber or setExist, setSlot, setSerialNro and setManufacturer change the field
		// without calling sendObjectChanged, so listeners do not hear about these changes.
		doSetSlot(intSlot);
	}
	
	@Override
	public void setSerialNro(String strSerialNro) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		doSetSerialNro(strSerialNro);
	}
	
	@Override
	public void setSWState(int swState) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		doSetSWState(swState);
		sendObjectChanged();
	}
	
	@Override
	public void setManufacturer(String strManufacturer) {
		if (!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		doSetManufacturer(strManufacturer);
	}
	
	@Override
    public String toString() {
		// Concatenates type, variant and number with no separator, so type "T", variant "V",
		// number 3 and id 12 give "TV3 (id=12)"; null fields appear as "null".
		return myUnitType + myVariant + myNumber + " (id=" + getId() + ")";
    }
	

	@Override
	public int getUnitId() {
		// Returns the same value as getId.
		return getId();
	}
}
