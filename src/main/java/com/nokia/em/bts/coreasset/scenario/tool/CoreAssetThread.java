package com.nokia.em.bts.coreasset.scenario.tool;

import com.nokia.em.poseidon.util.concurrency.CachedThread;

import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;

/**
 * The library's worker: start() runs construct() on its own thread, then finished() on the same
 * thread; get() gives what construct() returned.
 */
public abstract class CoreAssetThread extends CachedThread {
    private static final Logger myLogger = Logger.getLogger(CoreAssetThread.class);
    private Object myValue;
    private Throwable myFailure;
    private volatile boolean myDone = false;

    /**
     * The work of the thread.
     * @return the value that get() gives
     */
    protected abstract Object construct() throws Exception;

    /**
     * Called on the worker thread after construct() has returned or thrown.
     */
    protected void finished() {
    }

    @Override
    public void run() {
        try {
            // Throwable is caught so that finished() still runs after an error; get() rethrows it
            // wrapped in ExecutionException.
            myValue = construct();
        } catch (Throwable t) {
            myLogger.error("Worker failed: ", t);
            myFailure = t;
        }
        // myDone is volatile and written after myValue and myFailure, so a thread that sees it
        // true also sees those two.
        myDone = true;
        finished();
    }

    /**
     * Waits for construct() to end.
     * @return what construct() returned
     * @throws ExecutionException when construct() threw
     */
    public Object get() throws ExecutionException {
        // The thread check lets get() be called from construct() or finished() without the thread
        // joining itself. An interrupt does not end the wait.
        while (!myDone && Thread.currentThread() != this) {
            try {
                join();
            } catch (InterruptedException e) {
                myLogger.debug("Interrupted while waiting for the worker.");
            }
        }
        if (myFailure != null) {
            throw new ExecutionException(myFailure);
        }
        return myValue;
    }
}
