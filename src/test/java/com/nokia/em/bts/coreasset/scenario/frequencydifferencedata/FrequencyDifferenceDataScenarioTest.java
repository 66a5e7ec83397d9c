/*
 * Runs the frequency difference data scenario against the rig's BTS, which answers each request
 * name with the scripted reply given to start. It then checks the listener events, the
 * FrequencyData parsed from the fetched file and the messages CoreAsset sent. The success test
 * gzips a resource into the BTS folder under the file id that the reply names, before the scenario
 * runs, so that the fetch finds it. The failure test starts a fresh rig for each reply and waits
 * for the failure code.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Test;

import testsupport.Await;
import testsupport.ScenarioRig;

/**
 * The clock's frequency history fetched from the BTS stand-in and read into FrequencyData. The
 * 60 s reply timeout is fixed, so the timeout path is not run here.
 */
public class FrequencyDifferenceDataScenarioTest {
    /**
     * Prefix of a FrequencyHistoryRequest reply that acknowledges the request; callers append the
     * response and the closing Reply tag.
     */
    private static final String REQUEST = "<Reply request=\"FrequencyHistoryRequest\"><Ack/>";

    /**
     * Not final because fails replaces it with a fresh rig for each reply; tearDown stops
     * whichever rig is current at the end.
     */
    private ScenarioRig myRig = new ScenarioRig();


    @After
    public void tearDown() {
        myRig.stop();
    }

    private void run() {
        myRig.manager.getFrequencyDifferenceDataScenario(
                myRig.listener(FrequencyDifferenceDataListener.class),
                myRig.listener(FileTransferListener.class)).execute();
    }

    @Test
    public void historyFileIsFetchedAndReadIntoFrequencyData() throws Exception {
        myRig.start(REQUEST + "<FrequencyHistoryResponse><FTPTransferInfo><_fileId>hist1.gz</_fileId>"
                + "</FTPTransferInfo></FrequencyHistoryResponse></Reply>");
        // The file has to be in the BTS folder before run, because the reply only names hist1.gz
        // and the scenario fetches it from there.
        try (InputStream in = getClass().getResourceAsStream("/antenna/frequencyhistory.xml");
                OutputStream out = new GZIPOutputStream(
                        Files.newOutputStream(new File(myRig.bts.getFolder(), "hist1.gz").toPath()))) {
            in.transferTo(out);
        }
        run();
        assertTrue(myRig.events().toString(), myRig.heard("frequencyDifferenceDataStarted"));
        assertTrue(myRig.events().toString(),
                Await.until(() -> myRig.args("frequencyDifferenceDataReceived") != null, 5000));
        // The first argument of frequencyDifferenceDataReceived is the whole array parsed from the
        // history file, here two records.
        final FrequencyData[] data = (FrequencyData[]) myRig.args("frequencyDifferenceDataReceived")[0];
        assertEquals(2, data.length);
        assertEquals(0.012f, data[0].getFrequencyDifference(), 0);
        assertEquals(2047, data[0].getDACWord());
        assertEquals(3, data[0].getUnitId());
        assertEquals(new Date(1704110400000L), data[0].getObservationTime());
        assertEquals(1.5f, data[0].getRejectedSamplePercentage(), 0);
        assertEquals(2, data[0].getTuningMode());
        assertEquals(4, data[0].getReferenceSource());
        assertEquals(6f, data[0].getGPSSatelliteAmount(), 0);
        assertEquals("{<10=3, >10=1}", data[0].getPhaseDeviations().toString());
        // absent values, a DAC word that is no number and an unknown tuning mode
        assertNull(data[1].getFrequencyDifference());
        assertEquals(-2, data[1].getDACWord());
        assertEquals(-1, data[1].getTuningMode());
        // FileLoadCompleted echoes the fetched file id, so the BTS is told that hist1.gz was read.
        assertEquals("<FrequencyHistoryRequest></FrequencyHistoryRequest>",
                myRig.sent("FrequencyHistoryRequest"));
        assertEquals("<FileLoadCompleted><_fileId>hist1.gz</_fileId></FileLoadCompleted>",
                myRig.sent("FileLoadCompleted"));
    }

    /** Runs the scenario against a stand-in with the reply and waits for the failure. */
    private void fails(final String reply, final String failure) throws Exception {
        // The current rig is stopped first so that each call gets a fresh one holding only this
        // reply; the last rig is left for tearDown.
        myRig.stop();
        myRig = new ScenarioRig().start(reply);
        run();
        assertTrue(myRig.events().toString(), myRig.heard(failure));
    }

    @Test
    public void nackNoFilesAndFailedTransferFail() throws Exception {
        fails("<Reply request=\"FrequencyHistoryRequest\"><Ack><_nackReason>busy</_nackReason></Ack>"
                + "</Reply>", "frequencyDifferenceDataFailed 5");
        // A response without FTPTransferInfo gives failure 1, and FileLoadCompleted is still sent,
        // with no file id in it.
        fails(REQUEST + "<FrequencyHistoryResponse/></Reply>", "frequencyDifferenceDataFailed 1");
        assertEquals("<FileLoadCompleted></FileLoadCompleted>", myRig.sent("FileLoadCompleted"));
        // The reply names missing.gz, which is never written to the BTS folder, and the scenario
        // reports failure 3.
        fails(REQUEST + "<FrequencyHistoryResponse><FTPTransferInfo><_fileId>missing.gz</_fileId>"
                + "</FTPTransferInfo></FrequencyHistoryResponse></Reply>", "frequencyDifferenceDataFailed 3");
    }
}
