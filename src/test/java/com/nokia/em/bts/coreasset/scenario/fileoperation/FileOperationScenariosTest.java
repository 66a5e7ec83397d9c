/*
 * Exercises four file scenarios of the manager against the rig's BTS: fetching files of a type,
 * sending a local file, activating a plan and deleting logs. Local files live in a JUnit
 * TemporaryFolder, and files the BTS serves or receives live in the rig's BTS folder, so a
 * transfer is proven by reading the file on the other side. Each test scripts replies by request
 * name, runs the scenario and checks the listener events and the XML sent. The last two tests map
 * each failing BTS answer, and each silence, onto the code the listener receives.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.Await;
import testsupport.ScenarioRig;
import testsupport.TimeLimits;

/**
 * Files fetched from, sent to, activated in and deleted from the BTS stand-in through
 * CoreAsset's scenario manager.
 */
public class FileOperationScenariosTest {
    /**
     * Holds the files to send; it is separate from the BTS folder, so a sent file shows up there
     * only if it was copied across.
     */
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    /** @return a new local file with the text */
    private File local(final String name, final String text) throws Exception {
        // TemporaryFolder.newFile fails when the name already exists, so each local name can be
        // created once per test.
        final File file = myFolder.newFile(name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void fileOfTheTypeIsFetchedAndReachesTheListener() throws Exception {
        // The BTS answers the load request with a FileLoadPrepare naming bts.log, which it serves
        // from its folder.
        myRig.start("<Reply request=\"FileLoadRequest\"><FileLoadPrepare><_cause>successful</_cause>"
                + "<FTPTransferInfo><_fileId>bts.log</_fileId></FTPTransferInfo></FileLoadPrepare></Reply>");
        Files.write(new File(myRig.bts.getFolder(), "bts.log").toPath(), "log lines".getBytes());
        myRig.manager.getGetFileFromBTSScenario(myRig.listener(GetFileFromBTSListener.class), 7)
                .execute();
        assertTrue(myRig.events().toString(), myRig.heard("filesetTransferFinished"));
        assertEquals("<FileLoadRequest><_fileType>7</_fileType></FileLoadRequest>",
                myRig.sent("FileLoadRequest"));
        // As with commissioning, the local path comes first and the file id second.
        final Object[] succeeded = myRig.args("fileTransferSucceeded");
        assertEquals("bts.log", succeeded[1]);
        assertEquals("log lines", new String(Files.readAllBytes(new File((String) succeeded[0]).toPath())));
        assertEquals("<FileLoadCompleted><_fileId>bts.log</_fileId></FileLoadCompleted>",
                myRig.sent("FileLoadCompleted"));
    }

    @Test
    public void sentFileIsFetchedByTheBtsAndItsOutcomeReachesTheListener() throws Exception {
        // The FileLoadCompleted answer ends the send, and the listener is expected to hear success
        // with 91.
        myRig.start("<Reply request=\"FileLoadPrepare\"><FileLoadCompleted><_cause>successful</_cause>"
                + "<_resetCoverage>bs</_resetCoverage></FileLoadCompleted></Reply>");
        final File plan = local("plan.xml", "<plan/>");
        final SendFileToBTSListener listener = myRig.listener(SendFileToBTSListener.class);
        // This overload puts a FileInfo with the file name and checksum into the FileLoadPrepare.
        myRig.manager.getSendFileToBTSScenario(listener, 5, plan.getPath()).execute();
        assertTrue(myRig.events().toString(),
                myRig.heard("fileTransferSucceeded " + plan.getPath() + " 91 "));
        // The BTS has fetched the file into its folder under the same name, so the text there must
        // match.
        assertEquals("<plan/>", new String(Files.readAllBytes(new File(myRig.bts.getFolder(), "plan.xml").toPath())));
        // with file info, the Adler-32 checksum of "<plan/>"
        assertTrue(myRig.sent("FileLoadPrepare"), myRig.sent("FileLoadPrepare").endsWith(
                "<_fileType>5</_fileType><FileInfo><_fileId>plan.xml</_fileId><_checksum>"
                        + adler32("<plan/>") + "</_checksum></FileInfo></FileLoadPrepare>"));

        // Clearing the sent collection lets sent("FileLoadPrepare") return the second request;
        // events are not cleared, so the second success makes the count 2.
        myRig.sent.clear();
        myRig.manager.getSendFileToBTSScenario(listener, 5, plan.getPath(), false).execute();
        // The count reaches 2 only once the second send has finished, so the check waits up to
        // 5000 for it.
        assertTrue(myRig.events().toString(), Await.until(
                () -> myRig.count("fileTransferSucceeded " + plan.getPath() + " 91 ") == 2, 5000));
        // With false, the FileLoadPrepare carries no FileInfo block.
        assertTrue(myRig.sent("FileLoadPrepare").endsWith("<_fileType>5</_fileType></FileLoadPrepare>"));
    }

    /**
     * Computes Adler-32 over the text's bytes in the platform charset; "<plan/>" is plain ASCII,
     * so the value does not depend on that charset, and getValue gives the unsigned 32-bit sum as
     * a long.
     */
    private static long adler32(final String text) {
        final java.util.zip.Adler32 adler = new java.util.zip.Adler32();
        adler.update(text.getBytes());
        return adler.getValue();
    }

    @Test
    public void activationSendsTypeAndPlanAndReportsTheAck() throws Exception {
        myRig.start("<Reply request=\"FileActivationRequest\"><FileActivationAck><_cause>successful</_cause>"
                + "<_resetCoverage>site</_resetCoverage><_operationFeedback><_info>ok</_info>"
                + "</_operationFeedback></FileActivationAck></Reply>");
        // 3 is the file type and 42L the plan id, both passed straight into the request.
        myRig.manager.getFileActivationScenario(myRig.listener(FileActivationListener.class), 3, 42L)
                .execute();
        // The operation feedback reaches the listener as raw XML, after the code 90.
        assertTrue(myRig.events().toString(), myRig.heard(
                "fileActivationSucceeded 90 <_operationFeedback><_info>ok</_info></_operationFeedback>"));
        assertEquals("<FileActivationRequest><_fileType>3</_fileType><_planId>42</_planId>"
                + "</FileActivationRequest>", myRig.sent("FileActivationRequest"));
    }

    @Test
    public void logDeletingSendsTheNamesAndReportsTheAck() throws Exception {
        myRig.start("");
        // The names are sent as repeated _fileId elements in list order, under file type 121,
        // which the scenario sets itself.
        myRig.manager.getBTSLogDeletingScenario(myRig.listener(DeleteFilesFromBTSListener.class),
                Arrays.asList("a.log", "b.log")).execute();
        // No reply is scripted, yet the deletion is expected to succeed.
        assertTrue(myRig.events().toString(), myRig.heard("fileDeleteSucceeded"));
        assertEquals("<FileDeleteRequest><_fileType>121</_fileType><_fileId>a.log</_fileId>"
                + "<_fileId>b.log</_fileId></FileDeleteRequest>", myRig.sent("FileDeleteRequest"));
    }

    @Test
    public void failureAnswersAndMissingFilesReachTheListeners() throws Exception {
        // One reply per request name serves the four scenarios in turn; the fetch names absent.log
        // before bts.log.
        myRig.start("<Reply request=\"FileLoadRequest\"><FileLoadPrepare><_cause>successful</_cause>"
                + "<FTPTransferInfo><_fileId>absent.log</_fileId></FTPTransferInfo>"
                + "<FTPTransferInfo><_fileId>bts.log</_fileId></FTPTransferInfo></FileLoadPrepare></Reply>"
                + "<Reply request=\"FileLoadPrepare\"><FileLoadCompleted><_cause>validationFailure</_cause>"
                + "</FileLoadCompleted></Reply>"
                + "<Reply request=\"FileActivationRequest\"><FileActivationAck><_cause>busy</_cause>"
                + "</FileActivationAck></Reply>"
                + "<Reply request=\"FileDeleteRequest\"><Ack><_nackReason>unknownObject</_nackReason></Ack></Reply>");
        Files.write(new File(myRig.bts.getFolder(), "bts.log").toPath(), "log lines".getBytes());
        myRig.manager.getGetFileFromBTSScenario(myRig.listener(GetFileFromBTSListener.class), 7).execute();
        assertTrue(myRig.events().toString(), myRig.heard("filesetTransferFinished"));
        // the file after the missing one is reported under its own name
        assertEquals(myRig.events().toString(), 1, myRig.count("fileTransferFailed absent.log"));
        // After the failure the fetch goes on to bts.log and confirms it with FileLoadCompleted.
        assertEquals("bts.log", myRig.args("fileTransferSucceeded")[1]);
        assertEquals("<FileLoadCompleted><_fileId>bts.log</_fileId></FileLoadCompleted>", myRig.sent("FileLoadCompleted"));

        final SendFileToBTSListener sender = myRig.listener(SendFileToBTSListener.class);
        // validationFailure from the BTS reaches the listener as fileTransferFailed 88 -1.
        myRig.manager.getSendFileToBTSScenario(sender, 5, local("plan.xml", "x").getPath(), false).execute();
        assertTrue(myRig.events().toString(), myRig.heard("fileTransferFailed 88 -1 "));
        // A local file that was never created fails with 30 -1.
        myRig.manager.getSendFileToBTSScenario(sender, 5, new File(myFolder.getRoot(), "none.xml").getPath())
                .execute();
        assertTrue(myRig.events().toString(), myRig.heard("fileTransferFailed 30 -1 "));

        myRig.manager.getFileActivationScenario(myRig.listener(FileActivationListener.class), 3, 42L)
                .execute();
        // busy in the activation ack gives fileActivationFailed 27 -1.
        assertTrue(myRig.events().toString(), myRig.heard("fileActivationFailed 27 -1 "));
        myRig.manager.getBTSLogDeletingScenario(myRig.listener(DeleteFilesFromBTSListener.class),
                Arrays.asList("a.log")).execute();
        // The unknownObject nack gives fileDeleteFailed 31.
        assertTrue(myRig.events().toString(), myRig.heard("fileDeleteFailed 31"));
    }

    @Test
    public void silentBtsTimesOutOrEndsWithTheConnection() throws Exception {
        // Each of the four requests is scripted with an empty reply, so every scenario waits for
        // an answer that never comes.
        myRig.start("<Reply request=\"FileLoadRequest\"/><Reply request=\"FileLoadPrepare\"/>"
                + "<Reply request=\"FileActivationRequest\"/><Reply request=\"FileDeleteRequest\"/>");
        // the sending and activation time limits are the callers'; deleting waits 60 s, cut here
        myRig.manager.getSendFileToBTSScenario(myRig.listener(SendFileToBTSListener.class), 5,
                local("plan.xml", "x").getPath(), false, null, null, null, 300).execute();
        // The send times out under its own limit of 300 and reports 68 -1.
        assertTrue(myRig.events().toString(), myRig.heard("fileTransferFailed 68 -1 "));
        // Activation with its own limit of 300 also times out, reported as 68 94.
        myRig.manager.getFileActivationScenario(myRig.listener(FileActivationListener.class), 3, 42L, 300)
                .execute();
        assertTrue(myRig.events().toString(), myRig.heard("fileActivationFailed 68 94 "));
        // Deletion takes no limit argument, so a capped connection shortens its wait; its timeout
        // also gives 68.
        CoreAsset.startScenarioManager(TimeLimits.capped(myRig.connection, 300))
                .getBTSLogDeletingScenario(myRig.listener(DeleteFilesFromBTSListener.class),
                        Arrays.asList("a.log")).execute();
        assertTrue(myRig.events().toString(), myRig.heard("fileDeleteFailed 68"));

        // fetching waits for the FileLoadPrepare without a limit, until the connection ends
        myRig.manager.getGetFileFromBTSScenario(myRig.listener(GetFileFromBTSListener.class), 7).execute();
        // The disconnect comes only after the BTS has the request, so the scenario is already
        // waiting when the connection ends.
        assertTrue(Await.until(() -> myRig.bts.getRequests().contains("FileLoadRequest"), 5000));
        myRig.connection.disconnect();
        // This case runs last because it ends the connection the other scenarios share.
        assertTrue(myRig.events().toString(), myRig.heard("filesetTransferFailed 28"));
    }
}
