package com.nokia.em.bts.coreasset.scenario;

/**
 * One BTS operation, created by the ScenarioManager; execute() starts it and its result reaches
 * the listener that it was created with.
 */
public interface Scenario {

    /**
     * Starts the operation; returns at once.
     */
    void execute();

    /**
     * Stops the operation.
     * @return true when it was stopped
     */
    boolean abort();
}
