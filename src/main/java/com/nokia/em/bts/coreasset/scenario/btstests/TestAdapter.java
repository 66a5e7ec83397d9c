/*
 * Implements every TestListener method with an empty body, so a caller can subclass it and
 * override only the events it needs. Both testCompleted overloads and both testAborted overloads
 * do nothing.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;

/**
 * A TestListener that ignores every event.
 */
public class TestAdapter implements TestListener {

    public void testModelStarted(String testType, int lcrId, int result) {
    }

    public void testStarted() {
    }

    public void reportProgress(int progress) {
    }

    public void testCompleted(int success) {
    }

    public void testCompleted(File resultFile) {
    }

    public void testFailed(int reason) {
    }

    public void testAborted(int result) {
    }

    public void testAborted(int lcrId, int result) {
    }
}
