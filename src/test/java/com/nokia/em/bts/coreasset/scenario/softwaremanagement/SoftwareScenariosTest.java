/*
 * Exercises the software update, update report and version scenarios end to end. The rig plays
 * scripted BTS replies while files are served to, or fetched from, a folder the rig's BTS exposes.
 * Tests compare the listener's event sequence, the bytes that land on each side and the opening of
 * each sent request. The failure cases cover a nack, failed results, a missing file, waits cut
 * short by a capped connection, a dropped connection and an abort before sending.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.scenario.Scenario;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.Await;
import testsupport.ScenarioRig;
import testsupport.TimeLimits;

/**
 * The software update, its report and the software versions, run through CoreAsset's scenario
 * manager against the BTS stand-in.
 */
public class SoftwareScenariosTest {
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    /** @return the text of the file that the listener heard was fetched */
    private String fetched() throws Exception {
        // Reads the path from the first argument of the recorded fileTransferSucceeded call, so
        // call this only after that event has been heard.
        return new String(Files.readAllBytes(new File((String) myRig.args("fileTransferSucceeded")[0]).toPath()));
    }

    @Test
    public void updateServesTheSoftwareAndReportsProgressPhasesResetAndEnd() throws Exception {
        // The script holds an Ack, then progress 50, one completed phase and SWUpToDate with
        // coverage bs. The events asserted below come from these in this order.
        myRig.start("<Reply request=\"SWUpdateRequest\"><Ack/>"
                + "<DownloadProgressNotif><_dlPercentage>50</_dlPercentage></DownloadProgressNotif>"
                + "<SWDLPhaseCompletedNotif><_fileId>sw.pkg</_fileId><_phase>ftpTransferred</_phase>"
                + "<_phaseResult>successful</_phaseResult></SWDLPhaseCompletedNotif>"
                + "<SWUpToDate><_updateResult>successful</_updateResult><_resetCoverage>bs</_resetCoverage>"
                + "</SWUpToDate></Reply>");
        final File sw = myFolder.newFile("sw.pkg");
        // Eight bytes, which is the 8 in the fileTransferStarted event removed below.
        Files.write(sw.toPath(), "software".getBytes());
        myRig.manager.getSWUpdateScenario(myRig.listener(FileTransferListener.class),
                myRig.listener(ResetCoverageListener.class), sw, true).execute();
        // Completion is awaited first, so the snapshot of events taken next holds the whole run.
        assertTrue(myRig.events().toString(), myRig.heard("fileSetTransferCompleted " + sw));
        // the manager's server tells of the served file, the BTS of the update
        assertTrue(myRig.heard("fileTransferSucceeded sw.pkg"));
        final List<String> heard = myRig.events();
        // These events come from the file server and the connection rather than the update itself,
        // so they are removed and only the scenario's own sequence is compared in order.
        heard.removeAll(Arrays.asList("fileTransferStarted sw.pkg 8", "fileTransferSucceeded sw.pkg",
                "btsConnected", "btsDisconnected"));
        // The 50 of _dlPercentage is expected as 50.0, and the coverage bs as resetting 2.
        assertEquals(Arrays.asList("fileSetTransferStarted", "fileSetTransferUpdated 50.0",
                "fileTransferPhaseCompleted sw.pkg 72 36", "resetting 2", "fileSetTransferCompleted " + sw),
                heard);
        // The file in the rig's BTS folder holds the served bytes, so the manager served the real
        // content.
        assertEquals("software", new String(Files.readAllBytes(new File(myRig.bts.getFolder(), "sw.pkg").toPath())));
        assertTrue(myRig.sent("SWUpdateRequest").startsWith(
                "<SWUpdateRequest><_automaticActivation>true</_automaticActivation>"));
    }

