package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;
import com.nokia.em.poseidon.util.GeneralUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Abstract base class for model objects.
 * 
 */
public abstract class AbstractBTSConfigObject implements BTSConfigObject
{
    /** String presentation for BTSCfgDataOjbectType.Unit */
    public static final String OBJECT_TYPE_VALUE_UNIT = "Unit";

    /** String presentation for BTSCfgDataOjbectType.BaseSite */
    public static final String OBJECT_TYPE_VALUE_SITE = "BS";

    /** String presentation for BTSCfgDataOjbectType.Cabinet */
    public static final String OBJECT_TYPE_VALUE_CABINET = "Cabinet";

    /** String presentation for BTSCfgDataOjbectType.Cell */
    public static final String OBJECT_TYPE_VALUE_CELL = "Cell";

    /** String presentation for BTSCfgDataOjbectType.Subunit */
    public static final String OBJECT_TYPE_VALUE_SUBUNIT = "Subunit";

    /** String presentation for BTSCfgDataOjbectType.Link */
    public static final String OBJECT_TYPE_VALUE_LINK = "Link";

    /** String presentation for BTSCfgDataOjbectType.EacInput */
    public static final String OBJECT_TYPE_VALUE_EACINPUT = "EACInput";

    /** String presentation for BTSCfgDataOjbectType.EacOutput */
    public static final String OBJECT_TYPE_VALUE_EACOUTPUT = "EACOutput";

    /** String presentation for BTSCfgDataOjbectType.objectRelation */
    public static final String OBJECT_TYPE_VALUE_OBJECT_RELATION = "ObjectRelation";

    /** String presentation for BTSCfgDataOjbectType.CellGroup */
    public static final String OBJECT_TYPE_VALUE_CELLGROUP = "CellGroup";

    protected final BTSConnection myConnection;
    protected final BTSConfigurationManager myBTSConfigurationManager;

    /** Node name of the id element. */
    protected static final String ID_NODENAME = "_id";

    /**
     * Create instance
     * 
     * @param btsConfMgr
     * @param intId
     * @param objectType
     *            see {@link BTSConfigObject#getObjectType()}
     */
    public AbstractBTSConfigObject(BTSConfigurationManager btsConfMgr, int intId, int objectType)
    {
        // Created here, not at the field, because the field declaration has no initialiser; uses
        // the runtime subclass as the logger name.
        myLogger = Logger.getLogger(getClass());
        // A null manager is allowed and gives a null connection, so subclasses must check
        // myConnection before using it.
        if (btsConfMgr != null)
        {
            myConnection = btsConfMgr.getBTSConnection();
        }
        else
        {
            myConnection = null;
        }
        myId = intId;
        myObjectType = objectType;
        myObjectChangeListeners = new Vector<ObjectChangeListener>(10);
        myBTSConfigurationManager = btsConfMgr;
        // This replaces the HashMap set by the field initializer; doSetCustomAttributes can later
        // swap in any map supplied by the caller.
        myCustomAttributes = new Hashtable<String, String>(10);
    }

    /**
     * @return objectChangeListeners
     */
    public final Vector<ObjectChangeListener> getObjectChangeListeners()
    {
        return myObjectChangeListeners;
    }

    /**
     * Convert to an XML element.
     * 
     * @param document
     *            Document to create the object with
     * @return node containing object information
     */
    private Node toNode(Document document)
    {
        Node node = getRoot(document);
        // Skipped when there are no custom attributes or the subclass gives no root node; a null
        // root is returned to writeXML as is.
        if (myCustomAttributes.size() > 0 && node != null)
        {
            Iterator<String> customAttributesKeys = getCustomAttributeKeys();
            while (customAttributesKeys.hasNext())
            {
                String key = customAttributesKeys.next();
                String value = getCustomAttributeValue(key);
                try
                {
                    // Each attribute becomes a child element named after its key. A key that is
                    // not a valid element name makes the DOM throw, and that one entry is logged
                    // and skipped, not added.
                    node.appendChild(createElement(document, key, value));
                } catch (DOMException e)
                {
                    myLogger.debug("invalid tag. key: " + key + ", value: " + value, e);
                }
            }
        }
        return node;
    }

