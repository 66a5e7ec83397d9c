/*
 * Runs the reset-to-test-dedicated-state scenario. TestDedicatedStateRequest is answered with one
 * or more _nextStep responses, and a reset step makes the scenario send ResetRequest. The coverage
 * in that request follows the boolean passed in: true gives site and false gives bs. On success
 * the ResetListener hears the start and two initialisation codes; when the reset is nacked it
 * hears resetFailed with a code.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

import testsupport.ScenarioRig;

/**
 * The reset of the BTS to its test dedicated state, run against the BTS stand-in.
 */
public class ResetToTestDedicatedStateScenarioTest {
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    @Test
    public void stepsAreReportedAndTheResetOfTheFlagGivenStarts() throws Exception {
        // Two responses come under one reply, wait first and then reset. They are heard as
        // initializingCompleted 52 and 51, and containsAll accepts them in any order.
        myRig.start("<Reply request=\"TestDedicatedStateRequest\"><TestDedicatedStateResponse>"
                + "<_nextStep>wait</_nextStep></TestDedicatedStateResponse><TestDedicatedStateResponse>"
                + "<_nextStep>reset</_nextStep></TestDedicatedStateResponse></Reply>");
        myRig.manager.getResetToTestDedicatedStateScenario(myRig.listener(ResetListener.class), true)
                .execute();
        assertTrue(myRig.events().toString(), myRig.heard("resetStarted"));
        assertTrue(myRig.events().toString(), myRig.events().containsAll(Arrays.asList(
                "initializingCompleted 52", "initializingCompleted 51")));
        assertEquals("<ResetRequest><_resetCoverage>site</_resetCoverage></ResetRequest>",
                myRig.sent("ResetRequest"));
    }

    /** The time limits (480 s for each reply) are fixed, so the timeout paths are not run here. */
    @Test
    public void nackedResetReachesTheListener() throws Exception {
        // Only the reset step is given here, so the scenario goes straight to ResetRequest, which
        // has its own nacking reply.
        myRig.start("<Reply request=\"TestDedicatedStateRequest\"><TestDedicatedStateResponse>"
                + "<_nextStep>reset</_nextStep></TestDedicatedStateResponse></Reply>"
                + "<Reply request=\"ResetRequest\"><Ack><_nackReason>busy</_nackReason></Ack></Reply>");
        myRig.manager.getResetToTestDedicatedStateScenario(myRig.listener(ResetListener.class), false)
                .execute();
        // The nack of ResetRequest gives 27.
        assertTrue(myRig.events().toString(), myRig.heard("resetFailed 27"));
        assertEquals("<ResetRequest><_resetCoverage>bs</_resetCoverage></ResetRequest>",
                myRig.sent("ResetRequest"));
    }
}
