package testsupport;

import java.util.function.BooleanSupplier;

/**
 * Waiting for what other threads do.
 */
public final class Await {

    private Await() {
    }

    /** Polls the condition every 20 ms for up to millis; returns whether it came true. */
    public static boolean until(final BooleanSupplier condition, final long millis) {
        // The condition is always checked at least once, even when millis is zero or negative.
        final long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early with one last check of the condition.
                return condition.getAsBoolean();
            }
        }
        return true;
    }
}
