package com.nokia.em.bts.coreasset.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.ConnectionInfoAdapter;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.ClockEnabledStateListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.DACWordListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FastTuningListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;

import standin.BTSStandIn;
import testsupport.Await;
import testsupport.BTSStandIns;

/**
 * The scenarios for the DAC word, the clocks and the resets, run through CoreAsset's scenario
 * manager against the BTS stand-in.
 */
public class ScenarioManagerImplTest {
    private static final String[] REQUESTS = {"ChangeDACWordRequest", "ChangeClockEnabledStateRequest",
        "ClockOperationRequest", "ResetRequest", "ConfigurationResetRequest"};

    private final Recorder myRecorder = new Recorder();
    /** The content of each message sent, in order. */
    private final List<String> mySent = new CopyOnWriteArrayList<>();
    /** When above 0, the time limit that replaces each one a scenario asks for. */
    private volatile long myTimeLimit = 0;
    private BTSStandIn myBTS;
    private BTSConnection myConnection;
    private ScenarioManager myManager;

    @After
    public void tearDown() {
        if ((myConnection != null) && myConnection.isBTSConnected()) {
            final int disconnects = myRecorder.count("btsDisconnected");
            myConnection.disconnect();
            Await.until(() -> myRecorder.count("btsDisconnected") > disconnects, 5000);
        }
        if (myBTS != null) {
            myBTS.stop();
        }
    }

