/*
 * Runs the cabinet test through the scenario manager against the rig's BTS. The start reply names
 * a definition file. The scenario fetches that file from the BTS folder, parses it into
 * CabinetTest objects and hands them to the listener together with the estimated duration. After
 * the scenario sends FileLoadCompleted, the BTS answers with per-test reports and the completion
 * notification. The test checks the parsed list and the request built from the ten scenario
 * arguments.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import testsupport.ScenarioRig;

/**
 * The cabinet test, run against the BTS stand-in.
 */
public class CabinetTestScenarioTest {
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    /**
     * Joins type, hardware resource, component and verdict with single spaces so a test compares
     * as one string, such as "ethernet FSMA EIF1 1".
     */
    private static String text(final CabinetTest test) {
        return test.getCabTestType() + " " + test.getHwResource() + " " + test.getComponent() + " "
                + test.getTestVerdict();
    }

    @Test
    public void definitionAndReportsReachTheListenerUntilTheTestCompletes() throws Exception {
        // The second reply is keyed on FileLoadCompleted, so the report and the completion arrive
        // only after the scenario has confirmed the definition file.
        myRig.start("<Reply request=\"StartTestRequest\"><StartTestResponse><_successCode>ok</_successCode>"
                + "<_estimatedDuration>120</_estimatedDuration><FTPTransferInfo><_fileId>cabtest.xml"
                + "</_fileId></FTPTransferInfo></StartTestResponse></Reply>"
                + "<Reply request=\"FileLoadCompleted\"><TestReportNotifCab><CabTestData><_cabTestType>"
                + "ethernet</_cabTestType><_hwResource>FSMA</_hwResource><_component>EIF1</_component>"
                + "<_testVerdict>pass</_testVerdict></CabTestData></TestReportNotifCab>"
                + "<TestCompletedNotif><_testVerdict>pass</_testVerdict></TestCompletedNotif></Reply>");
        // The definition holds one test with verdict notTested and one with no verdict at all, the
        // two cases checked in the started list.
        Files.write(new File(myRig.bts.getFolder(), "cabtest.xml").toPath(), ("<CabTestDefinition>"
                + "<CabTestData><_cabTestType>ethernet</_cabTestType><_hwResource>FSMA</_hwResource>"
                + "<_component>EIF1</_component><_testVerdict>notTested</_testVerdict></CabTestData>"
                + "<CabTestData><_cabTestType>antenna</_cabTestType><_hwResource>FRGC</_hwResource>"
                + "<_component>ANT1</_component></CabTestData></CabTestDefinition>").getBytes());
        // The arguments trace into the request as cabinet duration 600 and antenna tilt flag true.
        // Next come antenna pack amount 10, antenna limit 900 per mille and three consecutive
        // failures. Last come Ethernet pack amount 20, size 64, interval 100 and limit 950 per
        // mille.
        myRig.manager.getCabinetTestScenario(myRig.listener(CabinetTestListener.class), 600, true, 10,
                900, 3, 20, 64, 100, 950).execute();
        assertTrue(myRig.events().toString(), myRig.heard("testFinished 36"));
        final Object[] started = myRig.args("testStarted");
        // The estimated duration from the start reply arrives as the long 120L, not an int.
        assertEquals(120L, started[0]);
        final List<String> tests = new ArrayList<>();
        for (Object test : (List) started[1]) {
            tests.add(text((CabinetTest) test));
        }
        // notTested is read as verdict 3 and a missing verdict as -1.
        assertEquals("[ethernet FSMA EIF1 3, antenna FRGC ANT1 -1]", tests.toString());
        // The report's pass verdict comes through as 1.
        assertEquals("ethernet FSMA EIF1 1", text(myRig.arg("testReported", CabinetTest.class)));
        assertEquals("<StartTestRequest><_testType>cabinetTest</_testType><_cabTestDuration>600"
                + "</_cabTestDuration><CabinetTestDataEth><_packAmount>20</_packAmount><_packSize>64"
                + "</_packSize><_packInterval>100</_packInterval><_successLimitPermillage>950"
                + "</_successLimitPermillage></CabinetTestDataEth><CabinetTestDataAnt><_packAmount>10"
                + "</_packAmount><_successLimitPermillage>900</_successLimitPermillage><_maxConsecFailures>3"
                + "</_maxConsecFailures></CabinetTestDataAnt><_antTiltExcercIncl>true</_antTiltExcercIncl>"
                + "</StartTestRequest>", myRig.sent("StartTestRequest"));
        assertEquals("<FileLoadCompleted><_fileId>cabtest.xml</_fileId></FileLoadCompleted>",
                myRig.sent("FileLoadCompleted"));
    }

    /** The cabinet test waits for the BTS without a time limit, so there is no timeout to report. */
    @Test
    public void refusedStartReachesTheListener() throws Exception {
        myRig.start("<Reply request=\"StartTestRequest\"><StartTestResponse><_successCode>invalidState"
                + "</_successCode></StartTestResponse></Reply>");
        myRig.manager.getCabinetTestScenario(myRig.listener(CabinetTestListener.class), 600, false, 10,
                900, 3, 20, 64, 100, 950).execute();
        // invalidState reaches the listener as testStartFailed 60.
        assertTrue(myRig.events().toString(), myRig.heard("testStartFailed 60"));
    }
}
