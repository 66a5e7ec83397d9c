package com.nokia.em.bts.coreasset.configuration;

import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * EACC CoreAsset configuration-model BTS object Site class.
 * Conteins all Cells and provides methods to manage them.
 */
public interface Site extends BTSConfigObject {
    
    /**
     * BLOCKING_STATE_DEFERRED (62) is a third blocking value, although the getBlockingState doc
     * lists only blocked and unblocked.
     */
    public static final int BLOCKING_STATE_BLOCKED = 55;

    public static final int BLOCKING_STATE_UNBLOCKED = 57;
    
    public static final int BLOCKING_STATE_DEFERRED = 62;

    /**
     * Operational states use 37–42 and 64–66. The getOperationalState doc lists only 37–42, so
     * callers should also handle 64, 65 and 66.
     */
    public static final int OPERATIONAL_STATE_NOT_COMMISSIONED = 37;

    public static final int OPERATIONAL_STATE_COMMISSIONED = 38;

    public static final int OPERATIONAL_STATE_CONFIGURED = 39;

    public static final int OPERATIONAL_STATE_INTEGRATED_TO_RAN = 40;

    public static final int OPERATIONAL_STATE_ON_AIR = 41;

    public static final int OPERATIONAL_STATE_TEST_DEDICATED = 42;

    public static final int OPERATIONAL_STATE_UNCOMMISSIONED = 64;

    public static final int OPERATIONAL_STATE_INTEGRATED = 65;
    
    public static final int OPERATIONAL_STATE_OPERATIONAL = 66;
    
    /**
     * STATE_UNKNOWN (-1) matches the -1 placeholders the EAC constructors use for unset values.
     */
    public static final int STATE_UNKNOWN = -1;

    public static final int MIBBU_TYPE_MIBBU_56_AH = 59;

    public static final int MIBBU_TYPE_MIBBU_90_AH = 60;

    public static final int MIBBU_TYPE_MIBBU_NOT_EQUIPPED = 61;

    public static final int SW_UPDATE_SOURCE_NONE = 72;

    public static final int SW_UPDATE_SOURCE_INTERNAL = 73;

    public static final int SW_UPDATE_SOURCE_BTSMGR = 74;

    public static final int SW_UPDATE_SOURCE_NETACT = 75;

    public static final int SW_UPDATE_SOURCE_SW_UPDATE_FAILED = 76;
    
    /**
     * This sentinel is returned by getTimeZoneOffset when the offset is unknown. It is a float
     * because the offset may be a fraction of an hour in minutes, for example 330.0 for +5:30.
     */
    public static final float TIME_ZONE_UNKNOWN = -999;
    
    /**
     * Blocks BTS i.e. sets service state "Lock For Test".
     */
    public void block(ChangeStateListener listener);

    /**
     * Unblocks BTS i.e. sets service state "Service Unlocked".
     */
    public void unblock(ChangeStateListener listener);

    /**
     * Returns a List of the Cells in this Site in an unmodifiable order.
     * @return list of Cells
     */
    public List<Cell> getCells();

    /**
     * Returns a Cell with given id.
     * @param cellId Cell ID as an int
     * @return Cell or null if Cell with given Id does not exist in this Site
     */
    public Cell getCell(int cellId);

    /**
     * Returns a boolean type of value which indicates whether the EAC Model is ready or not.
     * @return EAC Model state
     */
    public boolean isEACModelReady();

    /**
     * Request to get Equipment that builds the EAC Model.
     */
    public void buildEACModel(ModelListener listener);

    /**
     * Returns a operational state of site.
     * 
     * OPERATIONAL_STATE_NOT_COMMISSIONED = 37;
     * OPERATIONAL_STATE_COMMISSIONED = 38;
     * OPERATIONAL_STATE_CONFIGURED = 39;
     * OPERATIONAL_STATE_INTEGRATED_TO_RAN = 40;
     * OPERATIONAL_STATE_ON_AIR = 41;
     * OPERATIONAL_STATE_TEST_DEDICATED = 42;
     * 
     * @return a operational state of site.
     */
    public int getOperationalState();

    /**
     * Returns information which BTS clock is active.
     * @return the active BTS clock.
     */
    public int getActiveClockUnit();

    /**
     * Getter for Site's Copy.
     * @return site copy
     */
    public Site getEditableCopy();

    /**
     * Returns OM Master Connection Unit ID i.e. OMU internal host address.
     * @return OM Master Connection Unit id
     */
    public int getOMMaster();

