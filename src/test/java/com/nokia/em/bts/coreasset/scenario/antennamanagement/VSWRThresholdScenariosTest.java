/*
 * Drives the three VSWR threshold scenarios (tuning start, set and tuning stop) from the rig's
 * manager with scripted BTS replies, checking the VSWRThresholdListener calls and the exact XML
 * requests sent. The tuning start result is also written by the VSWR snapshot saver. Once
 * ourSnapshots.location points at that folder, the result is read back instead of asking the BTS:
 * object 4 is answered from the snapshot, while object 5, which was never saved, fails. Failure
 * codes are checked for a nack, a bare Ack where a response was expected, a LicencedAck and a
 * dropped connection.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;

import testsupport.Await;
import testsupport.ScenarioRig;
import testsupport.Snapshots;

/**
 * The VSWR threshold scenarios run against the BTS stand-in, the tuning start's limits also
 * through a snapshot. They wait for the BTS without a time limit; a lost connection ends the wait.
 */
public class VSWRThresholdScenariosTest {
    /** The caller's snapshot manager: the savers CoreAsset hands in, and whether one is opened. */
    private static Snapshots ourSnapshots;

    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    @BeforeClass
    public static void initSnapshotManager() {
        // Installed once for the whole class, so every test shares the same snapshot manager; this
        // is why tearDown resets its location.
        ourSnapshots = Snapshots.install();
    }

    @After
    public void tearDown() {
        // Clears the opened snapshot, so a later test asks the BTS instead of reading the folder
        // the first test pointed at.
        ourSnapshots.location = null;
    }

    @Test
    public void tuningStartReportsTheLimitsAndTheSnapshotGivesThemBack() throws Exception {
        myRig.start("<Reply request=\"VSWRThresholdTuningStartRequest\"><VSWRThresholdTuningStartResponse>"
                + "<_majorLimit>2.5</_majorLimit><_minorLimit>1.8</_minorLimit>"
                + "</VSWRThresholdTuningStartResponse></Reply>");
        final VSWRThresholdListener listener = myRig.listener(VSWRThresholdListener.class);
        // Object id 4 is sent as _configObjectId and is also heard as the last number, after the
        // major limit 2.5 and the minor limit 1.8 from the reply.
        myRig.manager.getVSWRThresholdTuningStartScenario(listener, 4).execute();
        assertTrue(myRig.events().toString(), myRig.heard("tuningStarted 2.5 1.8 4"));
        assertEquals("<VSWRThresholdTuningStartRequest><_configObjectId>4</_configObjectId>"
                + "</VSWRThresholdTuningStartRequest>", myRig.sent("VSWRThresholdTuningStartRequest"));

        // The saver writes the tuning limits into this temporary directory, which is later opened
        // as the snapshot.
        final File snapshot = Files.createTempDirectory("snapshot").toFile();
        // Picks the VSWR saver out of all the savers handed to the snapshot manager.
        final SnapshotSaver saver = ourSnapshots.savers.stream().filter(s -> s instanceof VSWRSnapshotSaver)
                .findFirst().get();
        saver.save(snapshot.getPath(), PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA,
                myRig.listener(SaverProgressListener.class));
        // The progress listener must hear the task update for the VSWR snapshot task, with 3 and
        // true.
        assertTrue(myRig.heard("taskUpdated CoreAsset_Snapshot_VSWR 3 true"));

        // Forgets the calls heard so far, so the checks below match only what the snapshot-backed
        // runs produce.
        myRig.calls.clear();
        // From here on, the scenarios see an opened snapshot located at the saved folder.
        ourSnapshots.location = snapshot.toURI().toURL();
        myRig.manager.getVSWRThresholdTuningStartScenario(listener, 4).execute();
        assertTrue(myRig.events().toString(), myRig.heard("tuningStarted 2.5 1.8 4"));
        // Object 5 was never saved, so it fails with code 85 instead of asking the BTS.
        myRig.manager.getVSWRThresholdTuningStartScenario(listener, 5).execute();
        assertTrue(myRig.events().toString(), myRig.heard("tuningStartFailed 85 5"));
        // A count of 1 shows that only the first run reached the BTS; both runs after the snapshot
        // was opened were answered from it.
        assertEquals(1, myRig.bts.getRequests().stream()
                .filter("VSWRThresholdTuningStartRequest"::equals).count());
    }

