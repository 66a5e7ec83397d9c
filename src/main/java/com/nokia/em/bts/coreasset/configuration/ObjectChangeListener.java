package com.nokia.em.bts.coreasset.configuration;

/**
 * Hears the changes of one model object.
 */
public interface ObjectChangeListener
{
    /**
     * @param object
     *            the changed object
     */
    void objectChanged(BTSConfigObject object);

    /**
     * The object has been removed from the model.
     */
    void objectRemoved();

    /**
     * @param id
     *            id of the added child
     * @param objectType
     *            type of the added child
     */
    void childAdded(int id, int objectType);

    /**
     * @param id
     *            id of the removed child
     * @param objectType
     *            type of the removed child
     */
    void childRemoved(int id, int objectType);

    /**
     * The BTS accepted the request to remove the object.
     */
    void objectRemoveRequested();

    /**
     * @param reason
     *            why the object could not be removed
     */
    void objectRemoveFailed(int reason);
}
