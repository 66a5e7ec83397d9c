/*
 * Runs BTSConnectionImpl against a BTSStandIn started with set replies. connect goes through the
 * handshake, an optional protocol query and time offset resolution; requests and pushed
 * notifications then travel over the session until disconnect. The Recorder implements every
 * listener interface involved and keeps each call as a line of text in a copy-on-write list, so
 * tests poll it from their own thread while the connection's worker adds to it. The last test
 * saves the connection's time data into a snapshot and reopens it as a SnapshotBTSConnectionImpl.
 */
package com.nokia.em.bts.coreasset.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.filetransfer.HTTPClientAdapter;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ReadDACWordReply;
import com.nokia.em.bts.coreasset.message.ReadDACWordRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.bts.coreasset.time.TimeZoneChangeListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.BTSStandIn;
import testsupport.Await;
import testsupport.BTSStandIns;
import testsupport.Snapshots;

public class BTSConnectionImplTest {
    /**
     * The protocol query is answered HTTP, which selects the HTTP file transfer client, and
     * ReadDACWordRequest is answered 1234.
     */
    private static final String REPLIES = "<Replies>"
            + "<Reply request=\"FileTransferProtocolRequest\"><FileTransferProtocolResponse>"
            + "<_transferProtocol>HTTP</_transferProtocol></FileTransferProtocolResponse></Reply>"
            + "<Reply request=\"ReadDACWordRequest\"><ReadDACWordReply><_dacWord>1234</_dacWord>"
            + "</ReadDACWordReply></Reply></Replies>";

    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    private final Recorder myRecorder = new Recorder();
    private BTSStandIn myBTS;
    private BTSConnection myConnection;

    @After
    public void tearDown() {
        if ((myConnection != null) && myConnection.isBTSConnected()) {
            // Counting first lets the wait look for one more btsDisconnected than were already
            // heard earlier in the same test.
            final int disconnects = myRecorder.count("btsDisconnected");
            myConnection.disconnect();
            // the next test may connect only once the connection's worker has ended
            Await.until(() -> myRecorder.count("btsDisconnected") > disconnects, 5000);
        }
        // myBTS is still null if a test failed before starting it.
        if (myBTS != null) {
            myBTS.stop();
        }
    }

    /** Starts the connection as a caller does and connects it to the stand-in. */
    private void connect() {
        myConnection = CoreAsset.startBTSConnection(myRecorder);
        myConnection.addHandShakeListener(myRecorder);
        myConnection.addConnectionInfoListener(myRecorder);
        // connect returns before the handshake ends; results arrive through the Recorder, which is
        // why tests wait with heard.
        myConnection.connect("localhost", myBTS.getPort());
    }

    @Test
    public void connectHandshakesAsksProtocolAndResolvesTimeOffset() throws Exception {
        myBTS = BTSStandIns.start(REPLIES);
        // the protocol is asked once, however many handshake listeners there are
        CoreAsset.startBTSConnection().addHandShakeListener(new Recorder());
        connect();
        assertTrue(myRecorder.heard("btsConnected", 1));
        assertTrue(myRecorder.heard("timeOffsetResolved", 1));
        // Authorisation is not required here, so the protocol query is sent, unlike in the next
        // test.
        assertTrue(myRecorder.myEvents.contains("authorisationRequired false"));
        assertTrue(myConnection.getFileTransferFactory().getFileTransferClient()
                instanceof HTTPClientAdapter);
        // Connecting to localhost makes the local address 127.0.0.1.
        assertEquals("127.0.0.1", myConnection.getLocalIPAddress());
        assertEquals(1, myBTS.getRequests().stream()
                .filter("FileTransferProtocolRequest"::equals).count());
    }

    @Test
    public void otherVersionIsReportedAndAuthorisationSkipsProtocolQuery() throws Exception {
        myBTS = BTSStandIns.start(null);
        // Version 2.0 against the connection's own major version 1 is reported as
        // interfaceMajorVersionMismatch 2 1, yet btsConnected still follows.
        myBTS.setInterfaceVersion("2.0");
        // When authorisation is required the protocol query is skipped, which the last assertion
        // checks.
        myBTS.setAuthorisationRequired(true);
        connect();
        assertTrue(myRecorder.heard("btsConnected", 1));
        assertTrue(myRecorder.myEvents.contains("interfaceMajorVersionMismatch 2 1"));
        assertTrue(myRecorder.myEvents.contains("authorisationRequired true"));
        assertFalse(myBTS.getRequests().contains("FileTransferProtocolRequest"));
    }

