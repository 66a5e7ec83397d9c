package com.nokia.em.bts.coreasset.configuration;

import java.util.List;

/**
 * Cabinet of the BTS: holds the units.
 */
public interface Cabinet extends BTSConfigObject
{
    String getCabinetType();

    String getProductCode();

    String getSerialNro();

    /**
     * The site the cabinet belongs to.
     */
    Site getSite();

    /**
     * @return all units, sorted
     */
    List<Unit> getUnits();

    /**
     * @param blnExist
     *            wanted exist flag
     * @return the units whose exist flag matches, sorted
     */
    List<Unit> getUnits(boolean blnExist);

    List<Unit> getUnits(RackShelfSlot rackShelfSlot);

    Unit getUnit(int intId);

    Unit getUnit(String name);

    Unit getUnit(RackShelfSlot rackShelfSlot);

    /**
     * Asks the BTS to remove the unit from its database; the unit's ObjectChangeListeners hear
     * the result.
     * 
     * @param unitId
     *            id of the unit
     */
    void removeUnitFromDB(int unitId);

    /**
     * Offline copy of the cabinet; destroy applies to such editable cabinets.
     */
    Cabinet getEditableCopy();

    /**
     * The add and delete methods change the model; only removeUnitFromDB asks the BTS.
     */
    void addUnit(Unit unit);

    void deleteUnit(Unit unit);

    void deleteUnit(int id);

    void setSite(Site s);

    void setCabinetType(String strCabinetType);

    /**
     * Releases the units of an editable cabinet.
     */
    void destroy();
}
