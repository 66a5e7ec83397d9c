/*
 * Models one base station site in the configuration tree: its scalar attributes, a single cabinet,
 * its cells and cell groups, and its EAC input and output objects, plus an XML DOM form of the
 * attributes built by getRoot with integer codes turned into text by nodeValueOf. A site built
 * with a non-null inherited connection subscribes to BTS notifications and passes plan change
 * notifications on to its registered PlanChangeListeners. Changes to cells, cell groups and the
 * cabinet are allowed only on editable instances, meaning the no-argument constructor or
 * getEditableCopy; any other instance throws UnsupportedOperationException. The EAC model is built
 * lazily on a worker thread that either reads the snapshot's EAC file or requests a database file
 * from the BTS and downloads it. Block and unblock run a request and response scenario on worker
 * threads and report every outcome through a ChangeStateListener.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSNotificationListener;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.BlockOperationsCompleted;
import com.nokia.em.bts.coreasset.message.ChangeObjectBlockingStateRequest;
import com.nokia.em.bts.coreasset.message.CreateDatabaseFile;
import com.nokia.em.bts.coreasset.message.DatabaseFileCreated;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.PlanChangeNotif;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.time.TimeZoneChangeListener;
import com.nokia.em.poseidon.util.GeneralUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implementation class for a BTS.
 * 
 */
public class SiteImpl extends AbstractBTSConfigObject implements Site, BTSNotificationListener {
    
    /**
     * This is used in the xml creation.
     */
    protected static final String NODENAME = "BS";
    /**
     * Element name and text values for the operational state; nodeValueOf picks one of these
     * values from the integer state code.
     */
    protected static final String OPERATIONAL_STATE_NODENAME = "_operationalStatus";
    protected static final String OPERATIONAL_STATE_NOT_COMMISSIONED_NODEVALUE = "NotCommissioned";
    protected static final String OPERATIONAL_STATE_COMMISSIONED_NODEVALUE = "Commissioned";
    protected static final String OPERATIONAL_STATE_INTEGRATED_TO_RAN_NODEVALUE = "IntegratedToRAN";
    protected static final String OPERATIONAL_STATE_CONFIGURED_NODEVALUE = "Configured";
    protected static final String OPERATIONAL_STATE_TEST_DEDICATED_NODEVALUE = "TestDedicated";
    protected static final String OPERATIONAL_STATE_ON_AIR_NODEVALUE = "OnAir";
    protected static final String OPERATIONAL_STATE_UNCOMMISSIONED_NODEVALUE = "Uncommissioned";
    protected static final String OPERATIONAL_STATE_INTEGRATED_NODEVALUE = "Integrated";
    protected static final String OPERATIONAL_STATE_OPERATIONAL_NODEVALUE = "Operational";
    /**
     * The element names below are used in getRoot, each paired with the getter it serializes.
     */
    protected static final String ACTIVE_CLOCK_UNIT_NODENAME = "_activeClockUnit"; 
    protected static final String AUTHENTICATION_SERVER_NODENAME = "_authenticationServer"; 
    protected static final String BLOCKING_STATE_NODENAME = "_blockingState"; 
    /**
     * Text values that nodeValueOf returns for the blocking state codes.
     */
    protected static final String BLOCKING_STATE_BLOCKED_NODEVALUE = "blocked"; 
    protected static final String BLOCKING_STATE_UNBLOCKED_NODEVALUE = "unblocked"; 
    protected static final String BLOCKING_STATE_DEFERRED_BLOCK_NODEVALUE = "deferredBlock";
    protected static final String ADDRESS_NODENAME = "_bsAddress"; 
    protected static final String DOOR_SWITCH_IN_USE_NODENAME = "_doorSwitchInUse"; 
    /**
     * "1"/"0" values for the door switch flag; getRoot writes the raw int through createElement
     * rather than these constants.
     */
    protected static final String DOOR_SWITCH_IN_USE_TRUE_NODEVALUE = "1"; 
    protected static final String DOOR_SWITCH_IN_USE_FALSE_NODEVALUE = "0";
    protected static final String HOST_ADDRESS_NODENAME = "_hostAddress"; 
    protected static final String HOST_ID_NODENAME = "_hostId"; 
    protected static final String MAINS_POWER_ALARM_ID_NODENAME = "_mainsPowerAlarmId"; 
    protected static final String NETWORK_TYPE_NODENAME = "_networkType";
    protected static final String NTP_ADDRESS_NODENAME = "_NTPAddress"; 
    protected static final String NUMBER_OF_LINES_NODENAME = "_numberOfLines"; 
    protected static final String OM_MASTER_NODENAME = "_OMMaster";
    protected static final String NAME_NODENAME = "_siteName"; 
    protected static final String TIMEZONE_NODENAME = "_timeZone"; 
    protected static final String TIMEZONE_LOCATION_NODENAME = "_timeZoneLocation"; 
    protected static final String MIBBU_TYPE_NODENAME = "_mibbuType";
    /**
     * Text values that nodeValueOf returns for the MIBBU type codes.
     */
    protected static final String MIBBU_TYPE_NOT_EQUIPPED_NODEVALUE = "NotEquipped";
    protected static final String MIBBU_TYPE_MIBBU_56_AH_NODEVALUE = "56Ah";
    protected static final String MIBBU_TYPE_MIBBU_90_AH_NODEVALUE = "90Ah";
    protected static final String TCOM_MASTER_NODENAME = "_TComMaster";
    protected static final String SW_UPDATE_SOURCE_NODENAME = "_swUpdateSource";
    /**
     * Text values that nodeValueOf returns for the software update source codes.
     */
    protected static final String SW_UPDATE_SOURCE_NETACT_NODEVALUE = "netAct";
    protected static final String SW_UPDATE_SOURCE_NONE_NODEVALUE = "none";
    protected static final String SW_UPDATE_SOURCE_INTERNAL_NODEVALUE = "internal";
    protected static final String SW_UPDATE_SOURCE_BTSMGR_NODEVALUE = "btsMgr";
    protected static final String SW_UPDATE_SOURCE_SW_UPDATE_FAILED_NODEVALUE = "swUpdateFailed";
    protected static final String SMOKE_ALARM_IN_USE_NODENAME = "_smokeAlarmInUse";
    protected static final String SMOKE_ALARM_IN_USE_TRUE_NODEVALUE = "1";
    protected static final String SMOKE_ALARM_IN_USE_FALSE_NODEVALUE = "0";
    
    private String myName;
    private String myHostAddress;
    private String myNetworkType;
    private String myAddress;
    private Cabinet myCabinet;
    /**
     * Units kept apart from the cabinet; only doAddUnitOutsideCabinets and
     * doDeleteUnitOutsideCabinets change it, and the id and lookup methods never read it.
     */
    private final List<Unit> myUnitsOutsideCabinets;
    /**
     * Cell ids related to this site; doSetRelationCellIds swaps in the caller's vector itself, so
     * later edits through either reference show up in both.
     */
    private List<Integer> mySiteCellRelationIds;
    /**
     * Starts as a synchronized list, but doSetEACs replaces it with whatever list the EAC factory
     * returns; an empty list means isEACModelReady is false and buildEACModel will fetch the model
     * again.
     */
    private List myEACs;
    /**
     * Listeners for EAC state changes; this class only hands the vector out through
     * doGetEACStateListeners.
     */
    private final Vector myEACStateListeners;
    /**
     * Holds a state code such as 37 or 66, which nodeValueOf turns into its XML value.
     */
    private int myOperationalState;
    private int myTComMaster;
    private int myActiveClockUnit;
    private int myOMMaster;
    private int myHostId;
    
    /**
     * Orders the copy that getEACs returns; myEACs itself is never sorted.
     */
    private final EACComparator myEACComparator;
    
    /** Name of the EAC configuration file requested from the BTS */
    private static final String EACSCONFFILENAME = "eacsconf.xml";
    
    /**
     * Cells of this site; getCells sorts this list in place, so its order changes after each call.
     */
    private final List<Cell> myCells;
    
