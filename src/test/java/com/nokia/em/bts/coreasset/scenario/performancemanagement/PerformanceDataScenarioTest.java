/*
 * Checks that the performance data scenario fetches the gzipped measurement files the rig's BTS
 * offers, builds their counters into PMResults grouped by a counter-to-group map, and adds files
 * later announced by a PerformanceDataUpdatedNotif. Each test writes three files into the pm
 * directory of the BTS folder. results turns the nth performanceDataReceived call into sorted
 * text, so that a whole result set compares in one assertion. The last flag passed to the scenario
 * decides whether the older file's counters are kept: with false only the newest day is built,
 * with true the file from two days before is built as well.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;

import testsupport.Await;
import testsupport.ScenarioRig;
import testsupport.TimeLimits;

/**
 * Fetching the BTS's measurement files and building them into results, and the updates that the
 * BTS announces, through CoreAsset's scenario manager against the BTS stand-in.
 */
public class PerformanceDataScenarioTest {
    /**
     * The reply names only this file, yet the FileLoadCompleted check shows that the older WCDMA
     * file in pm is fetched too.
     */
    private static final String NEWEST = "PM.BTS.20240102.120000.WCDMA.xml.gz";
    private static final String REPLIES = "<Reply request=\"PerformanceDataRequest\"><PerformanceDataResponse>"
            + "<_pmOperSuccess>successful</_pmOperSuccess><FTPTransferInfo><_fileId>pm/" + NEWEST
            + "</_fileId></FTPTransferInfo></PerformanceDataResponse></Reply>";
    /**
     * Only M1000C0 is mapped to a group; M1000C1 lands in Coreasset_Unknown, as expected builds
     * it.
     */
    private static final Map<String, String> GROUPS = Collections.singletonMap("M1000C0", "Traffic");

    @Rule
    public final ScenarioRig myRig = new ScenarioRig();
    /**
     * These listener objects are reused when a test stops and restarts the same rig.
     */
    private final PerformanceDataListener myListener = myRig.listener(PerformanceDataListener.class);
    private final FileTransferListener myTransferListener = myRig.listener(FileTransferListener.class);

    /** Starts the stand-in with a measurement file of the newest day and one of two days before. */
    private void start(final String replies) throws Exception {
        myRig.start(replies);
        // The pm subfolder matches the pm/ prefix of the file ids in the replies.
        new File(myRig.bts.getFolder(), "pm").mkdir();
        measurementFile(NEWEST, "2024-01-02T11:00:00", 5, "1.5");
        measurementFile("PM.BTS.20231231.120000.WCDMA.xml.gz", "2023-12-31T11:00:00", 3, "0.5");
        // readme.txt.gz does not have the measurement name form, and its counters 9 never appear
        // in any expected result.
        measurementFile("readme.txt.gz", "2024-01-02T11:00:00", 9, "9");
    }

    /** Puts a gzipped measurement file with counters M1000C0 and M1000C1 of one cell into pm/. */
    private void measurementFile(final String name, final String start, final long c0, final String c1)
            throws Exception {
        try (OutputStream out = new GZIPOutputStream(
                new FileOutputStream(new File(myRig.bts.getFolder(), "pm/" + name)))) {
            // One cell, WCEL-1 under NE-WBTS-1, with its counters as elements; c1 is passed as
            // text so that values such as 1.5 appear as written.
            out.write(("<OMeS><PMSetup startTime=\"" + start + "\" interval=\"60\"><PMMOResult><MO>"
                    + "<baseId>NE-WBTS-1</baseId><localMoid>WCEL-1</localMoid></MO><NE-WBTS_1.0>"
                    + "<M1000C0>" + c0 + "</M1000C0><M1000C1>" + c1 + "</M1000C1></NE-WBTS_1.0>"
                    + "</PMMOResult></PMSetup></OMeS>").getBytes());
        }
    }

    /** Waits for the nth results heard (from 1); @return them as group: cell counter=value... */
    private Map<String, String> results(final int nth) {
        // Counts with >= so that earlier results from the same test need not be cleared.
        final boolean heard = Await.until(() -> myRig.calls.stream()
                .filter(c -> c[0].equals("performanceDataReceived")).count() >= nth, 5000);
        assertTrue("results " + nth + " not in " + myRig.events(), heard);
        // skip(nth - 1) picks the nth call; with nth 2 the first result set is skipped.
        final PMResult[] results = (PMResult[]) myRig.calls.stream()
                .filter(c -> c[0].equals("performanceDataReceived")).skip(nth - 1).findFirst().get()[1];
        final Map<String, String> text = new TreeMap<>();
        for (PMResult result : results) {
            for (String cell : result.getCellNames()) {
                // Keyed by group name, so each group is expected to hold one cell; the counter
                // values of all built files for that cell are joined in order with spaces.
                text.put(result.getName(), cell + " " + Arrays.stream(result.getCounterData(cell))
                        .map(d -> d.getCounterName() + "=" + d.getValue()).collect(Collectors.joining(" ")));
            }
        }
        return text;
    }

