/*
 * Runs the BER test scenarios against the rig's BTS: the BER test, the LTE uplink throughput and
 * CCM tests, and the WiMAX test model. Each starts with a StartTestRequest that the shared STARTED
 * reply answers. The scripted report response is then turned into a TestReportListener call whose
 * arguments follow the fields of the response. The tests check those calls and the exact start and
 * stop requests. Aborting the BER test yields one more report and then StopTestRequest, and a
 * refused start is reported through testModelStarted with a code.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.scenario.Scenario;

import org.junit.Rule;
import org.junit.Test;

import testsupport.ScenarioRig;

/**
 * The BER tests (WCDMA, WiMAX receive, LTE uplink), run against the BTS stand-in.
 */
public class BerTestScenarioTest {
    /**
     * An ok start, prepended to the script by every test whose start succeeds.
     */
    private static final String STARTED = "<Reply request=\"StartTestRequest\"><StartTestResponse>"
            + "<_successCode>ok</_successCode></StartTestResponse></Reply>";

    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    @Test
    public void berTestReportsUntilAbortedThenSendsLastReportAndStop() throws Exception {
        myRig.start(STARTED + "<Reply request=\"TestReportRequestBER\"><TestReportResponseBER>"
                + "<_atmSynchronized>true</_atmSynchronized><_berPercentage>0.5</_berPercentage>"
                + "<_blerPercentage>1.5</_blerPercentage><_receivedBits>1000</_receivedBits>"
                + "<_defectedBits>5</_defectedBits><_crcErrorCount>2</_crcErrorCount>"
                + "<_countedFrames>100</_countedFrames><_unsynchrFrames>0</_unsynchrFrames>"
                + "</TestReportResponseBER></Reply>"
                + "<Reply request=\"StopTestRequest\"><StopTestResponse><_successCode>ok</_successCode>"
                + "</StopTestResponse></Reply>");
        // The arguments 3, 10700, 0 and 17 appear in the request as _lcrId, _uarfcn, _duration and
        // _scramblingCode; 60 is not part of it.
        final Scenario scenario = myRig.manager.getBerTestScenario(myRig.listener(TestListener.class),
                myRig.listener(TestReportListener.class), 3, 10700, 0, 17, 60);
        scenario.execute();
        // The start event carries the type, the lcr id 3 and code 1 for an ok start.
        assertTrue(myRig.events().toString(), myRig.heard("testModelStarted BER 3 1"));
        // After lcr 3 and -1 come ber 0.5, bler 1.5, synchronised true, received bits 1000,
        // defected bits 5, crc errors 2, counted frames 100 and unsynchronised frames 0; -1 is not
        // part of the reply.
        final String report = "testReportBERReceived 3 -1 0.5 1.5 true 1000 5 2 100 0";
        assertTrue(myRig.events().toString(), myRig.heard(report));
        scenario.abort();
        assertTrue(myRig.events().toString(), myRig.heard("testAborted 3 1"));
        // The abort produces one more report from the same scripted reply, so the same report text
        // is heard twice: once while running and once at the abort.
        assertEquals(2, myRig.count(report));
        assertEquals("<StartTestRequest><_testType>BER</_testType><_lcrId>3</_lcrId><_uarfcn>10700</_uarfcn>"
                + "<_duration>0</_duration><_scramblingCode>17</_scramblingCode></StartTestRequest>",
                myRig.sent("StartTestRequest"));
        // myRig.sent keeps the requests in order, so the stop must be the last one sent.
        assertEquals("<StopTestRequest><_testType>BER</_testType></StopTestRequest>",
                myRig.sent.get(myRig.sent.size() - 1));
    }

