/*
 * Fetches the commissioning file through the scenario manager against the rig's BTS and checks how
 * each file transfer is reported. The CommissioningReply names files by FTPTransferInfo, and the
 * scenario copies each one from the BTS folder. It tells the listener of the start and the success
 * or failure of each file, then of the whole set, and confirms each loaded file with
 * FileLoadCompleted. ScenarioManagerImpl also keeps the last transfer info in static state, which
 * is read after the run.
 */
package com.nokia.em.bts.coreasset.scenario.commissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

import testsupport.Await;
import testsupport.ScenarioRig;

/**
 * The commissioning (SCF) file fetched from the BTS stand-in through CoreAsset's scenario manager.
 */
public class GetCommissioningScenarioTest {
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    @Test
    public void commissioningFileIsFetchedAndHandedToTheListener() throws Exception {
        // The bare Ack before the CommissioningReply is the positive answer; the nack case below
        // puts a reason inside it.
        myRig.start("<Reply request=\"CommissioningRequest\"><Ack/><CommissioningReply>"
                + "<FTPTransferInfo><_fileId>scf.xml</_fileId></FTPTransferInfo></CommissioningReply></Reply>");
        Files.write(new File(myRig.bts.getFolder(), "scf.xml").toPath(), "<SCF/>".getBytes());
        myRig.manager.getGetCommissioningScenario(myRig.listener(SCFTransferListener.class)).execute();
        assertTrue(myRig.events().toString(), myRig.heard("fileTransfersFinished"));
        // fileTransferSucceeded carries the local path first and the file id second.
        final Object[] succeeded = myRig.args("fileTransferSucceeded");
        assertEquals("scf.xml", succeeded[1]);
        assertEquals("<SCF/>", new String(Files.readAllBytes(new File((String) succeeded[0]).toPath())));
        // The transfer start is expected as the third recorded event, so the events before it must
        // keep their order.
        assertEquals("fileTransferStarted scf.xml", myRig.events().get(2));
        assertEquals("<FileLoadCompleted><_fileId>scf.xml</_fileId></FileLoadCompleted>",
                myRig.sent("FileLoadCompleted"));
        // The static transfer info holds the file id of the transfer just done.
        assertEquals("scf.xml", ScenarioManagerImpl.getFTPTransferInfo().getFileId());
    }

    @Test
    public void missingFileIsReportedOnceAndTheNextUnderItsOwnName() throws Exception {
        // This rig answers the protocol request with HTTP; gone.xml is named in the reply but
        // never written to the BTS folder.
        myRig.start("<Reply request=\"FileTransferProtocolRequest\"><FileTransferProtocolResponse>"
                + "<_transferProtocol>HTTP</_transferProtocol></FileTransferProtocolResponse></Reply>"
                + "<Reply request=\"CommissioningRequest\"><CommissioningReply>"
                + "<FTPTransferInfo><_fileId>gone.xml</_fileId></FTPTransferInfo>"
                + "<FTPTransferInfo><_fileId>scf.xml</_fileId></FTPTransferInfo></CommissioningReply></Reply>");
        Files.write(new File(myRig.bts.getFolder(), "scf.xml").toPath(), "<SCF/>".getBytes());
        myRig.manager.getGetCommissioningScenario(myRig.listener(SCFTransferListener.class)).execute();
        assertTrue(myRig.events().toString(), myRig.heard("fileTransfersFinished"));
        // The missing file is reported once, and the scenario goes on with scf.xml.
        assertEquals(myRig.events().toString(), 1, myRig.count("fileTransferFailed gone.xml"));
        assertTrue(myRig.events().contains("fileTransferStarted scf.xml"));
        assertEquals("scf.xml", myRig.args("fileTransferSucceeded")[1]);
    }

    @Test
    public void nackAndLostConnectionReachTheListener() throws Exception {
        // An Ack that carries a nack reason ends the scenario with fileTransfersFailed 27.
        myRig.start("<Reply request=\"CommissioningRequest\"><Ack><_nackReason>busy</_nackReason></Ack></Reply>");
        myRig.manager.getGetCommissioningScenario(myRig.listener(SCFTransferListener.class)).execute();
        assertTrue(myRig.events().toString(), myRig.heard("fileTransfersFailed 27"));
        // This rig is stopped by hand so that the second rig, which is not a rule, can run in the
        // same test.
        myRig.stop();

        // the reply is waited for without a limit, until the connection ends
        final ScenarioRig silent = new ScenarioRig().start("<Reply request=\"CommissioningRequest\"/>");
        silent.manager.getGetCommissioningScenario(silent.listener(SCFTransferListener.class)).execute();
        // The disconnect comes only after the BTS has received the request, so the scenario is
        // already waiting when the connection ends.
        assertTrue(Await.until(() -> silent.bts.getRequests().contains("CommissioningRequest"), 5000));
        silent.connection.disconnect();
        // The lost connection reaches the listener as fileTransfersFailed 28.
        assertTrue(silent.events().toString(), silent.heard("fileTransfersFailed 28"));
        silent.stop();
        // The scenario asks for the transfer protocol before the commissioning request, although
        // this rig scripts no reply for it.
        assertEquals(Arrays.asList("FileTransferProtocolRequest", "CommissioningRequest", "Disconnect"),
            silent.bts.getRequests());
    }
}