    /**
     * Builds the text form that results gives for the Traffic group and for the group of unmapped
     * counters.
     */
    private static Map<String, String> expected(final String traffic, final String other) {
        final Map<String, String> map = new TreeMap<>();
        map.put("Traffic", "WCEL-1 " + traffic);
        map.put("Coreasset_Unknown", "WCEL-1 " + other);
        return map;
    }

    @Test
    public void measurementFilesOfTheLastDayAreBuiltIntoResultsAndUpdatesAdded() throws Exception {
        start(REPLIES);
        myRig.manager.getPerformanceDataScenario(myListener, myTransferListener, "WCDMA", GROUPS, false)
                .execute();
        // With storing off only the newest day's counters appear, 5 and 1.5, not 3 and 0.5, even
        // though both files are fetched.
        assertEquals(expected("M1000C0=5", "M1000C1=1.5"), results(1));
        assertTrue(myRig.events().contains("performanceDataFileAmountToFetch 2"));
        assertEquals("<FileLoadCompleted><_fileId>pm/PM.BTS.20231231.120000.WCDMA.xml.gz</_fileId><_fileId>pm/"
                + NEWEST + "</_fileId></FileLoadCompleted>", myRig.sent("FileLoadCompleted"));

        // the BTS announces a new file; the handler fetches it into the scenario's results
        final String update = "PM.BTS.20240102.130000.WCDMA.xml.gz";
        measurementFile(update, "2024-01-02T12:00:00", 7, "2.5");
        // push sends the notification unasked; the scenario fetches the named file and hands on
        // the earlier results together with the new ones.
        myRig.bts.push("<PerformanceDataUpdatedNotif><FTPTransferInfo><_fileId>pm/" + update
                + "</_fileId></FTPTransferInfo></PerformanceDataUpdatedNotif>");
        // Second results: 5 then 7 and 1.5 then 2.5, with the update appended after the first
        // file's counters.
        assertEquals(expected("M1000C0=5 M1000C0=7", "M1000C1=1.5 M1000C1=2.5"), results(2));
        assertTrue(myRig.events().contains("performanceDataUpdating"));
        assertTrue(myRig.sent.contains("<FileLoadCompleted><_fileId>pm/" + update + "</_fileId></FileLoadCompleted>"));
    }

    @Test
    public void storingOldResultsKeepsTheOlderFiles() throws Exception {
        start(REPLIES);
        myRig.manager.getPerformanceDataScenario(myListener, myTransferListener, "WCDMA", GROUPS, true)
                .execute();
        // Storing on adds the older file's 3 and 0.5, listed before the newer values.
        assertEquals(expected("M1000C0=3 M1000C0=5", "M1000C1=0.5 M1000C1=1.5"), results(1));
    }

    @Test
    public void failureAnswerAndTimeoutReachTheListener() throws Exception {
        start("<Reply request=\"PerformanceDataRequest\"><PerformanceDataResponse><_pmOperSuccess>failed"
                + "</_pmOperSuccess></PerformanceDataResponse></Reply>");
        myRig.manager.getPerformanceDataScenario(myListener, myTransferListener, "WCDMA", GROUPS, false)
                .execute();
        // A failed pmOperSuccess is reported as code 5.
        myRig.await("performanceDataFailed 5");
        // Stopped so that start can restart the same rig with a reply that never answers.
        myRig.stop();

        start("<Reply request=\"PerformanceDataRequest\"/>");
        // The manager is replaced by one whose connection is wrapped by TimeLimits.capped with
        // 300; the unanswered request then fails with code 6.
        myRig.manager = CoreAsset.startScenarioManager(TimeLimits.capped(myRig.connection, 300));
        myRig.manager.getPerformanceDataScenario(myListener, myTransferListener, "WCDMA", GROUPS, false)
                .execute();
        myRig.await("performanceDataFailed 6");
    }

    @Test
    public void otherFilesAmongTheOfferedOnesAreLeftOutOverHttp() throws Exception {
        // The protocol reply selects HTTP, and the data reply offers readme.txt.gz by id alongside
        // the two WCDMA files.
        start("<Reply request=\"FileTransferProtocolRequest\"><FileTransferProtocolResponse>"
                + "<_transferProtocol>HTTP</_transferProtocol></FileTransferProtocolResponse></Reply>"
                + "<Reply request=\"PerformanceDataRequest\"><PerformanceDataResponse>"
                + "<_pmOperSuccess>successful</_pmOperSuccess>"
                + "<FTPTransferInfo><_fileId>pm/readme.txt.gz</_fileId></FTPTransferInfo>"
                + "<FTPTransferInfo><_fileId>pm/PM.BTS.20231231.120000.WCDMA.xml.gz</_fileId></FTPTransferInfo>"
                + "<FTPTransferInfo><_fileId>pm/" + NEWEST + "</_fileId></FTPTransferInfo>"
                + "</PerformanceDataResponse></Reply>");
        myRig.manager.getPerformanceDataScenario(myListener, myTransferListener, "WCDMA", GROUPS, true)
                .execute();
        // readme.txt.gz is offered, but its counters 9 do not appear, so only the two WCDMA files
        // are built.
        assertEquals(expected("M1000C0=3 M1000C0=5", "M1000C1=0.5 M1000C1=1.5"), results(1));
    }
}
