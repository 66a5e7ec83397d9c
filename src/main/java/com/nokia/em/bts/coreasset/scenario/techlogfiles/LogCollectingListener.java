package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

/**
 * Hears the BTS's logging categories and log files, and their later updates.
 */
public interface LogCollectingListener {

    void categoriesReceived(List<LoggingCategory> categories);

    /**
     * @param reason a Nack reason, 68 timeout, 85 snapshot, 117 unauthorized, 28 invalid reply
     */
    void categoriesReceiveFailed(int reason);

    void logFilesReceived(List<LogFile> logFiles);

    void logFilesReceiveFailed(int reason);
}
