package com.nokia.em.bts.coreasset.configuration;

/**
 * Receives the offline (editable) copy of the site.
 */
public interface OfflineSiteListener
{
    /**
     * @param site
     *            the offline site, null if building failed early
     */
    void buildSucceeded(Site site);
}