    /**
     * Creates an editable copy of this model object.
     * 
     * @return Object
     */
    public abstract Object getEditableCopy();

    /**
     * @see com.nokia.em.bts.coreasset.configuration.BTSConfigObject#getCustomAttributeKeys()
     */
    public Iterator<String> getCustomAttributeKeys()
    {
        return myCustomAttributes.keySet().iterator();
    }

    /**
     * @see com.nokia.em.bts.coreasset.configuration.BTSConfigObject#getCustomAttributeValue
     *      (java.lang.String)
     */
    public String getCustomAttributeValue(String strKey)
    {
        return myCustomAttributes.get(strKey);
    }

    /**
     * @see com.nokia.em.bts.coreasset.configuration.BTSConfigObject#getCustomAttributes()
     */
    public Map<String, String> getCustomAttributes()
    {
        // Returns a copy, so callers cannot change the object's attributes through the returned
        // map.
        return new HashMap<String, String>(myCustomAttributes);
    }

    /**
     * Sets a custom attribute
     * 
     * @param key
     *            Key of the custom attribute
     * @param value
     *            Value of the custom attribute
     */
    public void setCustomAttribute(final String key, final String value)
    {
        // Editing is only allowed on editable copies; listeners are told of every successful
        // change.
        if (!isEditable()) { throw new UnsupportedOperationException("Operation not supported in online model"); }
        myCustomAttributes.put(key, value);
        sendObjectChanged();
    }

    /**
     * Sets a custom attributes
     * 
     * @param customAttributes
     *            Map of the values
     */
    public void setCustomAttributes(final Map<String, String> customAttributes)
    {
        if (!isEditable()) { throw new UnsupportedOperationException("Operation not supported in online model"); }
        doSetCustomAttributes(customAttributes);
        sendObjectChanged();
    }

    /**
     * @see com.nokia.em.bts.coreasset.configuration.BTSConfigObject#isEditable()
     */
    public boolean isEditable()
    {
        return myEditable;
    }

    /**
     * Sets the object editable.
     * 
     * @param editable
     *            editability
     */
    protected void setEditable(boolean editable)
    {
        myEditable = editable;
    }

    /**
     * Update information of this object based on <code>object</code>.
     * 
     * @param object
     */
    abstract void update(final BTSConfigObject object);

    /**
     * Create an xml description for the object.
     * 
     * @return a string containing the result xml
     */
    public String writeXML()
    {
        // On any failure the empty string is returned and the error is only logged, so callers
        // cannot tell a failure from an object that produced no XML.
        String result = "";

        try
        {
            Document resultDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Node node = toNode(resultDoc);
            result = Tools.xmlToString(node);
        } catch (Exception e)
        {
            myLogger.error("Failed to create xml string: ", e);
        }
        return result;
    }

    /**
     * return object specific starting element of the xml file.
     * 
     * @param document
     *            Document to create the xml with
     * @return object specific root node
     */
    protected abstract Node getRoot(Document document);

    /** map containing the opaque data. */
    protected Map<String, String> myCustomAttributes = new HashMap<String, String>();

    private int myObjectType;

    private int myId;

    private final Vector<ObjectChangeListener> myObjectChangeListeners;

    private Logger myLogger;

