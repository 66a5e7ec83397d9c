/*
 * Covers the two self test phases against the rig's BTS. Initialisation sends SetEstLevelRequest,
 * reads radio parameter 427 and sets it, then drives the BTS to its test dedicated state and sends
 * the reset. Testing starts the test, turns each module result and the completion notice into
 * SelfTestListener calls, then restores the level and the parameter. The reached step is kept in
 * SelfTest.getInstance() and saved by the init scenario acting as a snapshot saver. With the
 * snapshot opened, a new init replays the saved results to the listener and does not start the BTS
 * again.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.scenario.btstests.SelfTestListener.DSPPostFlag;
import com.nokia.em.bts.coreasset.scenario.btstests.SelfTestListener.SelfTestStep;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.Await;
import testsupport.ScenarioRig;
import testsupport.Snapshots;

/**
 * The BTS self test: its initialisation with the reset, its testing, and its snapshot, run
 * against the BTS stand-in.
 */
public class SelfTestScenariosTest {
    /**
     * The same successful reply answers each SetEstLevelRequest, both at init and at the restore
     * after testing, since only one is scripted.
     */
    private static final String LEVEL_SET = "<Reply request=\"SetEstLevelRequest\"><SetEstLevelResponse>"
            + "<_updateResult>successful</_updateResult></SetEstLevelResponse></Reply>";
    private static final String PARAMS_SET = "<Reply request=\"RadParamsSetRequest\">"
            + "<RadParamsSetResponse><_radSuccess>successful</_radSuccess></RadParamsSetResponse></Reply>";

    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    /** @return what the self test listener heard */
    private List<String> heard() {
        // Keeps the events whose text starts with selfTest, in the order heard, so they can be
        // compared with exact lists.
        return myRig.events().stream().filter(e -> e.startsWith("selfTest")).collect(Collectors.toList());
    }

