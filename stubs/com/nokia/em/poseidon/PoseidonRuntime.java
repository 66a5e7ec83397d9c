/*
 * Stand-in for the Poseidon framework's runtime, which the managing application runs the library
 * in: a process-wide registry of services looked up by class, and the start parameters (read here
 * from the Java system properties, e.g. -DacceptAllCerts).
 */
package com.nokia.em.poseidon;

import com.nokia.em.poseidon.plugin.service.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PoseidonRuntime {
    private static final PoseidonRuntime myRuntime = new PoseidonRuntime();
    private final Map<String, Object> myServices = new ConcurrentHashMap<>();
    private final Parameters myParameters = new Parameters();

    /** The start parameters. */
    public static final class Parameters {
        public boolean isDefined(final String name) {
            return System.getProperty(name) != null;
        }
    }

    private PoseidonRuntime() {
    }

    public static PoseidonRuntime getRuntime() {
        return myRuntime;
    }

    public Parameters getParameters() {
        return myParameters;
    }

    /**
     * Registers a service under its name; with start true its start() is called.
     */
    public void addService(final Object service, final String name, final boolean start) {
        myServices.put(name, service);
        if (start && service instanceof Service) {
            ((Service) service).start();
        }
    }

    /**
     * @return the registered service that is an instance of the class, or null
     */
    public Object getService(final Class<?> serviceClass) {
        for (Object service : myServices.values()) {
            if (serviceClass.isInstance(service)) {
                return service;
            }
        }
        return null;
    }
}
