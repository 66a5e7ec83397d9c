/*
 * Tests run the tech log and trouble shooting scenarios from ScenarioRig's manager against the
 * rig's BTS. Each test scripts the BTS replies, which name files under the BTS folder. start
 * scripts the replies, makes the logs folder and sets the archive path; logFile fills that folder.
 * The scenario then fetches each named file, gunzips or unzips it and packs the result into the
 * archive. archive waits for the completion event carrying the archive's absolute path and reads
 * all entries into a sorted map, so one equality covers the whole content. myRig.sent holds the
 * requests the BTS received, which tests compare as exact XML.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.scenario.Scenario;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.Await;
import testsupport.ScenarioRig;

/**
 * Collecting the BTS's technical logs and trouble shooting data into an archive, through
 * CoreAsset's scenario manager against the BTS stand-in.
 */
public class TechLogFilesScenarioTest {
    /**
     * Holds the archive and the files the decompressor test creates; it is emptied after each
     * test.
     */
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();
    /**
     * Both listeners come from the rig, and tests read what they hear back through myRig.events,
     * myRig.await and myRig.count.
     */
    private final BTSLogListener myLogListener = myRig.listener(BTSLogListener.class);
    private final FileTransferListener myTransferListener = myRig.listener(FileTransferListener.class);
    /**
     * Set by start to out/logs.zip under the temporary root.
     */
    private File myArchive;

    /** Starts the stand-in and notes where the archive goes. */
    private void start(final String replies) throws Exception {
        myRig.start(replies);
        // The scripted file ids start with logs/, so the folder must exist before logFile writes
        // into it.
        new File(myRig.bts.getFolder(), "logs").mkdir();
        myArchive = new File(myFolder.getRoot(), "out/logs.zip");
    }

    /** Puts a file into the stand-in's logs folder, gzipped when its name ends in .gz. */
    private void logFile(final String name, final String text) throws Exception {
        // Gzips the content only when the name ends in .gz, so the scenario meets both packed and
        // plain files.
        try (OutputStream out = name.endsWith(".gz")
                ? new GZIPOutputStream(new FileOutputStream(new File(myRig.bts.getFolder(), "logs/" + name)))
                : new FileOutputStream(new File(myRig.bts.getFolder(), "logs/" + name))) {
            out.write(text.getBytes());
        }
    }

    /** Waits until the archive is reported complete; @return its entries and their texts */
    private Map<String, String> archive() throws Exception {
        // The event names the absolute archive path, so this wait matches only the completion of
        // this archive.
        myRig.await("fileSetTransferCompleted " + myArchive.getAbsolutePath());
        final Map<String, String> entries = new TreeMap<>();
        try (ZipFile zip = new ZipFile(myArchive)) {
            // The lambda cannot throw the checked exception from getInputStream, so it is rethrown
            // unchecked and fails the test.
            zip.stream().forEach(e -> {
                try {
                    entries.put(e.getName(), new String(zip.getInputStream(e).readAllBytes()));
                } catch (Exception ex) {
                    throw new IllegalStateException(ex);
                }
            });
        }
        return entries;
    }

    /**
     * With last set to false, the scenario sends another UploadBTSTechLogRequest with
     * _firstMessage false, as the sent list in the first test shows.
     */
    private static String response(final String fileId, final boolean last) {
        return "<UploadBTSTechLogResponse><FTPTransferInfo><_fileId>" + fileId + "</_fileId></FTPTransferInfo>"
                + "<_lastMessage>" + last + "</_lastMessage></UploadBTSTechLogResponse>";
    }

