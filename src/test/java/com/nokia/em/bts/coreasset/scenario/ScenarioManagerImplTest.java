/*
 * Drives five scenarios through a ScenarioRig: DAC word, clock enabled state, clock operation,
 * reset and configuration reset. The rig starts a BTSStandIn with scripted replies, exposes a
 * scenario manager, records listener events as strings and captures each request body sent. The
 * success tests check the encoded request and the success event. runAll then executes all five
 * again and waits for each failure event with a given reason code, once with every request
 * answered by a badValue nack and once with every request left unanswered under a capped time
 * limit.
 */
package com.nokia.em.bts.coreasset.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.ClockEnabledStateListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.DACWordListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FastTuningListener;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import testsupport.Await;
import testsupport.ScenarioRig;
import testsupport.TimeLimits;

/**
 * The scenarios for the DAC word, the clocks and the resets, run through CoreAsset's scenario
 * manager against the BTS stand-in.
 */
public class ScenarioManagerImplTest {
    /**
     * The request names, in the same order as runAll's scenarios, for which the failure test
     * scripts its replies.
     */
    private static final String[] REQUESTS = {"ChangeDACWordRequest", "ChangeClockEnabledStateRequest",
        "ClockOperationRequest", "ResetRequest", "ConfigurationResetRequest"};

    /**
     * Not a rule here, because the timeout test replaces it with a second rig midway; tearDown
     * stops whichever rig is current.
     */
    private ScenarioRig myRig = new ScenarioRig();

    @After
    public void tearDown() {
        myRig.stop();
    }

    /** Runs the scenario and waits until the listener has heard the event. */
    private void run(final Scenario scenario, final String event) {
        scenario.execute();
        myRig.await(event);
    }

    @Test
    public void changeDACWordSendsTheWordAndReportsTheAck() throws Exception {
        // With an empty script the requests are still acknowledged, as the awaited success events
        // show.
        myRig.start("");
        run(myRig.manager.getChangeDACWordScenario(myRig.listener(DACWordListener.class), 1234),
                "changeDACWordRequestSucceeded");
        assertEquals("<ChangeDACWordRequest><_dacWord>1234</_dacWord></ChangeDACWordRequest>",
                myRig.sent("ChangeDACWordRequest"));
    }

    @Test
    public void changeClockEnabledStateSendsClockAndStateAndReportsTheAck() throws Exception {
        myRig.start("");
        run(myRig.manager.getChangeClockEnabledStateScenario(myRig.listener(ClockEnabledStateListener.class),
                ClockEnabledStateListener.Clock.GPS, ClockEnabledStateListener.State.DISABLED),
                "clockEnabledStateChanged");
        assertEquals("<ChangeClockEnabledStateRequest><_clockName>GPS</_clockName>"
                + "<_enabledState>disabled</_enabledState></ChangeClockEnabledStateRequest>",
                myRig.sent("ChangeClockEnabledStateRequest"));
    }

    @Test
    public void clockOperationStartsFastTuningAndReportsItsEnd() throws Exception {
        // The clock operation needs two replies: the Ack starts fast tuning and
        // ClockOperationTerminated completes it.
        myRig.start("<Reply request=\"ClockOperationRequest\"><Ack/>"
                + "<ClockOperationTerminated/></Reply>");
        run(myRig.manager.getClockOperationScenario(myRig.listener(FastTuningListener.class)),
                "fastTuningCompleted");
        // what the scenario listener heard, without the connection's events
        final List<String> heard = myRig.events();
        // Events starting with "bts" are dropped so that only the scenario listener's events are
        // compared, in order.
        heard.removeIf(e -> e.startsWith("bts"));
        assertEquals(Arrays.asList("fastTuningStarted", "fastTuningCompleted"), heard);
        assertEquals("<ClockOperationRequest><_operationType>fastTuning</_operationType>"
                + "</ClockOperationRequest>", myRig.sent("ClockOperationRequest"));
    }

