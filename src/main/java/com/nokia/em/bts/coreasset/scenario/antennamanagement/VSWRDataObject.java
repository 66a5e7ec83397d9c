package com.nokia.em.bts.coreasset.scenario.antennamanagement;

/**
 * The major and minor VSWR limits of one configuration object, as kept for snapshots.
 */
public class VSWRDataObject {

    /**
     * Immutable: both limits are final and set only here.
     */
    public VSWRDataObject(float major, float minor) {
        myMajor = major;
        myMinor = minor;
    }

    public float getMajor() {
        return myMajor;
    }

    public float getMinor() {
        return myMinor;
    }

    private final float myMajor;
    private final float myMinor;
}