    private final CellComparator myCellComparator;
    
    /**
     * Shared comparator instance used to sort the result of getSubUnits.
     */
    private final SubUnitComparator mySubUnitComparator;
    
    /**
     * Blocking state code: 55, 57 and 62 map to blocked, unblocked and deferredBlock in
     * nodeValueOf.
     */
    private int myBlockingState;
    
    private int mySwUpdateSource;
    
    private String myAuthenticationServer;
    private int myDoorSwitchInUse;
    private int mySmokeAlarmInUse;
    private int myMainsPowerAlarmId;
    private String myNTPAddress;
    private int myNumberOfLines;
    /**
     * -999 marks an offset that is not set; getRoot then writes an empty time zone element.
     */
    private float myTimeZoneOffset;
    private TimeZone myTimeZone;
    private int myMibbuType;
    /**
     * HashSet, so adding a group that equals one already held does not create a second entry.
     */
    private Set<CellGroup> myCellGroups;
    
    private final Logger myLogger;
	/**
	 * Plan change listeners; add and remove are synchronized and duplicates are refused on add.
	 */
	private final Vector myPlanChangeListeners;
    
    public SiteImpl(BTSConfigurationManager btsConfMgr) {
        // Fills every attribute with a placeholder: -1 for ids and codes, "Coreasset_Unknown" for
        // strings, -999F for the time zone offset and null for the time zone.
        this(btsConfMgr, 
             -1,
             "Coreasset_Unknown",
             "Coreasset_Unknown",
             -1, 
             "Coreasset_Unknown",
             "Coreasset_Unknown",
             -1, -1, -1, -1, -1,
             "Coreasset_Unknown",
             -1,
             -1,
             -1,
             "Coreasset_Unknown",
             -1, -999F, null, -1, -1);
    }
    
    /**
     * Sets every attribute from its arguments and creates empty child collections; when the
     * inherited connection exists at this point, the site also subscribes for BTS notifications.
     */
    public SiteImpl(BTSConfigurationManager btsConfMgr,
                    int intId, 
                    String strAddress, 
                    String strHostAddress, 
                    int intHostId,
                    String strNetworkType, 
                    String strSiteName, 
                    int intOperationalState,
                    int intBlockingState,
                    int intActiveClockUnit,
                    int intOMMaster,
                    int intTComMaster,
                    String strAuthenticationServer,
                    int doorSwitchInUse,
                    int smokeAlarmInUse,
                    int intMainsPowerAlarmId, 
                    String strNTPAddress,
                    int intNumberOfLines,
                    float fTimeZoneOffset,
                    TimeZone timeZone,
                    int intMibbuType,
                    int swUpdateSource) {
        
        // The superclass receives the manager and id; the connection used below comes from that
        // superclass.
        super(btsConfMgr,intId,3);
        myLogger = Logger.getLogger(getClass());
        myAddress = strAddress;
        myHostAddress = strHostAddress;
        myHostId = intHostId;
        myNetworkType = strNetworkType;
        myName = strSiteName;
        myOperationalState = intOperationalState;
        myActiveClockUnit = intActiveClockUnit;
        myOMMaster = intOMMaster;
        myTComMaster = intTComMaster;
        myBlockingState = intBlockingState;
        myAuthenticationServer = strAuthenticationServer;
        myDoorSwitchInUse = doorSwitchInUse;
        mySmokeAlarmInUse = smokeAlarmInUse;
        myMainsPowerAlarmId = intMainsPowerAlarmId;
        myNTPAddress = strNTPAddress;
        myNumberOfLines = intNumberOfLines;
        myTimeZoneOffset = fTimeZoneOffset;
        myTimeZone = timeZone;
        myMibbuType = intMibbuType;
        // Child collections always start empty here; cells, cell groups, the cabinet and EACs are
        // added later through the doSet and doAdd methods.
        myUnitsOutsideCabinets = new ArrayList<Unit>(20);
        mySiteCellRelationIds = new ArrayList<Integer>(20);
        // Wrapped in a synchronized list because the EAC worker thread and callers on other
        // threads can both reach it.
        myEACs = Collections.synchronizedList(new ArrayList<EACObject>());
        myEACStateListeners = new Vector(20);
        myCells = new ArrayList<Cell>(20);
        myCellComparator = new CellComparator();
        myEACComparator = new EACComparator();
        mySubUnitComparator = SubUnitComparator.getInstance();
        myPlanChangeListeners = new Vector(10);
        mySwUpdateSource = swUpdateSource;        
        myCellGroups = new HashSet<CellGroup>(10);
        // Without this subscription btsNotificationReceived is never called and plan change
        // listeners receive nothing.
        if (myConnection != null) {
        	//to get plan change notifications. 
        	myConnection.subscribeNotification(this);
        }
        
    }
    
    /**
     * Creates an editable copy of the given site
     */
    private SiteImpl(Site s) {
    	// Passes a null configuration manager and copies only the scalar attributes, so the copy
    	// starts with no cabinet, cells, cell groups or EACs.
    	this(null, 
	         s.getId(), 
	         s.getAddress(), 
	         s.getHostAddress(), 
	         s.getHostId(), 
	         s.getNetworkType(), 
	         s.getName(), 
	         s.getOperationalState(), 
	         s.getBlockingState(), 
	         s.getActiveClockUnit(), 
	         s.getOMMaster(),
	         s.getTComMaster(),
	         s.getAuthenticationServer(),
	         s.getDoorSwitchInUse(),
	         s.getSmokeAlarmInUse(),
	         s.getMainsPowerAlarmId(),
	         s.getNTPAddress(),
	         s.getNumberOfLines(),
	         s.getTimeZoneOffset(),
	         s.getTimeZone(),
	         s.getMibbuType(),
	         s.getSwUpdateSource());
        
        // Marks the copy as editable so that the cell, cell group and cabinet mutators accept
        // calls.
        setEditable(true);
    }
    
    /**
     * Blank editable site with placeholder values and no configuration manager.
     */
    public SiteImpl() {
        this((BTSConfigurationManager)null);
        setEditable(true);
    }
    
    /**
     * Method is used to generate the xml-dom representation of this object.
     * @param doc is xml Document instance to be used in xml creation.
     * @return Returns the NODENAME root-node of xml-object representation.
     */
    protected final Node getRoot(Document doc) {
        // Children are added in a fixed order: id, then the attributes, then the two time zone
        // elements, then the software update source.
        Element root = doc.createElement(NODENAME);
        root.appendChild(createElement(doc,"_id",getId()));
        root.appendChild(createElement(doc,ACTIVE_CLOCK_UNIT_NODENAME,getActiveClockUnit()));
        root.appendChild(createElement(doc,AUTHENTICATION_SERVER_NODENAME,getAuthenticationServer()));
        // State and type codes go through nodeValueOf, so a code it does not map is written as
        // "Coreasset_Unknown".
        root.appendChild(createElement(doc,BLOCKING_STATE_NODENAME,nodeValueOf(getBlockingState())));
        root.appendChild(createElement(doc,ADDRESS_NODENAME,getAddress()));
        // The door switch and smoke alarm flags are written as their raw ints, for example 1 or 0.
        root.appendChild(createElement(doc,DOOR_SWITCH_IN_USE_NODENAME,getDoorSwitchInUse()));
        root.appendChild(createElement(doc,SMOKE_ALARM_IN_USE_NODENAME,getSmokeAlarmInUse()));
        root.appendChild(createElement(doc,HOST_ADDRESS_NODENAME,getHostAddress())); 
        root.appendChild(createElement(doc,HOST_ID_NODENAME,getHostId()));         
        root.appendChild(createElement(doc,MAINS_POWER_ALARM_ID_NODENAME,getMainsPowerAlarmId()));
        root.appendChild(createElement(doc,NETWORK_TYPE_NODENAME,getNetworkType())); 
        root.appendChild(createElement(doc,NTP_ADDRESS_NODENAME,getNTPAddress())); 
        root.appendChild(createElement(doc,NUMBER_OF_LINES_NODENAME,getNumberOfLines()));   
        root.appendChild(createElement(doc,OM_MASTER_NODENAME,getOMMaster()));   
        root.appendChild(createElement(doc,TCOM_MASTER_NODENAME,getTComMaster()));   
        root.appendChild(createElement(doc,OPERATIONAL_STATE_NODENAME,nodeValueOf(getOperationalState()))); 
        root.appendChild(createElement(doc,MIBBU_TYPE_NODENAME,nodeValueOf(getMibbuType()))); 
        root.appendChild(createElement(doc,NAME_NODENAME,getName())); 
        
        // The offset element is always present; it only gets a text child when the offset has been
        // set.
        Element timeZoneOffset = doc.createElement(TIMEZONE_NODENAME);
        // -999 marks an offset that is not initialized
        if( ! GeneralUtils.isEqual(getTimeZoneOffset(), -999.0)){
            timeZoneOffset.appendChild(doc.createTextNode(Float.toString(getTimeZoneOffset())));
        }
        root.appendChild(timeZoneOffset);
        
        // Like the offset, this element is always appended and stays empty when no TimeZone is
        // set; otherwise it holds the zone ID string.
        Element timeZone = doc.createElement(TIMEZONE_LOCATION_NODENAME);
        
        if (getTimeZone() != null) {
            timeZone.appendChild(doc.createTextNode(getTimeZone().getID()));
        }
        
        root.appendChild(timeZone);
        root.appendChild(createElement(doc,SW_UPDATE_SOURCE_NODENAME, nodeValueOf(getSwUpdateSource())));
        return root;
    }
    
    
    
