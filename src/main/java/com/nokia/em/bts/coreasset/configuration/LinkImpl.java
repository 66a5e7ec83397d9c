/*
 * Link model object holding a link type, name, up or down state and the id of the unit that
 * handles it. Until set, the type and name are "Coreasset_Unknown" and the unit id is -1. update
 * copies all four fields and the custom attributes from another LinkImpl, and getRoot writes them
 * as XML child elements. Links exist in the online model only, so getEditableCopy always throws.
 */
package com.nokia.em.bts.coreasset.configuration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Link of the BTS configuration model.
 */
public class LinkImpl extends AbstractBTSConfigObject implements Link
{
    protected static final String NODENAME = "Link";

    protected static final String LINK_TYPE_NODENAME = "_linkType";

    protected static final String LINK_STATE_NODENAME = "_linkState";

    protected static final String UNIT_ID_NODENAME = "_unitId";

    protected static final String LINK_NAME_NODENAME = "LinkName";

    private String myLinkType = "Coreasset_Unknown";

    private String myLinkName = "Coreasset_Unknown";

    private boolean myLinkState;

    /**
     * Stays -1 until setUnitId or update assigns a unit.
     */
    private int myUnitId = -1;

    public LinkImpl(BTSConfigurationManager btsConfMgr)
    {
        // Starts with object id -1; 13 is the link type code.
        super(btsConfMgr, -1, 13);
    }

    @Override
    protected final Node getRoot(Document doc)
    {
        Element root = doc.createElement(NODENAME);
        root.appendChild(createElement(doc, ID_NODENAME, getId()));
        root.appendChild(createElement(doc, LINK_TYPE_NODENAME, getLinkType()));
        // The state is written as the text "true" or "false".
        root.appendChild(createElement(doc, LINK_STATE_NODENAME, Boolean.toString(getLinkState())));
        root.appendChild(createElement(doc, UNIT_ID_NODENAME, getUnitId()));
        root.appendChild(createElement(doc, LINK_NAME_NODENAME, getLinkName()));
        return root;
    }

    @Override
    final void update(BTSConfigObject btsConfigObject)
    {
        // An object of any other class is ignored without error.
        if (btsConfigObject instanceof LinkImpl)
        {
            LinkImpl newLink = (LinkImpl) btsConfigObject;
            setLinkType(newLink.getLinkType());
            setLinkState(newLink.getLinkState());
            setLinkName(newLink.getLinkName());
            setUnitId(newLink.getUnitId());
            doSetCustomAttributes(newLink.getCustomAttributes());
        }
    }

    /**
     * Links belong to the online model only.
     */
    @Override
    public Object getEditableCopy()
    {
        throw new UnsupportedOperationException("Links have no editable copy");
    }

    public final String getLinkType()
    {
        return myLinkType;
    }

    public final String getLinkName()
    {
        return myLinkName;
    }

    public final boolean getLinkState()
    {
        return myLinkState;
    }

    public final int getUnitId()
    {
        return myUnitId;
    }

    protected final void setLinkType(String linkType)
    {
        myLinkType = linkType;
    }

    protected final void setLinkName(String linkName)
    {
        myLinkName = linkName;
    }

    protected final void setLinkState(boolean linkState)
    {
        myLinkState = linkState;
    }

    protected final void setUnitId(int unitId)
    {
        myUnitId = unitId;
    }

    @Override
    public String toString()
    {
        // For example "Link 4 (S1, unit 2)".
        return "Link " + getId() + " (" + myLinkType + ", unit " + myUnitId + ")";
    }
}
