package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.time.TimeZoneChangeListener;

/**
 * Interface for the CoreAsset model manager. The model manager handles maintaining and updating the
 * hardware model information.
 * 
 */
public interface BTSConfigurationManager
{
    /**
     * Builds the hardware model.
     * 
     * @param listener
     *            listener for the model events
     */
    void buildHWModel(ModelListener listener);

    /**
     * Gets the site.
     * 
     * @return site
     */
    Site getSite();

    /**
     * Sets the default cabinet product code
     * 
     * @param productCode
     *            product code
     */
    void setDefaultCabinetProductCode(String productCode);

    /**
     * Get the BTS connection.
     * 
     * @return BTS connection
     */
    BTSConnection getBTSConnection();

    /**
     * Gets the time listener.
     * 
     * @return time zone change listener
     */
    TimeZoneChangeListener getTimeListener();

    /**
     * Creates offline site model.
     * 
     * @param siteListener
     */
    void createOfflineSite(OfflineSiteListener siteListener);

    /**
     * returns true if hardware model is ready.
     * 
     * @return boolean
     */
    boolean isHWModelReady();

    /**
     * Frees the resources used by this manager.
     */
    void destroy();

    /**
     * Adds pending relation for missing unit into Site objects.
     * 
     * @param objectRelation
     */
    void addPendingRelationForMissingUnit(ObjectRelation objectRelation);

}
