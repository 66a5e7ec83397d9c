/*
 * Stand-in for the Poseidon framework's pooled worker thread: a daemon thread that runs run().
 */
package com.nokia.em.poseidon.util.concurrency;

public class CachedThread extends Thread {

    public CachedThread() {
        setDaemon(true);
    }
}