    /**
     * Starts the stand-in with the replies and the scenario manager on CoreAsset's connection,
     * seen through a wrapper that notes each message sent and can shorten the reply time limits.
     */
    private void start(final String replies) throws Exception {
        myBTS = BTSStandIns.start("<Replies>" + replies + "</Replies>");
        final BTSConnection real = CoreAsset.startBTSConnection();
        real.addConnectionInfoListener(myRecorder);
        myConnection = (BTSConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BTSConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendToBTS")) {
                        mySent.add(((BTSMessage) args[0]).getContent());
                    } else if (method.getName().equals("receiveFromBTS") && (args.length == 2)
                            && (myTimeLimit > 0)) {
                        args[1] = myTimeLimit;
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        myConnection.connect("localhost", myBTS.getPort());
        assertTrue(myRecorder.heard("btsConnected", 1));
        myManager = CoreAsset.startScenarioManager(myConnection);
    }

    /** Runs the scenario and waits until the listener has heard the event. */
    private void run(final Scenario scenario, final String event) {
        scenario.execute();
        assertTrue("expected " + event + ", heard " + myRecorder.events, myRecorder.heard(event, 1));
    }

    /** @return the content of the message sent whose element is named so */
    private String sent(final String request) {
        for (String content : mySent) {
            if (content.startsWith("<" + request)) {
                return content;
            }
        }
        return null;
    }

    @Test
    public void changeDACWordSendsTheWordAndReportsTheAck() throws Exception {
        start("");
        run(myManager.getChangeDACWordScenario(myRecorder, 1234), "changeDACWordRequestSucceeded");
        assertEquals("<ChangeDACWordRequest><_dacWord>1234</_dacWord></ChangeDACWordRequest>",
                sent("ChangeDACWordRequest"));
    }

    @Test
    public void changeClockEnabledStateSendsClockAndStateAndReportsTheAck() throws Exception {
        start("");
        run(myManager.getChangeClockEnabledStateScenario(myRecorder, ClockEnabledStateListener.Clock.GPS,
                ClockEnabledStateListener.State.DISABLED), "clockEnabledStateChanged");
        assertEquals("<ChangeClockEnabledStateRequest><_clockName>GPS</_clockName>"
                + "<_enabledState>disabled</_enabledState></ChangeClockEnabledStateRequest>",
                sent("ChangeClockEnabledStateRequest"));
    }

    @Test
    public void clockOperationStartsFastTuningAndReportsItsEnd() throws Exception {
        start("<Reply request=\"ClockOperationRequest\"><Ack/>"
                + "<ClockOperationTerminated/></Reply>");
        run(myManager.getClockOperationScenario(myRecorder), "fastTuningCompleted");
        assertEquals(Arrays.asList("fastTuningStarted", "fastTuningCompleted"), myRecorder.heard());
        assertEquals("<ClockOperationRequest><_operationType>fastTuning</_operationType>"
                + "</ClockOperationRequest>", sent("ClockOperationRequest"));
    }

    @Test
    public void resetSendsTheCoverageAndReportsTheStart() throws Exception {
        start("");
        run(myManager.getResetScenario(myRecorder, Boolean.FALSE), "resetStarted");
        assertEquals("<ResetRequest><_resetCoverage>bs</_resetCoverage></ResetRequest>",
                sent("ResetRequest"));
    }

    @Test
    public void configurationResetSendsTheTechnologyAndReportsTheStart() throws Exception {
        start("");
        run(myManager.getConfigurationResetScenario(myRecorder, 5), "resetStarted");
        assertEquals("<ConfigurationResetRequest><_id>5</_id></ConfigurationResetRequest>",
                sent("ConfigurationResetRequest"));
    }

    /** Each scenario is run once more and waits for the next event of the kind. */
    private void runAll(final String prefix, final String reason) {
        final String[] events = {"changeDACWordRequestFailed", "clockEnabledStateChangeFailed",
            "fastTuningFailed", "resetFailed", "resetFailed"};
        final Scenario[] scenarios = {myManager.getChangeDACWordScenario(myRecorder, 7),
            myManager.getChangeClockEnabledStateScenario(myRecorder, ClockEnabledStateListener.Clock.ToP,
                    ClockEnabledStateListener.State.ENABLED, ClockEnabledStateListener.AutomaticActivation.ON),
            myManager.getClockOperationScenario(myRecorder),
            myManager.getResetScenario(myRecorder, null),
            myManager.getConfigurationResetScenario(myRecorder)};
        for (int i = 0; i < scenarios.length; i++) {
            final String event = events[i] + " " + reason;
            final int before = myRecorder.count(event);
            scenarios[i].execute();
            assertTrue(prefix + ": expected " + event + ", heard " + myRecorder.events,
                    myRecorder.heard(event, before + 1));
        }
    }

    @Test
    public void nackAndTimeoutReachTheListeners() throws Exception {
        final StringBuilder replies = new StringBuilder();
        for (String request : REQUESTS) {
            replies.append("<Reply request=\"").append(request)
                    .append("\"><Ack><_nackReason>badValue</_nackReason></Ack></Reply>");
        }
        start(replies.toString());
        runAll("Nack", "29");
        myBTS.stop();
        myBTS = null;
        tearDown();

        final StringBuilder silent = new StringBuilder();
        for (String request : REQUESTS) {
            silent.append("<Reply request=\"").append(request).append("\"/>");
        }
        start(silent.toString());
        myTimeLimit = 300;
        runAll("Timeout", "68");
    }

    /** Records what the listeners hear, as text. */
    private static class Recorder extends ConnectionInfoAdapter implements DACWordListener,
            ClockEnabledStateListener, FastTuningListener, ResetListener {
        final List<String> events = new CopyOnWriteArrayList<>();

        int count(final String event) {
            return (int) events.stream().filter(event::equals).count();
        }

        boolean heard(final String event, final int times) {
            return Await.until(() -> count(event) >= times, 5000);
        }

        /** @return what the scenario listeners heard, without the connection's events */
        List<String> heard() {
            final List<String> heard = new CopyOnWriteArrayList<>(events);
            heard.removeIf(e -> e.startsWith("bts"));
            return heard;
        }

        public void btsConnected() {
            events.add("btsConnected");
        }

        public void btsDisconnected() {
            events.add("btsDisconnected");
        }

        public void readDACWordRequestSucceeded(final int dacWord) {
            events.add("readDACWordRequestSucceeded " + dacWord);
        }

        public void readDACWordRequestFailed() {
            events.add("readDACWordRequestFailed");
        }

        public void readDACWordRequestFailed(final int reason) {
            events.add("readDACWordRequestFailed " + reason);
        }

        public void saveDACWordRequestSucceeded() {
            events.add("saveDACWordRequestSucceeded");
        }

        public void saveDACWordRequestFailed(final int reason) {
            events.add("saveDACWordRequestFailed " + reason);
        }

        public void changeDACWordRequestSucceeded() {
            events.add("changeDACWordRequestSucceeded");
        }

        public void changeDACWordRequestFailed(final int reason) {
            events.add("changeDACWordRequestFailed " + reason);
        }

        public void clockEnabledStateChanged() {
            events.add("clockEnabledStateChanged");
        }

        public void clockEnabledStateChangeFailed(final int reason) {
            events.add("clockEnabledStateChangeFailed " + reason);
        }

        public void fastTuningStarted() {
            events.add("fastTuningStarted");
        }

        public void fastTuningCompleted() {
            events.add("fastTuningCompleted");
        }

        public void fastTuningFailed(final int reason) {
            events.add("fastTuningFailed " + reason);
        }

        public void initializingCompleted(final int step) {
            events.add("initializingCompleted " + step);
        }

        public void initializingFailed(final int reason) {
            events.add("initializingFailed " + reason);
        }

        public void resetStarted() {
            events.add("resetStarted");
        }

        public void resetFailed(final int reason) {
            events.add("resetFailed " + reason);
        }
    }
}
