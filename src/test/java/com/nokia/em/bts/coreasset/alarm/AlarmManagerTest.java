/*
 * Drives CoreAsset's AlarmManager through a ScenarioRig. Each test starts the rig with its
 * replies, pushes AlarmObservation XML from the rig's BTS side, and waits with Await.until,
 * because the manager takes pushed messages on another thread. The observation helper builds those
 * messages, and numbers renders the manager's alarm list as number/activity pairs so that a whole
 * list can be compared in one assertEquals. The tests cover an active-alarm query replacing the
 * session's alarms, a refused query, listeners told of set and cancel, and alarms saved into a
 * snapshot that a connectionless manager reads back.
 */
package com.nokia.em.bts.coreasset.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.Await;
import testsupport.ScenarioRig;

/**
 * Alarms through CoreAsset's alarm manager against the BTS stand-in.
 */
public class AlarmManagerTest {
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    /**
     * Every observation built here has severity a1 and unit index 3, so tests vary only the number
     * and the activity text; the third test expects these fixed fields as severity 16 and unit
     * index 3.
     */
    private static String observation(final int number, final String activity) {
        return "<AlarmObservation><AlarmInformation><_alarmNumber>" + number
                + "</_alarmNumber><_alarmActivity>" + activity + "</_alarmActivity>"
                + "<_severity>a1</_severity></AlarmInformation>"
                + "<UnitInformation><_unitIndex>3</_unitIndex></UnitInformation></AlarmObservation>";
    }

    private static String numbers(final Vector<Alarm> alarms) {
        final StringBuilder s = new StringBuilder();
        for (Alarm alarm : alarms) {
            s.append(alarm.getAlarmNumber()).append('/').append(alarm.getAlarmActivity()).append(' ');
        }
        // trim drops the space after the last pair, so two alarms give e.g. 7100/2 7200/2 and an
        // empty vector gives an empty string.
        return s.toString().trim();
    }

    @Test
    public void activeAlarmsReplaceTheSessionsAlarms() throws Exception {
        myRig.start("<Reply request=\"AlarmStatusRequest\"><Ack/></Reply>");
        final AlarmManager alarms = CoreAsset.startAlarmManager(myRig.connection);
        myRig.bts.push(observation(7001, "set"));
        // The alarm pushed before the query must be listed first, so the test can show that the
        // query's answer replaces it rather than adding to it.
        assertTrue(Await.until(() -> alarms.getAlarms().size() == 1, 5000));
        alarms.requestActiveAlarms(myRig.listener(AlarmControlListener.class));
        assertTrue(myRig.events().toString(), myRig.heard("activeAlarmsRequested"));
        // what the BTS sends after its Ack
        myRig.bts.push(observation(7100, "set"));
        myRig.bts.push(observation(7200, "set"));
        myRig.bts.push("<AlarmStatusReply/>");
        // Size 2 rather than 3 shows that alarm 7001 from before the query was dropped once
        // AlarmStatusReply ended the answer.
        assertTrue(Await.until(() -> alarms.getAlarms().size() == 2, 5000));
        assertEquals("<AlarmStatusRequest/>", myRig.sent("AlarmStatusRequest"));
        assertEquals("7100/2 7200/2", numbers(alarms.getAlarms()));
    }

    @Test
    public void refusedRequestReachesTheListener() throws Exception {
        myRig.start("<Reply request=\"AlarmStatusRequest\"><Ack><_nackReason>busy</_nackReason></Ack></Reply>");
        CoreAsset.startAlarmManager(myRig.connection)
                .requestActiveAlarms(myRig.listener(AlarmControlListener.class));
        assertTrue(myRig.events().toString(), myRig.heard("activeAlarmsRequestFailed 27"));
    }

