/*
 * Directed relation between two model objects: a relation type plus the id and type code of each
 * end, all -1 until set. update copies the five fields and the custom attributes from another
 * ObjectRelationImpl. getRoot writes them as XML, turning the end type codes into names through
 * typeName. Relations exist in the online model only, so getEditableCopy always throws.
 */
package com.nokia.em.bts.coreasset.configuration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Relation between two objects of the BTS configuration model.
 */
public class ObjectRelationImpl extends AbstractBTSConfigObject implements ObjectRelation
{
    protected static final String NODENAME = "ObjectRelation";

    /**
     * All five fields start at -1 until the setters or update fill them.
     */
    private int myType = -1;

    private int myFromId = -1;

    private int myFromType = -1;

    private int myToId = -1;

    private int myToType = -1;

    public ObjectRelationImpl(BTSConfigurationManager btsConfMgr)
    {
        // 48 is the object relation type code.
        super(btsConfMgr, -1, 48);
    }

    @Override
    protected final Node getRoot(Document doc)
    {
        Element root = doc.createElement(NODENAME);
        root.appendChild(createElement(doc, ID_NODENAME, getId()));
        // Both ends are written as ids and the relation type as a number, while the two end types
        // further down are written as names.
        root.appendChild(createElement(doc, "_from", getFromId()));
        root.appendChild(createElement(doc, "_to", getToId()));
        root.appendChild(createElement(doc, "_relationType", getType()));
        root.appendChild(createElement(doc, "_fromType", typeName(getFromType())));
        root.appendChild(createElement(doc, "_toType", typeName(getToType())));
        return root;
    }

    /**
     * @return the name the configuration file uses for an object type, else the code itself
     */
    private static String typeName(int objectType)
    {
        // For example 10 gives "Unit"; a code with no case here, such as 4 for a cabinet or 13 for
        // a link, comes out as its digits, "4" or "13".
        switch (objectType)
        {
            case 3:
                return "Site";
            case 5:
                return "Cell";
            case 10:
                return "Unit";
            case 14:
                return "Subunit";
            case 78:
                return "CellGroup";
            default:
                return Integer.toString(objectType);
        }
    }

    @Override
    final void update(BTSConfigObject btsConfigObject)
    {
        // An object of any other class is ignored without error.
        if (btsConfigObject instanceof ObjectRelationImpl)
        {
            ObjectRelationImpl newRelation = (ObjectRelationImpl) btsConfigObject;
            setType(newRelation.getType());
            setFromId(newRelation.getFromId());
            setFromType(newRelation.getFromType());
            setToId(newRelation.getToId());
            setToType(newRelation.getToType());
            doSetCustomAttributes(newRelation.getCustomAttributes());
        }
    }

    /**
     * Relations belong to the online model only.
     */
    @Override
    public Object getEditableCopy()
    {
        throw new UnsupportedOperationException("Object relations have no editable copy");
    }

    public final int getType()
    {
        return myType;
    }

    public final int getFromId()
    {
        return myFromId;
    }

    public final int getFromType()
    {
        return myFromType;
    }

    public final int getToId()
    {
        return myToId;
    }

    public final int getToType()
    {
        return myToType;
    }

    protected final void setType(int type)
    {
        myType = type;
    }

    protected final void setFromId(int fromId)
    {
        myFromId = fromId;
    }

    protected final void setFromType(int fromType)
    {
        myFromType = fromType;
    }

    protected final void setToId(int toId)
    {
        myToId = toId;
    }

    protected final void setToType(int toType)
    {
        myToType = toType;
    }

    @Override
    public String toString()
    {
        // Uses the raw type codes, unlike the XML; for example "ObjectRelation 7: 5/3 -> 10/12
        // (type 2)" relates cell 3 to unit 12.
        return "ObjectRelation " + getId() + ": " + myFromType + "/" + myFromId + " -> " + myToType + "/"
                + myToId + " (type " + myType + ")";
    }
}