    @Test
    public void requestWithModulesUnpacksEachFileIntoTheArchiveOnTheZipperThread() throws Exception {
        // the BTS's own log archive, named after its id (-1 while none is known), is unpacked too
        final String btsArchive = "BTS-1.zip";
        // Both responses go in one Reply, each after its own Ack, followed by an empty reply to
        // each FileLoadCompleted.
        start("<Reply request=\"UploadBTSTechLogRequest\"><Ack/>" + response("logs/a.log.gz", false)
                + "<Ack/>" + response("logs/" + btsArchive, true) + "</Reply><Reply request=\"FileLoadCompleted\"/>");
        logFile("a.log.gz", "alpha");
        final ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            zip.putNextEntry(new ZipEntry("c.log"));
            zip.write("gamma".getBytes());
        }
        Files.write(new File(myRig.bts.getFolder(), "logs/" + btsArchive).toPath(), zipped.toByteArray());

        // The module list becomes a ModuleCoverage element in every upload request.
        myRig.manager.getRequestTechLogFilesScenario(myLogListener, myTransferListener, "all",
                myArchive.getPath(), true, Arrays.asList("FSMF")).execute();
        final Map<String, String> expected = new TreeMap<>();
        expected.put("a.log", "alpha");
        expected.put("c.log", "gamma");
        // a.log comes from gunzipping a.log.gz, whose .gz suffix is dropped, and c.log comes from
        // unpacking BTS-1.zip.
        assertEquals(expected, archive());
        // The BTS archive is reported as gunzipped under its own name before its entry is zipped,
        // and progress ends at 100.0.
        assertTrue(myRig.events().containsAll(Arrays.asList("fileSetTransferStarted",
                "fileGunzipSucceeded a.log.gz", "fileZipSucceeded a.log", "fileGunzipSucceeded " + btsArchive,
                "fileZipSucceeded c.log", "fileZipUpdated 100.0")));
        // Each file is confirmed with FileLoadCompleted before the next upload request, so the
        // four requests alternate.
        assertEquals(Arrays.asList("<UploadBTSTechLogRequest><_logCoverage>all</_logCoverage><_firstMessage>true"
                + "</_firstMessage><ModuleCoverage><_module>FSMF</_module></ModuleCoverage></UploadBTSTechLogRequest>",
                "<FileLoadCompleted><_fileId>logs/a.log.gz</_fileId></FileLoadCompleted>",
                "<UploadBTSTechLogRequest><_logCoverage>all</_logCoverage><_firstMessage>false"
                + "</_firstMessage><ModuleCoverage><_module>FSMF</_module></ModuleCoverage></UploadBTSTechLogRequest>",
                "<FileLoadCompleted><_fileId>logs/" + btsArchive + "</_fileId></FileLoadCompleted>"), myRig.sent);
    }

    @Test
    public void nestedGzipFoldersInTheBtsArchiveAndALostFileAreHandled() throws Exception {
        // Four responses: a twice-gzipped log, the BTS archive, and two files that both unpack to
        // a.log.
        start("<Reply request=\"UploadBTSTechLogRequest\"><Ack/>" + response("logs/n.log.gz", false) + "<Ack/>"
                + response("logs/BTS-1.zip", false) + "<Ack/>" + response("logs/a.log.gz", false) + "<Ack/>"
                + response("old/a.log.gz", true) + "</Reply><Reply request=\"FileLoadCompleted\"/>");
        // n.log.gz is gzipped twice
        try (OutputStream out = new GZIPOutputStream(new GZIPOutputStream(
                new FileOutputStream(new File(myRig.bts.getFolder(), "logs/n.log.gz"))))) {
            out.write("nu".getBytes());
        }
        final ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
            // A folder entry with no data ahead of its file; d.log lands in the archive without
            // the sub/ prefix.
            zip.putNextEntry(new ZipEntry("sub/"));
            zip.putNextEntry(new ZipEntry("sub/d.log"));
            zip.write("delta".getBytes());
        }
        Files.write(new File(myRig.bts.getFolder(), "logs/BTS-1.zip").toPath(), zipped.toByteArray());
        logFile("a.log.gz", "alpha");
        new File(myRig.bts.getFolder(), "old").mkdir();
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(new File(myRig.bts.getFolder(), "old/a.log.gz")))) {
            out.write("old alpha".getBytes());
        }

        myRig.manager.getRequestTechLogFilesScenario(myLogListener, myTransferListener, "all",
                myArchive.getPath(), true, Arrays.asList("FSMF")).execute();
        final Map<String, String> expected = new TreeMap<>();
        expected.put("n.log", "nu");
        expected.put("d.log", "delta");
        expected.put("a.log", "alpha");
        // The logs/a.log.gz text wins, since it is the first file to unpack to that name.
        assertEquals(expected, archive());
        // the second a.log can't join the archive under the same name
        assertTrue(myRig.events().toString(), myRig.events().contains("fileZipFailed a.log"));
    }

    @Test
    public void namesFromTheBtsKeepTheFilesInTheirFolders() throws Exception {
        // Calls LogFileDecompressor directly with a temp file, a BTS name inside elsewhere, and 1.
        final File elsewhere = myFolder.newFolder("elsewhere");
        final File gzipped = myFolder.newFile("ftm1.tmp");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gzipped))) {
            out.write("beta".getBytes());
        }
        final File unpacked = new LogFileDecompressor(gzipped, new File(elsewhere, "b.log.gz").getPath(), 1)
                .getFiles().get(0);
        // The gunzipped result is b.log resolved against the working directory, not inside
        // elsewhere.
        assertEquals(new File("b.log").getCanonicalFile(), unpacked.getCanonicalFile());
        final File plain = myFolder.newFile("ftm2.tmp");
        Files.write(plain.toPath(), "gamma".getBytes());
        final File renamed = new LogFileDecompressor(plain, new File(elsewhere, "c.txt").getPath(), 1)
                .getFiles().get(0);
        // A plain file keeps its BTS name and is placed in java.io.tmpdir, with its content
        // unchanged.
        assertEquals(new File(System.getProperty("java.io.tmpdir"), "c.txt").getCanonicalFile(),
                renamed.getCanonicalFile());
        assertEquals("gamma", new String(Files.readAllBytes(renamed.toPath())));
    }

    @Test
    public void requestWithoutThreadsPacksTheFilesAtTheLastMessage() throws Exception {
        // A single response with last true, so the scenario sends no second request.
        start("<Reply request=\"UploadBTSTechLogRequest\"><Ack/>" + response("logs/d.txt", true) + "</Reply>");
        logFile("d.txt", "delta");
        myRig.manager.getRequestTechLogFilesScenario(myLogListener, myTransferListener, "all",
                myArchive.getPath(), false).execute();
        // d.txt is not gzipped, so it enters the archive under its own name.
        assertEquals(Collections.singletonMap("d.txt", "delta"), archive());
        assertTrue(myRig.events().contains("fileZipSucceeded d.txt"));
        // No modules were given, so the request has no ModuleCoverage element.
        assertEquals("<UploadBTSTechLogRequest><_logCoverage>all</_logCoverage><_firstMessage>true"
                + "</_firstMessage></UploadBTSTechLogRequest>", myRig.sent("UploadBTSTechLogRequest"));
    }

    @Test
    public void cancellingARequestTellsTheBTS() throws Exception {
        // Only an Ack comes back, so the scenario waits with no file until it is aborted.
        start("<Reply request=\"UploadBTSTechLogRequest\"><Ack/></Reply>");
        final Scenario scenario = myRig.manager.getRequestTechLogFilesScenario(myLogListener,
                myTransferListener, "all", myArchive.getPath(), true, true);
        scenario.execute();
        myRig.await("fileSetTransferStarted");
        // Aborting sends UploadBTSTechLogCancelRequest to the BTS and reports
        // fileSetTransferCancelled.
        scenario.abort();
        myRig.await("fileSetTransferCancelled");
        assertEquals("<UploadBTSTechLogCancelRequest/>", myRig.sent("UploadBTSTechLogCancelRequest"));
    }

    @Test
    public void troubleShootingDataIsFetchedAndPackedWithTheModulesNamed() throws Exception {
        // FileLoadPrepare names the file and reports a successful cause, which starts the download
        // of e.log.gz.
        start("<Reply request=\"FileLoadRequest\"><FileLoadPrepare><FTPTransferInfo><_fileId>logs/e.log.gz"
                + "</_fileId></FTPTransferInfo><_cause>successful</_cause></FileLoadPrepare></Reply>");
        logFile("e.log.gz", "epsilon");
        myRig.manager.getCreateTroubleShootingDataScenario(myLogListener, myTransferListener, "module",
                myArchive.getPath(), Arrays.asList("FSMF", "FRGT"), true).execute();
        assertEquals(Collections.singletonMap("e.log", "epsilon"), archive());
        assertTrue(myRig.events().containsAll(Arrays.asList("fileSetTransferStarted", "fileZipSucceeded e.log")));
        // Both modules go into one ModuleCoverage element, in the order given.
        assertEquals("<CreateTroubleShootingData><_logCoverage>module</_logCoverage><ModuleCoverage><_module>FSMF"
                + "</_module><_module>FRGT</_module></ModuleCoverage></CreateTroubleShootingData>",
                myRig.sent("CreateTroubleShootingData"));
        assertEquals("<FileLoadRequest><_fileType>119</_fileType></FileLoadRequest>", myRig.sent("FileLoadRequest"));
        // FileLoadCompleted repeats the file type from FileLoadRequest and the file id from
        // FileLoadPrepare.
        assertEquals("<FileLoadCompleted><_fileType>119</_fileType><_fileId>logs/e.log.gz</_fileId>"
                + "</FileLoadCompleted>", myRig.sent("FileLoadCompleted"));
    }

    @Test
    public void failureAnswersReachTheListener() throws Exception {
        // The upload is nacked as busy and the trouble shooting file load fails by cause, giving
        // reasons 27 and 37.
        start("<Reply request=\"UploadBTSTechLogRequest\"><Ack><_nackReason>busy</_nackReason></Ack></Reply>"
                + "<Reply request=\"FileLoadRequest\"><FileLoadPrepare><_cause>failed</_cause></FileLoadPrepare>"
                + "</Reply>");
        myRig.manager.getRequestTechLogFilesScenario(myLogListener, myTransferListener, "all",
                myArchive.getPath(), true).execute();
        myRig.await("fileSetTransferFailed 27");
        myRig.manager.getCreateTroubleShootingDataScenario(myLogListener, myTransferListener, "all",
                myArchive.getPath(), null, true).execute();
        myRig.await("fileSetTransferFailed 37");
        // Neither failure leaves an archive behind.
        assertFalse(myArchive.exists());
    }

    @Test
    public void silentBtsEndsWithTheConnection() throws Exception {
        // Empty replies leave both scenarios waiting on the BTS.
        start("<Reply request=\"UploadBTSTechLogRequest\"/><Reply request=\"CreateTroubleShootingData\"/>");
        myRig.manager.getRequestTechLogFilesScenario(myLogListener, myTransferListener, "all",
                myArchive.getPath(), true).execute();
        myRig.manager.getCreateTroubleShootingDataScenario(myLogListener, myTransferListener, "all",
                myArchive.getPath(), null, true).execute();
        // Waits until both requests have been sent, so dropping the connection ends two pending
        // scenarios.
        assertTrue(Await.until(() -> myRig.sent("UploadBTSTechLogRequest") != null
                && myRig.sent("CreateTroubleShootingData") != null, 5000));
        myRig.connection.disconnect();
        // Each scenario ends with reason 28, so exactly two such failures are counted.
        assertTrue(myRig.events().toString(),
                Await.until(() -> myRig.count("fileSetTransferFailed 28") == 2, 5000));
    }
}
