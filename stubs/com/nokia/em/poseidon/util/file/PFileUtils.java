/*
 * Stand-in for the Poseidon framework's file helpers: copy, delete and zip, handed on to the JDK.
 * Note the argument order of copyFile: the target first, as the library calls it.
 */
package com.nokia.em.poseidon.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PFileUtils {

    private PFileUtils() {
    }

    /** Copies the source file over the target file. */
    public static void copyFile(final File target, final File source) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Deletes a file, or a folder with all it holds.
     * @return true when it is gone
     */
    public static boolean delete(final File file) {
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Writes the files, by their names, into a new zip file. */
    public static void zip(final File target, final Collection<File> files) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            for (File file : files) {
                out.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        }
    }
}
