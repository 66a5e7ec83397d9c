/*
 * Drives the test-model scenarios of the scenario manager against the rig's BTS. Each test scripts
 * the BTS replies with myRig.start, keyed by request name, then builds a scenario and runs
 * execute. It then checks three things: the events the recording listener heard, the
 * StartTestRequest and StopTestRequest XML that was sent, and the shared ActiveTest registry. The
 * asserted XML traces each manager argument to its element, so a reordered parameter shows up as a
 * changed element.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.scenario.Scenario;

import org.junit.Rule;
import org.junit.Test;

import testsupport.ScenarioRig;
import testsupport.TimeLimits;

/**
 * The test models (WCDMA 1 to 6 and MIMO, LTE downlink, WiMAX transmit), run against the BTS
 * stand-in.
 */
public class TestModelScenarioTest {
    /**
     * Successful reply to the start; tests that also need the stop answered concatenate it with
     * STOPPED.
     */
    private static final String STARTED = "<Reply request=\"StartTestRequest\"><StartTestResponse>"
            + "<_successCode>ok</_successCode></StartTestResponse></Reply>";
    private static final String STOPPED = "<Reply request=\"StopTestRequest\"><StopTestResponse>"
            + "<_successCode>ok</_successCode></StopTestResponse></Reply>";

    /**
     * As a JUnit rule the rig is set up and torn down around each test without explicit calls.
     */
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    @Test
    public void testModelStartsAndStopsWhenItsDurationEnds() throws Exception {
        myRig.start(STARTED + STOPPED);
        // The arguments map onto the request as lcrId 3, uarfcn 10700, duration 1, scrambling code
        // 17, four DPCHs and the VAM flag true, as the assertion below spells out element by
        // element.
        myRig.manager.getTestModel1Scenario(myRig.listener(TestListener.class), 3, 10700, 1, 17, 4,
                true).execute();
        assertTrue(myRig.events().toString(), myRig.heard("testModelStarted testModel1 3 1"));
        // With a duration of 1 the scenario ends the model itself, sends StopTestRequest and
        // reports testAborted for lcr 3.
        assertTrue(myRig.events().toString(), myRig.heard("testAborted 3 1"));
        assertEquals("<StartTestRequest><_testType>testModel1</_testType><_lcrId>3</_lcrId><_uarfcn>10700"
                + "</_uarfcn><_duration>1</_duration><_scramblingCode>17</_scramblingCode><_numberOfDpch>4"
                + "</_numberOfDpch><_vamDedicatedTestModel>true</_vamDedicatedTestModel></StartTestRequest>",
                myRig.sent("StartTestRequest"));
        assertEquals("<StopTestRequest><_testType>testModel1</_testType></StopTestRequest>",
                myRig.sent("StopTestRequest"));
        // After the stop, the shared ActiveTest registry must hold no entry for lcr 3 and
        // testModel1.
        assertEquals(null, ActiveTest.getInstance().getActiveTest(3, "testModel1"));
    }

    @Test
    public void abortStopsTheRunningTestModel() throws Exception {
        myRig.start(STARTED + STOPPED);
        // The arguments are lcrId 5, test model id E-TM1.1, EARFCN 2850 and physical cell id 101;
        // no duration is passed, so the test stops the model with abort.
        final Scenario scenario = myRig.manager.getLTEDLTestModelScenario(
                myRig.listener(TestListener.class), 5, "E-TM1.1", 2850, 101);
        scenario.execute();
        assertTrue(myRig.events().toString(),
                myRig.heard("testModelStarted testModelLTEDownLink 5 1"));
        // Aborting a running model must lead to the same testAborted event as the timed stop.
        scenario.abort();
        assertTrue(myRig.events().toString(), myRig.heard("testAborted 5 1"));
        assertEquals("<StartTestRequest><_testType>testModelLTEDownLink</_testType><_lcrId>5</_lcrId>"
                + "<_tmId>E-TM1.1</_tmId><_earfcn>2850</_earfcn><_phyCellId>101</_phyCellId>"
                + "</StartTestRequest>", myRig.sent("StartTestRequest"));
    }