    @Test
    public void pushedAlarmsReachTheListenersAsNewOrCancelled() throws Exception {
        myRig.start("");
        final AlarmManager alarms = CoreAsset.startAlarmManager(myRig.connection);
        alarms.addAlarmListener(myRig.listener(AlarmNotifListener.class));
        myRig.bts.push(observation(7001, "set"));
        myRig.bts.push(observation(7001, "cancel"));
        // Each recorded call is stored as the method name followed by its arguments, so index 1
        // holds the Alarm; the alarms are taken from the third and fourth calls.
        assertTrue(Await.until(() -> myRig.calls.size() == 4, 5000));
        final Alarm set = (Alarm) myRig.calls.get(2)[1];
        final Alarm cancelled = (Alarm) myRig.calls.get(3)[1];
        assertEquals(2, set.getAlarmActivity());
        assertEquals(1, cancelled.getAlarmActivity());
        assertEquals(16, set.getSeverity());
        assertEquals(3, set.getUnitIndex());
        // Cancelling does not remove the set entry: the session history keeps both, in arrival
        // order, until clearSessionAlarmHistory empties it.
        assertEquals("7001/2 7001/1", numbers(alarms.getAlarms()));
        assertNull(alarms.getDiagnosticReport(3));
        alarms.clearSessionAlarmHistory();
        assertEquals(0, alarms.getAlarms().size());
    }

    @Test
    public void savedAlarmsAreReadBackWhenTheSnapshotOpens() throws Exception {
        myRig.start("");
        final AlarmManager live = CoreAsset.startAlarmManager(myRig.connection);
        myRig.bts.push(observation(7001, "set"));
        myRig.bts.push(observation(7002, "set"));
        assertTrue(Await.until(() -> live.getAlarms().size() == 2, 5000));
        final File folder = myFolder.newFolder();
        ((SnapshotSaver) live).save(folder.getPath(), PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA,
                myRig.listener(SaverProgressListener.class));
        // The save runs asynchronously; the event text carries the saver itself, which tells the
        // two managers' completions apart.
        assertTrue(Await.until(() -> myRig.count("saveCompleted " + live) == 1, 5000));
        assertTrue(myRig.events().contains("taskUpdated CoreAsset_Snapshot_Alarms 3 true"));
        // The save writes Alarms/Alarms.xml inside the given folder.
        assertTrue(new File(folder, "Alarms/Alarms.xml").isFile());
        // the manager without a connection saves too
        final AlarmManager offline = CoreAsset.startAlarmManager();
        ((SnapshotSaver) offline).save(myFolder.newFolder().getPath(),
                PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA, myRig.listener(SaverProgressListener.class));
        assertTrue(Await.until(() -> myRig.count("saveCompleted " + offline) == 1, 5000));

        // Pointing the snapshot location at the saved folder makes the connection started next,
        // and the alarm manager on it, work from the snapshot instead of a live BTS.
        myRig.snapshots().location = folder.toURI().toURL();
        final AlarmManager opened = CoreAsset.startAlarmManager(CoreAsset.startBTSConnection());
        opened.requestActiveAlarms(myRig.listener(AlarmControlListener.class));
        assertTrue(myRig.heard("activeAlarmsRequested"));
        // The request is answered from the saved data, so the two saved alarms come back with
        // their set activity 2.
        assertTrue(Await.until(() -> opened.getAlarms().size() == 2, 5000));
        assertEquals("7001/2 7002/2", numbers(opened.getAlarms()));
        // asked again, the snapshot's alarms replace the ones read before
        opened.addAlarmListener(myRig.listener(AlarmNotifListener.class));
        opened.requestActiveAlarms();
        // Counting only alarmNotifReceived calls ignores the other calls the rig records; two
        // means each saved alarm reached the new listener once.
        assertTrue(Await.until(() -> myRig.calls.stream()
                .filter(c -> c[0].equals("alarmNotifReceived")).count() == 2, 5000));
        assertEquals("7001/2 7002/2", numbers(opened.getAlarms()));
    }
}
