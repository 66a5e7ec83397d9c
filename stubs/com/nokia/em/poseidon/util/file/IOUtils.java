/*
 * Stand-in for the Poseidon framework's stream helpers: only what the library calls.
 */
package com.nokia.em.poseidon.util.file;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtils {

    private IOUtils() {
    }

    /** Closes the stream, if any, ignoring a failure. */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored, as the name says
            }
        }
    }
}