    @Test
    public void eachFormStartsItsModelWithTheValuesGiven() throws Exception {
        // Only the start is answered here; these models get duration -1 and the test never waits
        // for them to stop.
        myRig.start(STARTED);
        final TestListener listener = myRig.listener(TestListener.class);
        // On top of the fields shared with testModel1, testModel2 adds a TModel2PowerControl block
        // built from 0.5 and 30.
        myRig.manager.getTestModel2Scenario(listener, 1, 10700, -1, 17, 4, 0.5f, 30).execute();
        myRig.manager.getTestModel4Scenario(listener, 2, 10700, -1, 17, 12).execute();
        myRig.manager.getTestModel6MIMOScenario(listener, 4, 10700, -1, 17, 4, 8, 1, "a").execute();
        // For WiMAX, 3 becomes the test model number and 6 the lcrId, in that element order;
        // neither the null nor the 60 appears in the asserted XML.
        myRig.manager.getWimaxTestModelScenario(listener, null, 3, 6, "tx", 60).execute();
        assertTrue(myRig.events().toString(), myRig.heard("testModelStarted testModel2 1 1")
                && myRig.heard("testModelStarted testModel4 2 1")
                && myRig.heard("testModelStarted testModel6 4 1")
                && myRig.heard("testModelStarted testModelWimax 6 1"));
        // The four starts share one request name, so each one is checked by looking for its full
        // XML in the sent collection.
        assertTrue(myRig.sent.contains("<StartTestRequest><_testType>testModel2</_testType><_lcrId>1"
                + "</_lcrId><_uarfcn>10700</_uarfcn><_duration>-1</_duration><_scramblingCode>17 "
                + "</_scramblingCode><_numberOfDpch>4</_numberOfDpch><TModel2PowerControl><_tpcDlStepSize>"
                + "0.5</_tpcDlStepSize><_dlTxPower>30</_dlTxPower></TModel2PowerControl></StartTestRequest>"));
        assertTrue(myRig.sent.contains("<StartTestRequest><_testType>testModel4</_testType><_lcrId>2"
                + "</_lcrId><_uarfcn>10700</_uarfcn><_duration>-1</_duration><_scramblingCode>17"
                + "</_scramblingCode><_txPowerOfPrimaryCcpch>12</_txPowerOfPrimaryCcpch></StartTestRequest>"));
        assertTrue(myRig.sent.contains("<StartTestRequest><_testType>testModel6</_testType><_lcrId>4"
                + "</_lcrId><_uarfcn>10700</_uarfcn><_duration>-1</_duration><_scramblingCode>17"
                + "</_scramblingCode><_numberOfDpch>4</_numberOfDpch><_numberOfHsPdsch>8</_numberOfHsPdsch>"
                + "<_mimoPhase>1</_mimoPhase><_mimoStream>a</_mimoStream></StartTestRequest>"));
        assertTrue(myRig.sent.contains("<StartTestRequest><_testType>testModelWimax</_testType>"
                + "<_testModelNumber>3</_testModelNumber><_lcrId>6</_lcrId><_txrxTestType>tx"
                + "</_txrxTestType></StartTestRequest>"));
    }

    @Test
    public void silentBtsEndsTheRunningTestModel() throws Exception {
        myRig.start(STARTED);
        // each reply is waited for 150 s, cut here
        CoreAsset.startScenarioManager(TimeLimits.capped(myRig.connection, 300))
                .getTestModel3Scenario(myRig.listener(TestListener.class), 2, 10700, -1, 17, 4).execute();
        assertTrue(myRig.events().toString(), myRig.heard("testModelStarted testModel3 2 1"));
        // With only the start answered, the capped wait runs out, the listener hears testAborted,
        // and the registry entry for lcr 2 is removed as in the timed stop.
        assertTrue(myRig.events().toString(), myRig.heard("testAborted 2 1"));
        assertEquals(null, ActiveTest.getInstance().getActiveTest(2, "testModel3"));
    }

    @Test
    public void refusedStartReachesTheListener() throws Exception {
        // The refusal resourcesNotAvailable reaches the listener as the trailing 13 of
        // testModelStarted, where a successful start gives 1.
        myRig.start("<Reply request=\"StartTestRequest\"><StartTestResponse><_successCode>"
                + "resourcesNotAvailable</_successCode></StartTestResponse></Reply>");
        myRig.manager.getTestModel3Scenario(myRig.listener(TestListener.class), 1, 10700, -1, 17, 4)
                .execute();
        assertTrue(myRig.events().toString(), myRig.heard("testModelStarted testModel3 1 13"));
    }
}
