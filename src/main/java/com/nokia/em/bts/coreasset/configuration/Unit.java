/*
 * Declares one unit of the BTS: its inventory values (name, product code, serial number, variant,
 * position), its states, block and unblock requests answered through a ChangeStateListener, and
 * its ties to subunits, cells, cell groups, related, contained and parent units, the site and the
 * cabinet. Most collections can be reached both as objects and by id, and their add and remove
 * methods come in object and id forms. getEditableCopy gives the copy that destroy is meant for.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.InputVoltage;

import java.util.List;

/**
 * Unit of the BTS, held by the cabinet.
 */
public interface Unit extends BTSConfigObject
{
    int getUnitId();

    int getCabinetId();

    boolean getExist();

    void setExist(boolean blnExist);

    String getName();

    void setName(String strUnitName);

    String getProductCode();

    void setProductCode(String code);

    String getSerialNro();

    void setSerialNro(String strSerialNro);

    int getSubRack();

    /**
     * RackShelfSlot has setters, so compare two positions with its isSame, which checks rack,
     * shelf and slot and is false for null.
     */
    RackShelfSlot getRackShelfSlot();

    void setSlot(int intSlot);

    String getUnitType();

    void setUnitType(String type);

    String getVariant();

    void setVariant(String variant);

    String getUnitName();

    void setUnitName(String unitname);

    int getNumber();

    void setNumber(int number);

    String getManufacturer();

    void setManufacturer(String strManufacturer);

    String getHWVersion();

    int getSWState();

    void setSWState(int swState);

    int getState();

    int getOperationalState();

    int getBlockingState();

    String getLedColour();

    /**
     * The boxed Boolean lets a caller meet null besides true and false, and unboxing it straight
     * into a boolean throws NullPointerException on null.
     */
    Boolean getCommissionedStatus();

    void setCommissionedStatus(Boolean status);

    InputVoltage getInputVoltage();

    void block(ChangeStateListener listener);

    void unblock(ChangeStateListener listener);

    List<Link> getLinks();

    Link getLink(int intId);

    /**
     * SubUnitComparator can order this list by parent unit id, then number, then id.
     */
    List<SubUnit> getSubUnits();

    SubUnit getSubUnit(int intId);

    void addSubUnit(SubUnit subUnit);

    void deleteSubUnit(SubUnit subUnit);

    void deleteSubUnit(int id);

    List<Cell> getCells();

    Cell getCell(int id);

    void setCells(List<Cell> cells);

    void addCell(Cell cell);

    void removeCell(Cell cell);

    void removeCell(int id);

    List<CellGroup> getCellGroups();

    List<Integer> getRelatedUnitIds();

    List<Unit> getRelatedUnits();

    Unit getRelatedUnit(int id);

    void addRelatedUnit(Unit unit);

    void removeRelatedUnit(Unit unit);

    void removeRelatedUnit(int id);

    List<Integer> getContainedUnitIds();

    List<Unit> getContainedUnits();

    Unit getContainedUnit(int id);

    void addContainedUnit(Unit unit);

    void removeContainedUnit(Unit unit);

    void removeContainedUnit(int id);

    int getParentUnitId();

    Unit getParentUnit();

    void setParentUnit(Unit unit);

    Site getSite();

    void setSite(Site s);

    Cabinet getCabinet();

    void setCabinet(Cabinet cabinet);

    Unit getEditableCopy();

    /**
     * Releases the links of an editable unit.
     */
    void destroy();
}
