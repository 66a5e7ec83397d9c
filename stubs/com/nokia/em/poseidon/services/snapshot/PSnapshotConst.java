/*
 * Stand-in for the Poseidon framework's snapshot constants: the levels a snapshot is saved at.
 */
package com.nokia.em.poseidon.services.snapshot;

public final class PSnapshotConst {

    /** How much a snapshot holds. */
    public enum SNAPSHOT_LEVEL { AVAILABLE_DATA, ALL_DATA }

    private PSnapshotConst() {
    }
}
