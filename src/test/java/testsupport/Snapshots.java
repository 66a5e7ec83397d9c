package testsupport;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.snapshot.SnapshotManager;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A snapshot manager for tests: keeps the savers added, and is opening a snapshot once it has a
 * location.
 */
public final class Snapshots implements SnapshotManager {
    /**
     * Can be iterated while savers are added or removed.
     */
    public final List<SnapshotSaver> savers = new CopyOnWriteArrayList<>();
    /** Where the snapshot being opened lies, null while none is opened. */
    public volatile URL location;

    /** @return a new one, made CoreAsset's snapshot manager */
    public static Snapshots install() {
        final Snapshots snapshots = new Snapshots();
        // Replaces whatever manager CoreAsset had; ScenarioRig clears it after the test only when
        // it was installed through snapshots().
        CoreAsset.initSnapshotManager(snapshots);
        return snapshots;
    }

    public void addSnapshotSaver(final SnapshotSaver saver) {
        savers.add(saver);
    }

    public void removeSnapshotSaver(final SnapshotSaver saver) {
        // Removing a saver that was never added changes nothing.
        savers.remove(saver);
    }

    public boolean isSnapshotOpening() {
        return location != null;
    }

    public URL getSnapshotOpenLocation() {
        return location;
    }
}
