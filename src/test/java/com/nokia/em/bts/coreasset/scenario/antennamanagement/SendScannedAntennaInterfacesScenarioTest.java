/*
 * Runs the scanned-antenna-interfaces send scenario from the rig's manager against the rig's BTS.
 * Each test scripts the BTS reply to SWUpdateRequest before the scenario executes. Outcomes are
 * read from the calls recorded on the FileTransferListener proxy and from the XML requests the rig
 * saw sent. On success the file is copied into the BTS folder and reported as transferred. A nack,
 * a failed update result and a dropped connection each end in fileSetTransferFailed, each with its
 * own code.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.Await;
import testsupport.ScenarioRig;

/**
 * The scanned antenna interfaces file served to the BTS stand-in through CoreAsset's scenario
 * manager.
 */
public class SendScannedAntennaInterfacesScenarioTest {
    /**
     * Gives each test a fresh folder for the file the scenario sends; JUnit removes it after the
     * test.
     */
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    @Test
    public void fileIsServedAndTakenByTheBts() throws Exception {
        myRig.start("<Reply request=\"SWUpdateRequest\"><Ack/><SWUpToDate>"
                + "<_updateResult>successful</_updateResult></SWUpToDate></Reply>");
        final File file = myFolder.newFile("antennas.xml");
        // The content is compared on the BTS side at the end, which proves the bytes themselves
        // travelled and not just the file name.
        Files.write(file.toPath(), "<Antennas/>".getBytes());
        myRig.manager.getSendScannedAntennaInterfacesScenario(
                myRig.listener(FileTransferListener.class), file).execute();
        // The failure message carries every event heard, so a wrong outcome shows what the
        // listener got instead.
        assertTrue(myRig.events().toString(), myRig.heard("fileSetTransferCompleted " + file));
        assertTrue(myRig.heard("fileTransferSucceeded antennas.xml"));
        assertEquals("<Antennas/>", new String(Files.readAllBytes(
                new File(myRig.bts.getFolder(), "antennas.xml").toPath())));
        // The request must leave automatic activation off and name the file by its bare name as
        // the file id; if the prefix differs, the message shows the whole request.
        assertTrue(myRig.sent("SWUpdateRequest"), myRig.sent("SWUpdateRequest").startsWith(
                "<SWUpdateRequest><_automaticActivation>false</_automaticActivation>"
                        + "<FTPTransferInfo><_fileId>antennas.xml</_fileId>"));
    }

    @Test
    public void nackFailedUpdateAndMissingFileReachTheListener() throws Exception {
        // A nack carrying a reason; the listener gets code 27 for this case.
        myRig.start("<Reply request=\"SWUpdateRequest\"><Ack><_nackReason>busy</_nackReason></Ack></Reply>");
        final File file = myFolder.newFile("antennas.xml");
        myRig.manager.getSendScannedAntennaInterfacesScenario(
                myRig.listener(FileTransferListener.class), file).execute();
        assertTrue(myRig.events().toString(), myRig.heard("fileSetTransferFailed 27"));
        // The first rig is stopped here because the rest of the test uses a second rig scripted
        // with a different reply.
        myRig.stop();

        // This rig is built by hand rather than by the rule, so it is stopped by hand at the end;
        // start returns the rig itself. Its BTS reports the update as failed, and the file passed
        // to the scenario does not exist.
        final ScenarioRig failing = new ScenarioRig().start("<Reply request=\"SWUpdateRequest\"><Ack/>"
                + "<SWUpToDate><_updateResult>failed</_updateResult></SWUpToDate></Reply>");
        failing.manager.getSendScannedAntennaInterfacesScenario(
                failing.listener(FileTransferListener.class), new File(myFolder.getRoot(), "none.xml"))
                .execute();
        // The set-level code here is 301, not the 27 given for a nack.
        assertTrue(failing.events().toString(), failing.heard("fileSetTransferFailed 301"));
        // the BTS could not fetch the missing file from the manager's server
        assertTrue(failing.heard("fileTransferFailed none.xml"));
        failing.stop();
    }

    @Test
    public void silentBtsEndsWithTheConnection() throws Exception {
        // An empty Reply gives the BTS nothing to answer with, so the scenario keeps waiting.
        myRig.start("<Reply request=\"SWUpdateRequest\"/>");
        myRig.manager.getSendScannedAntennaInterfacesScenario(
                myRig.listener(FileTransferListener.class), myFolder.newFile("antennas.xml")).execute();
        // Polls for up to 5000 ms until the request has really gone out; cutting the line before
        // that would not test how a wait ends.
        assertTrue(Await.until(() -> myRig.sent("SWUpdateRequest") != null, 5000));
        myRig.connection.disconnect();
        // The lost connection ends the wait, and the listener hears code 28.
        myRig.await("fileSetTransferFailed 28");
    }
}
