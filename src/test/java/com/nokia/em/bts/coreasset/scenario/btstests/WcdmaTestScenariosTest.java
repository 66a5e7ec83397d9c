/*
 * Runs the WCDMA loop test and the test-results query through the scenario manager against the
 * rig's BTS. Report files are written into the BTS folder beforehand. The scenarios fetch them by
 * the file id named in TestReportResponse and hand the local copy to the listener. The loop test
 * is called through two overloads whose arguments come in different orders, and the assertions
 * show which values each overload puts into StartTestRequest.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;

import testsupport.ScenarioRig;

/**
 * The WCDMA loop test and the query of its results, run against the BTS stand-in.
 */
public class WcdmaTestScenariosTest {
    /**
     * Successful report reply naming report.txt as the file to transfer; the loop test and the
     * results query both use it.
     */
    private static final String REPORT = "<Reply request=\"TestReportRequest\"><TestReportResponse>"
            + "<_successCode>ok</_successCode><FTPTransferInfo><_fileId>report.txt</_fileId>"
            + "</FTPTransferInfo></TestReportResponse></Reply>";

    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    /**
     * The report must be in the BTS folder before execute, since the transfer reads it from there;
     * its text BER 0.1 is compared after the fetch.
     */
    private void writeReport() throws Exception {
        Files.write(new File(myRig.bts.getFolder(), "report.txt").toPath(), "BER 0.1".getBytes());
    }

    @Test
    public void loopTestStartsPollsProgressAndFetchesTheReport() throws Exception {
        // A single TestProgressRequest reply carries both the progress value 100 and the
        // completion notification, so one poll ends the loop.
        myRig.start("<Reply request=\"StartTestRequest\"><StartTestResponse>"
                + "<_successCode>ok</_successCode></StartTestResponse></Reply>"
                + "<Reply request=\"TestProgressRequest\"><TestProgressResponse>"
                + "<_progressValue>100</_progressValue></TestProgressResponse>"
                + "<TestCompletedNotif><_testVerdict>pass</_testVerdict></TestCompletedNotif></Reply>"
                + REPORT);
        writeReport();
        final Vector<String> modules = new Vector<>();
        modules.add("WSPA");
        // In this overload 30 becomes the duration and each module name a CoverageModules entry;
        // report.txt, 2 and 300 do not appear in the start request.
        myRig.manager.getWcdmaLoopTestScenario(myRig.listener(TestListener.class), 30, modules,
                "report.txt", 2, 300, "CDMATest").execute();
        assertTrue(myRig.events().toString(), myRig.heard("testStarted"));
        assertTrue(myRig.heard("reportProgress 100"));
        assertTrue(myRig.heard("testCompleted 36"));
        // The argument of testCompleted is the local file the report was fetched into, read back
        // to prove the copy.
        final File report = myRig.arg("testCompleted", File.class);
        assertEquals("BER 0.1", new String(Files.readAllBytes(report.toPath())));
        assertEquals("<StartTestRequest><_testType>CDMATest</_testType><_duration>30</_duration>"
                + "<CoverageModules><_unitName>WSPA</_unitName></CoverageModules></StartTestRequest>",
                myRig.sent("StartTestRequest"));
    }

    @Test
    public void testResultsFetchTheReportOfTheIdentifierAndCycle() throws Exception {
        myRig.start(REPORT);
        writeReport();
        // The cycle 3 is sent as the filter value, next to the report file name.
        myRig.manager.getWcdmaTestResultsScenario(myRig.listener(TestReportListener.class),
                "report.txt", 3).execute();
        final File report = myRig.arg("cdmaTestReportReceived", File.class);
        assertEquals("BER 0.1", new String(Files.readAllBytes(report.toPath())));
        assertTrue(myRig.events().contains("cdmaTestReportRequested"));
        assertEquals("<TestReportRequest><_reportFile>report.txt</_reportFile><_filter>3</_filter>"
                + "</TestReportRequest>", myRig.sent("TestReportRequest"));
    }

    /** Neither scenario limits its waits, so a silent BTS gives no timeout to report. */
    @Test
    public void failureCausesReachTheListeners() throws Exception {
        myRig.start("<Reply request=\"StartTestRequest\"><StartTestResponse>"
                + "<_successCode>testAlreadyRunning</_successCode></StartTestResponse></Reply>"
                + "<Reply request=\"TestReportRequest\"><TestReportResponse>"
                + "<_successCode>reportCreationFailed</_successCode></TestReportResponse></Reply>");
        // In this overload 1 becomes the unit id and 300 the reporting interval; the empty module
        // vector adds no CoverageModules block, and no duration is sent.
        myRig.manager.getWcdmaLoopTestScenario(myRig.listener(TestListener.class), new Vector<>(),
                1, "report.txt", 0, 300, "CDMATest").execute();
        // testAlreadyRunning reaches the listener as testFailed 6.
        assertTrue(myRig.events().toString(), myRig.heard("testFailed 6"));
        assertEquals("<StartTestRequest><_testType>CDMATest</_testType><_unitId>1</_unitId>"
                + "<_reportingInterval>300</_reportingInterval></StartTestRequest>",
                myRig.sent("StartTestRequest"));
        myRig.manager.getWcdmaTestResultsScenario(myRig.listener(TestReportListener.class),
                "report.txt", 0).execute();
        // reportCreationFailed reaches the report listener as cdmaTestFailed 5.
        assertTrue(myRig.events().toString(), myRig.heard("cdmaTestFailed 5"));
    }
}
