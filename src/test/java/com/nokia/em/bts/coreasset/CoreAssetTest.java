/*
 * Checks CoreAsset's static snapshot-saver registry, time manager, version lookup and XML
 * printing. The tests share CoreAsset's static state. The snapshot test therefore resets the
 * manager at its end, and the time test expects no time manager at its start.
 */
package com.nokia.em.bts.coreasset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

import testsupport.Snapshots;

public class CoreAssetTest {

    /**
     * Builds a saver that differs from others only by the task names it reports; all other members
     * are no-ops with priority 0.
     */
    static SnapshotSaver saver(final String... tasks) {
        return new SnapshotSaver() {
            public Collection getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level) {
                return Arrays.asList(tasks);
            }

            public boolean isLocalisationRequired() {
                return false;
            }

            public void save(String url, PSnapshotConst.SNAPSHOT_LEVEL level, SaverProgressListener sp) {
            }

            public void cancel(SaverProgressListener sp) {
            }

            public int getSavingPriority() {
                return 0;
            }

            public void stopProcess(int processId) {
            }
        };
    }

    @Test
    public void snapshotSaverRegistry() throws Exception {
        // Before any manager is installed, CoreAsset reports no opening and no location.
        assertFalse(CoreAsset.isSnapshotOpening());
        assertNull(CoreAsset.getSnapshotOpenLocation());
        // the caller's snapshot manager, recording what CoreAsset registers
        final Snapshots manager = Snapshots.install();

        final SnapshotSaver first = saver("A", "B");
        final SnapshotSaver same = saver("A", "B");
        final SnapshotSaver other = saver("C");
        CoreAsset.addSnapshotSaver(first);
        CoreAsset.addSnapshotSaver(same);
        CoreAsset.addSnapshotSaver(other);
        CoreAsset.addSnapshotSaver(saver());
        // first and same report the same tasks A and B, so the manager ends up with same in place
        // of first. The saver with no tasks is not registered at all.
        assertEquals(Arrays.asList(same, other), manager.savers);

        CoreAsset.removeSnapshotSaver(other);
        assertEquals(Arrays.asList(same), manager.savers);
        CoreAsset.addSnapshotSaver(other);
        // This empties the registry even right after other was re-added.
        CoreAsset.removeAllSnapshotSavers();
        assertTrue(manager.savers.isEmpty());

        manager.location = new URL("file:/snapshots/one/");
        // Setting only the manager's location is expected to make CoreAsset report an opening and
        // return that same URL.
        assertTrue(CoreAsset.isSnapshotOpening());
        assertEquals(manager.location, CoreAsset.getSnapshotOpenLocation());
        // Clears the static manager so later tests see none installed.
        CoreAsset.initSnapshotManager(null);
    }

    @Test
    public void timeManagerKeepsTheBTSTimeZone() {
        assertNull(CoreAsset.getTimeManager());
        // startTimeManager returns the manager that getTimeManager then gives back, so the zone
        // fed here is read back below.
        CoreAsset.startTimeManager().timeZoneResolved(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals("Asia/Tokyo", CoreAsset.getTimeManager().getBTSCalendar().getTimeZone().getID());
    }

    @Test
    public void versionOutsideTheJarAndXmlToString() throws Exception {
        // When not run from a jar, the version falls back to UNKNOWN_STRING.
        assertEquals(CoreAsset.UNKNOWN_STRING, CoreAsset.getVersion());
        final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("Ack")).appendChild(doc.createElement("_nackReason"))
                .setTextContent("busy");
        // The expected text has no XML declaration and no indentation.
        assertEquals("<Ack><_nackReason>busy</_nackReason></Ack>", CoreAsset.xmlToString(doc));
    }
}
