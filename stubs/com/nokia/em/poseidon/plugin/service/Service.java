/*
 * Stand-in for the Poseidon framework's service interface: what the runtime calls on a
 * registered service.
 */
package com.nokia.em.poseidon.plugin.service;

public interface Service {

    void start();

    void stop();

    void destroy();
}