    /**
     * Maps a state or type code of this site to its xml node value.
     */
    protected final static String nodeValueOf(int intValue){
        // One switch covers the operational state, blocking state, MIBBU type and software update
        // source codes because their code values do not overlap; any other value, such as the
        // placeholder -1, gives "Coreasset_Unknown". Example: 55 gives "blocked" and 75 gives
        // "netAct".
        String value = "Coreasset_Unknown";
        switch(intValue){
            case 37:
                value = OPERATIONAL_STATE_NOT_COMMISSIONED_NODEVALUE;
                break;
            case 38:
                value = OPERATIONAL_STATE_COMMISSIONED_NODEVALUE;
                break;
            case 39:
                value = OPERATIONAL_STATE_CONFIGURED_NODEVALUE;
                break;
            case 40:
                value = OPERATIONAL_STATE_INTEGRATED_TO_RAN_NODEVALUE;
                break;
            case 41:
                value = OPERATIONAL_STATE_ON_AIR_NODEVALUE;
                break;
            case 42:
                value = OPERATIONAL_STATE_TEST_DEDICATED_NODEVALUE;
                break;
            case 55:
                value = BLOCKING_STATE_BLOCKED_NODEVALUE;
                break;
            case 57:
                value = BLOCKING_STATE_UNBLOCKED_NODEVALUE;
                break;
            case 61:
                value = MIBBU_TYPE_NOT_EQUIPPED_NODEVALUE;
                break;
            case 59:
                value = MIBBU_TYPE_MIBBU_56_AH_NODEVALUE;
                break;
            case 60:
                value = MIBBU_TYPE_MIBBU_90_AH_NODEVALUE;
                break;
            case 62:
                value = BLOCKING_STATE_DEFERRED_BLOCK_NODEVALUE;
                break;
            case 64:
                value = OPERATIONAL_STATE_UNCOMMISSIONED_NODEVALUE;
                break;
            case 65:
                value = OPERATIONAL_STATE_INTEGRATED_NODEVALUE;
                break;
            case 66:
                value = OPERATIONAL_STATE_OPERATIONAL_NODEVALUE;
                break;
            case 72:
                value = SW_UPDATE_SOURCE_NONE_NODEVALUE;
                break;
            case 73:
                value = SW_UPDATE_SOURCE_INTERNAL_NODEVALUE;
                break;
            case 74:
                value = SW_UPDATE_SOURCE_BTSMGR_NODEVALUE;
                break;
            case 75:
                value = SW_UPDATE_SOURCE_NETACT_NODEVALUE;
                break;
            case 76:
                value = SW_UPDATE_SOURCE_SW_UPDATE_FAILED_NODEVALUE;
                break;
        }
        return value;
        
    }
    
    /**
     * Adds each group on top of the existing ones without clearing first, so each group gets an id
     * if it has -1 and fires a child-added event.
     */
    protected final void doSetCellGroups(Set<CellGroup> cellGroupRelations){
        for (CellGroup cellGroup : cellGroupRelations) {
            doAddCellGroup(cellGroup);
        }        
    }
    
    protected final void doSetBlockingState(int intBlockingState){
        myBlockingState = intBlockingState;
    }
    
    /**
     * Appends the cells to the current list; cells already in the site stay, and each new one may
     * get an id and fires a child-added event.
     */
    protected void doSetCells(List<Cell> setCells){
        for (Cell cell : setCells) {
            doAddCell(cell);
        }
    }
    
    protected final void doSetAuthenticationServer(String strAuthenticationServer){
        myAuthenticationServer = strAuthenticationServer;
    }
    
    /**
     * Stores the int flag as given; getRoot writes it out unchanged.
     */
    protected final void doSetDoorSwitchInUse(int strDoorSwitchInUse){
        myDoorSwitchInUse = strDoorSwitchInUse;
    }
    
    protected final void doSetSmokeAlarmInUse(int strSmokeAlarmInUse) {
        mySmokeAlarmInUse = strSmokeAlarmInUse;
    }
    
    protected final void doSetMainsPowerAlarmId(int intMainsPowerAlarmId){
        myMainsPowerAlarmId = intMainsPowerAlarmId;
    }
    
    protected final void doSetNTPAddress(String strNTPAddress){
        myNTPAddress = strNTPAddress;
    }
    
    protected final void doSetNumberOfLines(int intNumberOfLines){
        myNumberOfLines = intNumberOfLines;
    }
    
    protected final void doSetTimeZoneOffset(float fTimeZoneOffset){
        myTimeZoneOffset = fTimeZoneOffset;
    }
    
    /**
     * Stores the zone and then tells the manager's time listener about it; this needs a non-null
     * configuration manager.
     */
    protected final void doSetTimeZone(TimeZone timeZone){
        myTimeZone = timeZone;
        
        // The listener is looked up on every call, so a listener registered later still gets the
        // next resolved zone.
        TimeZoneChangeListener listener = myBTSConfigurationManager.getTimeListener();
        
        /* listener may be null */
        if (listener != null) {
            listener.timeZoneResolved(timeZone);
        }
    }
    
    protected final void doSetMibbuType(int intMibbuType){
        myMibbuType = intMibbuType;
    }
    
    protected final void doSetSwUpdateSource(int swUpdateSource){
        mySwUpdateSource = swUpdateSource;
    }
    
