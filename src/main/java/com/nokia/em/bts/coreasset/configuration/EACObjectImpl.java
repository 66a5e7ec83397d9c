package com.nokia.em.bts.coreasset.configuration;

/**
 * Base of EACInputImpl and EACOutputImpl: name, state, unit id and line id of an environment
 * alarm circuit line.
 */
public abstract class EACObjectImpl extends AbstractBTSConfigObject implements EACObject
{
    private String myName;

    private int myState;

    private int myUnitId;

    private int myLineId;

    /**
     * @param btsConfMgr
     *            configuration manager, may be null
     * @param intId
     *            id of the line
     * @param objectType
     *            11 input, 12 output
     * @param intState
     *            7 on, 8 off
     * @param strName
     *            name of the line
     * @param unitId
     *            id of the unit the line is on
     * @param lineId
     *            line id in the unit
     */
    public EACObjectImpl(BTSConfigurationManager btsConfMgr, int intId, int objectType, int intState,
            String strName, int unitId, int lineId)
    {
        // objectType and intState are passed on unchecked; nothing here limits them to 11/12 or
        // 7/8.
        super(btsConfMgr, intId, objectType);
        myState = intState;
        myName = strName;
        myUnitId = unitId;
        myLineId = lineId;
    }

    /**
     * EAC lines belong to the online model only.
     */
    @Override
    public Object getEditableCopy()
    {
        // Every call throws; subclasses inherit this unless they override it.
        throw new UnsupportedOperationException("EAC objects have no editable copy");
    }

    public final String getName()
    {
        return myName;
    }

    public final int getState()
    {
        return myState;
    }

    public final int getUnitId()
    {
        return myUnitId;
    }

    public final int getLineId()
    {
        return myLineId;
    }

    /**
     * These setters send no change event; listeners hear of changes only through
     * sendObjectChanged.
     */
    protected final void setName(String strName)
    {
        myName = strName;
    }

    protected final void setState(int intState)
    {
        myState = intState;
    }

    protected final void setUnitId(int unitId)
    {
        myUnitId = unitId;
    }

    protected final void setLineId(int lineId)
    {
        myLineId = lineId;
    }
}
