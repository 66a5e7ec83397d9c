/*
 * Reads and saves the DAC word, changes a clock's enabled state and runs a fast tuning, all
 * through the scenario manager against the rig's BTS. Each test scripts the replies, runs one
 * scenario and checks the listener event and the XML sent. The last test runs two rigs in turn, so
 * the rig is a plain field stopped in tearDown rather than a rule.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import testsupport.ScenarioRig;

/**
 * Reading and saving the DAC word, and what scenario/ScenarioManagerImplTest leaves out of the
 * clock scenarios, run against the BTS stand-in. The 60 s timeout of the DAC word read is fixed,
 * so it is not run here; the save and the wait for the end of a fast tuning have no time limit.
 */
public class DACWordAndClockScenariosTest {
    /**
     * Not final: the fast-tuning test replaces it with a second rig, and tearDown stops whichever
     * rig it holds then.
     */
    private ScenarioRig myRig = new ScenarioRig();

    @After
    public void tearDown() {
        // Stops only the rig assigned last; a test that replaces the rig must stop the earlier one
        // itself.
        myRig.stop();
    }

    @Test
    public void readDACWordReportsTheWord() throws Exception {
        // The word in the reply is passed to the listener unchanged, as 2048.
        myRig.start("<Reply request=\"ReadDACWordRequest\"><ReadDACWordReply><_dacWord>2048</_dacWord>"
                + "</ReadDACWordReply></Reply>");
        myRig.manager.getReadDACWordScenario(myRig.listener(DACWordListener.class)).execute();
        assertTrue(myRig.events().toString(), myRig.heard("readDACWordRequestSucceeded 2048"));
        assertEquals("<ReadDACWordRequest/>", myRig.sent("ReadDACWordRequest"));
    }

    @Test
    public void saveDACWordReportsTheAck() throws Exception {
        // No reply is scripted, yet the save is expected to succeed.
        myRig.start("");
        myRig.manager.getSaveDACWordScenario(myRig.listener(DACWordListener.class)).execute();
        assertTrue(myRig.events().toString(), myRig.heard("saveDACWordRequestSucceeded"));
        assertEquals("<SaveDACWordRequest></SaveDACWordRequest>", myRig.sent("SaveDACWordRequest"));
    }

    @Test
    public void noWordAndNackFailTheReadAndTheSave() throws Exception {
        // An empty _dacWord makes the read fail, and a nack with executionError makes the save
        // fail.
        myRig.start("<Reply request=\"ReadDACWordRequest\"><ReadDACWordReply><_dacWord/></ReadDACWordReply>"
                + "</Reply><Reply request=\"SaveDACWordRequest\"><Ack><_nackReason>executionError"
                + "</_nackReason></Ack></Reply>");
        final DACWordListener listener = myRig.listener(DACWordListener.class);
        myRig.manager.getReadDACWordScenario(listener).execute();
        // A read without a word fails with no code attached.
        assertTrue(myRig.events().toString(), myRig.heard("readDACWordRequestFailed"));
        myRig.manager.getSaveDACWordScenario(listener).execute();
        // executionError reaches the listener as saveDACWordRequestFailed 30.
        assertTrue(myRig.events().toString(), myRig.heard("saveDACWordRequestFailed 30"));
    }

    @Test
    public void clockEnabledStateSendsTheAutomaticActivation() throws Exception {
        myRig.start("");
        // The enum values are written as SyncE, enabled and off, so the state and the automatic
        // activation go into the request in lower case.
        myRig.manager.getChangeClockEnabledStateScenario(myRig.listener(ClockEnabledStateListener.class),
                ClockEnabledStateListener.Clock.SyncE, ClockEnabledStateListener.State.ENABLED,
                ClockEnabledStateListener.AutomaticActivation.OFF).execute();
        assertTrue(myRig.events().toString(), myRig.heard("clockEnabledStateChanged"));
        assertEquals("<ChangeClockEnabledStateRequest><_clockName>SyncE</_clockName><_enabledState>"
                + "enabled</_enabledState><_automaticActivation>off</_automaticActivation>"
                + "</ChangeClockEnabledStateRequest>", myRig.sent("ChangeClockEnabledStateRequest"));
    }

    @Test
    public void fastTuningEndedByNackOrLostConnectionFails() throws Exception {
        // The Ack starts the tuning, and the ClockOperationTerminated with a nack reason then ends
        // it.
        myRig.start("<Reply request=\"ClockOperationRequest\"><Ack/><ClockOperationTerminated>"
                + "<_nackReason>busy</_nackReason></ClockOperationTerminated></Reply>");
        myRig.manager.getClockOperationScenario(myRig.listener(FastTuningListener.class)).execute();
        // busy in the termination gives fastTuningFailed 27, after fastTuningStarted.
        assertTrue(myRig.events().toString(), myRig.heard("fastTuningFailed 27"));
        assertTrue(myRig.events().contains("fastTuningStarted"));
        // The first rig is stopped before the field is replaced, since tearDown sees only the
        // second.
        myRig.stop();

        // Only the Ack is scripted, so the tuning stays open until the connection ends.
        myRig = new ScenarioRig().start("<Reply request=\"ClockOperationRequest\"><Ack/></Reply>");
        myRig.manager.getClockOperationScenario(myRig.listener(FastTuningListener.class)).execute();
        assertTrue(myRig.heard("fastTuningStarted"));
        myRig.connection.disconnect();
        // The lost connection during the wait gives fastTuningFailed 87.
        assertTrue(myRig.events().toString(), myRig.heard("fastTuningFailed 87"));
    }
}
