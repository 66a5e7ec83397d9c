package com.nokia.em.bts.coreasset.configuration;

import java.util.Iterator;
import java.util.Map;

/**
 * Common interface of the objects of the BTS configuration model.
 */
public interface BTSConfigObject
{
    /**
     * @return id of the object
     */
    int getId();

    /**
     * @return object type code (3 site, 4 cabinet, 5 cell, 10 unit, 11 EAC input, 12 EAC output,
     *         13 link, 14 subunit, 48 object relation, 78 cell group)
     */
    int getObjectType();

    /**
     * @return keys of the attributes the model does not interpret
     */
    Iterator<String> getCustomAttributeKeys();

    /**
     * @param strKey
     *            attribute key
     * @return value of the custom attribute, or null
     */
    String getCustomAttributeValue(String strKey);

    /**
     * @return copy of the custom attributes
     */
    Map<String, String> getCustomAttributes();

    /**
     * @return true for objects of an offline (editable) model
     */
    boolean isEditable();

    /**
     * @return XML description of the object
     */
    String writeXML();

    /**
     * Tells the listeners that this object has changed.
     */
    void sendObjectChanged();

    /**
     * Tells the listeners that this object has been removed.
     */
    void sendObjectRemoved();

    /**
     * @param ocl
     *            listener to add
     */
    void addObjectChangeListener(ObjectChangeListener ocl);

    /**
     * @param ocl
     *            listener to remove
     */
    void removeObjectChangeListener(ObjectChangeListener ocl);
}
