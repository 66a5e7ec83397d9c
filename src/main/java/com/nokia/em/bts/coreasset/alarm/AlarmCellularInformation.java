package com.nokia.em.bts.coreasset.alarm;

/**
 * One cellular object an alarm concerns: its type code (as AlarmObservation maps it), index and
 * lcrId; -1 where not given.
 */
public class AlarmCellularInformation {

    private final int myCellularObjectType;
    private final int myCellularObjectIndex;
    private final int myCellularObjectLcrId;

    /**
     * Values are stored as given, with no range check; callers pass -1 for what the alarm does not
     * give.
     */
    public AlarmCellularInformation(int cellularObjectType, int cellularObjectIndex, int cellularObjectLcrId) {
        myCellularObjectType = cellularObjectType;
        myCellularObjectIndex = cellularObjectIndex;
        myCellularObjectLcrId = cellularObjectLcrId;
    }

    public int getCellularObjectType() {
        return myCellularObjectType;
    }

    public int getCellularObjectIndex() {
        return myCellularObjectIndex;
    }

    public int getCellularObjectLcrId() {
        return myCellularObjectLcrId;
    }
}