    /**
     * Returns control connection point device unit id.
     * @return Control connection point device id
     */
    public int getTComMaster();

    /**
     * Returns a name of site
     */
    public String getName();

    /**
     * Returns the TCP/IP host address
     * @return  BTS TCP/IP host address
     */
    public String getHostAddress();

    /**
     * Returns the host id of the BTS.
     */
    public int getHostId();

    /**
     * Returns the network type of the BTS.
     */
    public String getNetworkType();

    /**
     * Returns the IP address part of TCP/IP host address
     * @return  BTS IP address
     */
    public String getAddress();

    /**
     * Return reference to the Cabinet Object of requested ID
     * @param cabinetId
     */
    public Cabinet getCabinet(int cabinetId);
    
    /**
     * Return reference to the List of Cabinet Object.
     */
    public List<Cabinet> getCabinets();
    /**
     * Return reference to the Cabinet Object
     */
    public Cabinet getCabinet();

    /**
     * Returns Environment Alarm Circuits configured in the BTS.
     * This is intended for internal use only.
     */
    public List getEACs();
    
    /**
     * Return reference to the List of SubUnit object.
     */
    public List<SubUnit> getSubUnits();
    
    /**
     * Returns reference to SubUnit object
     * @param subUnitID
     */
    public SubUnit getSubUnit(int subUnitID);

    /**
     * Returns an Environment Alarm Circuit Input from BTS.
     * @param intId Id-number of the ConfiguredInput.
     * @return EACInput-object if managed object exists or null.
     */
    public EACInput getInputEAC(int intId);
    
    /**
     * Returns an Environment Alarm Circuit Input from BTS.
     * @param unitId Unit id of the input.
     * @param lineId Line id of the input.
     * @return EACInput-object if managed object exists or null.
     */
    public EACInput getInputEAC(int unitId, int lineId);

    /**
     * Returns an Environment Alarm Circuit Output from BTS.
     * @param intId Id-number of the ConfiguredOutput.
     * @return EACOutput-object if managed object exists or null.
     */
    public EACOutput getOutputEAC(int intId);
    
    /**
     * Returns an Environment Alarm Circuit Output from BTS.
     * @param unitId Unit id of the output.
     * @param lineId Line id of the output.
     * @return EACOutput-object if managed object exists or null.
     */
    public EACOutput getOutputEAC(int unitId, int lineId);

    /**
     * Adds and Environment Alarm Circuit Output to physical BTS.
     * @see EACOutput for only functionality of EACOutput -Object.
     */
    public void addOutputEAC(EACOutput eacOutput);

    /**
     * Removes an Environment Alarm Circuit Output from physical BTS.
     * @see EACOutput for only functionality of EACOutput -Object.
     */
    public void removeOutputEAC(EACOutput eacOutput);

    /**
     * Adds an Environment Alarm Circuit Input to physical BTS.
     * @see EACInput for only functionality of EACInput -Object.
     */
    public void addInputEAC(EACInput eacInput);

    /**
     * Removes an Environment Alarm Circuit Input from physical BTS.
     * @see EACInput for only functionality of EACInput -Object.
     */
    public void removeInputEAC(EACInput eacInput);

    /**
     * Returns blocking state of site.
     * 
     * BLOCKING_STATE_BLOCKED = 55;
     * BLOCKING_STATE_UNBLOCKED = 57;
     * @return The blocking state of site.
     */
    public int getBlockingState();


    /**
     * Returns authentication server where user authentication is handled, 
     * null of BTS doesn't support authentication.
     * 
     * @return The authentication server handling user authentication
     */
    public String getAuthenticationServer();

    /**
     * Returns information about is the cabinet door monitoring is used or not.
     */
    public int getDoorSwitchInUse();

    /**
     * Returns information about is the smoke alarm is used or not.
     */
    public int getSmokeAlarmInUse();

    /**
     * Returns alarm id of main power supply of the BTS.
     * 
     * @return The mains power alarm id
     */
    public int getMainsPowerAlarmId();

    /**
     * Returns primary NetAct ntp address. Can be used if NTP time sync
     * primary network element is configured NetAct.
     * 
     * @return Primary NetAct ntp address.
     */
    public String getNTPAddress();

    /**
     * Returns the number of Ethernet lines configured to the BTS.
     * 
     * @return the number of Ethernet lines
     */
    public int getNumberOfLines();

    /**
     * Returns the time zone offset of BTS in minutes from the GMT. 
     * If time zone is not known return TIME_ZONE_UNKNOWN
     * (-999) will be returned.
     * 
     * @return time zone offset in minutes from GMT.
     */
    public float getTimeZoneOffset();
    
