package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.io.File;
import java.util.Collection;

/**
 * A PerformanceDataListener that gets the results as PMResultImpl objects and, with each update,
 * the latest counter file.
 */
public interface PMDataListener extends PerformanceDataListener {

    /**
     * Overloads the array version inherited from PerformanceDataListener, so implementers must
     * provide both.
     */
    void performanceDataReceived(Collection<PMResultImpl> results);

    void setLatestCounterFile(File counterFile);
}