    @Test
    public void reportFileIsFetched() throws Exception {
        // The reply names report.txt, which is written into the rig's BTS folder before the
        // scenario runs so that the fetch finds it.
        myRig.start("<Reply request=\"SWUpdateReportRequest\"><SWUpdateReportResponse>"
                + "<FTPTransferInfo><_fileId>report.txt</_fileId></FTPTransferInfo></SWUpdateReportResponse></Reply>");
        Files.write(new File(myRig.bts.getFolder(), "report.txt").toPath(), "all done".getBytes());
        myRig.manager.getSWUpdateReportScenario(myRig.listener(FileTransferListener.class)).execute();
        // The FileLoadCompleted request is awaited as the sign that the fetch has ended, before
        // fetched() reads the local copy.
        assertTrue(Await.until(() -> myRig.sent("FileLoadCompleted") != null, 5000));
        assertEquals("<FileLoadCompleted><_fileId>report.txt</_fileId></FileLoadCompleted>",
                myRig.sent("FileLoadCompleted"));
        assertTrue(myRig.events().toString(), myRig.events().contains("fileTransferStarted report.txt 0"));
        assertEquals("all done", fetched());
    }

    @Test
    public void versionsOfTheBtsAreFetched() throws Exception {
        // A successful result together with a file id makes the scenario fetch versions.xml, the
        // same way the report is fetched.
        myRig.start("<Reply request=\"SWVersionRequest\"><SWVersionReply>"
                + "<_fileVersionReplyResult>successful</_fileVersionReplyResult>"
                + "<FTPTransferInfo><_fileId>versions.xml</_fileId></FTPTransferInfo></SWVersionReply></Reply>");
        Files.write(new File(myRig.bts.getFolder(), "versions.xml").toPath(), "<Versions/>".getBytes());
        myRig.manager.getSWVersionScenario(myRig.listener(FileTransferListener.class)).execute();
        assertTrue(Await.until(() -> myRig.sent("FileLoadCompleted") != null, 5000));
        assertTrue(myRig.events().toString(), myRig.events().contains("fileTransferStarted versions.xml 0"));
        assertEquals("<Versions/>", fetched());
    }

    @Test
    public void refusalsFailuresAndMissingFileReachTheListener() throws Exception {
        // There is one reply per scenario, run in this order below: a nack for the update, a bare
        // Ack for the report request, and a failed version reply.
        myRig.start("<Reply request=\"SWUpdateRequest\"><Ack><_nackReason>busy</_nackReason></Ack></Reply>"
                + "<Reply request=\"SWUpdateReportRequest\"><Ack/></Reply>"
                + "<Reply request=\"SWVersionRequest\"><SWVersionReply>"
                + "<_fileVersionReplyResult>failed</_fileVersionReplyResult>"
                + "<FTPTransferInfo><_fileId>versions.xml</_fileId></FTPTransferInfo></SWVersionReply></Reply>");
        final FileTransferListener listener = myRig.listener(FileTransferListener.class);
        myRig.manager.getSWUpdateScenario(listener, myFolder.newFile("sw.pkg"), false).execute();
        // The update's nack reaches the listener as fileSetTransferFailed with 302.
        assertTrue(myRig.events().toString(), myRig.heard("fileSetTransferFailed 302"));
        myRig.manager.getSWUpdateReportScenario(listener).execute();
        // The bare Ack carries no file id, so the failure is expected under the name
        // Coreasset_Unknown.
        assertTrue(myRig.events().toString(), myRig.heard("fileTransferFailed Coreasset_Unknown"));
        myRig.manager.getSWVersionScenario(listener).execute();
        // The failed version reply still names its file, so the failure is reported for
        // versions.xml.
        assertTrue(myRig.events().toString(), myRig.heard("fileTransferFailed versions.xml"));
        // The rule-managed rig is stopped by hand here because a second rig is started next within
        // the same test.
        myRig.stop();

        // This rig is not a Rule, so it must be stopped explicitly at the end.
        final ScenarioRig failing = new ScenarioRig().start("<Reply request=\"SWUpdateRequest\"><Ack/>"
                + "<SWUpToDate><_updateResult>failed</_updateResult><_updateError>no space</_updateError>"
                + "</SWUpToDate></Reply>");
        failing.manager.getSWUpdateScenario(failing.listener(FileTransferListener.class),
                new File(myFolder.getRoot(), "none.pkg"), false).execute();
        assertTrue(failing.events().toString(), failing.heard("fileSetTransferFailed 301 no space"));
        // the BTS could not fetch the missing file from the manager's server
        assertTrue(failing.heard("fileTransferFailed none.pkg"));
        // With false passed here, the request is expected to carry _automaticActivation false,
        // matching the true in the first test.
        assertTrue(failing.sent("SWUpdateRequest").startsWith(
                "<SWUpdateRequest><_automaticActivation>false</_automaticActivation>"));
        failing.stop();
    }

