package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

public interface ExtendedLoggingListener
{
    /**
     * Failure reasons passed to the failure callbacks; the trouble shooting data scenario reports
     * the same values as plain numbers: 68 on timeout, 85 while a snapshot is opening, and 28 on
     * an unexpected reply.
     */
    public static final int TIMEOUT = 68;
    public static final int NO_SNAPSHOT = 85;
    public static final int INVALID_MESSAGE = 28;

    /**
     * Called when the logging categories are received from the BTS.
     * @param loggingCategories the logging categories of the BTS.
     */
    void getCategoriesSuccessful(List<LoggingCategory> loggingCategories);

    /**
     * Called when getting the logging categories fails.
     * @param failReason the reason for failure.
     */
    void getCategoriesFailed(int failReason);  

      /**
       * Called when setting the logging categories succeeds.
       * @param loggingCategories the logging categories of the BTS.
       */
      void setCategoriesSuccessful(List<LoggingCategory> loggingCategories);

      /**
       * Called when setting the logging categories fails.
       * @param failReason the reason for failure.
       */
      void setCategoriesFailed(int failReason);	    
}
