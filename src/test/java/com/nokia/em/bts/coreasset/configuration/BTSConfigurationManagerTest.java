package com.nokia.em.bts.coreasset.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.bts.coreasset.time.TimeManagerImpl;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import standin.BTSStandIn;
import testsupport.Await;
import testsupport.Snapshots;

/**
 * The hardware model of CoreAsset.startBTSConfigurationManager, built from and kept in step with
 * the BTS stand-in.
 */
public class BTSConfigurationManagerTest {

    private static final String CONFIGURATION_FILE_REPLY = "<Reply request=\"CreateDatabaseFile\">"
            + "<DatabaseFileCreated><_dbType>configDb</_dbType><FTPTransferInfo>"
            + "<_fileId>siteconf.xml</_fileId></FTPTransferInfo></DatabaseFileCreated></Reply>";

    /**
     * An Ack followed by a successful BlockOperationsCompleted, so one blocking request yields
     * both "accepted" and "completed".
     */
    private static final String BLOCK_DONE = "<Ack/><BlockOperationsCompleted>"
            + "<_operationResult>successful</_operationResult></BlockOperationsCompleted>";

    /**
     * Shared by the manager and by every model object a test registers it with; its list is
     * synchronized and its site field volatile because tests poll them through Await while
     * callbacks add to them.
     */
    private final Events myEvents = new Events();

    /**
     * Set by buildModel; the offline snapshot test also replaces or nulls the connection and
     * manager partway through.
     */
    private BTSStandIn myStandIn;

    private BTSConnection myConnection;

    private BTSConfigurationManager myManager;

    /**
     * Each field is null-checked because a test can fail before buildModel sets it, or may null it
     * itself so it isn't destroyed twice.
     */
    @After
    public void tearDown() {
        if (myManager != null) {
            myManager.destroy();
        }
        if (myConnection != null) {
            myConnection.disconnect();
        }
        if (myStandIn != null) {
            myStandIn.stop();
        }
        CoreAsset.initSnapshotManager(null);
    }

