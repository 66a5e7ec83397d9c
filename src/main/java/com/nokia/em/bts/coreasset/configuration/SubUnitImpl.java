/*
 * Models one subunit of a unit in a BTS configuration, in two modes chosen by isEditable. An
 * online object holds ids and integer state codes set through the protected doSet and doAdd
 * methods and update, and writes them to an XML element in getRoot. It finds its parent unit and
 * cells through the configuration manager's site, and sends block and unblock requests on a worker
 * thread, reporting to a ChangeStateListener. An editable object, made by getEditableCopy or the
 * name-and-number constructor, has no manager and keeps its own cells and parent unit, which only
 * it may change.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.BlockOperationsCompleted;
import com.nokia.em.bts.coreasset.message.ChangeObjectBlockingStateRequest;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SubUnitImpl extends AbstractBTSConfigObject implements SubUnit {
	
	protected static final String NODENAME = "Subunit";
	protected static final String UNIT_ID_NODENAME = "_unitId";
	protected static final String SUBUNIT_NUMBER_NODENAME = "_subunitNumber";
	protected static final String SUBUNIT_NAME_NODENAME = "_subunitName"; 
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
	protected static final String SUPPORTED_OPERATIONS_NODENAME = "_supportedOperations",
			SUPPORTED_OPERATION_BLOCK_NODENAME = "_blockingOperation",
			SUPPORTED_OPERATION_RESET_NODENAME = "_resetOperation";
	
	
	/**
	 * Parent unit id, number and the three state codes; each is -1 when built by the one-argument
	 * constructor, and nodeValueOf turns the state codes into XML text.
	 */
	private int myParentUnitId, myNumber, myBlockingState, myState, myOperationalState;
	private String myName;
	/**
	 * Operation codes checked by isOperationAllowed, and related cell ids that doAddRelationCellId
	 * keeps free of duplicates; both start empty in every constructor.
	 */
	private List<Integer> mySupportedOperations, myCellIds;
	private Logger myLogger = Logger.getLogger(getClass());
	
	// Cell representation for editable model
	private List<Cell> myCells;
	
	// Unit representation for editable model.
	private Unit myUnit;
	
	/**
	 * Constructor
	 * @param btsConfMgr
	 */
	public SubUnitImpl(final BTSConfigurationManager btsConfMgr){
		// Uses -1 for the id, parent id, number and every state code, which nodeValueOf renders as
		// Coreasset_Unknown.
		this(btsConfMgr,-1,-1,-1,"Coreasset_Unknown",-1,-1,-1);
	}
	/**
	 * Constructor
	 * @param btsConfMgr
	 */
	public SubUnitImpl(final BTSConfigurationManager btsConfMgr,final int intId,final int intParentUnitId,final int intNumber, final String strName,final int intBlockingState,final int intState,final int intOperationalState){
		super(btsConfMgr,intId,14);
		myParentUnitId = intParentUnitId;
		myNumber = intNumber;
		myName = strName;
		myBlockingState = intBlockingState;
		myState = intState;
		myOperationalState = intOperationalState;
		mySupportedOperations = new ArrayList<Integer>(20);
		myCellIds = new ArrayList<Integer>(10);
	}
	
	/*
	 * Constructor used to create an editable copy.
	 */
	private SubUnitImpl(SubUnit s) {
		// The copy has no configuration manager: getCell and getCells read its own cells, and the
		// online branch of getParentUnit cannot be used on it; supported operations and cell ids
		// start empty.
		this(null, s.getId(), s.getParentUnitId(), s.getNumber(), 
				s.getName(), s.getBlockingState(), s.getState(), 
				s.getOperationalState());

		// Create editable copy
		setEditable(true);
		// Only editable objects get a cell list; in an online object myCells stays null, which is
		// why every cell method checks isEditable before touching it.
		myCells = new ArrayList<Cell>();
	}
	
	
	/*
	 * Constructor for editable model.
	 */
	public SubUnitImpl(String name, int number) {
		// The cast picks the one-argument constructor; a bare null would match both it and the
		// private SubUnit copy constructor and would not compile.
		this((BTSConfigurationManager)null);
		myLogger = Logger.getLogger(getClass());
		setName(name);
		doSetNumber(number);
		myCells = new ArrayList<Cell>();
		// Editable is set last, so setName and doSetNumber run while the object is still online;
		// neither of them checks the mode.
		setEditable(true);
	}

	@Override
	protected final Node getRoot(final Document doc){
		// Builds a Subunit element with one child per field; for example myState 53 becomes a
		// _state child with the text degraded.
		Element root = doc.createElement(NODENAME);
		root.appendChild(createElement(doc,"_id",getId()));
		root.appendChild(createElement(doc,UNIT_ID_NODENAME,getParentUnitId()));
		root.appendChild(createElement(doc,SUBUNIT_NUMBER_NODENAME,getNumber()));
		root.appendChild(createElement(doc,SUBUNIT_NAME_NODENAME,getName()));
		root.appendChild(createElement(doc,STATE_NODENAME,nodeValueOf(myState)));
		root.appendChild(createElement(doc,BLOCKING_STATE_NODENAME,nodeValueOf(myBlockingState)));
		root.appendChild(createElement(doc,OPERATIONAL_STATE_NODENAME,nodeValueOf(myOperationalState)));
		// Supported operations appear as empty marker children: code 45 adds _blockingOperation
		// and 44 adds _resetOperation, other codes leave no trace, and with neither the element is
		// written empty.
		Element supportedOperationsElement = doc.createElement(SUPPORTED_OPERATIONS_NODENAME);
		if(isOperationAllowed(45)) supportedOperationsElement.appendChild(doc.createElement(SUPPORTED_OPERATION_BLOCK_NODENAME));
		if(isOperationAllowed(44)) supportedOperationsElement.appendChild(doc.createElement(SUPPORTED_OPERATION_RESET_NODENAME));
		root.appendChild(supportedOperationsElement);
		
		return root;
	}
	
	/**
	 * One switch covers state, operational state, blocking state and operation codes; any other
	 * value, such as the default -1, yields Coreasset_Unknown.
	 */
	protected static final String nodeValueOf(final int intValue){
		switch(intValue){
			case 27: return OPERATIONAL_STATE_ENABLED_NODEVALUE;
			case 28: return OPERATIONAL_STATE_DISABLED_NODEVALUE;
			case 44: return SUPPORTED_OPERATION_RESET_NODENAME;
			case 45: return SUPPORTED_OPERATION_BLOCK_NODENAME;
			case 52: return STATE_WORKING_NODEVALUE;
			case 53: return STATE_DEGRADED_NODEVALUE;
			case 54: return STATE_FAULTY_NODEVALUE;
			case 55: return BLOCKING_STATE_BLOCKED_NODEVALUE;
			case 57: return BLOCKING_STATE_UNBLOCKED_NODEVALUE;
			case 58: return STATE_RESETTING_NODEVALUE;
			case 62: return BLOCKING_STATE_DEFERRED_BLOCK_NODEVALUE;
		}
		return "Coreasset_Unknown";
	}

	protected final void doSetBlockingState(final int intBlockingState){
		this.myBlockingState = intBlockingState;
	}

	protected final void doSetState(final int intState){
		this.myState = intState;
	}

	protected final void doAddPermittedOperation(final int intPermittedOperation){
		this.mySupportedOperations.add(intPermittedOperation);
	}

	protected final void doSetNumber(final int intNumber){
		this.myNumber = intNumber;
	}

	protected final void doSetParentUnitId(final int intParentUnitId){
		this.myParentUnitId = intParentUnitId;
	}
	
	protected final void doSetOperationalState(final int intOperationalState){
		this.myOperationalState = intOperationalState;
	}
	
	protected final void doAddRelationCellId(final int intCellId){
		// Boxing once lets contains and add use the same Integer, and the check keeps each cell id
		// in the list at most once.
		Integer integer = intCellId;
		if(!myCellIds.contains(integer)){
			this.myCellIds.add(integer);
		}
	}

	protected final void doDeleteRelationCellId(final int intCellId){
		// The cast makes this remove(Object), deleting the value; remove(int) would treat the id
		// as a list index. An absent id is ignored.
		this.myCellIds.remove((Integer)intCellId);
	}

	@Override
	protected final void update(final BTSConfigObject btsConfigObject){
		// Copies state only from another SubUnitImpl; anything else, including null, is just
		// logged. The name and cell ids are not copied, and the supported-operations list is
		// assigned directly, so both objects then share that list.
		if(btsConfigObject instanceof SubUnitImpl && btsConfigObject != null){
			try{
				final SubUnitImpl newSubUnit = (SubUnitImpl)btsConfigObject;
				doSetBlockingState(newSubUnit.getBlockingState());
				doSetState(newSubUnit.getState());
				doSetNumber(newSubUnit.getNumber());
				doSetParentUnitId(newSubUnit.getParentUnitId());
				this.mySupportedOperations = newSubUnit.mySupportedOperations;
				myOperationalState=newSubUnit.getOperationalState();
				doSetCustomAttributes(newSubUnit.getCustomAttributes());
			} catch (Exception e) {
				// An exception here is logged rather than thrown, so fields set before it keep
				// their new values.
				myLogger.error(e);
			}
			
		} else {
			myLogger.error("Unable to update SubUnit using "+btsConfigObject);
		}
	}

	@Override
	public final void setName(String strSubUnitName) {
		this.myName = strSubUnitName;
	}

	@Override
	public final int getParentUnitId() {
		return myParentUnitId;
	}

	@Override
	public final List<Integer> getRelationCellIds() {
		return myCellIds;
	}

	@Override
	public final int getNumber() {
		return myNumber;
	}

	@Override
	public final String getName() {
		return myName;
	}

	@Override
	public void block(final ChangeStateListener listener){
		// Only online objects talk to the station, so editable copies refuse at once.
		if(isEditable()) {
			throw new UnsupportedOperationException("Cannot block editable sub unit");
		}
		// construct returns true only when the station confirms with success code 36; on every
		// false path it has already reported to the listener.
		final CoreAssetThread worker = new CoreAssetThread() {
			@Override
			protected Object construct() {
				// The scenario's sequence number tags the request and the replies; every return
				// path below deletes the scenario again.
				final int seqNumber = myConnection.createScenario();
				final ChangeObjectBlockingStateRequest blockRequest = new ChangeObjectBlockingStateRequest(seqNumber,SubUnitImpl.this.getId(),55,12);
				myConnection.sendToBTS(blockRequest);
				BTSMessage response = myConnection.receiveFromBTS(seqNumber);
				
				// An unauthorized reply is checked before the Ack test and reported as 117.
				if(response != null && response.isUnauthorized()) {
					myConnection.deleteScenario(seqNumber);
					listener.stateChangeFailed(117);
					myLogger.error("Subunit block unauthorized.");
					return false;
				}
				
				if(response instanceof Ack){
					Ack ackResponse = (Ack)response;
					if(!ackResponse.getAck()){
						listener.stateChangeRequestDenied(ackResponse.getNackReason());
						myConnection.deleteScenario(seqNumber);
						return false;
					} else {
						listener.stateChangeRequestAccepted();
						// After an accepted Ack a second reply is awaited; if it is not a
						// BlockOperationsCompleted, control falls through to the generic failure
						// below although the listener already heard accepted.
						response = myConnection.receiveFromBTS(seqNumber);
						if(response instanceof BlockOperationsCompleted){
							final BlockOperationsCompleted blockOperResponse = (BlockOperationsCompleted)response;
							final int successCode = blockOperResponse.getSuccessCode();
							myConnection.deleteScenario(seqNumber);
							if(successCode == 36) {
								return true;
							} else {
								listener.stateChangeFailed(successCode);
								return false;
							}
						}
					}
				}
				myConnection.deleteScenario(seqNumber);
				
				// Reached when the first reply is not an Ack or the second is not
				// BlockOperationsCompleted: null reports 87, any other message 28.
				if(response == null){ // No response received.
					listener.stateChangeFailed(87);
					return false;
				} else { // Unexpected response.
					listener.stateChangeFailed(28);
					return false;
				}
			}
			@Override
			protected void finished(){
				try{
					// The result of get() is cast to Boolean; true leads to stateChangeCompleted,
					// false adds nothing since construct already reported, and any exception is
					// logged and reported as 30.
					if((Boolean)get()){
						listener.stateChangeCompleted();
					}
				} catch(Exception e){
					myLogger.error(e);
					listener.stateChangeFailed(30);
				}
			}
		};
		// block returns at once; the outcome arrives only through the listener callbacks.
		worker.start();
	}
	
	@Override
	public void unblock(final ChangeStateListener listener){
		if(isEditable()) {
			throw new UnsupportedOperationException("Cannot unblock editable sub unit");
		}
		final CoreAssetThread worker = new CoreAssetThread() {
			@Override
			protected Object construct() {
				// Same exchange as block, except the scenario is opened with createScenario(true)
				// and the request carries 13 where block sends 12.
				final int seqNumber = myConnection.createScenario(true);
				final ChangeObjectBlockingStateRequest unblockRequest = new ChangeObjectBlockingStateRequest(seqNumber,SubUnitImpl.this.getId(),55,13);
				myConnection.sendToBTS(unblockRequest);
				BTSMessage response = myConnection.receiveFromBTS(seqNumber);
				
				if(response != null && response.isUnauthorized()) {
					myConnection.deleteScenario(seqNumber);
					listener.stateChangeFailed(117);
					myLogger.error("Subunit unblock unauthorized.");
					return false;
				}
				
				if(response instanceof Ack){
					final Ack ackResponse = (Ack)response;
					if(!ackResponse.getAck()){
						listener.stateChangeRequestDenied(ackResponse.getNackReason());
						myConnection.deleteScenario(seqNumber);
						return false;
					} else {
						listener.stateChangeRequestAccepted();
						response = myConnection.receiveFromBTS(seqNumber);
						if(response instanceof BlockOperationsCompleted){
							final BlockOperationsCompleted blockOperResponse = (BlockOperationsCompleted)response;
							final int responseCode = blockOperResponse.getSuccessCode();
							myConnection.deleteScenario(seqNumber);
							if(responseCode==36) {
								return true;
							} else {
								listener.stateChangeFailed(responseCode);
								return false;
							}
						}
					}
				}
				myConnection.deleteScenario(seqNumber);
				if(response == null){ // No response received.
					listener.stateChangeFailed(87);
					return false;
				} else { // Unexpected response.
					listener.stateChangeFailed(28);
					return false;
				}
			}
			@Override
			protected void finished(){
				try{
					if((Boolean)get()){
						listener.stateChangeCompleted();
					}
				} catch(Exception e){
					myLogger.error(e);
					listener.stateChangeFailed(30);
				}
			}
		};
		worker.start();
	}
	
	@Override
	public final boolean isOperationAllowed(int intPermittedOperation){
		// Autoboxing makes contains compare Integer values rather than indexes.
		return this.mySupportedOperations.contains(intPermittedOperation);
	}

	@Override
	public final int getState() {
		return myState;
	}

	@Override
	public final int getBlockingState() {
		return myBlockingState;
	}

	@Override
	public final int getOperationalState() {
		return myOperationalState;
	}

	@Override
	public SubUnit getEditableCopy() {
		// Copies are made only from online objects, so a copy of a copy is refused.
		if(isEditable()) {
			throw new UnsupportedOperationException("This sub unit is already editable");
		}
		// The copy takes the id, parent id, number, name and state codes; its cell list starts
		// empty and its parent unit is null until setParentUnit is called.
		return new SubUnitImpl(this);
	}

	@Override
	public void setCells(List<Cell> cells) {
		if(!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		
		if (cells != null) {
			// The given list itself is kept, so later changes by the caller show up here; null is
			// logged and the old list stays.
			myCells = cells;
		} else {
			myLogger.error("Cannot set null cells");
		}
	}

	@Override
	public void addCell(Cell cell) {
		if(!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		
		if (cell != null) {
			myCells.add(cell);	
		} else {
			myLogger.error("Cannot add null cell");
		}
	}

	@Override
	public void removeCell(Cell cell) {
		if(!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		// Removal uses Cell equality; a cell not in the list, or null, leaves the list unchanged.
		myCells.remove(cell);
	}

	@Override
	public void removeCell(int id) {
		if(!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		// An unknown id makes getCell return null, so nothing is removed.
		removeCell(getCell(id));
	}
	
	@Override
    public Cell getCell(int id) {
		if (isEditable()) {
			for (Cell cell : myCells) {
				// Linear search that returns the first cell whose id matches.
				if (cell.getCellId() == id) {
					return cell;
				}
			}
			return null;
		}
		Cell c = null;
        // Online, the site's cell with this id is returned only if that cell's subunit for this
        // object's id is this very object, compared by identity; otherwise the result is null.
        Site site = myBTSConfigurationManager.getSite();
        Cell cell = site.getCell(id);
        
        if (cell.getSubUnit(getId()) == this) {
        	c = cell;
        }
        
        return c;
	}
	
	@Override
	public List<Cell> getCells() {
		// Both branches return a new list, so callers may change it without touching myCells.
		List<Cell> c = new ArrayList<Cell>();
		if (isEditable()) {
			c.addAll(myCells);
			return c;
		}
		
		Site site = myBTSConfigurationManager.getSite();
		// Each site cell is kept when its subunit lookup by this object's id returns this same
		// object.
		Iterator<Cell> cells = site.getCells().iterator();
		while (cells.hasNext()) {
			Cell cell = cells.next();
			if (cell.getSubUnit(getId()) == this) {
				c.add(cell);
			}
		}
				
		return c;
	}

	
	@Override
	public void setParentUnit(Unit unit) {
		if(!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		
		if (unit != null) {
			myUnit = unit;
		} else {
			myLogger.error("Cannot set null parent unit");
		}
	}
	
	@Override
    public Unit getParentUnit() {
		if (!isEditable()) {
			// Online, the parent is looked up by id on every call; editable objects return the
			// unit stored by setParentUnit, which may still be null.
			return myBTSConfigurationManager.getSite().getUnit(getParentUnitId());
		}
		
		return myUnit;
	}

	@Override
	public void destroy() {
		if(!isEditable()) {
			throw new UnsupportedOperationException("Operation not supported in online model");
		}
		
		// Drops the parent and empties the cell list in place; the object stays editable and can
		// be filled again.
		myUnit = null;
		myCells.clear();
	}
}
