/*
 * Runs the reset scenarios through the rig's manager and checks both sides of each run. Each test
 * scripts the BTS replies, executes scenarios with a recording listener, then checks the events
 * heard and the request XML the connection sent.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;

import testsupport.Await;
import testsupport.ScenarioRig;

/**
 * The BTS reset and the configuration reset, run against the BTS stand-in. Their 60 s timeout
 * is not run here.
 */
public class ResetScenariosTest {
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    @Test
    public void resetsAreSentAndTheirStartReported() throws Exception {
        // The empty script gives no scripted answer, yet three resetStarted events are expected
        // below, so the start is reported even with nothing scripted.
        myRig.start("");
        final ResetListener listener = myRig.listener(ResetListener.class);
        // Boolean.TRUE produces a request with _resetCoverage site, while the null in the next
        // test produces an empty ResetRequest.
        myRig.manager.getResetScenario(listener, Boolean.TRUE).execute();
        myRig.manager.getConfigurationResetScenario(listener).execute();
        myRig.manager.getConfigurationResetScenario(listener, 2).execute();
        // The scenarios run asynchronously, so the count is polled for up to 5000 ms instead of
        // being read once.
        assertTrue(Await.until(() -> myRig.count("resetStarted") == 3, 5000));
        assertEquals("<ResetRequest><_resetCoverage>site</_resetCoverage></ResetRequest>",
                myRig.sent("ResetRequest"));
        // The two configuration resets may be sent in either order, so the captured requests are
        // filtered and sorted before comparing. The one given 2 carries it as _id, and the other
        // is an empty element.
        assertEquals(List.of("<ConfigurationResetRequest/>", "<ConfigurationResetRequest><_id>2</_id></ConfigurationResetRequest>"),
                myRig.sent.stream().filter(s -> s.startsWith("<ConfigurationResetRequest")).sorted()
                        .collect(Collectors.toList()));
    }

    @Test
    public void refusedResetReportsTheNackReason() throws Exception {
        // The Ack carries a nack reason, which the listener is expected to get as resetFailed with
        // 30.
        myRig.start("<Reply request=\"ResetRequest\"><Ack><_nackReason>executionError</_nackReason></Ack></Reply>");
        myRig.manager.getResetScenario(myRig.listener(ResetListener.class), null).execute();
        // The event list is the assertion message, so a failure shows what was heard instead.
        assertTrue(myRig.events().toString(), myRig.heard("resetFailed 30"));
        assertEquals("<ResetRequest/>", myRig.sent("ResetRequest"));
    }
}