    /**
     * Returns the EAC configuration file, or null when it cannot be obtained; in snapshot mode it
     * reads the stored file, otherwise it runs a request and download scenario with the BTS.
     */
    private File getEACConfigurationFile() {    	
    	// When opening a snapshot, use the EAC file stored in the snapshot
    	if(CoreAsset.isSnapshotOpening()) {
    		// Builds <snapshot location>/EACSConf/EacsData.xml with the platform file separator,
    		// and returns null if that file does not exist.
    		URL url = CoreAsset.getSnapshotOpenLocation();
            File file = new File(url.getFile() + CoreAsset.FILE_SEPARATOR + 
            		"EACSConf" + CoreAsset.FILE_SEPARATOR + "EacsData.xml");
            if(!file.exists()) {
                return null;
            }
    		return file;    		
    	}
    	
        File file = null;
        String confFileName = null;
        
        // The sequence number ties the request to its responses; the scenario is deleted after any
        // response, so it is not left open.
        int seqNumber = myConnection.createScenario();
        confFileName = EACSCONFFILENAME;
        
        // Asks the BTS to produce the EAC configuration file under the fixed name eacsconf.xml.
        CreateDatabaseFile createDb = new CreateDatabaseFile(seqNumber,
                43,
                confFileName);
        
        myConnection.sendToBTS(createDb);
        
        // Blocks until the BTS answers this sequence number; a null response falls through to the
        // final error branch, because null is not an instance of either message type.
        BTSMessage response = myConnection.receiveFromBTS(seqNumber);
        if(response != null && response.isUnauthorized()) {
        	myLogger.error("EAC DB request unauthorized.");
        } else if (response instanceof DatabaseFileCreated) {
           
        	DatabaseFileCreated temp = (DatabaseFileCreated)response;
            // Any exception while downloading is only logged, so the method returns null and the
            // caller treats the build as failed.
            try {
            	FTPTransferInfo ftpTransferInfo = temp.getFTPTransferInfo();
            	// FileLoadCompleted is sent only in this branch, after the download, and it
            	// carries the file id from the transfer info.
            	if (ftpTransferInfo != null && ftpTransferInfo.getFileId() != null) {
            		// transfer info comes with the response; the load is acknowledged afterwards
            		FileTransferClient client = myConnection.getFileTransferFactory().getFileTransferClient();
            		client.setFTPTransferInfo(ftpTransferInfo);
            		file = client.getFile();
            		myConnection.sendToBTS(new FileLoadCompleted(seqNumber, new String[]{ftpTransferInfo.getFileId()}));
            	} else {            		            	
            		// otherwise use the scenario manager's transfer info with the file id of the response
            		ftpTransferInfo = ScenarioManagerImpl.getFTPTransferInfo();
            		ftpTransferInfo.setFileName(temp.getFileId());
            		FileTransferClient client = myConnection.getFileTransferFactory().getFileTransferClient();
            		client.setFTPTransferInfo(ftpTransferInfo);
            		file = client.getFile();
            	}
            } catch (Exception e) {
                myLogger.error("Unable to get file: " + e);
            }
        } else if(response instanceof Ack) {
        	Ack ackResponse = (Ack)response;
        	// A positive Ack with no DatabaseFileCreated leaves file null without logging
        	// anything.
        	if(!ackResponse.getAck()) {
        		String strTempErrorMessage = "";
        		// Only nack reasons 27 and 30 get their own text; every other reason is logged as
        		// "Unexpected error".
        		switch(ackResponse.getNackReason()) {
        			case 27:
        				strTempErrorMessage = "Busy";
        				break;        				
        			case 30:
        				strTempErrorMessage = "Execution error";
        				break;
        			default:
        				strTempErrorMessage = "Unexpected error";
        				break;
        		}
        		myLogger.error("Unable to get file, nackReason " + strTempErrorMessage);
        	}
        } else {
            myLogger.error("Wrong response message is received from BTS.DatabaseFileCreated or Ack expected, " + 
                    response + " received.");
        }
        
        // Runs on every path through the non-snapshot branch, after success, nack, unauthorized or
        // unexpected responses alike.
        myConnection.deleteScenario(seqNumber);
        
        return file;
    }
    
