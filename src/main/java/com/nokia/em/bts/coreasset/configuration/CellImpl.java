/*
 * Models one cell of a base station configuration, in two modes. An online cell refers to its
 * units and subunits by id lists and resolves them through the configuration manager's site. It
 * can also block or unblock itself by exchanging messages with the base station on a background
 * CoreAssetThread, reporting each stage to a ChangeStateListener. An editable cell, made by
 * getEditableCopy or the int constructor, holds its own unit, subunit and site references and
 * allows add, remove, id changes and destroy, each of which throws on an online cell. getRoot
 * serialises the state to a DOM element, with int state codes turned into text by nodeValueOf, and
 * update copies state from a freshly read CellImpl.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.BlockOperationsCompleted;
import com.nokia.em.bts.coreasset.message.ChangeCellBlockingStateRequest;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CellImpl extends AbstractBTSConfigObject implements Cell {

    /**
     * Element names and text values written by getRoot; the value constants are exactly what
     * nodeValueOf can return, besides its Coreasset_Unknown fallback.
     */
    protected static final String NODENAME = "Cell";
    protected static final String BLOCKING_STATE_NODENAME = "_blockingState";
    protected static final String BLOCKING_STATE_BLOCKED_NODEVALUE = "blocked";
    protected static final String BLOCKING_STATE_UNBLOCKED_NODEVALUE = "unblocked";
    protected static final String BLOCKING_STATE_DEFERRED_BLOCK_NODEVALUE = "deferredBlock";
    protected static final String STATE_NODENAME = "_state";
    protected static final String STATE_WORKING_NODEVALUE = "working";
    protected static final String STATE_DEGRADED_NODEVALUE = "degraded";
    protected static final String STATE_FAULTY_NODEVALUE = "faulty";
    protected static final String STATE_RESETTING_NODEVALUE = "resetting";
    protected static final String CELL_AVAILABILITY_NODENAME = "_cellAvailability";
    protected static final String CELL_AVAILABILITY_ACTIVE_NODEVALUE = "active";
    protected static final String CELL_AVAILABILITY_INACTIVE_NODEVALUE = "inactive";
    protected static final String CELL_AVAILABILITY_SHUTTINGDOWN_NODEVALUE = "Shutting down";
    protected static final String OPERATIONAL_STATE_NODENAME = "_operationalState";
    protected static final String OPERATIONAL_STATE_ENABLED_NODEVALUE = "enabled";
    protected static final String OPERATIONAL_STATE_DISABLED_NODEVALUE = "disabled";
    protected static final String CONCEPT_NODENAME = "_concept";
    protected static final String GLOBAL_CELL_ID_NODENAME = "_globalCellId";
    protected static final String INTELLIGENT_SHUTDOWN_TIMEOUT_NODENAME = "_intelligentShutdownTimeout";
    protected static final String ALLOWED_CARRIERS_NODENAME = "Allowed.Carriers";

    /**
     * Ids of related units and subunits. Online lookups resolve them through the site, so an id
     * can remain here after its unit no longer exists. The constructor makes these Vectors, but
     * doSetRelationUnitIds can swap in any list.
     */
    private List<Integer> myRelationUnitIds;
    private List<Integer> myRelationSubUnitIds;
    /**
     * Int codes rendered as text by nodeValueOf. myState is not set by the main constructor, so it
     * starts at 0, which renders as Coreasset_Unknown until doSetState runs.
     */
    private int myAvailability;
    private int myBlockingState;
    private int myState;
    private int myOperationalState;
    private String myConcept;
    private int myIntelligentShutdownTimeout;
    private int myGlobalCellId;
    /**
     * Starts as an empty array rather than null, so getRoot can loop over it without a check.
     */
    private int[] myAllowedCarriers;
    private CellGroup myCellGroup;
    private Logger myLogger;
    /**
     * Created only by the editable constructors; on an online cell they stay null, and every
     * method that touches them first checks isEditable.
     */
    private List<Unit> myUnits;
    private List<SubUnit> mySubUnits;
    /**
     * Read only when the cell is editable; otherwise getSite asks the configuration manager.
     */
    private Site mySite;
    /**
     * Kept apart from the config object id, which the main constructor forces to -1.
     */
    private int myCellId;

    /**
     * Sets every int field to -1 and the concept to Coreasset_Unknown, the same fallback text
     * nodeValueOf uses.
     */
    public CellImpl(final BTSConfigurationManager btsConfMgr) {
        this(btsConfMgr,
                -1,
                -1,
                -1,
                -1, "Coreasset_Unknown",
                -1,
                -1);
    }

    /**
     * The 5 passed to the superclass is an unexplained code taken as is. Relation id lists start
     * empty and allowed carriers as an empty array.
     */
    public CellImpl(final BTSConfigurationManager btsConfMgr,
            final int intId,
            final int intBlockingState, final int intAvailability,
            final int intOperationalState, final String strConcept,
            final int intGlobalCellId, final int intIntelligentShutdownTimeout) {

        super(btsConfMgr, intId, 5);
        // The config object id stays unknown; the cell id is kept separately in myCellId.
        doSetId(-1);
        myCellId = intId;
        myLogger = Logger.getLogger(getClass());
        myBlockingState = intBlockingState;
        myAvailability = intAvailability;
        myOperationalState = intOperationalState;
        myRelationUnitIds = new Vector<Integer>();
        myRelationSubUnitIds = new Vector<Integer>();
        myConcept = strConcept;
        myGlobalCellId = intGlobalCellId;
        myIntelligentShutdownTimeout = intIntelligentShutdownTimeout;
        myAllowedCarriers = new int[0];
    }

    // Used by editable cells.
    private CellImpl(final Cell c) {
        // Passes a null manager, so the copy cannot reach the online site and relies on mySite
        // instead. The carriers array returned by c is stored as given, with no clone made here.
        this(null,
                c.getCellId(), c.getBlockingState(), c.getAvailability(), c.getOperationalState(),
                c.getConcept(), c.getGlobalCellId(), c.getIntelligentShutdownTimeout());
        doSetAllowedCarriers(c.getAllowedCarriers());
        doSetCellGroupRelation(c.getCellGroup());
        doSetCustomAttributes(c.getCustomAttributes());
        doSetState(c.getState());
        // Relation ids are not carried over: the copy starts with empty unit and subunit lists and
        // fills them through addUnit and addSubUnit.
        mySubUnits = new ArrayList<SubUnit>();
        myUnits = new ArrayList<Unit>();
        setEditable(true);
    }

    /**
     * Builds an editable cell from scratch with all defaults of the one-argument constructor
     * except the cell id, and no configuration manager.
     */
    public CellImpl(final int cellId) {
        this((BTSConfigurationManager) null);
        myCellId = cellId;
        mySubUnits = new ArrayList<SubUnit>();
        myUnits = new ArrayList<Unit>();
        setEditable(true);
    }

    /**
     * Writes _id from getCellId, not the config object id. Each allowed carrier becomes its own
     * child; for carriers {3, 5} the Allowed.Carriers element gets two Carrier children with text
     * 3 and 5, and an empty array leaves that element empty.
     */
    @Override
    protected final Node getRoot(final Document doc) {
        final Element root = doc.createElement(NODENAME);
        root.appendChild(createElement(doc, "_id", getCellId()));
        root.appendChild(
                createElement(doc, BLOCKING_STATE_NODENAME, nodeValueOf(myBlockingState)));
        root.appendChild(createElement(doc, STATE_NODENAME, nodeValueOf(myState)));
        root.appendChild(
                createElement(doc, CELL_AVAILABILITY_NODENAME, nodeValueOf(myAvailability)));
        root.appendChild(createElement(doc, OPERATIONAL_STATE_NODENAME,
                nodeValueOf(myOperationalState)));
        root.appendChild(createElement(doc, CONCEPT_NODENAME, getConcept()));
        root.appendChild(createElement(doc, GLOBAL_CELL_ID_NODENAME, getGlobalCellId()));
        root.appendChild(createElement(doc, INTELLIGENT_SHUTDOWN_TIMEOUT_NODENAME,
                getIntelligentShutdownTimeout()));
        final Element allowedCarriersElement = doc.createElement(ALLOWED_CARRIERS_NODENAME);
        root.appendChild(allowedCarriersElement);
        for (int i = 0; i < myAllowedCarriers.length; i++) {
            final Node carrierNode = allowedCarriersElement.appendChild(doc.createElement(
                    "Carrier"));
            carrierNode.appendChild(doc.createTextNode(Integer.toString(myAllowedCarriers[i])));
        }
        return root;
    }

    /**
     * Stores the reference only; the group is not told about this cell.
     */
    protected final void doSetCellGroupRelation(final CellGroup cellGroup) {
        myCellGroup = cellGroup;
    }

    /**
     * One table serves all four state kinds, since each code maps to a single text. For example 55
     * gives blocked and 27 gives enabled, while any code not listed, including the -1 default,
     * gives Coreasset_Unknown.
     */
    protected static final String nodeValueOf(final int intValue) {
        switch (intValue) {
            case 46:
                return CELL_AVAILABILITY_ACTIVE_NODEVALUE;
            case 47:
                return CELL_AVAILABILITY_INACTIVE_NODEVALUE;
            case 48:
                return CELL_AVAILABILITY_SHUTTINGDOWN_NODEVALUE;
            case 55:
                return BLOCKING_STATE_BLOCKED_NODEVALUE;
            case 62:
                return BLOCKING_STATE_DEFERRED_BLOCK_NODEVALUE;
            case 57:
                return BLOCKING_STATE_UNBLOCKED_NODEVALUE;
            case 28:
                return OPERATIONAL_STATE_DISABLED_NODEVALUE;
            case 27:
                return OPERATIONAL_STATE_ENABLED_NODEVALUE;
            case 53:
                return STATE_DEGRADED_NODEVALUE;
            case 54:
                return STATE_FAULTY_NODEVALUE;
            case 58:
                return STATE_RESETTING_NODEVALUE;
            case 52:
                return STATE_WORKING_NODEVALUE;
            default:
                return "Coreasset_Unknown";
        }
    }

    protected final void doSetAvailability(final int intAvailability) {
        myAvailability = intAvailability;
    }

    protected final void doSetBlockingState(final int intBlockingState) {
        myBlockingState = intBlockingState;
    }

    protected final void doSetState(final int intState) {
        myState = intState;
    }

    protected final void doSetOperationalState(final int intOperationalState) {
        myOperationalState = intOperationalState;
    }

    protected final void doSetRelationUnitIds(final List<Integer> unitIds) {
        myRelationUnitIds = unitIds;
    }

    protected final void doSetConcept(final String strConcept) {
        myConcept = strConcept;
    }

    protected final void doSetGlobalCellId(final int intGlobalCellId) {
        myGlobalCellId = intGlobalCellId;
    }

    protected final void doSetCellId(final int intCellId) {
        myCellId = intCellId;
    }

    protected final void doSetIntelligentShutdownTimeout(final int intIntelligentShutdownTimeout) {
        myIntelligentShutdownTimeout = intIntelligentShutdownTimeout;
    }

    protected final void doSetAllowedCarriers(final int[] allowedCarriers) {
        myAllowedCarriers = allowedCarriers;
    }

    /**
     * Polls isHWModelReady every 100 ms and returns only once it is true. An interrupt is logged
     * at debug and polling goes on, so this call can wait for as long as the model is not ready.
     * It needs a non-null configuration manager, which online cells have.
     */
    private void checkAndBlockWhileHWModelBuild() {
        myLogger.debug("checkblock start.");
        while (!myBTSConfigurationManager.isHWModelReady()) {
            try {
                Thread.sleep(100);
            } catch (final InterruptedException e) {
                myLogger.debug("rebuild model, sleep", e);
            }
        }

        myLogger.debug("checkblock released.");
    }

    @Override
    public final CellGroup getCellGroup() {
        return myCellGroup;
    }

    @Override
    public final int getBlockingState() {
        return myBlockingState;
    }

    @Override
    public final int getAvailability() {
        return myAvailability;
    }

    @Override
    public final int getState() {
        return myState;
    }

    @Override
    public final int getOperationalState() {
        return myOperationalState;
    }

    /**
     * Duplicates are ignored: adding unit 7 twice leaves a single 7 in the list.
     */
    protected final void doAddRelationUnitId(final int intUnitId) {
        final Integer integer = Integer.valueOf(intUnitId);
        if (!myRelationUnitIds.contains(integer)) {
            myRelationUnitIds.add(integer);
        }
    }

    /**
     * Same duplicate rule as doAddRelationUnitId, for subunit ids.
     */
    protected final void doAddRelationSubUnitId(final int intSubUnitId) {
        final Integer integer = Integer.valueOf(intSubUnitId);
        if (!myRelationSubUnitIds.contains(integer)) {
            myRelationSubUnitIds.add(integer);
        }
    }

    /**
     * Compares by int value by turning each stored entry into text and parsing it back. A null
     * list is allowed and leaves nothing to do.
     */
    protected final void doDeleteRelationSubUnitId(final int intSubUnitId) {
        for (int i = 0; myRelationSubUnitIds != null && i < myRelationSubUnitIds.size(); i++) {
            if (Integer.parseInt(myRelationSubUnitIds.get(i).toString()) == intSubUnitId) {
                myRelationSubUnitIds.remove(i);
            }
        }
    }

    /**
     * Same as doDeleteRelationSubUnitId, for unit ids.
     */
    protected final void doDeleteRelationUnitId(final int intUnitId) {
        for (int i = 0; myRelationUnitIds != null && i < myRelationUnitIds.size(); i++) {
            if (Integer.parseInt(myRelationUnitIds.get(i).toString()) == intUnitId) {
                myRelationUnitIds.remove(i);
            }
        }
    }

    /**
     * Rejects editable cells at once, then runs the exchange on a worker thread, so the call
     * returns before any listener callback. construct reports failures itself; finished reports
     * success only.
     */
    @Override
    public void block(final ChangeStateListener listener, final int intPriority) {
        if (isEditable()) {
            throw new UnsupportedOperationException("Cannot block editable cell");
        }
        final CoreAssetThread worker = new CoreAssetThread() {

            @Override
            protected Object construct() {
                // Opening a snapshot rules out talking to the base station; this fails with code
                // 85 before any scenario is created.
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Not supported in snapshot open mode.");
                    listener.stateChangeFailed(85);
                    return Boolean.FALSE;
                }
                // The scenario sequence number ties the request to its replies; each exit after a
                // reply is received deletes the scenario again.
                final int seqNumber = myConnection.createScenario();
                int messagePriority;
                // Caller priority codes 49, 50 and 63 become message priorities 69, 32 and 70; any
                // other value throws IllegalArgumentException inside the worker.
                if (intPriority == 49) {
                    messagePriority = 69;
                } else if (intPriority == 50) {
                    messagePriority = 32;
                } else if (intPriority == 63) {
                    messagePriority = 70;
                } else {
                    throw new IllegalArgumentException("Illegal priority " + intPriority);
                }
                // The request code 12 is the only difference from the request built in unblock,
                // which sends 13.
                final ChangeCellBlockingStateRequest changeCellBlockingStateRequest =
                        new ChangeCellBlockingStateRequest(seqNumber, getCellId(),
                        12,
                        messagePriority);
                myConnection.sendToBTS(changeCellBlockingStateRequest);
                BTSMessage response;
                response = myConnection.receiveFromBTS(seqNumber);
                // Checked before the Ack test, so an unauthorized reply fails with 117 whatever
                // its type.
                if (response != null && response.isUnauthorized()) {
                    myConnection.deleteScenario(seqNumber);
                    listener
                            .stateChangeFailed(117);
                    myLogger.error("Cell block unauthorized.");
                    return Boolean.FALSE;
                }
                if (response instanceof Ack) {
                    final Ack ackResponse = (Ack) response;
                    if (!ackResponse.getAck()) {
                        // request was rejected
                        listener.stateChangeRequestDenied(ackResponse.getNackReason());
                        myConnection.deleteScenario(seqNumber);
                        return Boolean.FALSE;
                    } else {
                        // request was accepted and so now it's being performed;
                        // therefore we must wait for that to complete
                        listener.stateChangeRequestAccepted();
                        // A positive Ack only means the request was accepted; the outcome comes in
                        // a second reply on the same scenario.
                        response = myConnection.receiveFromBTS(seqNumber);
                        if (response instanceof BlockOperationsCompleted) {
                            final BlockOperationsCompleted blockOperResponse =
                                    (BlockOperationsCompleted) response;
                            final int responseCode = blockOperResponse.getSuccessCode();
                            myConnection.deleteScenario(seqNumber);
                            // check  model ready and block it.
                            checkAndBlockWhileHWModelBuild();

                            // 36 is the only code treated as success. Any other code, 62 included,
                            // is passed unchanged to stateChangeFailed.
                            if (responseCode == 36) {
                                return Boolean.TRUE;
                            } else if (responseCode == 62) {
                                listener.stateChangeFailed(responseCode);
                                return Boolean.FALSE;
                            } else {
                                listener.stateChangeFailed(responseCode);
                                return Boolean.FALSE;
                            }
                        }
                    }
                }
                // Reached when the first reply is neither unauthorized nor an Ack, or when a
                // positive Ack is followed by something other than BlockOperationsCompleted.
                myConnection.deleteScenario(seqNumber);
                // check  model ready and block it.
                checkAndBlockWhileHWModelBuild();

                // if for some reason the controller didn't return Acknowledge or
                // didn't return CellBlockOperationsCompleted, the result can't be checked
                if (response == null) {
                    // A missing reply fails with 87 and an unexpected reply with 28.
                    listener.stateChangeFailed(87);
                } else {
                    listener.stateChangeFailed(28);
                }
                return Boolean.FALSE;
            }

            // Waits for the model again, then calls stateChangeCompleted only on TRUE. A FALSE
            // result has already been reported in construct, so nothing more is sent. An exception
            // from get fails with 30.
            @Override
            protected void finished() {
                try {
                    // check  model ready and block it.
                    checkAndBlockWhileHWModelBuild();
                    if (((Boolean) get()).booleanValue()) {
                        listener.stateChangeCompleted();
                    }
                } catch (final Exception e) {
                    myLogger.error("Exception: ", e);
                    listener.stateChangeFailed(30);
                }
            }
        };
        worker.start();
    }

    /**
     * Same exchange as block, with request code 13. The difference is in waiting: a success code
     * returns without waiting for the model here, since finished waits before reporting
     * completion.
     */
    @Override
    public void unblock(final ChangeStateListener listener, final int intPriority) {
        if (isEditable()) {
            throw new UnsupportedOperationException("Cannot unblock editable cell");
        }
        final CoreAssetThread worker = new CoreAssetThread() {

            @Override
            protected Object construct() {
                // Fails with 85 while a snapshot is opening, before any scenario is created.
                if (CoreAsset.isSnapshotOpening()) {
                    myLogger.debug("Not supported in snapshot open mode.");
                    listener.stateChangeFailed(85);
                    return Boolean.FALSE;
                }

                // Sequence number for this exchange; each exit after a reply is received deletes
                // the scenario again.
                final int seqNumber = myConnection.createScenario();
                int messagePriority;
                // Same priority mapping as block: 49, 50 and 63 become 69, 32 and 70; other values
                // throw.
                if (intPriority == 49) {
                    messagePriority = 69;
                } else if (intPriority == 50) {
                    messagePriority = 32;
                } else if (intPriority == 63) {
                    messagePriority = 70;
                } else {
                    throw new IllegalArgumentException("Illegal priority " + intPriority);
                }
                final ChangeCellBlockingStateRequest changeCellBlockingStateRequest =
                        new ChangeCellBlockingStateRequest(seqNumber, getCellId(),
                        13,
                        messagePriority);
                myConnection.sendToBTS(changeCellBlockingStateRequest);
                BTSMessage response;
                response = myConnection.receiveFromBTS(seqNumber);
                // Checked before the Ack test, so an unauthorized reply fails with 117 whatever
                // its type.
                if (response != null && response.isUnauthorized()) {
                    myConnection.deleteScenario(seqNumber);
                    listener
                            .stateChangeFailed(117);
                    myLogger.error("Cell unblock unauthorized.");
                    return Boolean.FALSE;
                }

                if (response instanceof Ack) {
                    final Ack ackResponse = (Ack) response;
                    if (!ackResponse.getAck()) {
                        // request was rejected
                        listener.stateChangeRequestDenied(ackResponse.getNackReason());
                        myConnection.deleteScenario(seqNumber);
                        return Boolean.FALSE;
                    } else {
                        // request was accepted and so now it's being performed;
                        // therefore we must wait for that to complete
                        listener.stateChangeRequestAccepted();
                        // A positive Ack only means the request was accepted; this second reply
                        // carries the outcome.
                        response = myConnection.receiveFromBTS(seqNumber);
                        if (response instanceof BlockOperationsCompleted) {
                            final BlockOperationsCompleted blockOperResponse =
                                    (BlockOperationsCompleted) response;
                            final int responseCode = blockOperResponse.getSuccessCode();
                            myConnection.deleteScenario(seqNumber);
                            // Only 36 counts as success; other codes wait for the model and are
                            // passed unchanged to stateChangeFailed.
                            if (responseCode == 36) {
                                return Boolean.TRUE;
                            } else {
                                checkAndBlockWhileHWModelBuild();
                                listener.stateChangeFailed(responseCode);
                                return Boolean.FALSE;
                            }
                        }
                    }
                }
                // Reached when the first reply is neither unauthorized nor an Ack, or when a
                // positive Ack is followed by something other than BlockOperationsCompleted.
                myConnection.deleteScenario(seqNumber);
                // check  model ready and block it.
                checkAndBlockWhileHWModelBuild();

                // if for some reason the controller didn't return Acknowledge or
                // didn't return CellBlockOperationsCompleted, the result can't be checked
                if (response == null) {
                    // A missing reply fails with 87 and an unexpected reply with 28.
                    listener.stateChangeFailed(87);
                } else {
                    listener.stateChangeFailed(28);
                }
                return Boolean.FALSE;
            }

            // Waits for the model, then calls stateChangeCompleted only on TRUE; an exception from
            // get fails with 30.
            @Override
            protected void finished() {
                try {
                    // check  model ready and block it.
                    checkAndBlockWhileHWModelBuild();
                    if (((Boolean) get()).booleanValue()) {
                        listener.stateChangeCompleted();
                    }
                } catch (final Exception e) {
                    myLogger.error("Exception: ", e);
                    listener.stateChangeFailed(30);
                }
            }
        };
        worker.start();
    }

    /**
     * Copies state values, allowed carriers and custom attributes from a newly read cell. Cell id,
     * relation ids, cell group and site are left as they are. Anything that is not a CellImpl is
     * logged and ignored, and exceptions while copying are logged, so a partial copy can remain.
     */
    @Override
    protected final void update(final BTSConfigObject btsConfigObject) {
        if (!(btsConfigObject instanceof CellImpl) || btsConfigObject == null) {
            myLogger.error("Unable to update Cell using " + btsConfigObject);
        } else {
            try {
                final CellImpl newCell = (CellImpl) btsConfigObject;
                doSetAvailability(newCell.getAvailability());
                doSetState(newCell.getState());
                doSetOperationalState(newCell.getOperationalState());
                doSetBlockingState(newCell.getBlockingState());
                doSetConcept(newCell.getConcept());
                doSetGlobalCellId(newCell.getGlobalCellId());
                doSetIntelligentShutdownTimeout(newCell.getIntelligentShutdownTimeout());
                doSetAllowedCarriers(newCell.getAllowedCarriers());
                doSetCustomAttributes(newCell.getCustomAttributes());
            } catch (final Exception e) {
                myLogger.error(e);
            }
        }
    }

    /**
     * Returns the live list, so changes by a caller change this cell's relations.
     */
    @Override
    public final List<Integer> getRelationSubUnitIds() {
        return myRelationSubUnitIds;
    }

    /**
     * Returns the live list, as getRelationSubUnitIds does.
     */
    @Override
    public final List<Integer> getRelationUnitIds() {
        return myRelationUnitIds;
    }

    @Override
    public final int getGlobalCellId() {
        return myGlobalCellId;
    }

    @Override
    public final int getIntelligentShutdownTimeout() {
        return myIntelligentShutdownTimeout;
    }

    @Override
    public final String getConcept() {
        return myConcept;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    @Override
    public final int[] getAllowedCarriers() {
        return myAllowedCarriers;
    }

    /**
     * Editable cells use the site given through setSite; online cells always ask the configuration
     * manager.
     */
    @Override
    public final Site getSite() {
        return isEditable() ? mySite : myBTSConfigurationManager.getSite();
    }

    @Override
    public final void setSite(final Site s) {
        mySite = s;
    }

    /**
     * Goes through the site's cabinet rather than the site itself, skips ids whose unit is
     * missing, and sorts with UnitComparator. It always reads the relation ids, even on an
     * editable cell, whose own unit list it does not consult.
     */
    @Override
    public final List<Unit> getCurrentUnits() {
        // create a loop for iterating through/collecting all of this Cell's Units
        Integer someInteger;
        Unit someUnit;
        final List<Unit> returnList = new ArrayList<Unit>(20);

        // iterate through the units related to this cell
        final Cabinet someCabinet = getSite().getCabinet();
        for (int i = 0; i < myRelationUnitIds.size(); i++) {
            someInteger = myRelationUnitIds.get(i);
            someUnit = someCabinet.getUnit(someInteger.intValue());
            if (someUnit != null) {
                returnList.add(someUnit);
            }
        }
        Collections.sort(returnList, UnitComparator.getInstance());
        return returnList;
    }

    /**
     * Only an online cell can be copied; the copy is editable and detached from the configuration
     * manager.
     */
    @Override
    public Cell getEditableCopy() {
        if (isEditable()) {
            throw new UnsupportedOperationException("This cell is already editable");
        }
        return new CellImpl(this);
    }

    /**
     * No duplicate check; after adding, listeners are notified with child-added code 10.
     */
    @Override
    public void addUnit(final Unit unit) {
        if (!isEditable()) {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        myUnits.add(unit);
        sendChildAdded(unit.getId(), 10);
    }

    /**
     * A null unit is ignored, so removeUnit by id with an unknown id does nothing and sends no
     * change event.
     */
    @Override
    public void removeUnit(final Unit unit) {
        if (!isEditable()) {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        if (unit != null) {
            myUnits.remove(unit);
            sendObjectChanged();
        }
    }

    @Override
    public void removeUnit(final int id) {
        if (!isEditable()) {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        removeUnit(getUnit(id));
    }

    /**
     * Editable cells search their own list. Online cells first require the id to be among the
     * relation ids, then resolve it through the site, which can still return null.
     */
    @Override
    public Unit getUnit(final int id) {
        if (isEditable()) {
            for (final Unit unit : myUnits) {
                if (unit.getId() == id) {
                    return unit;
                }
            }
            return null;
        }
        for (int i = 0; i < myRelationUnitIds.size(); i++) {
            if (myRelationUnitIds.get(i).intValue() == id) {
                return myBTSConfigurationManager.getSite().getUnit(id);
            }
        }
        return null;
    }

    /**
     * Matches by name. Online, related ids whose unit is missing from the site are skipped rather
     * than failing the search.
     */
    @Override
    public Unit getUnit(final String name) {
        if (isEditable()) {
            for (final Unit unit : myUnits) {
                if (unit.getName().equals(name)) {
                    return unit;
                }
            }
            return null;
        }
        final Site site = myBTSConfigurationManager.getSite();
        for (int i = 0; i < myRelationUnitIds.size(); i++) {
            // a related unit may no longer exist in the site
            final Unit unit = site.getUnit(myRelationUnitIds.get(i).intValue());
            if (unit != null && unit.getName().equals(name)) {
                return myBTSConfigurationManager.getSite().getUnit(myRelationUnitIds.get(i).intValue());
            }
        }
        return null;
    }

    /**
     * Editable cells return their live internal list. Online cells build a new list on each call,
     * leaving out and logging related ids that the site cannot resolve.
     */
    @Override
    public List<Unit> getUnits() {
        if (isEditable()) {
            return myUnits;
        }

        final List<Unit> units = new ArrayList<Unit>();
        final Site site = myBTSConfigurationManager.getSite();
        for (int i = 0; i < myRelationUnitIds.size(); i++) {
            final int id = myRelationUnitIds.get(i);
            final Unit unit = site.getUnit(id);
            if (unit != null) {
                units.add(unit);
            } else {
                myLogger.debug("Unit " + id + " related to cell " + getCellId() + " does not"
                        + " exist.");
            }
        }
        return units;
    }

    /**
     * No duplicate check; listeners are notified with child-added code 14.
     */
    @Override
    public void addSubUnit(final SubUnit subUnit) {
        if (!isEditable()) {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        mySubUnits.add(subUnit);
        sendChildAdded(subUnit.getId(), 14);
    }

    /**
     * A null subunit is ignored, so removeSubUnit by id with an unknown id does nothing.
     */
    @Override
    public void removeSubUnit(final SubUnit subUnit) {
        if (!isEditable()) {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        if (subUnit != null) {
            mySubUnits.remove(subUnit);
            sendObjectChanged();
        }
    }

    @Override
    public void removeSubUnit(final int id) {
        if (!isEditable()) {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        removeSubUnit(getSubUnit(id));
    }

    /**
     * Unlike getUnit there is no editable branch: it always checks the relation subunit ids and
     * resolves through the configuration manager's site.
     */
    @Override
    public SubUnit getSubUnit(final int id) {
        for (int i = 0; i < myRelationSubUnitIds.size(); i++) {
            if (myRelationSubUnitIds.get(i).intValue() == id) {
                return myBTSConfigurationManager.getSite().getSubUnit(id);
            }
        }
        return null;
    }

    /**
     * Editable cells return their live internal list. Online cells build a new list, leaving out
     * and logging ids that the site cannot resolve.
     */
    @SuppressWarnings("boxing")
    @Override
    public List<SubUnit> getSubUnits() {
        if (isEditable()) {
            return mySubUnits;
        }

        final List<SubUnit> subunits = new ArrayList<SubUnit>();
        final Site site = myBTSConfigurationManager.getSite();
        for (int i = 0; i < myRelationSubUnitIds.size(); i++) {
            final int id = myRelationSubUnitIds.get(i);
            final SubUnit subUnit = site.getSubUnit(id);
            if (subUnit != null) {
                subunits.add(subUnit);
            } else {
                myLogger.debug("SubUnit " + id + " related to cell " + getCellId() + " does not"
                        + " exist.");
            }
        }
        return subunits;
    }

    /**
     * Changes the value and fires a change event; only editable cells allow this.
     */
    @Override
    public void setGlobalCellId(final int cellId) {
        if (!isEditable()) {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        doSetGlobalCellId(cellId);
        sendObjectChanged();
    }

    /**
     * Detaches this cell from each of its units and subunits, then empties both lists and drops
     * the site reference. Relation id lists are left untouched.
     */
    @Override
    public void destroy() {
        if (!isEditable()) {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        for (int i = 0; i < myUnits.size(); i++) {
            myUnits.get(i).removeCell(this);
        }
        myUnits.clear();
        for (int i = 0; i < mySubUnits.size(); i++) {
            mySubUnits.get(i).removeCell(this);
        }
        mySubUnits.clear();
        mySite = null;
    }

    /**
     * Changes only myCellId, which getRoot writes as _id; the config object id stays -1.
     */
    @Override
    public void setCellId(final int id) {
        if (!isEditable()) {
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        doSetCellId(id);
        sendObjectChanged();
    }

    @Override
    public int getCellId() {
        return myCellId;
    }

    /**
     * A cell with id 3 and global id 1001 prints as Cell 3 (1001).
     */
    @SuppressWarnings("boxing")
    @Override
    public String toString() {
        return "Cell " + myCellId + " (" + myGlobalCellId + ")";
    }

}
