/*
 * Checks the active-tests listing, its snapshot, and the stop of one test against the rig's BTS.
 * Each recorded activeTestsReceived call is flattened by received() into one string, so two
 * deliveries can be compared as text. The saver registered with the rig's Snapshots writes the
 * list to a temporary folder. After the location points there, a second listing must equal the
 * first. The abort scenario sends StopTestRequest with only the test type and reports the BTS
 * success code to the TestListener as a number.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.Await;
import testsupport.ScenarioRig;
import testsupport.Snapshots;

/**
 * The list of the tests running in the BTS, its snapshot, and the abort of a listed test, run
 * against the BTS stand-in.
 */
public class ActiveTestsScenarioTest {
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    /** @return the tests of each activeTestsReceived heard, as "type seq owned" texts */
    private List<String> received() {
        final List<String> lists = new ArrayList<>();
        // myRig.calls holds each listener call as an array with the method name first and the
        // arguments after it, so call[1] is the Vector of BtsTest objects.
        for (Object[] call : myRig.calls) {
            if (call[0].equals("activeTestsReceived")) {
                final StringBuilder s = new StringBuilder();
                for (Object o : (Vector) call[1]) {
                    final BtsTest test = (BtsTest) o;
                    // Each test ends in ';', so a list of three gives three segments in arrival
                    // order, e.g. "CDMATest 77 false;".
                    s.append(test.getTestType() + " " + test.getSequenceNumber() + " " + test.isOwned() + ";");
                }
                lists.add(s.toString());
            }
        }
        return lists;
    }

    @Test
    public void runningTestsReachTheListenerAndAreReadBackFromTheSnapshot() throws Exception {
        // The rig's snapshot manager is used later both to find the saver and to open the saved
        // folder.
        final Snapshots snapshots = myRig.snapshots();
        myRig.start("<Reply request=\"ActiveTestListRequest\"><ActiveTestListResponse><ActiveTest>"
                + "<_testInfo>CDMATest</_testInfo><_seqNumber>77</_seqNumber><_owned>false</_owned>"
                + "</ActiveTest><ActiveTest><_testInfo>BER</_testInfo><_seqNumber>12</_seqNumber>"
                + "<_owned>true</_owned></ActiveTest><ActiveTest><_testInfo>TestModel</_testInfo>"
                + "<_seqNumber>13</_seqNumber></ActiveTest></ActiveTestListResponse></Reply>");
        final TestControlListener listener = myRig.listener(TestControlListener.class);
        myRig.manager.getActiveTestsScenario(listener).execute();
        // The list reaches the listener asynchronously, so the test polls for up to 5000 ms for
        // one delivery.
        assertTrue(Await.until(() -> received().size() == 1, 5000));
        // a test without the owned element is not owned
        assertEquals("CDMATest 77 false;BER 12 true;TestModel 13 false;", received().get(0));

        final File folder = myFolder.getRoot();
        // The listing scenario itself is the saver for the active tests.
        final SnapshotSaver saver = snapshots.savers.stream()
                .filter(ActiveTestsScenario.class::isInstance).findFirst().get();
        saver.save(folder.getPath(), PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA,
                myRig.listener(SaverProgressListener.class));
        assertTrue(myRig.heard("taskUpdated CoreAsset_Snapshot_ActiveTests 3 true"));
        // saveCompleted is handed the saver itself.
        assertEquals(saver, myRig.arg("saveCompleted", SnapshotSaver.class));

        // Only one reply is scripted, so the second listing can only come from the opened
        // snapshot.
        snapshots.location = folder.toURI().toURL();
        myRig.manager.getActiveTestsScenario(listener).execute();
        assertTrue(Await.until(() -> received().size() == 2, 5000));
        // The round trip must keep the order, the sequence numbers and the owned flags.
        assertEquals(received().get(0), received().get(1));
    }

    @Test
    public void abortStopsTheTestOfTheGivenType() throws Exception {
        myRig.start("<Reply request=\"StopTestRequest\"><StopTestResponse><_successCode>ok"
                + "</_successCode></StopTestResponse></Reply>");
        // Only the type goes into the request; the sequence number 77 and the owned flag are not
        // sent.
        myRig.manager.getTestAbortScenario(myRig.listener(TestListener.class),
                new BtsTest("CDMATest", 77, false)).execute();
        assertTrue(myRig.events().toString(), myRig.heard("testAborted 1"));
        assertEquals("<StopTestRequest><_testType>CDMATest</_testType></StopTestRequest>",
                myRig.sent("StopTestRequest"));
    }

    /** Both wait for the BTS without a time limit, so there is no timeout to report. */
    @Test
    public void failedStopAndInvalidListReachTheListeners() throws Exception {
        // A stopFailed success code gives 2, where ok gave 1.
        myRig.start("<Reply request=\"StopTestRequest\"><StopTestResponse><_successCode>stopFailed"
                + "</_successCode></StopTestResponse></Reply>");
        myRig.manager.getTestAbortScenario(myRig.listener(TestListener.class),
                new BtsTest("CDMATest", 77, false)).execute();
        assertTrue(myRig.events().toString(), myRig.heard("testAborted 2"));
        // No ActiveTestListRequest reply is scripted here, and the listing fails with code 28.
        myRig.manager.getActiveTestsScenario(myRig.listener(TestControlListener.class)).execute();
        assertTrue(myRig.events().toString(), myRig.heard("activeTestsReceiveFailed 28"));
    }
}
