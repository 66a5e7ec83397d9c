package com.nokia.em.bts.coreasset.scenario.performancemanagement;

/**
 * Hears the progress and results of fetching performance data from the BTS.
 */
public interface PerformanceDataListener
{
    /**
     * @param amount
     *            number of performance data files to be fetched
     */
    void performanceDataFileAmountToFetch(int amount);

    /**
     * New performance data is being fetched.
     */
    void performanceDataUpdating();

    /**
     * @param results
     *            the performance data, one result per counter group
     */
    void performanceDataReceived(PMResult[] results);

    /**
     * @param reason
     *            failure code
     */
    void performanceDataFailed(int reason);
}