    /**
     * Returns Time zone object which represents the time zone of BTS.
     * If time zone is unknown the time zone of CoreAsset will be used.
     *  
     * @return Time zone object of this BTS
     */
    public TimeZone getTimeZone();

    /**
     * Return MIBBU type.
     * 
     * MIBBU_TYPE_MIBBU_56_AH MIBBU-01 56Ah
     * MIBBU_TYPE_MIBBU_90_AH MIBBU-01 90Ah
     * MIBBU_TYPE_MIBBU_NOT_EQUIPPED MIBBU-01 is not equipped
     * 
     * @return MIBBU type of site
     */
    public int getMibbuType();

    /**
     * Returns where SW update package file is located. Location 
     * might affect BTS software update capabilities.
     * 
     * SW_UPDATE_SOURCE_NONE = 72;
     * SW_UPDATE_SOURCE_INTERNAL = 73;
     * SW_UPDATE_SOURCE_BTSMGR = 74;
     * SW_UPDATE_SOURCE_NETACT = 75;
     * SW_UPDATE_SOURCE_SW_UPDATE_FAILED = 76;
     * 
     * @return Site software update source
     */
    public int getSwUpdateSource();

    /**
     * Return the cell groups of the site.
     */
    public Set<CellGroup> getCellGroups();

    /**
     * Insert the provided cells (list) into the collection of cells.
     * For any cell which has a cell ID already included in the current 
     * list, the old cell is removed and the new cell is included.
     * Note that any Map Cell objects within a provided cell should not 
     * have their parentSite_cell set.
     */
    public void setCells(List<Cell> cells);
    
    /**
     * Adds a Cell to BTS.
     * 
     * Caution : this does not force the Cell instance to be added to the server
     * instance. In addition, this call does not strictly retain client instances
     * of Cell passed in the call. Use getCell to receive actual reference
     * in this Site
     * 
     * @param cell Cell to be added to this Site
     */
    public void addCell(Cell cell);
    
   
    /**
     * Removes a Cell from BTS.
     * 
     * @param cell Configured Cell to be removed
     */
    public void deleteCell(Cell cell);
       
    /**
     * Removes a Cell from BTS.
     * 
     * @param cellId Cell ID of Cell to be removed
     */
    public void deleteCell(int cellId);
    
    /**
     * Removes all Cells.
     */
    public void clearCells();
    
    /**
     * Removes every CellGroup from this Site, in the same way clearCells removes every Cell.
     */
    public void clearCellGroups();
    
    /**
     * Returns a Cell with given id.
     * @param cellId Cell ID as an int
     * @return Cell or null if Cell with given Id does not exist in this Site
     */
    public Cell getCellByCellId(int cellId);

    /**
     * Adds a CellGroup; getCellGroup can then fetch it by its id.
     */
    public void addCellGroup(CellGroup cellGroup);

    /**
     * Removes the given CellGroup; the int overload removes one by id instead.
     */
    public void deleteCellGroup(CellGroup cellGroup);
    
    /**
     * Removes the CellGroup whose id is cellGroupId.
     */
    public void deleteCellGroup(int cellGroupId);

    /**
     * Returns the CellGroup with the given id.
     */
    public CellGroup getCellGroup(int cellGroupId);

    /**
     * Adds a Cabinet; getCabinet(int) can then look it up by id.
     */
    public void addCabinet(Cabinet cabinet);
    
    /**
     * Removes the given Cabinet; the int overload removes one by id instead.
     */
    public void deleteCabinet(Cabinet cabinet);
    
    /**
     * Removes the Cabinet whose id is cabinetId.
     */
    public void deleteCabinet(int cabinetId);

    /**
     * get SubUnit by unit ID
     * 
     * @param subUnitId Sub Unit Id as int
     * @return EdGSM SubUnit or null
     */
    public Unit getUnit(int subUnitId);

    /**
     * get EdGSM SubUnit by name
     * 
     * @param name is unique name, which only identifies the SubUnit
     * @return EdGSM SubUnit or null
     */
    public Unit getUnit(String name);
    /**
     * Releases this Site; it should not be used after this call.
     */
    public void destroy();
    /**
     * Returns an id not yet used in this Site, for giving to a new object.
     */
    public int getAvailableId();

    /**
     * Adds a listener for plan changes.
     */
    public void addPlanChangeListener(PlanChangeListener listener);
}
