/*
 * Drives the hardware management scenarios through myRig.manager against the rig's BTS, whose
 * scripted replies are keyed by request name. It checks both the listener events each scenario
 * reports and the exact XML each one sends. Several scenarios share one script in a single test,
 * each picking its reply by request name. A request with no scripted reply is still answered so
 * that its scenario succeeds, which start("") relies on. Events are recorded as the listener
 * method name followed by its arguments, so a failure shows up as, for example, changeFailed 37.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.message.RAMLResponse;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;

import testsupport.Await;
import testsupport.ScenarioRig;

/**
 * The hardware management scenarios run through CoreAsset's scenario manager against the BTS
 * stand-in. Their timeouts are fixed at 60 s or more, so the timeout paths are not run here.
 */
public class HwManagementScenariosTest {
    /**
     * A negative acknowledgement with reason busy; the failure test expects it to arrive as code
     * 27 for autoconf and as 28 for the certificate download.
     */
    private static final String NACK_BUSY = "<Ack><_nackReason>busy</_nackReason></Ack>";

    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    /**
     * Wraps the messages the BTS sends back for one request name; start takes several of these
     * concatenated, one per request.
     */
    private static String reply(final String request, final String messages) {
        return "<Reply request=\"" + request + "\">" + messages + "</Reply>";
    }

    @Test
    public void stateChangesSendTheValuesGivenAndReportTheAnswers() throws Exception {
        // Only ChangeMode and EAC output get scripted answers; the autoconf, direct access and
        // Ethernet security requests are answered by default.
        myRig.start(reply("ChangeModeRequest",
                "<ChangeModeResponse><_modeOperResult>successful</_modeOperResult></ChangeModeResponse>")
                + reply("EACOutputStateChangeRequest", "<EACOutputStateChangeReply/>"));
        myRig.manager.getChangeAutoconfEnabledStateScenario(myRig.listener(ChangeAutoconfStateListener.class),
                ChangeAutoconfStateListener.EnabledState.disabled).execute();
        myRig.manager.getChangeDirectAccessStatusScenario(myRig.listener(DirectAccessStatusListener.class), true)
                .execute();
        myRig.manager.getChangeEthernetSecurityStatusScenario(myRig.listener(EthernetSecurityStatusListener.class),
                false, "FSMF").execute();
        // getChangeModeScenario takes no mode argument; the request asserted below shows that it
        // asks for master.
        myRig.manager.getChangeModeScenario(myRig.listener(ChangeModeListener.class)).execute();
        // OUTPUT with ON_ENABLE selects EACOutputStateChangeRequest with currentState on; 1 and 5
        // go into _id and _unitId.
        myRig.manager.getEACStateChangeScenario(myRig.listener(EACStateChangeListener.class),
                EACStateChangeListener.EAC_TYPE.OUTPUT, 1, 5, EACStateChangeListener.EAC_STATE.ON_ENABLE).execute();

        assertTrue(myRig.events().toString(), myRig.heard("autoconfEnabledStateChanged"));
        assertTrue(myRig.heard("changeSuccessful"));
        assertTrue(myRig.heard("stateRequested"));
        // Waits up to 5 s for exactly two statusChanged events, one for each of the two status
        // scenarios run above.
        assertTrue(Await.until(() -> myRig.count("statusChanged") == 2, 5000));
        assertEquals("<ChangeAutoconfEnabledStateRequest><_enabledState>disabled</_enabledState>"
                + "</ChangeAutoconfEnabledStateRequest>", myRig.sent("ChangeAutoconfEnabledStateRequest"));
        assertEquals("<ChangeDirectAccessStatusRequest><_accessEnabled>true</_accessEnabled>"
                + "</ChangeDirectAccessStatusRequest>", myRig.sent("ChangeDirectAccessStatusRequest"));
        // The false passed to the Ethernet security scenario is sent as enabledState disabled, and
        // FSMF as the unit id.
        assertEquals("<ChangeEthernetPortSecurityStateRequest><_unitId>FSMF</_unitId><_enabledState>disabled"
                + "</_enabledState></ChangeEthernetPortSecurityStateRequest>",
                myRig.sent("ChangeEthernetPortSecurityStateRequest"));
        assertEquals("<ChangeModeRequest><_mode>master</_mode></ChangeModeRequest>",
                myRig.sent("ChangeModeRequest"));
        assertEquals("<EACOutputStateChangeRequest><_id>1</_id><_unitId>5</_unitId><_currentState>on"
                + "</_currentState></EACOutputStateChangeRequest>", myRig.sent("EACOutputStateChangeRequest"));
    }