    @Test
    public void refusedConnectionIsReportedAndNotRetried() throws Exception {
        myBTS = BTSStandIns.start(null);
        // An active host other than this client makes the BTS side refuse, naming that host in the
        // event.
        myBTS.setActiveHost("10.1.2.3");
        connect();
        assertTrue(myRecorder.heard("btsConnectionRefused 10.1.2.3", 1));
        // a retrying connection refuses reEstablishConnection; an ended one starts anew
        assertTrue(Await.until(() -> {
            try {
                // Await.until calls this lambda again until it returns true, so the first call
                // that does not throw starts the second attempt, within 2 seconds.
                myConnection.reEstablishConnection();
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        }, 2000));
        assertTrue(myRecorder.heard("btsConnectionRefused 10.1.2.3", 2));
        // Two handshakes, one per connect call, show the refused connection did not retry on its
        // own.
        assertEquals(2, myBTS.getHandshakeCount());
        assertFalse(myConnection.isBTSConnected());
    }

    @Test
    public void requestGetsReplyTimeoutOrInterruption() throws Exception {
        myBTS = BTSStandIns.start(REPLIES);
        connect();
        assertTrue(myRecorder.heard("btsConnected", 1));
        // createScenario gives the sequence number that the request carries and receiveFromBTS
        // waits on.
        final int seqNbr = myConnection.createScenario();
        assertTrue(myConnection.sendToBTS(new ReadDACWordRequest(seqNbr)));
        final BTSMessage reply = myConnection.receiveFromBTS(seqNbr, 5000);
        assertEquals(1234, ((ReadDACWordReply) reply).getDACWord());
        // The session id comes from the handshake and must match the BTS side's.
        assertEquals(myBTS.getSessionId(), myConnection.getSessionId());

        // A scenario with no request gets no reply, so after 200 ms a Timeout message is returned
        // rather than null.
        assertTrue(myConnection.receiveFromBTS(myConnection.createScenario(), 200) instanceof Timeout);

        final int waiting = myConnection.createScenario();
        // The receive without a timeout blocks, so it runs on its own CoreAssetThread, whose
        // construct result get returns.
        final CoreAssetThread receive = new CoreAssetThread() {
            protected Object construct() {
                return myConnection.receiveFromBTS(waiting);
            }
        };
        receive.start();
        // The sleep gives the thread time to start waiting before the interrupt.
        Thread.sleep(100);
        myConnection.interruptScenario(waiting);
        receive.join(2000);
        assertFalse(receive.isAlive());
        // The interrupted receive must return null and its thread must end within 2 seconds.
        assertNull(receive.get());
    }

    @Test
    public void pushedMessageReachesSubscribersUntilUnsubscribed() throws Exception {
        myBTS = BTSStandIns.start(REPLIES);
        connect();
        assertTrue(myRecorder.heard("btsConnected", 1));
        myConnection.subscribeNotification(myRecorder);
        // A pushed message goes to notification subscribers, which the Recorder logs by message
        // class name.
        myBTS.push("<Ack/>");
        assertTrue(myRecorder.heard("notification Ack", 1));

        myConnection.unsubscribeNotification(myRecorder);
        myBTS.push("<Ack/>");
        // the reply comes after the pushed message, so that one has been handed on by then
        final int seqNbr = myConnection.createScenario();
        myConnection.sendToBTS(new ReadDACWordRequest(seqNbr));
        assertTrue(myConnection.receiveFromBTS(seqNbr, 5000) instanceof ReadDACWordReply);
        // Still 1, so the second Ack did not reach the unsubscribed Recorder.
        assertEquals(1, myRecorder.count("notification Ack"));
    }

    @Test
    public void disconnectSendsDisconnectAndReEstablishConnects() throws Exception {
        myBTS = BTSStandIns.start(REPLIES);
        connect();
        assertTrue(myRecorder.heard("btsConnected", 1));
        final int disconnects = myRecorder.count("btsDisconnected");
        myConnection.disconnect();
        assertTrue(myRecorder.heard("btsDisconnected", disconnects + 1));
        assertTrue(myBTS.getRequests().contains("Disconnect"));
        // After disconnect the session id is reset to -1.
        assertEquals(-1, myConnection.getSessionId());

        // After an ended session, reEstablishConnection connects again to the same host and port,
        // giving a second handshake.
        myConnection.reEstablishConnection();
        assertTrue(myRecorder.heard("btsConnected", 2));
        assertEquals(2, myBTS.getHandshakeCount());
    }

    @Test
    public void savedTimeIsReadBackWhenSnapshotOpens() throws Exception {
        // The time manager's zone is set first, so the save records it and the snapshot can report
        // it back.
        CoreAsset.startTimeManager().timeZoneResolved(TimeZone.getTimeZone("Asia/Kolkata"));
        myBTS = BTSStandIns.start(REPLIES);
        connect();
        assertTrue(myRecorder.heard("timeOffsetResolved", 1));
        final BTSConnectionImpl live = (BTSConnectionImpl) myConnection;
        final File folder = myFolder.getRoot();
        // The connection is its own SnapshotSaver; save writes Time/Time.txt in the folder and
        // reports progress and completion to the Recorder.
        live.save(folder.getPath(), PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA, myRecorder);
        assertTrue(myRecorder.heard("saveCompleted", 1));
        assertTrue(myRecorder.myEvents.contains("taskUpdated CoreAsset_Snapshot_Time 3"));
        final List<String> lines = Files.readAllLines(new File(folder, "Time/Time.txt").toPath());
        // The second line holds true and the third the time zone id; the first line is not
        // checked.
        assertEquals("true", lines.get(1));
        assertEquals("Asia/Kolkata", lines.get(2));

        // Installing a snapshot location makes the next startBTSConnection return a
        // SnapshotBTSConnectionImpl; the finally block clears it with initSnapshotManager(null) so
        // the setting does not outlive this test.
        Snapshots.install().location = folder.toURI().toURL();
        try {
            final BTSConnection snapshot = CoreAsset.startBTSConnection(myRecorder);
            assertTrue(snapshot instanceof SnapshotBTSConnectionImpl);
            snapshot.addConnectionInfoListener(myRecorder);
            snapshot.connect("snapshot", 0);
            // the snapshot connection reports the time zone after its 5 s delay
            assertTrue(Await.until(
                    () -> myRecorder.myEvents.contains("timeZoneResolved Asia/Kolkata"), 8000));
            // the offset was resolved when saved
            assertEquals(myRecorder.myEvents.toString(), 2, myRecorder.count("timeOffsetResolved"));
            // closing the snapshot is told as a disconnection
            final int disconnects = myRecorder.count("btsDisconnected");
            snapshot.disconnect();
            assertTrue(myRecorder.heard("btsDisconnected", disconnects + 1));
        } finally {
            CoreAsset.initSnapshotManager(null);
        }
    }

    /** Records what each listener hears, as text. */
    private static class Recorder implements ConnectionInfoListener, HandShakeListener,
            TimeZoneChangeListener, BTSNotificationListener, SaverProgressListener {
        /**
         * Copy-on-write, so streams over the list from the test thread never clash with adds from
         * listener threads.
         */
        final List<String> myEvents = new CopyOnWriteArrayList<>();

        int count(final String event) {
            // Counts exact matches only, so events with arguments must be given with their text,
            // e.g. btsConnectionRefused 10.1.2.3.
            return (int) myEvents.stream().filter(event::equals).count();
        }

        /** Waits until the event has been heard at least times times. */
        boolean heard(final String event, final int times) {
            // Returns false after 5 seconds rather than failing, leaving the assertion to the
            // caller.
            return Await.until(() -> count(event) >= times, 5000);
        }

        public void btsConnected() {
            myEvents.add("btsConnected");
        }

        public void btsDisconnected() {
            myEvents.add("btsDisconnected");
        }

        public void btsConnectionRefused(final String strActiveHost) {
            myEvents.add("btsConnectionRefused " + strActiveHost);
        }

        public void btsCertificateRejected() {
            myEvents.add("btsCertificateRejected");
        }

        public void interfaceUnknown(final int reason) {
            myEvents.add("interfaceUnknown " + reason);
        }

        public void interfaceMajorVersionMismatch(final int btsVersion, final int ownVersion) {
            myEvents.add("interfaceMajorVersionMismatch " + btsVersion + " " + ownVersion);
        }

        public void interfaceMinorVersionMismatch(final int btsVersion, final int ownVersion) {
            myEvents.add("interfaceMinorVersionMismatch " + btsVersion + " " + ownVersion);
        }

        public void authorisationRequired(final boolean required) {
            myEvents.add("authorisationRequired " + required);
        }

        public void timeOffsetResolved(final long offset) {
            // Only the call is recorded; the offset value is not checked.
            myEvents.add("timeOffsetResolved");
        }

        public void timeOffsetResolveFailed() {
            myEvents.add("timeOffsetResolveFailed");
        }

        public void timeZoneResolved(final TimeZone timeZone) {
            myEvents.add("timeZoneResolved " + timeZone.getID());
        }

        public void timeZoneResolveFailed() {
            myEvents.add("timeZoneResolveFailed");
        }

        public void btsNotificationReceived(final BTSMessage btsMessage) {
            // Uses the simple class name, so a pushed Ack element is recorded as notification Ack.
            myEvents.add("notification " + btsMessage.getClass().getSimpleName());
        }

        public void taskStarted(final String taskName, final int state, final int timeout,
                final boolean localisationRequired) {
            myEvents.add("taskStarted " + taskName);
        }

        public void taskUpdated(final String taskName, final int state,
                final boolean localisationRequired) {
            // The localisation flag is left out, so taskUpdated CoreAsset_Snapshot_Time 3 matches
            // whatever that flag was.
            myEvents.add("taskUpdated " + taskName + " " + state);
        }

        public void saveCompleted(final SnapshotSaver saver) {
            myEvents.add("saveCompleted");
        }

        public void saveCancelled(final SnapshotSaver saver) {
            myEvents.add("saveCancelled");
        }
    }
}
