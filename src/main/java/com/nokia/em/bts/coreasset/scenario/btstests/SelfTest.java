package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.ESTModuleTestResultNotif;
import com.nokia.em.bts.coreasset.message.TestCompletedNotif;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the self-test run, shared by its init and testing scenarios and saved in
 * snapshots: level, step, results and the time since the run started.
 */
public final class SelfTest {

    private SelfTest() {
    }

    public static synchronized SelfTest getInstance() {
        if (myInstance == null) {
            myInstance = new SelfTest();
        }
        return myInstance;
    }

    /**
     * Records the step; INITIALIZING_STARTED begins a new run and drops the earlier results.
     */
    public synchronized void setStep(SelfTestListener.SelfTestStep step) {
        // Only INITIALIZING_STARTED resets the run. Setting it again mid-run clears the start time
        // and all results again; other steps keep them.
        if (step == SelfTestListener.SelfTestStep.INITIALIZING_STARTED) {
            myStartTime = System.currentTimeMillis();
            myModuleTestResults.clear();
            myOverallTestResult = null;
        }
        myStep = step;
    }

    public synchronized SelfTestListener.SelfTestStep getStep() {
        return myStep;
    }

    public synchronized void setTestLevel(String testLevel) {
        myTestLevel = testLevel;
    }

    public synchronized String getTestLevel() {
        return myTestLevel;
    }

    public synchronized void addModuleTestResult(ESTModuleTestResultNotif result) {
        myModuleTestResults.add(result);
    }

    /**
     * @return a copy of the module results received in this run
     */
    public synchronized List<ESTModuleTestResultNotif> getModuleTestResult() {
        // Returns a copy, so callers can iterate without holding the lock.
        return new ArrayList<ESTModuleTestResultNotif>(myModuleTestResults);
    }

    public synchronized void addOverallTestResult(TestCompletedNotif result) {
        // Replaces any earlier overall result. setStep(INITIALIZING_STARTED) clears it.
        myOverallTestResult = result;
    }

    /**
     * @return the overall result, null before the run completed
     */
    public synchronized TestCompletedNotif getOverallTestResult() {
        return myOverallTestResult;
    }

    /**
     * @return seconds since the run started, 0 when none started
     */
    public synchronized int getElapsedTime() {
        // A start time of 0 means no run started. Whole seconds, truncated: a start at 10000 ms
        // and now at 72500 ms gives 62.
        return myStartTime == 0 ? 0 : (int) ((System.currentTimeMillis() - myStartTime) / 1000);
    }

    private static SelfTest myInstance;
    private SelfTestListener.SelfTestStep myStep = SelfTestListener.SelfTestStep.NOT_STARTED;
    /**
     * Empty until setTestLevel is called. A new run does not reset it.
     */
    private String myTestLevel = "";
    private final List<ESTModuleTestResultNotif> myModuleTestResults = new ArrayList<ESTModuleTestResultNotif>();
    private TestCompletedNotif myOverallTestResult;
    private long myStartTime = 0;
}