    @Test
    public void failureAnswersReachTheListenersWithTheirCodes() throws Exception {
        // One script answers five different requests with failure replies; each scenario below
        // gets the reply for its own request name.
        myRig.start(reply("ChangeAutoconfEnabledStateRequest", NACK_BUSY)
                + reply("ChangeModeRequest",
                        "<ChangeModeResponse><_modeOperResult>failed</_modeOperResult></ChangeModeResponse>")
                + reply("EACInputEnableChangeRequest",
                        "<EACInputEnableChangeReply><_nackReasonEAC>noChange</_nackReasonEAC></EACInputEnableChangeReply>")
                + reply("RAMLRequest", NACK_BUSY)
                + reply("ChangePowerLineStateRequest", "<Ack/><PowerOperationsCompleted>"
                        + "<_operationResult>PDUNotAvailable</_operationResult></PowerOperationsCompleted>"));
        // Ack-shaped scenarios hand on the Nack reason (busy is 27)
        myRig.manager.getChangeAutoconfEnabledStateScenario(myRig.listener(ChangeAutoconfStateListener.class),
                ChangeAutoconfStateListener.EnabledState.enabled).execute();
        // modeOperResult failed reaches the listener as changeFailed 37.
        myRig.manager.getChangeModeScenario(myRig.listener(ChangeModeListener.class)).execute();
        // INPUT with OFF_DISABLE selects EACInputEnableChangeRequest; the unit id -1 is sent as an
        // empty _unitId, as the assertion below shows, and nackReasonEAC noChange comes back as
        // 50.
        myRig.manager.getEACStateChangeScenario(myRig.listener(EACStateChangeListener.class),
                EACStateChangeListener.EAC_TYPE.INPUT, 2, -1, EACStateChangeListener.EAC_STATE.OFF_DISABLE).execute();
        myRig.manager.getDownloadCertificatesScenario(myRig.listener(DownloadCertificatesListener.class),
                "http://localhost/certs").execute();
        // The Ack is reported as powerChangeRequestAccepted; PowerOperationsCompleted with
        // PDUNotAvailable is then reported as failure 113, together with the module and the line.
        myRig.manager.getPowerControlScenario(myRig.listener(PowerControlListener.class), 1, "L2",
                PowerControlListener.PowerLineState.PowerOff).execute();
        assertTrue(myRig.events().toString(), myRig.heard("autoconfEnabledStateChangeFailed 27"));
        assertTrue(myRig.events().toString(), myRig.heard("changeFailed 37"));
        assertTrue(myRig.heard("stateRequestFailed 50"));
        assertTrue(myRig.heard("downloadFailed 28"));
        assertTrue(myRig.heard("powerChangedFailed 1 L2 113"));
        assertTrue(myRig.events().contains("powerChangeRequestAccepted 1 L2"));
        assertEquals("<EACInputEnableChangeRequest><_id>2</_id><_unitId></_unitId><_enabledState>disabled"
                + "</_enabledState></EACInputEnableChangeRequest>", myRig.sent("EACInputEnableChangeRequest"));

        // an answer that comes unauthorized is refused whatever it holds
        myRig.bts.setAuthorisationRequired(true);
        // No reply is scripted for AutoconnParamsUpdateRequest, yet the refusal reaches the
        // listener as code 117; the 7 passed in is the BTS id and is not checked.
        myRig.manager.getUpdateAutoConnectionParatemersScenario(
                myRig.listener(UpdateAutoConnectionParametersListener.class), 7).execute();
        assertTrue(myRig.events().toString(), myRig.heard("autoConnectionParameterUpdateFailed 117"));
    }

    @Test
    public void certificateDownloadHandsOnEachRamlResponsePart() throws Exception {
        // Two RAMLResponse parts, of which only the second is marked last; each part reaches
        // downloadSuccessfull separately.
        myRig.start(reply("RAMLRequest", "<RAMLResponse><_lastMessage>false</_lastMessage></RAMLResponse>"
                + "<RAMLResponse><_lastMessage>true</_lastMessage></RAMLResponse>"));
        myRig.manager.getDownloadCertificatesScenario(myRig.listener(DownloadCertificatesListener.class),
                "http://localhost/certs").execute();
        // Polled, because the two parts may be heard after execute returns.
        assertTrue(Await.until(() -> parts().size() == 2, 5000));
        assertFalse(parts().get(0).isLastMessage());
        assertTrue(parts().get(1).isLastMessage());
        assertEquals("<RAMLRequest>http://localhost/certs</RAMLRequest>", myRig.sent("RAMLRequest"));
    }