    @Test
    public void setSendsTheThresholdsAndReportsTheAck() throws Exception {
        // No reply is scripted, yet the test expects the set to end in thresholdSet.
        myRig.start("");
        // The floats 3.5 and 2.0 go out as _thresholdMajor and _thresholdMinor in that order,
        // after the object id.
        myRig.manager.getVSWRThresholdSetScenario(myRig.listener(VSWRThresholdListener.class), 4, 3.5f,
                2.0f).execute();
        assertTrue(myRig.events().toString(), myRig.heard("thresholdSet 4"));
        assertEquals("<VSWRThresholdSetRequest><_configObjectId>4</_configObjectId><_thresholdMajor>3.5"
                + "</_thresholdMajor><_thresholdMinor>2.0</_thresholdMinor></VSWRThresholdSetRequest>",
                myRig.sent("VSWRThresholdSetRequest"));
    }

    @Test
    public void tuningStopSendsWhetherToKeepTheValuesAndReportsTheAck() throws Exception {
        myRig.start("");
        // The boolean goes out as _saveNewValues.
        myRig.manager.getVSWRThresholdTuningStopScenario(myRig.listener(VSWRThresholdListener.class), 4,
                false).execute();
        assertTrue(myRig.events().toString(), myRig.heard("tuningStopped 4"));
        assertEquals("<VSWRThresholdTuningStopRequest><_configObjectId>4</_configObjectId>"
                + "<_saveNewValues>false</_saveNewValues></VSWRThresholdTuningStopRequest>",
                myRig.sent("VSWRThresholdTuningStopRequest"));
    }

    @Test
    public void nackAckAndLostConnectionFail() throws Exception {
        // One script answers three requests: a nack for the set, a bare Ack for the tuning start
        // (which expects a response carrying limits) and an empty reply for the stop.
        myRig.start("<Reply request=\"VSWRThresholdSetRequest\"><Ack><_nackReason>busy</_nackReason>"
                + "</Ack></Reply><Reply request=\"VSWRThresholdTuningStartRequest\"><Ack/></Reply>"
                + "<Reply request=\"VSWRThresholdTuningStopRequest\"/>");
        final VSWRThresholdListener listener = myRig.listener(VSWRThresholdListener.class);
        myRig.manager.getVSWRThresholdSetScenario(listener, 4, 3.5f, 2.0f).execute();
        // The nack gives 27, followed by the object id 4.
        assertTrue(myRig.events().toString(), myRig.heard("thresholdSettingFailed 27 4"));
        myRig.manager.getVSWRThresholdTuningStartScenario(listener, 4).execute();
        // A bare Ack in place of the limits response fails the start with 31.
        assertTrue(myRig.events().toString(), myRig.heard("tuningStartFailed 31 4"));
        myRig.manager.getVSWRThresholdTuningStopScenario(listener, 4, true).execute();
        // The stop waits with no time limit, so the test polls until the BTS holds the request
        // before disconnecting; the failure then comes from the lost connection.
        assertTrue(Await.until(
                () -> myRig.bts.getRequests().contains("VSWRThresholdTuningStopRequest"), 5000));
        myRig.connection.disconnect();
        assertTrue(myRig.events().toString(), myRig.heard("tuningStopFailed 28 4"));
    }

    @Test
    public void licencedAckFailsTheTuningStart() throws Exception {
        // A LicencedAck in place of the response fails the start with 40.
        myRig.start("<Reply request=\"VSWRThresholdTuningStartRequest\"><LicencedAck/></Reply>");
        myRig.manager.getVSWRThresholdTuningStartScenario(myRig.listener(VSWRThresholdListener.class), 4)
                .execute();
        assertTrue(myRig.events().toString(), myRig.heard("tuningStartFailed 40 4"));
    }
}
