package com.nokia.em.bts.coreasset.configuration;

/**
 * Hears the plan change notifications of the BTS.
 */
public interface PlanChangeListener
{
    /**
     * @param fileType
     *            type of the plan file (95, 96, 97 or 100, -1 if unknown)
     * @param unactivatedPlanExists
     *            whether a plan waits for activation
     * @param planId
     *            id of the plan, -1 if unknown
     */
    void planChangeNotificationReceived(int fileType, boolean unactivatedPlanExists, long planId);
}
