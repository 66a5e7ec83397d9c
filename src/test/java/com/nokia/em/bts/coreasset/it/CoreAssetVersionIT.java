package com.nokia.em.bts.coreasset.it;

import com.nokia.em.bts.coreasset.CoreAsset;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Runs against the built jar (failsafe), whose manifest carries the version; in a package of its
 * own, so that the library's package is defined by the jar and not by the test classes.
 */
public class CoreAssetVersionIT {

    @Test
    public void versionFromTheJar() {
        // The build must pass project.version as a system property; it is compared with the
        // version read from the jar.
        assertEquals(System.getProperty("project.version"), CoreAsset.getVersion());
    }
}
