/*
 * Stand-in for the Poseidon framework's general helpers: only what the library calls.
 */
package com.nokia.em.poseidon.util;

public final class GeneralUtils {
    private static final double EPSILON = 1.0E-6;

    private GeneralUtils() {
    }

    /**
     * @return true when the two values differ by less than a millionth
     */
    public static boolean isEqual(final double a, final double b) {
        return Math.abs(a - b) < EPSILON;
    }
}