  /**
   * Polls the manager every 200 ms until the hardware model reports ready; there is no timeout,
   * and an interrupt is logged and the loop keeps waiting, so this can block the calling worker
   * for as long as the model is being built.
   */
  private void checkAndBlockWhileHWModelBuild() {
        myLogger.debug("checkblock start.");
    	while ( !myBTSConfigurationManager.isHWModelReady() ) {
    		try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				myLogger.debug("rebuild model, sleep",e);
			}
    	}
        myLogger.debug("checkblock released.");
    }
    
    /**
     * This method is used to get swUpdateSource for this site.
     * @return swUpdateSource for this site.
     */
    public int getSwUpdateSource(){
        return mySwUpdateSource;
    }
    
    /**
     * Returns the subunits of all units in the cabinet of this site, sorted.
     * @return the sorted subunits
     */
    public List<SubUnit> getSubUnits() {
       
        List<SubUnit> subUnits = new ArrayList<SubUnit>();
        
        Iterator<Unit> iter = this.myCabinet.getUnits().iterator();
        
        UnitImpl unit;
        
        while(iter.hasNext()) {
            unit = (UnitImpl)iter.next();
            subUnits.addAll(unit.getSubUnits());
        }
        
        //sort the subunits
        Collections.sort(subUnits, mySubUnitComparator);
        return subUnits;
    }
    
    /**
     * Linear search through all units' subunits that returns the first with a matching id, or
     * null; the cabinet must be set.
     */
    public SubUnit getSubUnit(int id) {
       
        SubUnit subunit;
        
        Iterator<Unit> iter = this.getCabinet().getUnits().iterator();
        
        while(iter.hasNext()) {
            Iterator<SubUnit> subunitIter = iter.next().getSubUnits().iterator();
            while(subunitIter.hasNext()){
                subunit = subunitIter.next();
                if(subunit.getId() == id) {
                    return subunit;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Sets the operational state of this site.
     * @param intOperationalState is the operational state to be set.
     */
    protected final void doSetOperationalState(int intOperationalState){
        myOperationalState = intOperationalState;
    }
    
    /**
     * Copies the attributes of the given site to this object.
     * @param btsConfigObject - whose attributes will be copied to this object
     */
    protected final void update(BTSConfigObject btsConfigObject){
        
    	if (btsConfigObject instanceof SiteImpl && btsConfigObject != null) {
        
    	    try {
    	        
                SiteImpl newSite = (SiteImpl) btsConfigObject;
                doSetId(newSite.getId());
                doSetName(newSite.getName());
                doSetActiveClockUnit(newSite.getActiveClockUnit());
                doSetBlockingState(newSite.getBlockingState());
                doSetAddress(newSite.getAddress());
                doSetOperationalState(newSite.getOperationalState());
                doSetHostAddress(newSite.getHostAddress());
                doSetHostId(newSite.getHostId());
                doSetNetworkType(newSite.getNetworkType());
                doSetOMMaster(newSite.getOMMaster());
                doSetTComMaster(newSite.getTComMaster());
                doSetAuthenticationServer(newSite.getAuthenticationServer());
                doSetDoorSwitchInUse(newSite.getDoorSwitchInUse());
                doSetSmokeAlarmInUse(newSite.getSmokeAlarmInUse());
                doSetMainsPowerAlarmId(newSite.getMainsPowerAlarmId());
                doSetNTPAddress(newSite.getNTPAddress());
                doSetNumberOfLines(newSite.getNumberOfLines());
                doSetTimeZoneOffset(newSite.getTimeZoneOffset());
                // Assigned directly instead of through doSetTimeZone, so the time zone listener is
                // not notified during an update.
                myTimeZone = newSite.getTimeZone();
                doSetMibbuType(newSite.getMibbuType());
                doSetSwUpdateSource(newSite.getSwUpdateSource());
                doSetCustomAttributes(newSite.getCustomAttributes());
                
            } catch (Exception e){
                myLogger.error(e.toString());
            }
            
        } else {
            myLogger.error("Unable to update Site using " + btsConfigObject);
        }   
    }
    
    /**
     * Returns the first EACInput with this id, ignoring which unit it belongs to; entries are cast
     * to EACInputImpl, and null means no match.
     */
    public EACInput getInputEAC(int intId) {
    	
    	for (int i=0; i<myEACs.size(); i++) {
            
    		if (myEACs.get(i) instanceof EACInput) {
    	        
		        EACInputImpl eacInput = (EACInputImpl)myEACs.get(i); 
		        
		        if (eacInput.getId() == intId) {
		            return eacInput;
		        }	
    		}
	    }
	    
	    return null;
    }
    
    /**
     * Like the single-argument form, but both the EAC id and the unit id must match.
     */
    public EACInput getInputEAC(int intId, int unitId) {
        
        for (int i=0; i<myEACs.size(); i++) 
        { 
            if ( myEACs.get(i) instanceof EACInput) {
                EACInputImpl eacInput = (EACInputImpl)myEACs.get(i); 
                if (eacInput.getId() == intId && eacInput.getUnitId() == unitId)
                {
                    return eacInput;
                }
            }                
        }
        return null;    
    }

    
    /**
     * Returns the first EACOutput with this id on any unit, cast to EACOutputImpl, or null.
     */
    public EACOutput getOutputEAC(int intId) {
       for ( int i=0; i<myEACs.size(); i++ ) 
        { 
            if ( myEACs.get(i) instanceof EACOutput ) {
                EACOutputImpl eacOutput = (EACOutputImpl)myEACs.get(i); 
                if ( eacOutput.getId() == intId )
                {
                    return eacOutput;
                }
            }                
        }
        return null;
    }
    
    /**
     * Both the EAC id and the unit id must match; returns null otherwise.
     */
    public EACOutput getOutputEAC(int intId, int unitId) {
        for (int i=0; i<myEACs.size(); i++) 
        { 
            if ( myEACs.get(i) instanceof EACOutput ) {
                EACOutputImpl eacOutput = (EACOutputImpl)myEACs.get(i); 
                if (eacOutput.getId() == intId && eacOutput.getUnitId() == unitId)
                {
                    return eacOutput;
                }
            }                
        }
        return null;
    }

    /**
     * The null guard matters only after doSetEACs has been given null; the constructor always
     * creates a list.
     */
    public void addOutputEAC(EACOutput eacOutput){
    	if(myEACs != null){
    		myEACs.add(eacOutput);
    	}        
    }
    
    public void removeOutputEAC(EACOutput eacOutput){
    	if(myEACs != null){
    		myEACs.remove(eacOutput);
    	}
    }

    public void addInputEAC(EACInput eacInput){
    	if(myEACs != null){
    		myEACs.add(eacInput);
    	}     
    }
    
    public void removeInputEAC(EACInput eacInput){
    	if(myEACs != null){
    		myEACs.remove(eacInput);
    	}
    }
    
    /**
     * Installs the given list as is, without wrapping it in a synchronized list; buildEACModel
     * calls this with the factory's result.
     */
    protected void doSetEACs(List eacs){
        myEACs = eacs;    
    }
    
    protected Vector doGetEACStateListeners(){
        return myEACStateListeners;
    }
    
    protected final void doSetNetworkType(String strNetworkType){
        myNetworkType = strNetworkType;
    }
    
    protected final void doSetName(String strSiteName){
        myName = strSiteName;
    }
    
    protected final void doSetHostAddress(String strHostAddress){
        myHostAddress = strHostAddress;
    }
    
    protected final void doSetHostId(int intHostId){
        myHostId = intHostId;
    }
    
    protected final void doSetAddress(String strAddress){
        myAddress = strAddress;
    }

    public final String getNetworkType(){
        return myNetworkType;
    }

    public final String getName(){
        return myName;
    }

    public final String getHostAddress(){
        return myHostAddress;
    }
    
    public final int getHostId(){
        return myHostId;
    }

    /**
     * Returns a sorted copy, so callers can reorder or change it without affecting the site; a
     * null EAC list gives an empty result.
     */
    public List<EACObject> getEACs(){
    	List<EACObject> eac;
    	if(myEACs != null){
    		eac = new ArrayList<EACObject>(myEACs);
    	} else {
    		eac = new ArrayList<EACObject>(0);
    	}
    	Collections.sort(eac,myEACComparator);        
        return eac;
    }
    
    /**
     * Only a non-editable site can be copied; the copy has this site's attributes but none of its
     * children.
     */
    public Site getEditableCopy() {
    	if(isEditable()){
    		throw new UnsupportedOperationException("This site is already editable");
    	}
    	SiteImpl site = new SiteImpl(this);    	
    	return site;
    }
    
    /**
     * Returns the live set, so changes made by the caller change the site without firing child
     * events.
     */
    public Set<CellGroup> getCellGroups() {
    	return myCellGroups;
    }

    
    /**
     * @deprecated use {@link #getCabinet()}
     * @return a list containing the cabinet of this site
     */
    public List<Cabinet> getCabinets() {
        // The single element is the current cabinet and may be null when no cabinet is set.
        List<Cabinet> cabinets = new ArrayList<Cabinet>();
        cabinets.add(myCabinet);
        return cabinets;
    }
    
    /**
     * @deprecated use {@link #getCabinet()}
     * @param intCabinetId ignored
     * @return the cabinet of this site
     */
    public Cabinet getCabinet(int intCabinetId) {
        return myCabinet;
    }
    
    public Cabinet getCabinet() {
        return myCabinet;
    }
    
    public final String getAddress(){
        return myAddress;
    }

    /**
     * Returns an available id that can be used when creating objects below this object such as cells, etc. 
     */
    public final int getAvailableId() {
        
        int max = getId();
        
        // A missing cabinet throws here; the exception is swallowed, and cells and cell groups are
        // still scanned with the max found so far.
        try {
        
            // cabinet id
            max = Math.max(max, myCabinet.getId());
            
            // unit and subunit ids
            List<Unit> units = myCabinet.getUnits();
            for (int j = 0; j < units.size(); j++) {
                Unit unit = units.get(j);
                max = Math.max(max, unit.getId());
                List<SubUnit> subunits = unit.getSubUnits();
                for (int k = 0; k < subunits.size(); k++) {
                    max = Math.max(max, subunits.get(k).getId());
                }
            }    
        } catch (Exception e){
            //Ignored
        }
        
        // cell ids
        for (int i = 0; i < myCells.size(); i++) {
            max = Math.max(max, myCells.get(i).getId());
        }
        
    
        // cell group ids
        Iterator i = myCellGroups.iterator();
        while (i.hasNext()) {
            max = Math.max(max, ((CellGroup)i.next()).getId());   
        }
        
        return max+1;
        
    }
    
    
    /**
     * Returns an object (Unit, Subunit or Cell) by matching its id to the given id.
     * Units and their subunits are searched first, then the cells.
     * @param id - the id to match the wanted id of a business object
     * @return BTSConfigObject - the matching object, or null if none is found
     */
    protected BTSConfigObject doGetObject(int id) {
        BTSConfigObject object = null;


        //find unit
        try {
            // With no cabinet this throws; the error is logged and the search goes on with the
            // cells.
            List<Unit> units = myCabinet.getUnits();
            for(int o = 0; o < units.size(); o++) {
                Unit unit = units.get(o);
                if(unit.getId() == id) {
                    return unit;
                }
                //search the subunits of the unit
                List<SubUnit> subunits = unit.getSubUnits();
                for(int p = 0; p < subunits.size(); p++) {
                    SubUnit subunit = subunits.get(p);
                    if(subunit.getId() == id) {
                        return subunit;
                    }
                }
            }
        } catch(Exception e) {
            myLogger.error("Error while searching for object (id=" + id + "): ", e);
        }

        // find cell
        for (int i = 0; i < myCells.size(); i++) {
            try {
                Cell cell = myCells.get(i);
                if (cell.getId() != id){
                    continue;
                } else {
                    return cell;    
                }
            } catch (Exception e) {
                myLogger.error("Error while searching for object (id=" + id + "): ", e);
            }
        }
        
        return object;
    }
    
    /**
     * Null units are ignored; removal uses the unit's equals.
     */
    protected void doDeleteUnitOutsideCabinets(Unit unit) {
        if(unit != null && myUnitsOutsideCabinets != null) {
            myUnitsOutsideCabinets.remove(unit);
        }
    }
    
    /**
     * Each stored id is compared by parsing its string form into an int.
     */
    protected void doDeleteRelationCellId(int intCellId){
	    if(mySiteCellRelationIds != null){
	        for(int i = 0; i < mySiteCellRelationIds.size(); i++){
	            if( Integer.parseInt(mySiteCellRelationIds.get(i).toString()) == intCellId){
	                mySiteCellRelationIds.remove(i);
	            }
	        }
	    }
	}
    
    protected void doAddUnitOutsideCabinets(Unit unit) {
        if(unit != null && myUnitsOutsideCabinets != null) {
            myUnitsOutsideCabinets.add(unit);
        }
    }

    /**
     * Keeps the caller's vector itself rather than a copy.
     */
    protected final void doSetRelationCellIds(Vector<Integer> vecCellIds){
        mySiteCellRelationIds = vecCellIds;
    }
    
    /**
     * Duplicates are not checked, so the same cell id can be added twice.
     */
    protected void doAddRelationCellId(int intCellId){
	    mySiteCellRelationIds.add(intCellId);
	}
    
	/**
	 * Adds the given cell to this site.
	 * @param nextCell Cell instance to be added. If its id is -1, an available id
	 * is assigned automatically to the object
	 */
	protected final void doAddCell(Cell nextCell){
	    // If cell ID is not set, automatically assign one
	    if( nextCell.getId() == -1 && nextCell instanceof CellImpl ) {
	        ((CellImpl)nextCell).doSetId(getAvailableId());
	    }
	    
	    // The back-reference is set before the cell is added and the event is fired, so listeners
	    // see the cell already attached to this site.
	    nextCell.setSite(this);
	    
		// Instead of checking the cell id availability, add this cell to site.
	    myCells.add(nextCell);
	    // The event uses the cell's cell id rather than its object id, which is also what getCell
	    // and deleteCell(int) look up by.
	    sendChildAdded(nextCell.getCellId(),5);
	}
	
	
	 /**
	  * Gives an id to a CellGroupImpl whose id is -1, then adds it to the set and fires a
	  * child-added event; the event fires even when an equal group was already held.
	  */
	 protected final void doAddCellGroup(CellGroup cellGroup){
	        if( cellGroup.getId() == -1 && cellGroup instanceof CellGroupImpl ) {
	            ((CellGroupImpl)cellGroup).doSetId(getAvailableId());
	        }
	        myCellGroups.add(cellGroup);
	        sendChildAdded(cellGroup.getId(),78);
	    }
    
    /**
     * Replaces the cabinet of this site if the given one is not null.
     * Currently this class supports only one cabinet.
     * @param nextCabinet Cabinet instance to be set to this site.
     */
    protected void doSetCabinet(Cabinet nextCabinet){
        if (nextCabinet != null){
            myCabinet = nextCabinet;
        }
    }
    /**
     * Sets the id of the active clock unit of this site.
     * @param intUnitId is the id of the active clock unit to be set.
     */
    protected final void doSetActiveClockUnit(int intUnitId){
        myActiveClockUnit = intUnitId;
    }
    /**
     * This method is used to get id of active clock unit for this site.
     * @return id of active clock unit of this site.
     */
    public final int getActiveClockUnit(){
        return myActiveClockUnit;
    }
    /**
     * This method is used to get operational state of this site.
     * @return The operational state of this site.
     */
    public final int getOperationalState(){
        return myOperationalState;
    }
    /**
     * Sets the id of the OM Master unit of this site.
     * @param intUnitId is the id of the OM master unit to be set.
     */
    protected final void doSetOMMaster(int intUnitId){
        myOMMaster = intUnitId;
    }
    /**
     * This method is used to get id of O&M Master unit for this site.
     * @return id of OM Master unit of this site.
     */
    public final int getOMMaster(){
        return myOMMaster;
    }
    
    
    /**
     * Sets the id of the TCom Master unit of this site.
     * @param intUnitId is the id of the TCom master unit to be set.
     */
    protected final void doSetTComMaster(int intUnitId){
        myTComMaster = intUnitId;
    }
    /**
     * This method is used to get id of TCom Master unit for this site.
     * @return id of TCom Master unit of this site.
     */
    public final int getTComMaster(){
        return myTComMaster;
    }
    /**
     * True once at least one EAC object is held; a build that yields no objects is reported as
     * failed and leaves this false.
     */
    public final boolean isEACModelReady(){
        return myEACs.size() > 0;
    }
    
    /**
     * When EACs are already loaded the listener succeeds at once on the caller's thread; otherwise
     * the file is fetched and parsed on a worker thread, and the listener is called from that
     * thread.
     */
    public void buildEACModel(final ModelListener listener) {
    	if(myEACs.size() == 0) {
	        CoreAssetThread worker = new CoreAssetThread(){
	            
	            protected Object construct(){
	                
	                // In online mode this blocks the worker on the BTS request and the file
	                // download.
	                File file = getEACConfigurationFile();
	                
	                if (file != null){
	                
		                // The factory is constructed before the file is deleted just below, and
		                // createEACs is called after the deletion.
		                ConfigurationObjectFactoryImpl confObjFact = 
		                    new ConfigurationObjectFactoryImpl(myBTSConfigurationManager, file);
		                
		                // If the file cannot be deleted now, the JVM deletes it at exit.
		                if (!file.delete()) {
		                	file.deleteOnExit();
		                }
		                
		                // Set the value also to site
		                List vecEACs = confObjFact.createEACs();
		                // An empty result is reported as a failure and is not stored, so a later
		                // call tries again.
		                if (vecEACs.size() == 0) {
		                    listener.buildFailed();
		                } else {
		                    doSetEACs(vecEACs);
		                    listener.buildSucceeded();
		                }
	                } else  {
	                    myLogger.error("EAC objects cannot be created. EAC file is not defined.");
	                    listener.buildFailed();
	                }
	                
	                return null;
	            }
	        };
	
	        worker.start();
    	} else {
    		listener.buildSucceeded();
    	}
    }

    /**
     * Sorts the internal list in place with the cell comparator and returns that same list, not a
     * copy.
     */
    public List<Cell> getCells() {
        Collections.sort(myCells, myCellComparator);
        return myCells;
    }
    
    /**
     * Matches on getCellId, casting each cell to CellImpl; getCellByCellId, despite its name,
     * matches on getId.
     */
    public Cell getCell(int cellId) {
        Cell cell;
        for(int i = 0; i < myCells.size(); i++) {
            if(((CellImpl)myCells.get(i)).getCellId() == cellId) {
                cell = (Cell)myCells.get(i);
                return cell;
            }
        }
        return null;
    }
    
    /**
     * Requests blocking of this site on a worker thread; editable copies are rejected at once on
     * the caller's thread.
     */
    public void block(final ChangeStateListener listener) {
    	
    	if(isEditable()){
    		throw new UnsupportedOperationException("Cannot block editable site");
    	}
    	
        CoreAssetThread worker = new CoreAssetThread(){
            
            protected Object construct(){
                
                // Snapshot mode has no live BTS, so the request fails at once with code 85.
                if(CoreAsset.isSnapshotOpening()) {
            		myLogger.debug("Not supported in snapshot open mode.");
    				listener.stateChangeFailed(85);
    				return false;
            	}

                
                int seqNumber = myConnection.createScenario();
  
                // Targets this site's id; unblock sends the same request with 13 in place of 12.
                ChangeObjectBlockingStateRequest blockRequest = 
                    new ChangeObjectBlockingStateRequest(
                            seqNumber, 
                            SiteImpl.this.getId(), 
                            7, 
                            12); 

                myConnection.sendToBTS(blockRequest);
                
                BTSMessage response = myConnection.receiveFromBTS(seqNumber);
                
                // An unauthorized answer fails with code 117 and skips the wait for the hardware
                // model.
                if(response != null && response.isUnauthorized()) {
                	myConnection.deleteScenario(seqNumber);
                	listener.stateChangeFailed(117);
                	myLogger.error("Site block unauthorized.");
                	return false;
                }
                
               // A negative Ack reports the nack reason as a denial; a positive Ack is reported as
               // accepted and the worker then waits for a second message with the outcome.
               if (response instanceof Ack ) {   
                    Ack ackResponse = (Ack)response;
                    if (!ackResponse.getAck() ) { //Ack false
                        listener.stateChangeRequestDenied(ackResponse.getNackReason());
                        myConnection.deleteScenario(seqNumber);
                        return false;
                    } else {
                        listener.stateChangeRequestAccepted();
                        response = myConnection.receiveFromBTS(seqNumber);
                        if (response instanceof BlockOperationsCompleted) {
                            BlockOperationsCompleted blockOperResponse = (BlockOperationsCompleted)response;
                            int responseCode = blockOperResponse.getSuccessCode();  
                            myConnection.deleteScenario(seqNumber);
                            // Success code 36 is the only result that counts as completed; any
                            // other code is passed to stateChangeFailed unchanged, after the
                            // hardware model is ready again.
                            if (responseCode == 36) {
        						return true;
                            } else {
                                checkAndBlockWhileHWModelBuild();
    							listener.stateChangeFailed(blockOperResponse.getSuccessCode());
    							return false;
                            }
                        }
                    }
                }
                // Reached when the first response was neither an Ack nor unauthorized, or when a
                // positive Ack was followed by something other than BlockOperationsCompleted; null
                // gives code 87 and anything else gives 28.
                myConnection.deleteScenario(seqNumber);
                checkAndBlockWhileHWModelBuild();
                if(response == null) {
                	listener.stateChangeFailed(87);
                	return false;
                }
				listener.stateChangeFailed(28);
				return false;
            }
            // Runs once construct has returned; it waits for the hardware model again and reports
            // completion only when construct returned true.
            protected void finished() {
				try {					
					checkAndBlockWhileHWModelBuild();
					if ((Boolean) get()) {
						listener.stateChangeCompleted();
					}
				} catch (ExecutionException ite) {
					// An exception thrown inside construct arrives here wrapped and is reported
					// with code 30.
					myLogger.error("Block failed: " + ite.getCause());
					listener.stateChangeFailed(30);
				}
			}
        };

        worker.start();
    }

    /**
     * Requests unblocking on a worker thread; unlike block, a positive Ack alone counts as success
     * and no second message is awaited.
     */
    public void unblock(final ChangeStateListener listener) {
        
    	if(isEditable()){
    		throw new UnsupportedOperationException("Cannot unblock editable site");
    	}
    	
        CoreAssetThread worker = new CoreAssetThread(){
            
            protected Object construct(){
            	if(CoreAsset.isSnapshotOpening()) {
            		myLogger.debug("Not supported in snapshot open mode.");
    				listener.stateChangeFailed(85);
    				return false;
            	}
            	
                // Opened with createScenario(true), while block uses the no-argument form.
                int seqNumber = myConnection.createScenario(true);
                
                ChangeObjectBlockingStateRequest unblockRequest = 
                    new ChangeObjectBlockingStateRequest(
                            seqNumber, 
                            SiteImpl.this.getId(), 
                            7, 
                            13);

                myConnection.sendToBTS(unblockRequest);

                
                // Passes an explicit wait value of 480000L, while block uses the default receive.
                BTSMessage response = myConnection.receiveFromBTS(seqNumber,480000L);
                
                // Unauthorized fails with 117, as in block, without waiting for the hardware
                // model.
                if(response != null && response.isUnauthorized()) {
                	myConnection.deleteScenario(seqNumber);
                	listener.stateChangeFailed(117);
                	myLogger.error("Site unblock unauthorized.");
                	return false;
                }
                
                if (response instanceof Ack ) {   
                    
                    Ack ackResponse = (Ack)response;
                    
                    // A negative Ack is reported as a denial with its nack reason; a positive Ack
                    // returns true, and finished then reports completion.
                    if (!ackResponse.getAck() ) { //Ack false
                        listener.stateChangeRequestDenied(ackResponse.getNackReason());
                        
                        myConnection.deleteScenario(seqNumber);
                        return false;
                        
                    } else {
                        myConnection.deleteScenario(seqNumber);
                        
    					return true;
                    }
                }
                
                // Reached only for a null response, a Timeout or another message type; the
                // scenario is deleted and the hardware model awaited before the failure is
                // reported.
                myConnection.deleteScenario(seqNumber);
                
                checkAndBlockWhileHWModelBuild();
                
                // Null gives code 87, a Timeout message gives 68, and any other message gives 28.
                if (response == null){
					myLogger.debug("Connection has been lost during unblock.");
					listener.stateChangeFailed(87);
					return false;
                } else if (response instanceof Timeout) {
					myLogger.debug("BTS unblock timeout.");
					listener.stateChangeFailed(68);
    				return false;
                }
				
                myLogger.debug("Invalid message received when unblockin site.");
				listener.stateChangeFailed(28);
				return false;
            }
            
            // Same completion logic as in block: wait for the hardware model, then report
            // completion only if construct returned true.
            protected void finished() {
				try {
					checkAndBlockWhileHWModelBuild();
					if ((Boolean) get()) {					
						listener.stateChangeCompleted();
					}
				} catch (ExecutionException ite) {
					myLogger.error("Block failed: " + ite.getCause());
					listener.stateChangeFailed(30);
				}
			}
        };

        worker.start();
    }
    
    public final int getBlockingState() {
        return myBlockingState;
    }

    public final String getAuthenticationServer() {
        return myAuthenticationServer;
    }

    public final int getDoorSwitchInUse() {
        return myDoorSwitchInUse;
    }
    
    public final int getSmokeAlarmInUse() {
        return mySmokeAlarmInUse;
    }

    public final int getMainsPowerAlarmId() {
        return myMainsPowerAlarmId;
    }

    public final String getNTPAddress() {
        return myNTPAddress;   
    }

    public final int getNumberOfLines() {
        return myNumberOfLines;
    }

    /**
     * Returns -999 when the offset has not been set.
     */
    public final float getTimeZoneOffset() {
        return myTimeZoneOffset;
    }

    public final TimeZone getTimeZone(){
        return myTimeZone;
    }

    public final int getMibbuType(){
        return myMibbuType;
    }
    
    /**
     * Editable sites only; the given cells are appended to the current ones rather than replacing
     * them, and a null list is only logged.
     */
    public void setCells(List<Cell> cells) {
    	
    	if(!isEditable()){
    		throw new UnsupportedOperationException("Operation not supported in online model");
    	}
    	
    	if(cells != null){
    		doSetCells(cells);
    	} else {
    		myLogger.error("Cannot set null cells");
    	}
    }
    
    /**
     * Editable sites only; a cell with id -1 gets the next available id before it is added.
     */
    public void addCell(Cell cell) {
    	
    	if(!isEditable()){
    		throw new UnsupportedOperationException("Operation not supported in online model");
    	}
    	
    	if(cell != null){
			doAddCell(cell);
    	} else {
            myLogger.error("Cannot add null cell");
        }
		
	}
	
	/**
	 * Fires the child-removed event while the cell is still in the list, then removes it, sends
	 * its own removal notice and destroys it.
	 */
	public void deleteCell(Cell cell) {
		
		if(!isEditable()){
    		throw new UnsupportedOperationException("Operation not supported in online model");
    	}
		
		if(cell != null){
			sendChildRemoved(cell.getCellId(), 5);
			myCells.remove(cell);
			cell.sendObjectRemoved();
			cell.destroy();
		} else {
		    myLogger.error("Cannot delete null cell");
		}
	}
	
    /**
     * Looks the cell up by cell id; when nothing matches, getCell returns null and the overload
     * below only logs an error.
     */
    public void deleteCell(int cellId) {
    	
		if(!isEditable()){
    		throw new UnsupportedOperationException("Operation not supported in online model");
    	}
		
		deleteCell(getCell(cellId));
	}
	
	/**
	 * Notifies and destroys each cell in list order, then empties the list in one step.
	 */
	public void clearCells() {
		
		if(!isEditable()){
    		throw new UnsupportedOperationException("Operation not supported in online model");
    	}
		
		for(int i = 0; i < myCells.size(); i++) {            
		    sendChildRemoved(myCells.get(i).getCellId(), 5);
		    myCells.get(i).sendObjectRemoved();
			myCells.get(i).destroy();
		}
		
		myCells.clear();
	}
	
	/**
	 * Removal events are fired for every group before the set is cleared, in the set's iteration
	 * order.
	 */
	public void clearCellGroups() {
		
		if(!isEditable()){
    		throw new UnsupportedOperationException("Operation not supported in online model");
    	}
		
		Iterator<CellGroup> i = myCellGroups.iterator();
		while (i.hasNext()){
			CellGroup c = i.next();
			sendChildRemoved(c.getId(), 78);
			c.sendObjectRemoved();
			c.destroy();
		}
		myCellGroups.clear();
	}
	
    
    /**
     * Compares getId, not getCellId; returns the first match or null.
     */
    public Cell getCellByCellId(int id) {
    	Iterator<Cell> iterator = myCells.iterator();
    	while(iterator.hasNext()) {
    		Cell cell = iterator.next();
    		if(cell.getId() == id) {
    			return cell;
    		}
    	}
    	return null;
    }
	
    
    /**
     * Editable sites only; a CellGroupImpl with id -1 gets the next available id.
     */
    public void addCellGroup(CellGroup cellGroup){
        if(!isEditable()){
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        if(cellGroup != null){
            doAddCellGroup(cellGroup);
        } else {
            myLogger.error("Cannot add null cell group");
        }
    }
    
    
    
    /**
     * The event uses the group's id; the group is then removed from the set, notified and
     * destroyed.
     */
    public void deleteCellGroup(CellGroup cellGroup) {
        
        if(!isEditable()){
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        
        if(cellGroup != null){
            sendChildRemoved(cellGroup.getId(), 78);
            myCellGroups.remove(cellGroup);
            cellGroup.sendObjectRemoved();
            cellGroup.destroy();
        } else {
            myLogger.error("Cannot delete null cell group");
        }
    }
    
    
    /**
     * When no group has this id, null is passed on and only an error is logged.
     */
    public void deleteCellGroup(int id) {
        
        if(!isEditable()){
            throw new UnsupportedOperationException("Operation not supported in online model");
        }
        
        deleteCellGroup(getCellGroup(id));
    }
    
    
    /**
     * Linear scan over the set; returns the matching group or null.
     */
    public CellGroup getCellGroup(int id) {
        Iterator<CellGroup> iterator = myCellGroups.iterator();
        while(iterator.hasNext()) {
            CellGroup cg = iterator.next();
            if(cg.getId() == id) {
                return cg;
            }
        }
        return null;
    }
    
    
    /**
     * Editable sites only; the new cabinet replaces any current one, and the old cabinet gets no
     * removal event and is not destroyed.
     */
    public void addCabinet(Cabinet cabinet) {
    	
    	if(!isEditable()){
    		throw new UnsupportedOperationException("Operation not supported in online model");
    	}
    	
    	if(cabinet != null){
    		
    		// Only a CabinetImpl with id -1 gets an id, taken from getAvailableId before the
    		// cabinet is attached, so the old cabinet's ids still count.
    		if(cabinet.getId() == -1 && cabinet instanceof CabinetImpl){
    			((CabinetImpl)cabinet).doSetId(getAvailableId());
    		}
    		
    		cabinet.setSite(this);
			myCabinet = cabinet;
			sendChildAdded(cabinet.getId(),4);
		} else {
		    myLogger.error("Cannot add null cabinet");
		}
	}
	
	public void deleteCabinet(Cabinet cabinet) {
		
		if(!isEditable()){
    		throw new UnsupportedOperationException("Operation not supported in online model");
    	}
		
		// Acts on the current cabinet whatever argument is passed, and clears the field.
		if(myCabinet != null){
			// Notifies the site's listeners first, then the cabinet's own, then destroys it.
			sendChildRemoved(myCabinet.getId(), 4);
			myCabinet.sendObjectRemoved();
			myCabinet.destroy();
			myCabinet = null;
		} else {
		    myLogger.error("Cannot delete null cabinet");
		}
	}
	
    /**
     * getCabinet ignores the id, so this always removes the current cabinet.
     */
    public void deleteCabinet(int id) {
    	
		if(!isEditable()){
    		throw new UnsupportedOperationException("Operation not supported in online model");
    	}
		
		deleteCabinet(getCabinet(id));
	}
    
    
    /**
     * Searches only the cabinet's units and returns the first with this id; the cabinet must be
     * set.
     */
    public Unit getUnit(int id) {
    	Iterator<Unit> iterator = myCabinet.getUnits().iterator();
    	while(iterator.hasNext()) {
    		Unit unit = iterator.next();
    		if(unit.getId() == id) {
    			return unit;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Matches on the unit name with equals, so a null argument matches no unit.
     */
    public Unit getUnit(String name) {
    	Iterator<Unit> iterator = myCabinet.getUnits().iterator();
    	while(iterator.hasNext()) {
    		Unit unit = iterator.next();
    		if(unit.getName().equals(name)) {
    			return unit;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Editable sites only; destroys the cabinet, cells and cell groups without firing removal
     * events, empties the collections and stops BTS notifications.
     */
    public void destroy() {
    	
    	if(!isEditable()){
    		throw new UnsupportedOperationException("Operation not supported in online model");
    	}
    	
    	// clear the child objects
    	if (myCabinet != null) {
    	    myCabinet.destroy();
    	}
    	for(int i = 0; i < myCells.size(); i++) {
			myCells.get(i).destroy();
		}
    	Iterator<CellGroup> i = myCellGroups.iterator();
    	while (i.hasNext()) {
			i.next().destroy();
		}
    	
    	myCabinet = null;
    	myCells.clear();
    	myCellGroups.clear();
    	// remove self from BTSNotifications
    	if(myConnection != null) {
    	    myConnection.unsubscribeNotification(this);
    	}
    	
    }
    
    /**
     * Calls each registered listener with the notification's file type, unactivated plan flag and
     * plan id; an exception from one listener is logged and the rest are still called.
     */
    public void planChangeNotifReceived(PlanChangeNotif notif){
		//the listener count is read once before notifying
		int size = myPlanChangeListeners.size();
		for(int i=0;i<size;i++){
		    PlanChangeListener listener = 
		        (PlanChangeListener)myPlanChangeListeners.elementAt(i);
		    try {
		        //GUI problem doesn't lead into exception here.
		        //GUI should handle the severeness of exception by itself
			    listener.planChangeNotificationReceived(
			            notif.getFiletype(),
			            notif.doesUnactivatedPlanExist(),
			            notif.getPlanId());
		    } catch (Exception e){
		        myLogger.error("Gui throwed",e);
		    }
		}
	}
	
    
    /**
     * Null listeners are ignored, and a listener already registered is not added a second time.
     */
    public final synchronized void addPlanChangeListener(PlanChangeListener listener) {
		if(listener != null){
			if(myPlanChangeListeners.contains(listener)){
				myLogger.debug("Adding PlanChangeListener, but it already exists.");
				return;
			}
			
			myPlanChangeListeners.addElement(listener);
			myLogger.debug("Added PlanChangeListener, now have " + myPlanChangeListeners.size() + " listeners.");
		}
	}
	
	/**
	 * Removing a listener that is not registered leaves the vector unchanged; only the debug count
	 * is logged.
	 */
	public final synchronized void removePlanChangeListener(PlanChangeListener listener) {
		if(listener != null){
			myPlanChangeListeners.removeElement(listener);
			myLogger.debug("Removed PlanChangeListener, now have " + myPlanChangeListeners.size() + " listeners.");
		}
	}
    
	
	/**
	 * Forwards plan change notifications received from the BTS
	 * to the registered plan change listeners.
	 * @param btsMessage the notification received from the BTS
	 */
	public void btsNotificationReceived(BTSMessage btsMessage) {
	    // Any other notification type is ignored.
	    if(btsMessage instanceof PlanChangeNotif){
	        planChangeNotifReceived((PlanChangeNotif)btsMessage);
	    }
	}
}