    @Test
    public void lteUplinkTestsReportThroughputAndCcmResults() throws Exception {
        myRig.start(STARTED + "<Reply request=\"TestReportRequestLTEUL\"><TestReportResponseLTEUL>"
                + "<_resultStatus>ok</_resultStatus><_throughputPercentage>99.5</_throughputPercentage>"
                + "<_receivedBits>800</_receivedBits><_defectedBits>4</_defectedBits>"
                + "<_receivedBlocks>80</_receivedBlocks><_unreceivedBlocks>1</_unreceivedBlocks>"
                + "<_ackPaDetectedPercentage>98.0</_ackPaDetectedPercentage>"
                + "<_falseAckPaPercentage>0.5</_falseAckPaPercentage><_ackPaDetected>49</_ackPaDetected>"
                + "<_ackPaMissed>1</_ackPaMissed><_falseAckPa>0</_falseAckPa><_idlePeriod>7</_idlePeriod>"
                + "</TestReportResponseLTEUL></Reply>");
        final TestListener listener = myRig.listener(TestListener.class);
        final TestReportListener reports = myRig.listener(TestReportListener.class);
        // 4 is the lcr id, "A1-3" the frc id, 2 the resource block offset, 60 the interval and
        // 2850 the earfcn. The report is heard as 34, then lcr 4, throughput 99.5, bits 800 and 4,
        // and blocks 80 and 1.
        myRig.manager.getLTEUplinkTPBerTestScenario(listener, reports, 4, "A1-3", 2, 60, 2850).execute();
        assertTrue(myRig.events().toString(),
                myRig.heard("testReportBERLTETPReceived 34 4 99.5 800 4 80 1"));
        // Both scenarios share one listener pair; the CCM report is heard as 34, then lcr 5, then
        // the percentages 98.0 and 0.5 and the counts 49, 1, 0 and 7. The last string argument
        // does not appear in the request.
        myRig.manager.getLTEUplinkCCMBerTestScenario(listener, reports, 5, "Prach", 2, 60, 3, false,
                0, 1, 0, 0, "Coreasset_Unknown").execute();
        assertTrue(myRig.events().toString(),
                myRig.heard("testReportBERLTECCMReceived 34 5 98.0 0.5 49 1 0 7"));
        // contains is used rather than sent(type) because both start requests share the
        // StartTestRequest type.
        assertTrue(myRig.sent.contains("<StartTestRequest><_testType>testModelLTEUpLinkTP</_testType>"
                + "<_lcrId>4</_lcrId><_frcId>A1-3</_frcId><_resourceBlockOffset>2</_resourceBlockOffset>"
                + "<_reportingInterval>60</_reportingInterval><_earfcn>2850</_earfcn></StartTestRequest>"));
        assertTrue(myRig.sent.contains("<StartTestRequest><_testType>testModelLTEUpLinkCCM</_testType>"
                + "<_lcrId>5</_lcrId><_measurementType>Prach</_measurementType><_idleSubframes>2"
                + "</_idleSubframes><_reportingInterval>60</_reportingInterval><_prachConfIndex>3"
                + "</_prachConfIndex><_highSpeed>false</_highSpeed><_burstFormat>0</_burstFormat>"
                + "<_acceptedTimingError>1</_acceptedTimingError><_constantOffset>0</_constantOffset>"
                + "<_delayPatternDuration>0</_delayPatternDuration></StartTestRequest>"));
    }

    @Test
    public void wimaxReceiveTestReportsBasebandNotResponding() throws Exception {
        myRig.start(STARTED + "<Reply request=\"TestReportRequestBER\"><TestReportResponseBER>"
                + "<_atmResponding>false</_atmResponding></TestReportResponseBER></Reply>");
        // The arguments are test model number 2, lcr 7, "rx" and 60. A report with _atmResponding
        // false gives the not-responding call, which carries only lcr 7.
        myRig.manager.getWimaxTestModelScenario(myRig.listener(TestListener.class),
                myRig.listener(TestReportListener.class), 2, 7, "rx", 60).execute();
        assertTrue(myRig.events().toString(), myRig.heard("testReportBERReceivedBBNotResponding 7"));
        assertEquals("<StartTestRequest><_testType>testModelWimax</_testType><_testModelNumber>2"
                + "</_testModelNumber><_lcrId>7</_lcrId><_txrxTestType>rx</_txrxTestType>"
                + "</StartTestRequest>", myRig.sent("StartTestRequest"));
    }

    /** The BER tests wait for the BTS without a time limit, so there is no timeout to report. */
    @Test
    public void refusedStartReachesTheListener() throws Exception {
        myRig.start("<Reply request=\"StartTestRequest\"><StartTestResponse>"
                + "<_successCode>cellNotBlocked</_successCode></StartTestResponse></Reply>");
        myRig.manager.getBerTestScenario(myRig.listener(TestListener.class),
                myRig.listener(TestReportListener.class), 3, 10700, 0, 17, 60).execute();
        // A cellNotBlocked success code makes the start event carry 11 instead of 1.
        assertTrue(myRig.events().toString(), myRig.heard("testModelStarted BER 3 11"));
    }
}
