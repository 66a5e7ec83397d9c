/*
 * Stand-in for the Poseidon framework's probe manager: times named probes and logs each interval
 * at debug level.
 */
package com.nokia.em.poseidon.util.probe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public final class ProbeManager {
    private static final Logger myLogger = Logger.getLogger(ProbeManager.class);
    private static final Map<String, Probe> myProbes = new ConcurrentHashMap<>();

    private ProbeManager() {
    }

    public static void addProbe(final Probe.Type type, final String name, final String description) {
        myProbes.putIfAbsent(name, new Probe(type, description));
    }

    public static void startProbe(final String name) {
        final Probe probe = myProbes.get(name);
        if (probe != null) {
            probe.start();
        }
    }

    public static void probeInterval(final String name, final String text) {
        final Probe probe = myProbes.get(name);
        if (probe != null) {
            myLogger.debug(probe + ": " + text + " after " + probe.interval() + " ms");
        }
    }

    public static void stopProbe(final String name, final String text) {
        final Probe probe = myProbes.get(name);
        if (probe != null) {
            myLogger.debug(probe + ": " + text + " after " + probe.interval() + " ms, total " + probe.total() + " ms");
        }
    }
}
