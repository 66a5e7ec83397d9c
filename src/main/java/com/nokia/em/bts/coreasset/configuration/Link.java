package com.nokia.em.bts.coreasset.configuration;

/**
 * Transmission link handled by a unit.
 */
public interface Link extends BTSConfigObject
{
    /**
     * @return id of the unit that handles the link
     */
    int getUnitId();

    /**
     * @return link type, for example "S1" or "X2"
     */
    String getLinkType();

    /**
     * LinkImpl gives "Coreasset_Unknown" until a name is set.
     */
    String getLinkName();

    /**
     * @return true when the link is up
     */
    boolean getLinkState();
}