    @Test
    public void selfTestInitialisesResetsTestsAndIsReadBackFromTheSnapshot() throws Exception {
        final Snapshots snapshots = myRig.snapshots();
        // The get reply gives 5 as the current value of parameter 427, and the testing phase later
        // writes that value back.
        myRig.start(LEVEL_SET + PARAMS_SET + "<Reply request=\"RadParamsGetRequest\"><RadParamsGetResponse>"
                + "<RadParam><_paramIndexNumber>427</_paramIndexNumber><_paramValue>5</_paramValue>"
                + "</RadParam></RadParamsGetResponse></Reply>"
                + "<Reply request=\"TestDedicatedStateRequest\"><TestDedicatedStateResponse>"
                + "<_nextStep>reset</_nextStep></TestDedicatedStateResponse></Reply>"
                + "<Reply request=\"StartTestRequest\"><StartTestResponse><_successCode>ok</_successCode>"
                + "</StartTestResponse><ESTModuleTestResultNotif><_unitId>FSMA</_unitId><_testVerdict>pass"
                + "</_testVerdict></ESTModuleTestResultNotif><ESTModuleTestResultNotif><_unitId>FRGC"
                + "</_unitId><_testVerdict>fail</_testVerdict></ESTModuleTestResultNotif>"
                + "<TestCompletedNotif><_testVerdict>fail</_testVerdict></TestCompletedNotif></Reply>");
        final SelfTestListener listener = myRig.listener(SelfTestListener.class);
        myRig.manager.getSelfTestInitScenario(listener, DSPPostFlag.STANDARD, "MP4.0").execute();
        // The init events are compared only after the BTS holds the ResetRequest, which is polled
        // for up to 5000 ms.
        assertTrue(Await.until(() -> myRig.bts.getRequests().contains("ResetRequest"), 5000));
        assertEquals(Arrays.asList("selfTestInitStarted", "selfTestInitCompleted", "selfTestResetStarted"),
                heard());
        // During init the parameter is set to 1073741827, with factoryDefaults and the software id
        // passed in.
        assertTrue(myRig.sent.contains("<RadParamsSetRequest><_btsSwSC>MP4.0</_btsSwSC><_radSettingType>"
                + "factoryDefaults</_radSettingType><RadParam><_paramIndexNumber>427</_paramIndexNumber>"
                + "<_paramValue>1073741827</_paramValue></RadParam></RadParamsSetRequest>"));

        // Uses the same listener as init, so the testing events are appended after the init ones.
        myRig.manager.getSelfTestTestingScenario(listener, 5, "MP4.0").execute();
        assertTrue(myRig.events().toString(), myRig.heard("selfTestTestingCompleted"));
        // The FSMA pass gives 36; the FRGC fail and the overall fail both give 37.
        assertEquals(Arrays.asList("selfTestInitStarted", "selfTestInitCompleted", "selfTestResetStarted",
                "selfTestResetCompleted", "selfTestTestingStarted",
                "selfTestPartialResult FSMA 36", "selfTestPartialResult FRGC 37",
                "selfTestOverallTestResult 37", "selfTestTestingCompleted"), heard());
        // The step reached is kept in the shared SelfTest instance, and the snapshot later reports
        // it.
        assertEquals(SelfTestStep.TESTING_COMPLETED, SelfTest.getInstance().getStep());
        // the test level and the parameter are restored
        assertTrue(myRig.sent.contains("<SetEstLevelRequest><_testLevel>off</_testLevel></SetEstLevelRequest>"));
        assertTrue(myRig.sent.contains("<RadParamsSetRequest><_btsSwSC>MP4.0</_btsSwSC><_radSettingType>"
                + "factoryDefaults</_radSettingType><RadParam><_paramIndexNumber>427</_paramIndexNumber>"
                + "<_paramValue>5</_paramValue></RadParam></RadParamsSetRequest>"));

        final File folder = myFolder.getRoot();
        // The init scenario is the saver for the self test.
        final SnapshotSaver saver = snapshots.savers.stream()
                .filter(SelfTestInitScenario.class::isInstance).findFirst().get();
        saver.save(folder.getPath(), PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA,
                myRig.listener(SaverProgressListener.class));
        assertEquals(saver, myRig.arg("saveCompleted", SnapshotSaver.class));
        // Clears the recorded calls so that heard() lists only what the snapshot-backed init
        // produces.
        myRig.calls.clear();
        snapshots.location = folder.toURI().toURL();
        myRig.manager.getSelfTestInitScenario(listener, DSPPostFlag.STANDARD, "MP4.0").execute();
        // With the snapshot open, init replays the saved module results and reports the standard
        // flag, the step TESTING_COMPLETED and 0; selfTestInitStarted is not heard.
        assertTrue(myRig.events().toString(), myRig.heard("selfTestOpenSnapshot standard TESTING_COMPLETED 0"));
        assertEquals(Arrays.asList("selfTestPartialResult FSMA 36", "selfTestPartialResult FRGC 37",
                "selfTestOverallTestResult 37", "selfTestOpenSnapshot standard TESTING_COMPLETED 0"), heard());
    }

    /** The time limits (60 s and 480 s for each reply) are fixed, so the timeout paths are not run here. */
    @Test
    public void failureCausesReachTheListener() throws Exception {
        // A failed level update answers the init, and invalidState answers the test start.
        myRig.start("<Reply request=\"SetEstLevelRequest\"><SetEstLevelResponse><_updateResult>failed"
                + "</_updateResult></SetEstLevelResponse></Reply><Reply request=\"StartTestRequest\">"
                + "<StartTestResponse><_successCode>invalidState</_successCode></StartTestResponse></Reply>");
        final SelfTestListener listener = myRig.listener(SelfTestListener.class);
        myRig.manager.getSelfTestInitScenario(listener, DSPPostFlag.FULL, "MP4.0").execute();
        // The failed level update ends init with code 37.
        assertTrue(myRig.events().toString(), myRig.heard("selfTestInitFailed 37"));
        myRig.manager.getSelfTestTestingScenario(listener, 5, "MP4.0").execute();
        // An invalidState start ends testing with code 60.
        assertTrue(myRig.events().toString(), myRig.heard("selfTestTestingFailed 60"));
    }
}
