package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

/**
 * Unzips and decompresses given file.
 * 
 */
public class LogFileDecompressor {

    private List<File> myFileList = new ArrayList<File>();
    private List<File> skippedFiles = new ArrayList<File>();
    private Logger myLogger = Logger.getLogger(getClass());
    private File myOriginalFile;
    private int myBTSId;
    private String myFilename;
    private final String myOriginalFilename;

    /**
     * This class is used to decompress all the compressed files.
     *
     * @param file Original technology log file.
     * @param originalFileName Original name that the file had in BTS.
     * @param btsId BTS ID.
     * @throws IOException Open file related exception.
     */
    public LogFileDecompressor(File file,
                               String originalFileName,
                               int btsId) throws IOException {

        myOriginalFile = file;
        myBTSId = btsId;
        myFilename = originalFileName;
        myOriginalFilename = originalFileName;

        if (Tools.isGZipFile(myOriginalFile)) {
            gunZip(myOriginalFile);
        } else if (Tools.isZipFile(myOriginalFile)) {
            unzip(myOriginalFile, myFilename);
        } else if (!file.getName().equals(originalFileName)) {
            // Give the file its original name, without any directory part, in the temp directory.
            File renamedFile = new File(System.getProperty("java.io.tmpdir")
                    + System.getProperty("file.separator") + new File(originalFileName).getName());
            renamedFile.deleteOnExit();
            if (renamedFile.exists() && !renamedFile.delete()) {
                myLogger.error("File " + originalFileName + " is already existing and its deletion failed.");
            }
            if (!myOriginalFile.renameTo(renamedFile)) {
                myLogger.error("Renaming " + file.getName() + " into "
                        + originalFileName + " failed.");
            }
            myFileList.add(renamedFile);
        } else {
            myFileList.add(myOriginalFile);
        }
        myFileList.addAll(skippedFiles);
    }

    /**
     * Decompress files that are compressed by GZIP.
     *
     * @param file File that should be decompressed.
     * @throws IOException Either the original file can not be opened, new file
     *             can not be opened or the data can not be read from/written
     *             to the file.
     */
    private void gunZip(File file) throws IOException {

        byte[] buf = new byte[1024];
        File outFile = null;

        String fname = file.getName();

        if (((fname.startsWith("ftm") || fname.startsWith("tmp"))
                && (fname.endsWith("tmp")))) {
            fname = new File(myFilename).getName();
        }
        if (fname.toUpperCase().lastIndexOf(".GZ") != -1) {
            fname = fname.substring(0, fname.toUpperCase().lastIndexOf(".GZ"));
        } else if (fname.toUpperCase().lastIndexOf(".TGZ") != -1) {
            fname = fname.substring(0, fname.toUpperCase().lastIndexOf(".TGZ"));
        }

        outFile = new File(fname);
        if (outFile.getCanonicalFile().equals(file.getCanonicalFile())) {
            // The name has no gzip suffix: the compressed file is moved aside so that writing
            // the output does not overwrite it.
            File compressedFile = new File(fname + ".gz");
            compressedFile.deleteOnExit();
            if (!file.renameTo(compressedFile)) {
                throw new IOException("Renaming " + fname + " into " + compressedFile.getName() + " failed.");
            }
            file = compressedFile;
        }
        outFile.deleteOnExit();

        FileInputStream instream = new FileInputStream(file);
        GZIPInputStream ginstream = new GZIPInputStream(instream);
        FileOutputStream outstream = new FileOutputStream(outFile);

        int len;
        while ((len = ginstream.read(buf)) > 0) {
            outstream.write(buf, 0, len);
        }
        ginstream.close();
        outstream.close();

        try {
            if (Tools.isGZipFile(outFile)) {
                gunZip(outFile);
            } else if (Tools.isZipFile(outFile)) {
                unzip(outFile, fname);
            } else {
                myFileList.add(outFile);
            }
        } catch (IOException e) {
            myLogger.error("Exception happned when decompressing the file: " + outFile.getName() + ". " + e.getMessage());
            myFileList.add(outFile); //Use the raw file
        }
    }

    /**
     * Extracts all the files inside the given file.
     *
     * @param file File that should be decompressed.
     * @param fileName Original name of the file as it is in BTS.
     * @throws IOException Either the original file can not be opened, new file
     *             can not be opened or the data can not be read from/written to
     *             the file.
     */
    private void unzip(File file, String fileName) throws IOException {

        String fileNameUpper = fileName.toUpperCase();

        if (fileNameUpper.endsWith("ZIP")
                && (!fileNameUpper.equals("BTS" + myBTSId + ".ZIP"))
                && (!fileNameUpper.startsWith("BTS" + myBTSId + "_PART"))) {

            boolean isATempFile = file.getName().toUpperCase().endsWith("TMP");

            myLogger.debug("Skipped unzipping " + fileName);
            // Keep a skipped ZIP file as it is, unless it is a temp file or
            // the original file.
            if (!isATempFile && (!file.getName().equals(myOriginalFilename))) {
                skippedFiles.add(file);
            }
            return;
        }

        ZipInputStream zis = new ZipInputStream(new FileInputStream(file));

        ZipEntry entry;

        File outFile = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        while ((entry = zis.getNextEntry()) != null) {

            byte[] buffer = new byte[1024];

            // A directory entry holds no data; the folders of the files are made below.
            if (entry.isDirectory()) {
                continue;
            }

            // Create a file for the entry
            outFile = new File(entry.getName());
            if (!isInsideWorkingDirectory(outFile)) {
                myLogger.error("Skipped zip entry " + entry.getName()
                        + ", it points outside the working directory.");
                continue;
            }
            if (outFile.getParentFile() != null && outFile.getParentFile().mkdirs()) {
                outFile.getParentFile().deleteOnExit();
            }
            outFile.deleteOnExit();

            // Write the entry's content to the output file.
            fos = new FileOutputStream(outFile);
            bos = new BufferedOutputStream(fos, buffer.length);
            int size;
            while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, size);
            }
            bos.flush();
            bos.close();

            fos.close();

            try {
                if (Tools.isZipFile(outFile)) {
                    unzip(outFile, outFile.getName());
                } else if (Tools.isGZipFile(outFile)) {
                    gunZip(outFile);
                } else {
                    myFileList.add(outFile);
                }
            } catch (IOException e) {
                myLogger.error("Exception happned when decompressing the file: " + outFile.getName() + ". " + e.getMessage());
                myFileList.add(outFile);
            } finally {
                if (!myFileList.contains(outFile) && !skippedFiles.contains(outFile) && !outFile.delete()) {
                    outFile.deleteOnExit();
                }
            }
        }

        // Close zipped file after full decompression.
        zis.close();
    }

    /**
     * Checks that the given file resolves to a location inside the working
     * directory.
     *
     * @param file File to check.
     * @return True if the file is located inside the working directory.
     * @throws IOException Canonical path can not be resolved.
     */
    private static boolean isInsideWorkingDirectory(File file) throws IOException {
        String base = new File("").getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Return list of decompressed files.
     *
     * @return Decompressed files.
     */
    public List<File> getFiles() {
        return myFileList;
    }

    /**
     * Returns the original compressed log file.
     *
     * @return Original compressed log file.
     */
    public File getOriginalFile() {
        return myOriginalFile;
    }

}