    protected void doSetCustomAttributes(final Map<String, String> customAttributes)
    {
        // The caller's map is stored by reference, so later changes to it change this object's
        // attributes without sending any notification.
        myCustomAttributes = customAttributes;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            id
     */
    protected void doSetId(final int id)
    {
        myId = id;
    }

    /**
     * Return nodevalue of string type.
     * 
     * @param value
     * @return a string describing the type of the object
     */
    protected static String nodeValueOf(int value)
    {
        // Type 10 and any unlisted type hit no assignment, so they keep this default; only unknown
        // types get the marker that createElement drops.
        String nodeValue = OBJECT_TYPE_VALUE_UNIT;
        switch (value)
        {
            case 3:
                nodeValue = OBJECT_TYPE_VALUE_SITE;
                break;
            case 4:
                nodeValue = OBJECT_TYPE_VALUE_CABINET;
                break;
            case 5:
                nodeValue = OBJECT_TYPE_VALUE_CELL;
                break;
            case 78:
                nodeValue = OBJECT_TYPE_VALUE_CELLGROUP;
                break;
            case 11:
                nodeValue = OBJECT_TYPE_VALUE_EACINPUT;
                break;
            case 12:
                nodeValue = OBJECT_TYPE_VALUE_EACOUTPUT;
                break;
            case 13:
                nodeValue = OBJECT_TYPE_VALUE_LINK;
                break;
            case 14:
                nodeValue = OBJECT_TYPE_VALUE_SUBUNIT;
                break;
            case 10:
            {
                // do nothing for unit
                break;
            }
            case 48:
                nodeValue = OBJECT_TYPE_VALUE_OBJECT_RELATION;

                break;
            default:
                // unknown type
                nodeValue = "Coreasset_Unknown";
                break;
        }

        return nodeValue;
    }

    /**
     * Creates an XML {@link org.w3c.dom.Element} with given properties.
     * 
     * @param document
     *            The Document the element belongs to
     * @param elementName
     *            Name of the element to be created
     * @param value
     *            Value of the element to be created
     * @return XML Element with given values
     */
    protected final Element createElement(Document document, String elementName, Object value)
    {
        Element e = document.createElement(elementName);
        // A value of -1, whether Integer, Long or Float, or the unknown marker means not set, and
        // it gives an empty element instead of text. For example, an Integer 7 gives
        // <name>7</name> and an Integer -1 gives <name/>.
        if (value instanceof String)
        {
            String strValue = (String) value;
            // Do not include Coreasset_Unknown value to server
            if (!"Coreasset_Unknown".equals(strValue))
            {
                e.appendChild(document.createTextNode(strValue));
            }
        }
        else if (value instanceof Integer)
        {
            Integer intValue = (Integer) value;
            if (intValue.intValue() != -1)
            {
                e.appendChild(document.createTextNode(intValue.toString()));
            }
        }
        else if (value instanceof Float)
        {
            Float floatValue = (Float) value;
            if (!GeneralUtils.isEqual(floatValue.floatValue(), -1.0))
            {
                e.appendChild(document.createTextNode(floatValue.toString()));
            }
        }
        else if (value instanceof Long)
        {
            Long longValue = (Long) value;
            if (longValue.longValue() != -1)
            {
                e.appendChild(document.createTextNode(longValue.toString()));
            }
        }
        else
        {
            // Null and any other type become an element with one empty text child; the value's own
            // text is never written.
            e.appendChild(document.createTextNode(""));
        }
        return e;
    }

    private boolean myEditable = false;

    /**
     * Info for all listeners that this object has changed.
     */
    public final void sendObjectChanged()
    {
        // Cloning the vector and proceed in a synchronized manner
        // because of threading issues
        Vector<ObjectChangeListener> vecListeners;
        // The copy is taken under the same lock that add/remove use, so listeners are called
        // outside the lock and may add or remove listeners without a
        // ConcurrentModificationException or deadlock.
        synchronized (this)
        {
            vecListeners = (Vector<ObjectChangeListener>) getObjectChangeListeners().clone();
        }

        int size = vecListeners.size();
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                ObjectChangeListener listener = vecListeners.elementAt(i);

                // An exception from one listener is logged and does not stop the others from being
                // notified.
                try
                {
                    listener.objectChanged(this);
                } catch (Exception e)
                {
                    // Whatever errors the GUI may pop here
                    // must be caught and logged
                    myLogger.error("Gui throwed", e);
                }
            }
        }
    }

    /**
     * Inform all listeners that this object has been removed.
     */
    public final void sendObjectRemoved()
    {
        // Cloning the vector and proceed in a synchronized manner
        // because of threading issues
        Vector<ObjectChangeListener> vecListeners;
        synchronized (this)
        {
            vecListeners = (Vector<ObjectChangeListener>) getObjectChangeListeners().clone();
        }

        int size = vecListeners.size();
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                ObjectChangeListener listener = vecListeners.elementAt(i);

                try
                {
                    listener.objectRemoved();
                } catch (Exception e)
                {
                    // Whatever errors the GUI may pop here
                    // must be caught and logged
                    myLogger.error("Gui throwed", e);
                }
            }
        }
    }

    /**
     * Inform all listeners that this object has a newly removed child.
     * 
     * @param id
     *            the id of the removed child
     * @param objectType
     *            the type of the removed child
     */
    public final void sendChildRemoved(int id, int objectType)
    {
        // Cloning the vector and proceed in a synchronized manner
        // because of threading issues
        Vector<ObjectChangeListener> vecListeners;
        synchronized (this)
        {
            vecListeners = (Vector<ObjectChangeListener>) getObjectChangeListeners().clone();
        }

        int size = vecListeners.size();
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                ObjectChangeListener listener = vecListeners.elementAt(i);

                try
                {
                    listener.childRemoved(id, objectType);
                } catch (Exception e)
                {
                    // Whatever errors the GUI may pop here
                    // must be caught and logged
                    myLogger.error("Gui throwed", e);
                }
            }
        }
    }

    /**
     * Inform all listeners that this object has a newly added child.
     * 
     * @param id
     *            the id of the newly added child
     * @param objectType
     *            the type of the newly added child
     */
    public final void sendChildAdded(int id, int objectType)
    {
        // Cloning the vector and proceed in a synchronized manner
        // because of threading issues
        Vector<ObjectChangeListener> vecListeners;
        synchronized (this)
        {
            vecListeners = (Vector<ObjectChangeListener>) getObjectChangeListeners().clone();
        }

        int size = vecListeners.size();
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                ObjectChangeListener listener = vecListeners.elementAt(i);

                try
                {
                    listener.childAdded(id, objectType);
                } catch (Exception e)
                {
                    // Whatever errors the GUI may pop here
                    // must be caught and logged
                    myLogger.error("Gui throwed", e);
                }
            }
        }
    }

    /**
     * Adds an object change listener if not already added.
     * 
     * @param ocl
     *            the listener to add
     */
    public final synchronized void addObjectChangeListener(ObjectChangeListener ocl)
    {
        if (ocl != null)
        {
            // Adding the same listener twice has no effect, so each listener is notified once per
            // event; null is ignored.
            if (myObjectChangeListeners.contains(ocl))
            {
                myLogger.debug("Adding ObjectChangeListener, but it already exists.");
            }
            else
            {
                myObjectChangeListeners.addElement(ocl);
                myLogger.trace("Added ObjectChangeListener, now have " + myObjectChangeListeners.size() + " listeners.");
            }
        }
    }

    /**
     * Removes an object change listener.
     * 
     * @param ocl
     *            the listener to remove
     */
    public final synchronized void removeObjectChangeListener(ObjectChangeListener ocl)
    {
        if (ocl != null)
        {
            myObjectChangeListeners.removeElement(ocl);
        }
    }

    /**
     * @see com.nokia.em.bts.coreasset.configuration.BTSConfigObject#getObjectType()
     */
    public final int getObjectType()
    {
        return myObjectType;
    }

    /**
     * Sets the object type.
     * 
     * @param objectType
     *            object type
     */
    public final void setObjectType(int objectType)
    {
        myObjectType = objectType;
    }

    /**
     * @see com.nokia.em.bts.coreasset.configuration.BTSConfigObject#getId()
     */
    public final int getId()
    {
        return myId;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            id
     */
    public final void setId(int id)
    {
        // Public id changes are only allowed on editable copies; subclasses use doSetId to skip
        // this check.
        if (!isEditable()) { throw new UnsupportedOperationException("Operation not supported in online model"); }
        doSetId(id);

    }

    /**
     * Remove all objectChangeListeners
     * 
     */
    public void removeObjectChangeListeners()
    {
        // Not synchronized like add/remove; the Vector's own locking is what keeps this clear
        // consistent with them.
        myObjectChangeListeners.clear();
    }
}