    @Test
    public void silentBtsTimesOutOrEndsWithTheConnection() throws Exception {
        // Empty Reply elements script no answer, so each of these requests stays unanswered.
        myRig.start("<Reply request=\"SWVersionRequest\"/><Reply request=\"SWUpdateReportRequest\"/>"
                + "<Reply request=\"SWUpdateRequest\"><Ack/></Reply>");
        final FileTransferListener listener = myRig.listener(FileTransferListener.class);
        // the versions are waited for 65 s, cut here
        CoreAsset.startScenarioManager(TimeLimits.capped(myRig.connection, 300)).getSWVersionScenario(listener)
                .execute();
        // The manager built on the capped connection ends the unanswered version request as a
        // failure with 37.
        assertTrue(myRig.events().toString(), myRig.heard("fileSetTransferFailed 37"));

        // the update's reports and the report reply are waited for without a limit
        myRig.manager.getSWUpdateScenario(listener, myFolder.newFile("sw.pkg"), true).execute();
        // The update is started first and the report second, so both are pending on the same
        // connection when it drops.
        myRig.manager.getSWUpdateReportScenario(listener).execute();
        assertTrue(myRig.heard("fileSetTransferStarted"));
        // Waiting until the rig's BTS has received the report request ensures both requests are
        // out before the disconnect.
        assertTrue(Await.until(() -> myRig.bts.getRequests().contains("SWUpdateReportRequest"), 5000));
        // Only the disconnect can end these waits. The update is expected to fail with 110 and the
        // report under Coreasset_Unknown.
        myRig.connection.disconnect();
        assertTrue(myRig.events().toString(), myRig.heard("fileSetTransferFailed 110"));
        assertTrue(myRig.events().toString(), myRig.heard("fileTransferFailed Coreasset_Unknown"));
    }

    @Test
    public void updateCancelledAtOnceOrLeftUnansweredEndsForTheListener() throws Exception {
        // A single empty reply, so any SWUpdateRequest that is sent goes unanswered.
        myRig.start("<Reply request=\"SWUpdateRequest\"/>");
        final FileTransferListener listener = myRig.listener(FileTransferListener.class);
        final Scenario update = myRig.manager.getSWUpdateScenario(listener, myFolder.newFile("sw.pkg"), true);
        update.execute();
        // The abort follows execute at once, before the request can go out.
        update.abort();
        assertTrue(myRig.events().toString(), myRig.heard("fileSetTransferCancelled"));
        // the BTS is not asked for the cancelled update
        assertFalse(Await.until(() -> myRig.sent("SWUpdateRequest") != null, 2000));
        // The count confirms the abort was reported exactly once.
        assertEquals(1, myRig.count("fileSetTransferCancelled"));

        myRig.manager.getSWUpdateScenario(listener, myFolder.newFile("sw2.pkg"), true).execute();
        assertTrue(Await.until(() -> myRig.sent("SWUpdateRequest") != null, 5000));
        // The second update is sent but never answered, so the disconnect ends it with 110, as in
        // the previous test.
        myRig.connection.disconnect();
        assertTrue(myRig.events().toString(), myRig.heard("fileSetTransferFailed 110"));
    }
}