    @Test
    public void resetSendsTheCoverageAndReportsTheStart() throws Exception {
        myRig.start("");
        // Boolean.FALSE is expected to be written as the coverage "bs".
        run(myRig.manager.getResetScenario(myRig.listener(ResetListener.class), Boolean.FALSE), "resetStarted");
        assertEquals("<ResetRequest><_resetCoverage>bs</_resetCoverage></ResetRequest>",
                myRig.sent("ResetRequest"));
    }

    @Test
    public void configurationResetSendsTheTechnologyAndReportsTheStart() throws Exception {
        myRig.start("");
        // The 5 appears in the request as the _id element.
        run(myRig.manager.getConfigurationResetScenario(myRig.listener(ResetListener.class), 5), "resetStarted");
        assertEquals("<ConfigurationResetRequest><_id>5</_id></ConfigurationResetRequest>",
                myRig.sent("ConfigurationResetRequest"));
    }

    /** Each scenario is run once more and waits for the next event of the kind. */
    private void runAll(final String prefix, final String reason) {
        // Failure event names, aligned by index with the scenarios below; both resets report
        // resetFailed.
        final String[] events = {"changeDACWordRequestFailed", "clockEnabledStateChangeFailed",
            "fastTuningFailed", "resetFailed", "resetFailed"};
        // One ResetListener is shared by both reset scenarios, so their events arrive under the
        // same name.
        final ResetListener resetListener = myRig.listener(ResetListener.class);
        // These use other overloads than the success tests: the clock state with an
        // AutomaticActivation argument, reset with a null coverage, and configuration reset with
        // no id.
        final Scenario[] scenarios = {myRig.manager.getChangeDACWordScenario(myRig.listener(DACWordListener.class), 7),
            myRig.manager.getChangeClockEnabledStateScenario(myRig.listener(ClockEnabledStateListener.class),
                    ClockEnabledStateListener.Clock.ToP, ClockEnabledStateListener.State.ENABLED,
                    ClockEnabledStateListener.AutomaticActivation.ON),
            myRig.manager.getClockOperationScenario(myRig.listener(FastTuningListener.class)),
            myRig.manager.getResetScenario(resetListener, null),
            myRig.manager.getConfigurationResetScenario(resetListener)};
        for (int i = 0; i < scenarios.length; i++) {
            final String event = events[i] + " " + reason;
            // Counting before executing lets the second resetFailed be told apart from the first
            // one.
            final long before = myRig.count(event);
            scenarios[i].execute();
            // Await.until polls the count for up to 5000 ms; on failure the message lists every
            // event heard so far.
            assertTrue(prefix + ": expected " + event + ", heard " + myRig.events(),
                    Await.until(() -> myRig.count(event) > before, 5000));
        }
    }

    @Test
    public void nackAndTimeoutReachTheListeners() throws Exception {
        final StringBuilder replies = new StringBuilder();
        // One badValue nack per request; each listener is expected to report reason 29 for it.
        for (String request : REQUESTS) {
            replies.append("<Reply request=\"").append(request)
                    .append("\"><Ack><_nackReason>badValue</_nackReason></Ack></Reply>");
        }
        myRig.start(replies.toString());
        runAll("Nack", "29");
        // The first rig is stopped here; tearDown stops the second one.
        myRig.stop();

        final StringBuilder silent = new StringBuilder();
        for (String request : REQUESTS) {
            // An empty Reply per request, so no answer comes and each scenario can only end by
            // timing out.
            silent.append("<Reply request=\"").append(request).append("\"/>");
        }
        myRig = new ScenarioRig().start(silent.toString());
        // The manager is rebuilt on TimeLimits.capped(connection, 300) so the timeouts fire
        // quickly; the expected reason for them is 68.
        myRig.manager = CoreAsset.startScenarioManager(TimeLimits.capped(myRig.connection, 300));
        runAll("Timeout", "68");
    }
}
