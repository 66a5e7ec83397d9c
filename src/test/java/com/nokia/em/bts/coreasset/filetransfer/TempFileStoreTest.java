/*
 * Checks that TempFileStore deletes registered files only from the system temporary folder, and
 * that RelativePathResolver names served files relative to the served root.
 */
package com.nokia.em.bts.coreasset.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The temporary download files and the names reported for served files.
 */
public class TempFileStoreTest
{
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();

    @Test
    public void deletesStoredFilesOfTheTempFolderOnly() throws Exception
    {
        // createTempFile puts this file in the system temp folder, which is the folder
        // TempFileStore clears; the TemporaryFolder file is registered as well but lies elsewhere,
        // so it must survive.
        File download = File.createTempFile("ftm", null);
        File elsewhere = myFolder.newFile("kept.tmp");
        TempFileStore.getInstance().addTempFile(download.getPath());
        TempFileStore.getInstance().addTempFile(elsewhere.getPath());

        TempFileStore.getInstance().deleteTempFiles(4000);

        assertFalse(download.exists());
        assertTrue(elsewhere.exists());
    }

    @Test
    public void namesAreRelativeToTheServedFolder()
    {
        File root = myFolder.getRoot();
        assertEquals("a.txt", RelativePathResolver.resolveRelativePath(root, new File(root, "a.txt")));
        // A nested file gets a leading slash, while a file directly under the root does not.
        assertEquals("/unit/a.txt",
                RelativePathResolver.resolveRelativePath(root, new File(root, "unit/a.txt")));
        // A file outside the root falls back to its bare name.
        assertEquals("a.txt", RelativePathResolver.resolveRelativePath(root, new File("/elsewhere/a.txt")));
    }
}