    @Test
    public void buildsTheSiteFromTheConfigurationFileOfTheBTS() throws Exception {
        final Site site = buildModel("");

        // buildModel has already waited for "built"; this also checks the ready flag, polling for
        // up to five seconds.
        assertTrue(Await.until(() -> myManager.isHWModelReady(), 5000));
        assertTrue(myStandIn.getRequests().contains("CreateDatabaseFile"));
        assertEquals("Test site", site.getName());
        assertEquals("Europe/Helsinki", site.getTimeZone().getID());
        // ids keeps list order, so the cabinet must list its units as 10, 11, 12 and not merely
        // hold them.
        assertEquals(Arrays.asList(10, 11, 12), ids(site.getCabinet().getUnits()));
        final Unit rf = site.getUnit(11);
        assertEquals(10, rf.getParentUnitId());
        assertEquals(Arrays.asList(12), rf.getRelatedUnitIds());
        assertEquals(Arrays.asList(40, 41), ids(site.getUnit(12).getLinks()));
        assertEquals(2, site.getCells().size());
        assertEquals(Arrays.asList(11), site.getCell(1).getRelationUnitIds());
        assertEquals(Arrays.asList(20), site.getCell(1).getRelationSubUnitIds());
        assertTrue(site.getSubUnit(20).isOperationAllowed(45));
        final CellGroup group = site.getCellGroup(30);
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), group.getCellIds());
        assertEquals(Collections.singleton(10), group.getUnitIds());
        // The group reached through cell 2 must equal the one looked up by id 30.
        assertEquals(group, site.getCell(2).getCellGroup());
        assertEquals("Door", site.getInputEAC(60).getName());
        assertEquals(8, site.getOutputEAC(70).getState());
    }

    @Test
    public void changesPushedByTheBTSChangeTheModelAndReachTheListeners() throws Exception {
        final Site site = buildModel("");
        site.getCell(1).addObjectChangeListener(myEvents);
        site.getCabinet().addObjectChangeListener(myEvents);
        site.addPlanChangeListener(myEvents);

        // The update carries a new blocking state and global cell id; Events records the cell's
        // toString, which the test expects as "Cell 1 (1001)".
        myStandIn.push("<DataChangeNotif><_configOperationType>update</_configOperationType>"
                + "<_objectData><Cell><_id>1</_id><_blockingState>blocked</_blockingState>"
                + "<_globalCellId>1001</_globalCellId></Cell></_objectData></DataChangeNotif>");
        // Deleting unit 12 reaches the cabinet's listener as childRemoved(12, 10): the trailing 10
        // is the object type argument, not unit 10.
        myStandIn.push("<DataChangeNotif><_configOperationType>delete</_configOperationType>"
                + "<_configObjectId>12</_configObjectId><_configObjectType>Unit</_configObjectType>"
                + "</DataChangeNotif>");
        // Recorded by Events as "plan 96 true 7", one field per argument.
        myStandIn.push("<PlanChangeNotif><_fileType>96</_fileType>"
                + "<_unactivatedPlanExists>true</_unactivatedPlanExists><_planId>7</_planId>"
                + "</PlanChangeNotif>");

        // Only the last two events are awaited; the cell update was pushed first, so it is checked
        // with has without waiting.
        myEvents.await("childRemoved 12 10", "plan 96 true 7");
        assertTrue(myEvents.has("changed Cell 1 (1001)"));
        assertEquals(Site.BLOCKING_STATE_BLOCKED, site.getCell(1).getBlockingState());
        assertEquals(Arrays.asList(10, 11), ids(site.getCabinet().getUnits()));
    }

    @Test
    public void operationsOnObjectsGetTheirRepliesFromTheBTS() throws Exception {
        // Three scripted replies: one for the cell block, an empty EAC input reply, and an EAC
        // output reply that nacks with noChange.
        final Site site = buildModel("<Reply request=\"ChangeCellBlockingStateRequest\">" + BLOCK_DONE
                + "</Reply><Reply request=\"EACInputEnableChangeRequest\"><EACInputEnableChangeReply/>"
                + "</Reply><Reply request=\"EACOutputStateChangeRequest\"><EACOutputStateChangeReply>"
                + "<_nackReasonEAC>noChange</_nackReasonEAC></EACOutputStateChangeReply></Reply>");
        site.getUnit(12).addObjectChangeListener(myEvents);

        // Cell blocking answers on the listener passed here, while the unit removal answers on
        // unit 12's listener, which is why both were registered.
        site.getCell(1).block(myEvents, 49);
        site.getInputEAC(60).changeEnabledState(myEvents, 28);
        site.getOutputEAC(70).changeState(myEvents, 7);
        site.getCabinet().removeUnitFromDB(12);

        // For the EAC events the fields are id, requested state, result: 60, 28 with result 34
        // from the empty reply, and 70, 7 with result 50 from the noChange nack.
        myEvents.await("accepted", "completed", "input 60 28 34", "output 70 7 50", "removeRequested");
    }

    @Test
    public void aNackAndAMissingReplyReachTheCaller() throws Exception {
        // The unit block is nacked as busy, while the cell unblock gets a reply element with no
        // content, leaving that request unanswered.
        final Site site = buildModel("<Reply request=\"ChangeObjectBlockingStateRequest\">"
                + "<Ack><_nackReason>busy</_nackReason></Ack></Reply>"
                + "<Reply request=\"ChangeCellBlockingStateRequest\"/>");

        site.getUnit(11).block(myEvents);
        site.getCell(2).unblock(myEvents, 50);
        // The busy nack reaches the caller as reason 27.
        myEvents.await("denied 27");
        Await.until(() -> myStandIn.getRequests().contains("ChangeCellBlockingStateRequest"), 5000);
        myConnection.disconnect();

        // The pending unblock ends with reason 87 when the connection drops.
        myEvents.await("failed 87");
    }

    @Test
    public void offlineSiteAndSnapshotSavedAndOpenedAgain() throws Exception {
        final Snapshots snapshots = Snapshots.install();
        final File folder = Files.createTempDirectory("snapshot").toFile();
        buildModel("");

        // The offline copy arrives through buildSucceeded(Site), which stores it and records
        // "offline".
        myManager.createOfflineSite(myEvents);
        myEvents.await("offline");
        final Site offline = myEvents.myOfflineSite;
        assertTrue(offline.isEditable());
        assertEquals(2, offline.getCells().size());
        // Unlike the online cabinet, unit 10 of the offline copy contains only unit 11.
        assertEquals(Arrays.asList(11), ids(offline.getCabinet().getUnit(10).getContainedUnits()));
        assertEquals(Arrays.asList(11), ids(offline.getCell(1).getUnits()));
        // its units and sub units hold their own cells, found by cell id
        final Unit unit = offline.getCabinet().getUnit(11);
        assertEquals(Arrays.asList(1, 2), cellIds(unit.getCells()));
        unit.removeCell(1);
        assertEquals(Arrays.asList(2), cellIds(unit.getCells()));
        final SubUnit subUnit = offline.getCabinet().getUnit(10).getSubUnit(20);
        assertEquals(Arrays.asList(1), cellIds(subUnit.getCells()));
        subUnit.removeCell(1);
        assertEquals(Arrays.asList(), cellIds(subUnit.getCells()));
        // the offline copy is edited on its own objects
        offline.getCell(1).removeUnit(11);
        assertEquals(Arrays.asList(), ids(offline.getCell(1).getUnits()));
        // These edits touch only the offline copy; the reopened snapshot below still has the
        // cabinet with units 10, 11 and 12.
        offline.deleteCabinet(offline.getCabinet());
        assertNull(offline.getCabinet());

        // The manager must have been registered as a snapshot saver, so it can be cast and asked
        // to save.
        assertTrue(snapshots.savers.contains(myManager));
        ((SnapshotSaver) myManager).save(folder.getPath(), PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA, myEvents);
        myEvents.await("saved");
        // "task 3" is recorded by taskUpdated with state 3; taskStarted records nothing.
        assertTrue(myEvents.has("task 3"));
        // Nulled after destroy and disconnect so tearDown does not repeat them.
        myManager.destroy();
        myManager = null;
        myConnection.disconnect();
        myConnection = null;

        // The saved folder becomes the snapshot location before a second manager is built on a new
        // connection that is never connected.
        snapshots.location = folder.toURI().toURL();
        myManager = CoreAsset.startBTSConfigurationManager(CoreAsset.startBTSConnection(), new TimeManagerImpl());
        final Events reopened = new Events();
        myManager.buildHWModel(reopened);
        reopened.await("built");
        final Site opened = myManager.getSite();
        assertEquals("Test site", opened.getName());
        assertEquals(Arrays.asList(10, 11, 12), ids(opened.getCabinet().getUnits()));
        // The reopened site keeps cell 2's unit relation, so relations survive the save and open.
        assertEquals(Arrays.asList(11), opened.getCell(2).getRelationUnitIds());
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), opened.getCellGroup(30).getCellIds());
        assertEquals(2, opened.getEACs().size());
    }

    @Test
    public void changedObjectsAreReadFromTheConfigurationFileByTypeAndId() throws Exception {
        final File file = new File(Files.createTempDirectory("configuration").toFile(), "siteconf.xml");
        try (InputStream in = getClass().getResourceAsStream("/configuration/siteconf.xml")) {
            Files.copy(in, file.toPath());
        }
        // The factory is given a null first argument and the copied file, and reads objects
        // straight from that file.
        final ConfigurationObjectFactoryImpl factory = new ConfigurationObjectFactoryImpl(null, file);
        // Arguments are id then type: type 5 yields a Cell whose cell id is 2, type 10 yields
        // object 11, and type 5 with id 11 finds nothing, so null.
        assertEquals(2, ((Cell) factory.createChangedObject(2, 5)).getCellId());
        assertEquals(11, factory.createChangedObject(11, 10).getId());
        assertNull(factory.createChangedObject(11, 5));
    }

    /**
     * Starts the stand-in with the test configuration file in its folder, connects to it and
     * builds the hardware model.
     */
    private Site buildModel(final String replies) throws Exception {
        final File folder = Files.createTempDirectory("bts").toFile();
        try (InputStream in = getClass().getResourceAsStream("/configuration/siteconf.xml")) {
            Files.copy(in, new File(folder, "siteconf.xml").toPath());
        }
        final File replyFile = new File(folder, "replies.xml");
        // CONFIGURATION_FILE_REPLY always comes first, so every test can build the model whatever
        // replies it adds.
        Files.write(replyFile.toPath(),
                ("<Replies>" + CONFIGURATION_FILE_REPLY + replies + "</Replies>").getBytes("UTF-8"));
        // Started with port 0; the port it actually listens on is read back through getPort when
        // connecting.
        myStandIn = new BTSStandIn(0, replyFile, folder);
        myStandIn.start();
        myConnection = CoreAsset.startBTSConnection();
        myConnection.connect("127.0.0.1", myStandIn.getPort());
        // Connecting is asynchronous, so this polls for up to ten seconds before the manager is
        // started on the connection.
        assertTrue(Await.until(() -> myConnection.isBTSConnected(), 10000));
        myManager = CoreAsset.startBTSConfigurationManager(myConnection, new TimeManagerImpl());
        myManager.buildHWModel(myEvents);
        myEvents.await("built");
        assertNotNull(myManager.getSite());
        return myManager.getSite();
    }

    /**
     * Collects getCellId in list order, so assertions check order as well as membership.
     */
    private static List<Integer> cellIds(final List<Cell> cells) {
        final List<Integer> ids = new ArrayList<Integer>();
        for (Cell cell : cells) {
            ids.add(cell.getCellId());
        }
        return ids;
    }

    /**
     * Same as cellIds but with getId, for any config objects, including units and links.
     */
    private static List<Integer> ids(final List<? extends BTSConfigObject> objects) {
        final List<Integer> ids = new ArrayList<Integer>();
        for (BTSConfigObject object : objects) {
            ids.add(object.getId());
        }
        return ids;
    }

    /** Records what the listeners hear, one line per event. */
    private static final class Events implements ModelListener, ChangeStateListener,
            ObjectChangeListener, PlanChangeListener, EACControlListener, OfflineSiteListener,
            SaverProgressListener {

        private final List<String> myHeard = Collections.synchronizedList(new ArrayList<String>());

        private volatile Site myOfflineSite;

        boolean has(final String event) {
            return myHeard.contains(event);
        }

        /**
         * Passes once every given event has been heard, in any order, within ten seconds; on
         * failure the message lists everything heard.
         */
        void await(final String... events) {
            assertTrue("heard " + myHeard, Await.until(() -> myHeard.containsAll(Arrays.asList(events)), 10000));
        }

        public void buildSucceeded() {
            myHeard.add("built");
        }

        public void buildFailed() {
            myHeard.add("build failed");
        }

        /**
         * Same name as the no-argument build callback but takes the offline site, storing it
         * before recording, so a reader who awaits "offline" finds the field set.
         */
        public void buildSucceeded(final Site site) {
            myOfflineSite = site;
            myHeard.add("offline");
        }

        public void stateChangeRequestAccepted() {
            myHeard.add("accepted");
        }

        public void stateChangeRequestDenied(final int reason) {
            myHeard.add("denied " + reason);
        }

        public void stateChangeCompleted() {
            myHeard.add("completed");
        }

        public void stateChangeFailed(final int reason) {
            myHeard.add("failed " + reason);
        }

        public void objectChanged(final BTSConfigObject object) {
            myHeard.add("changed " + object);
        }

        public void objectRemoved() {
            myHeard.add("removed");
        }

        public void childAdded(final int id, final int objectType) {
            myHeard.add("childAdded " + id + " " + objectType);
        }

        public void childRemoved(final int id, final int objectType) {
            myHeard.add("childRemoved " + id + " " + objectType);
        }

        public void objectRemoveRequested() {
            myHeard.add("removeRequested");
        }

        public void objectRemoveFailed(final int reason) {
            myHeard.add("removeFailed " + reason);
        }

        public void planChangeNotificationReceived(final int fileType, final boolean planExists,
                final long planId) {
            myHeard.add("plan " + fileType + " " + planExists + " " + planId);
        }

        public void eacInputEnabledStateChangeRequested(final int id, final int state, final int result) {
            myHeard.add("input " + id + " " + state + " " + result);
        }

        public void eacOutputStateChangeRequested(final int id, final int state, final int result) {
            myHeard.add("output " + id + " " + state + " " + result);
        }

        /**
         * Left empty: only updates are recorded, so "task N" always comes from taskUpdated.
         */
        public void taskStarted(final String task, final int state, final int timeout, final boolean localised) {
        }

        public void taskUpdated(final String task, final int state, final boolean localised) {
            myHeard.add("task " + state);
        }

        public void saveCompleted(final SnapshotSaver saver) {
            myHeard.add("saved");
        }

        /**
         * Not recorded; a cancelled save shows up only as the wait for "saved" timing out.
         */
        public void saveCancelled(final SnapshotSaver saver) {
        }
    }
}
