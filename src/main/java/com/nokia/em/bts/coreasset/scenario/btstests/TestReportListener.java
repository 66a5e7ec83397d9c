/*
 * Receives BER test reports by cell: WCDMA with BER and BLER percentages and frame counts, and
 * WiMAX with packet counts and a sync state string. Two LTE uplink reports carry a result status,
 * and two methods carry only the cell. The WCDMA test report flow is heard as requested, received
 * as a file, or failed.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;

/**
 * Hears the reports of BER tests (WCDMA, WiMAX, LTE uplink) and of WCDMA test results.
 */
public interface TestReportListener {

    /**
     * Percentages are floats and bit, error and frame counts are longs. atmSynchronized is a
     * boolean, whereas the WiMAX report gives its sync state as a string.
     */
    void testReportBERReceived(int lcrId, int index, float berPercentage, float blerPercentage,
            boolean atmSynchronized, long receivedBits, long defectedBits, long crcErrorCount,
            long countedFrames, long unsynchrFrames);

    void testReportBERReceivedATMNotResponding(int lcrId);

    void testReportBERWimaxReceived(int lcrId, float berPercentage, float perPercentage, String syncState,
            long receivedBits, long defectedBits, long receivedPackets, long defectedPackets);

    void testReportBERReceivedBBNotResponding(int lcrId);

    /**
     * Here resultStatus comes before lcrId, unlike the WCDMA and WiMAX reports, which carry no
     * status.
     */
    void testReportBERLTETPReceived(int resultStatus, int lcrId, float throughputPercentage,
            long receivedBits, long defectedBits, long receivedBlocks, long unreceivedBlocks);

    void testReportBERLTECCMReceived(int resultStatus, int lcrId, float ackPaDetectedPercentage,
            float falseAckPaPercentage, long ackPaDetected, long ackPaMissed, long falseAckPa,
            long idlePeriod);

    /** The WCDMA test report was requested from the BTS. */
    void cdmaTestReportRequested();

    void cdmaTestReportReceived(File reportFile);

    void cdmaTestFailed(int reason);
}
