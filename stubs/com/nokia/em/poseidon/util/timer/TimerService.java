/*
 * Stand-in for the Poseidon framework's timer service: timers that fire an ActionListener after a
 * delay, a given number of times (0 = until stopped), handed on to a ScheduledExecutorService.
 * A listener has at most one timer; starting it again replaces the old one.
 */
package com.nokia.em.poseidon.util.timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class TimerService {
    private static final TimerService myInstance = new TimerService();
    private final ScheduledExecutorService myExecutor = Executors.newScheduledThreadPool(2, r -> {
        final Thread t = new Thread(r, "TimerService");
        t.setDaemon(true);
        return t;
    });
    private final Map<ActionListener, ScheduledFuture<?>> myTimers = new ConcurrentHashMap<>();

    private TimerService() {
    }

    public static TimerService getInstance() {
        return myInstance;
    }

    /** Fires every interval until stopped. */
    public void startTimer(final ActionListener listener, final long interval) {
        startTimer(listener, interval, 0);
    }

    /** Fires every interval, count times (0 = until stopped). */
    public void startTimer(final ActionListener listener, final long interval, final int count) {
        startTimer(System.currentTimeMillis() + interval, listener, interval, false, count, false);
    }

    /** As startTimer(listener, interval, count); fixedRate keeps the period from each start. */
    public void startTimer(final ActionListener listener, final long interval, final boolean fixedRate,
            final int count) {
        startTimer(System.currentTimeMillis() + interval, listener, interval, fixedRate, count, false);
    }

    /**
     * @param firstTime when it fires first, in milliseconds since the epoch
     * @param fixedRate true for a fixed rate, false for a fixed delay between firings
     * @param count how many times it fires, 0 = until stopped
     * @param now when true and firstTime has passed, it fires at once
     */
    public void startTimer(final long firstTime, final ActionListener listener, final long interval,
            final boolean fixedRate, final int count, final boolean now) {
        stopTimer(listener);
        final long delay = Math.max(0, firstTime - System.currentTimeMillis());
        final AtomicInteger fired = new AtomicInteger();
        final AtomicReference<ScheduledFuture<?>> self = new AtomicReference<>();
        final Runnable task = () -> {
            if (count > 0 && fired.incrementAndGet() >= count) {
                // the last firing: the timer ends itself
                synchronized (self) {
                    myTimers.remove(listener, self.get());
                    self.get().cancel(false);
                }
            }
            listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "timer"));
        };
        final long period = Math.max(1, interval);
        synchronized (self) {
            if (fixedRate) {
                self.set(myExecutor.scheduleAtFixedRate(task, delay, period, TimeUnit.MILLISECONDS));
            } else {
                self.set(myExecutor.scheduleWithFixedDelay(task, delay, period, TimeUnit.MILLISECONDS));
            }
        }
        final ScheduledFuture<?> future = self.get();
        myTimers.put(listener, future);
    }

    public void stopTimer(final ActionListener listener) {
        final ScheduledFuture<?> future = myTimers.remove(listener);
        if (future != null) {
            future.cancel(false);
        }
    }
}
