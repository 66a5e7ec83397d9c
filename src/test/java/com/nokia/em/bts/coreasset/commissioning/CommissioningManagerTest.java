/*
 * Tests CoreAsset's CommissioningManager with a ScenarioRig. updateCommissioningFile serves a
 * local file that the BTS side fetches after an SWUpdateRequest, which the SENT reply answers as
 * successful, and it can follow with a ParseCommissionDataRequest whose reply decides success or
 * failure. updateCommissioningInformation reads the BTS's file transfer info and keeps it. The
 * parse timeout is tested by firing the manager's timers directly through TimerService's private
 * timer map.
 */
package com.nokia.em.bts.coreasset.commissioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.Await;
import testsupport.ScenarioRig;

/**
 * The commissioning file served to the BTS stand-in, and the BTS's commissioning information
 * read, through CoreAsset's commissioning manager.
 */
public class CommissioningManagerTest {
    /**
     * Replies concatenated after SENT answer later requests, so each test appends the parse reply
     * it needs.
     */
    private static final String SENT = "<Reply request=\"SWUpdateRequest\"><Ack/><SWUpToDate>"
            + "<_updateResult>successful</_updateResult></SWUpToDate></Reply>";
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    private CommissioningManager start(final String replies) throws Exception {
        myRig.start(replies);
        return CoreAsset.startCommissioningManager(myRig.connection);
    }

    private File comFile() throws Exception {
        final File file = myFolder.newFile("com.xml");
        // The content is checked byte for byte once the BTS side has fetched the file.
        Files.write(file.toPath(), "<Commissioning/>".getBytes());
        return file;
    }

    private FTPTransferInfo served(final File file) {
        // Only the path and this host's address are given; the empty user and password are left
        // for the manager to fill in.
        return new FTPTransferInfo(file.getAbsolutePath(), myRig.connection.getLocalIPAddress(), "",
                new char[0]);
    }

    private List<String> requests() {
        return myRig.bts.getRequests();
    }

    @Test
    public void fileIsFetchedByTheBTSAndParsed() throws Exception {
        final CommissioningManager manager =
                start(SENT + "<Reply request=\"ParseCommissionDataRequest\"><ParseCommissionDataReply/></Reply>");
        // This overload parses afterwards, as the parse request sent and fileDistributed both
        // show.
        manager.updateCommissioningFile(myRig.listener(CommissioningListener.class),
                myRig.listener(FileTransferListener.class), comFile());
        assertTrue(myRig.events().toString(), myRig.heard("fileDistributed"));
        assertTrue(myRig.events().contains("fileSent"));
        // The BTS side stores the fetched file under its own folder, by the file's name.
        assertEquals("<Commissioning/>",
                new String(Files.readAllBytes(new File(myRig.bts.getFolder(), "com.xml").toPath())));
        // The _fileId sent is the bare file name, not the full path.
        assertTrue(myRig.sent("SWUpdateRequest").contains("<_fileId>com.xml</_fileId>"));
        assertEquals("<ParseCommissionDataRequest/>", myRig.sent("ParseCommissionDataRequest"));
    }

    @Test
    public void withoutParsingOnlyTheFileIsSent() throws Exception {
        final CommissioningManager manager = start(SENT);
        final FTPTransferInfo info = served(comFile());
        manager.updateCommissioningFile(myRig.listener(CommissioningListener.class),
                myRig.listener(FileTransferListener.class), info, false);
        assertTrue(myRig.events().toString(), myRig.heard("fileSent"));
        // the caller's transfer info now names the served file and the server's account
        assertEquals("com.xml", info.getFileId());
        assertFalse(info.getUserName().isEmpty());
        // Await.until returns false after 300 ms without the request, the expected outcome when
        // the last argument is false.
        assertFalse(Await.until(() -> requests().contains("ParseCommissionDataRequest"), 300));
    }

    @Test
    public void refusedParsingIsAFailure() throws Exception {
        final CommissioningManager manager = start(SENT + "<Reply request=\"ParseCommissionDataRequest\">"
                + "<ParseCommissionDataReply><_dataParsingNackReason>invalidData</_dataParsingNackReason>"
                + "</ParseCommissionDataReply></Reply>");
        manager.updateCommissioningFile(myRig.listener(CommissioningListener.class),
                myRig.listener(FileTransferListener.class), served(comFile()));
        // A _dataParsingNackReason in the parse reply turns the whole distribution into a failure,
        // reported with code 65.
        assertTrue(myRig.events().toString(), myRig.heard("fileDistributionFailed 65"));
    }

    @Test
    public void unansweredParsingTimesOut() throws Exception {
        // the stand-in sends nothing back to the parse request
        final CommissioningManager manager =
                start(SENT + "<Reply request=\"ParseCommissionDataRequest\"/>");
        manager.updateCommissioningFile(myRig.listener(CommissioningListener.class),
                myRig.listener(FileTransferListener.class), served(comFile()), true);
        // The timer runs once the parse request is out, so the request must be seen before firing.
        assertTrue(Await.until(() -> requests().contains("ParseCommissionDataRequest"), 5000));
        // fireTimersOf must find at least one running timer of the manager, or the assertion fails
        // before the timeout path is checked.
        assertTrue(fireTimersOf(CommissioningManagerImpl.class));
        assertTrue(myRig.events().toString(), myRig.heard("fileDistributionFailed 68"));
    }

    /**
     * Fires now the running timers that the class started, as if their time (a minute for the
     * parsing) had passed. @return whether there was one
     */
    @SuppressWarnings("unchecked")
    private static boolean fireTimersOf(final Class<?> owner) throws Exception {
        // Reads TimerService's private myTimers map by reflection; its keys are the registered
        // ActionListeners.
        final Field timers = TimerService.class.getDeclaredField("myTimers");
        timers.setAccessible(true);
        boolean fired = false;
        // The key set is copied first because stopTimer changes the map during the loop.
        for (ActionListener timer : new ArrayList<>(
                ((Map<ActionListener, ?>) timers.get(TimerService.getInstance())).keySet())) {
            // Inner and anonymous classes of owner are named owner$..., e.g.
            // CommissioningManagerImpl$1, so this prefix picks the timers that class created.
            if (timer.getClass().getName().startsWith(owner.getName() + "$")) {
                // Stopping before firing keeps the timer from running the same action again later.
                TimerService.getInstance().stopTimer(timer);
                // A null event is passed, so the fired handlers must not read it.
                timer.actionPerformed(null);
                fired = true;
            }
        }
        return fired;
    }

    @Test
    public void commissioningInformationIsReadAndKept() throws Exception {
        final CommissioningManager manager = start("<Reply request=\"CommissioningRequest\"><Ack/>"
                + "<CommissioningReply><FTPTransferInfo><_fileId>scf.xml</_fileId></FTPTransferInfo>"
                + "</CommissioningReply></Reply>");
        manager.updateCommissioningInformation(myRig.listener(CommissioningListener.class));
        // One entry is expected, for the one FTPTransferInfo in the reply.
        final List<?> infos = myRig.arg("commissioningInformationUpdated", List.class);
        assertEquals(myRig.events().toString(), 1, infos.size());
        // The manager keeps the info it reported, so getFTPTransferInfo returns an equal object.
        assertEquals(infos.get(0), manager.getFTPTransferInfo());
        assertEquals("scf.xml", manager.getFTPTransferInfo().getFileId());
        // The server address gets the loopback address plus a port, though the reply gave only the
        // file id.
        assertTrue(manager.getFTPTransferInfo().getServerAddress().startsWith("127.0.0.1:"));
    }
}