    /**
     * Collects the second argument of each downloadSuccessfull call in the order heard; each entry
     * of calls holds the method name first and then the arguments.
     */
    private List<RAMLResponse> parts() {
        return myRig.calls.stream().filter(c -> c[0].equals("downloadSuccessfull"))
                .map(c -> (RAMLResponse) c[1]).collect(Collectors.toList());
    }

    @Test
    public void inputVoltageMonitoringStartsAndStopsOnAbort() throws Exception {
        myRig.start("");
        // Kept in a variable because abort has to reach the same scenario object that started the
        // monitoring.
        final com.nokia.em.bts.coreasset.scenario.Scenario monitoring =
                myRig.manager.getInputVoltageMonitoringScenario(myRig.listener(InputVoltageListener.class), 3);
        monitoring.execute();
        assertTrue(myRig.heard("monitoringStarted 3"));
        // abort sends StopInputVoltageMonitoringRequest with the same id 3 and leads to
        // monitoringStopped 3.
        monitoring.abort();
        assertTrue(myRig.events().toString(), myRig.heard("monitoringStopped 3"));
        assertEquals("<StopInputVoltageMonitoringRequest><_id>3</_id></StopInputVoltageMonitoringRequest>",
                myRig.sent("StopInputVoltageMonitoringRequest"));
        // Only the id is checked in the start request, so its other content is free to vary.
        assertTrue(myRig.sent("StartInputVoltageMonitoringRequest").contains("<_id>3</_id>"));
    }

    @Test
    public void powerControlReportsAcceptanceThenCompletion() throws Exception {
        // The Ack and the completion arrive in one reply; the scenario reports them as two
        // separate events.
        myRig.start(reply("ChangePowerLineStateRequest", "<Ack/><PowerOperationsCompleted>"
                + "<_operationResult>successful</_operationResult></PowerOperationsCompleted>"));
        myRig.manager.getPowerControlScenario(myRig.listener(PowerControlListener.class), 1, "L1",
                PowerControlListener.PowerLineState.PowerOn).execute();
        assertTrue(myRig.events().toString(), myRig.heard("powerChangedSuccess 1 L1"));
        final List<String> events = myRig.events();
        assertTrue(events.indexOf("powerChangeRequestAccepted 1 L1") >= 0);
        // indexOf finds the first occurrence, so this checks that the acceptance was recorded
        // before the success.
        assertTrue(events.indexOf("powerChangeRequestAccepted 1 L1") < events.indexOf("powerChangedSuccess 1 L1"));
        assertEquals("<ChangePowerLineStateRequest><_systemModuleId>1</_systemModuleId><_lineId>L1</_lineId>"
                + "<_state>on</_state></ChangePowerLineStateRequest>", myRig.sent("ChangePowerLineStateRequest"));
    }

    @Test
    public void autoConnectionParametersAreSentInEachForm() throws Exception {
        myRig.start("");
        final UpdateAutoConnectionParametersListener listener =
                myRig.listener(UpdateAutoConnectionParametersListener.class);
        // Three overloads: id and site, id only, and site only; each one leaves out the element it
        // is not given.
        myRig.manager.getUpdateAutoConnectionParatemersScenario(listener, 12, "SITE-A").execute();
        assertTrue(myRig.heard("autoConnectionParametersUpdated"));
        myRig.manager.getUpdateAutoConnectionParatemersScenario(listener, 13).execute();
        myRig.manager.getUpdateAutoConnectionParatemersScenario(listener, "SITE-B").execute();
        // All three have to report success; the count is polled because the second and third runs
        // are not awaited one by one.
        assertTrue(Await.until(() -> myRig.count("autoConnectionParametersUpdated") == 3, 5000));
        // Sorted because the requests may reach the BTS in any order; as text, the _btsId forms
        // (12 before 13) come before the _siteId form.
        assertEquals(List.of(
                "<AutoconnParamsUpdateRequest><_btsId>12</_btsId><_siteId>SITE-A</_siteId></AutoconnParamsUpdateRequest>",
                "<AutoconnParamsUpdateRequest><_btsId>13</_btsId></AutoconnParamsUpdateRequest>",
                "<AutoconnParamsUpdateRequest><_siteId>SITE-B</_siteId></AutoconnParamsUpdateRequest>"),
                myRig.sent.stream().filter(s -> s.startsWith("<AutoconnParamsUpdateRequest>")).sorted()
                        .collect(Collectors.toList()));
    }
}
