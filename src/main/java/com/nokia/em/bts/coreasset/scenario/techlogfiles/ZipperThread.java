/*
 * Runs as a single background consumer that turns log files received from a BTS into one zip
 * archive, or into loose files in the archive's directory when zipping is off. Producers queue
 * LogFileDescriptor items with add; run takes them in order, unpacks each through gunzip, then
 * copies the results through zipFile while reporting progress to a BTSLogListener. done ends the
 * run: the queue is drained, then the archive is either reported to the FileTransferListener or
 * closed and deleted. Queue and stop flags are guarded by this object's monitor, zipFile by
 * myZipMonitor.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.poseidon.util.concurrency.CachedThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Thread that extracts retrieved log files and stores them into the zip file,
 * or as separate files next to it.
 */
public final class ZipperThread extends CachedThread
{
    //
    //  Constructors
    //
    /**
     *  Constructor
     */
    public ZipperThread(FileTransferListener fileTransferListener,
                        BTSLogListener btsLogListener,
                        String fileName,
                        int btsId)
    {
        // Delegates with zipping on, so files go into the archive rather than next to it.
        this(fileTransferListener, btsLogListener, fileName, btsId, true);
    }

    /**
     *  Constructor
     */
    public ZipperThread(FileTransferListener fileTransferListener,
                        BTSLogListener btsLogListener,
                        String fileName,
                        int btsId,
                        boolean willZipFiles)
    {
        myLogger = Logger.getLogger(getClass());

        myFileTransferListener = fileTransferListener;
        myBTSLogListener = btsLogListener;
        myBTSId = btsId;

        myZipFile = new File(fileName);

        // Parent directories are created only when the archive does not exist yet, and a mkdirs
        // failure is only logged; construction continues and a failure to open the file shows up
        // later in zipFile.
        if(!myZipFile.exists() && myZipFile.getParentFile() != null &&
           !myZipFile.getParentFile().mkdirs())
        {
            myLogger.error("Failed to create directory for the zip file");
        }

        myIsWillZipFiles = willZipFiles;
    }

    /**
     * Returns the zip file name.
     */
    public File getZipFile()
    {
        return myZipFile;
    }

    /**
     * Has the object been started.
     */
    public boolean isStarted()
    {
        return myStarted;
    }

    /**
     * @see java.lang.Thread#run()
     */
    public void run()
    {
        myLogger.debug("run start.");
        // Set before the first wait, so isStarted is true as soon as the thread begins, not once
        // work arrives.
        myStarted = true;

        // Becomes true once any zipFile call succeeds and is reset only when an exception escapes
        // an iteration; a later zipFile returning false leaves it true.
        boolean transferOk = false;

        try
        {
            outer_loop: do
            {
                try
                {
                    synchronized(this)
                    {
                        // The condition is rechecked after every wakeup; add and done both call
                        // notifyAll on this monitor.
                        while( myLogFiles.isEmpty() && !myShouldStop )
                        {
                            wait();
                        }

                        // Exits only when the queue is empty and done was called, so files queued
                        // before done are still processed.
                        if(myLogFiles.isEmpty() && myShouldStop)
                        {
                            break outer_loop;
                        }
                    }

                    // Removal happens under the lock so it cannot interleave with add().
                    LogFileDescriptor tempFile;
                    synchronized(this)
                    {
                        // run is the only code that removes from the queue, so it still holds an
                        // item here even though the lock was released after the check above.
                        tempFile = (LogFileDescriptor)myLogFiles.remove(0);
                    }


                    // The result of gunzip is ignored; zipFile runs even when unpacking failed.
                    gunzip(myBTSLogListener, tempFile);

                    if(zipFile(myBTSLogListener, tempFile))
                    {
                        transferOk = true;
                    }
                }
                catch(Exception e)
                {
                    // An exception for one file does not end the loop; the next queued file is
                    // still handled.
                    myLogger.error("File zipping failed", e);

                    transferOk = false;
                }

            }while(true);

            // With saving on, the archive is closed before fileSetTransferCompleted so the
            // reported path names a finished zip; without a success, transferFailed is reported
            // instead.
            if(transferOk && mySave)
            {
                closeFile();
                transferOk();
            }
            else if(mySave)
            {
                transferFailed();
            }

            // With saving off, the partial archive is closed before it is deleted, and
            // deleteOnExit is the fallback when delete fails.
            if(!mySave)
            {
                closeFile();

                if(!myZipFile.delete())
                {
                    myZipFile.deleteOnExit();
                }
            }
        }
        catch(Exception e)
        {
            myLogger.error("Error in extracting and packing retrieved " +
                           "technical log files:",e);
        }
        finally
        {
            // Closes the archive on every exit path, including an exception thrown by a listener
            // above.
            closeFile();
        }

        myLogger.debug("run end.");
    }

    /**
     * close the file.
     */
    public void closeFile()
    {
        try
        {
            // Null until zipFile opens the archive, so with zipping off or no files there is
            // nothing to close; closing the buffered stream also closes the wrapped
            // ZipOutputStream.
            if(myBufferedOutputStream != null)
            {
                myBufferedOutputStream.close();
            }
        }
        catch(IOException e)
        {
            myLogger.error("closing file: ", e);
        }
    }

    /**
     * 采集故障处理
     */
    public void transferFailed()
    {
        myFileTransferListener.fileSetTransferFailed(304);
    }

    /**
     *采集成功处理
     */
    public void transferOk()
    {
        // The absolute path is reported, whatever relative name the constructor was given.
        myFileTransferListener.fileSetTransferCompleted(
                             myZipFile.getAbsolutePath());
    }

    /**
     * Adds the file to be stored in the zip file.
     */
    public synchronized void add(LogFileDescriptor file)
    {

        // Appended here and taken from index 0 in run, so files are processed in the order they
        // were added.
        myLogFiles.add(file);

        // Wakes run if it is waiting on an empty queue.
        notifyAll();

    }

    /**
     * Files sent from the BTS are compressed and stored into a temp file.
     * This file has to be extracted and stored into the final zip file.
     */
    public boolean zipFile(BTSLogListener btsLogListener,
                           LogFileDescriptor file)
    {
        // Every call shares BUF and the archive streams, so calls are serialized on this monitor;
        // it is separate from this object's monitor so add and done are not blocked during a copy.
        synchronized(myZipMonitor)
        {
            boolean startNotificationSent = false;

            BufferedInputStream bis = null;

            boolean result = true;

            try
            {
                // The archive is opened lazily on the first file, so a run without files never
                // creates it; level 9 favours size over speed.
                if(myIsWillZipFiles && myZipOutputStream == null)
                {
                    myZipOutputStream = new ZipOutputStream(
                                                new FileOutputStream(myZipFile));

                    myZipOutputStream.setLevel(COMPRESS_LEVEL);
                    myBufferedOutputStream =
                         new BufferedOutputStream(myZipOutputStream);
                }

                long lTotalLenght = -1;

                // Nothing was unpacked: use the temp file itself.
                if(file.getUnpackedFiles().size() == 0)
                {
                    file.addUnpackedFile(file.getTempFile());
                }

                for(File f : file.getUnpackedFiles())
                {
                    String filename = "Unknown";
                    try
                    {
                        // The descriptor's real name wins over the file's own name; gunzip clears
                        // the real name when it unpacked anything, so each unpacked file keeps its
                        // own name.
                        filename = file.getRealName() == null ?
                                f.getName() :
                                    file.getRealName();

                        ZipEntry entry = null;

                        BufferedOutputStream currentBTSLogFileBOS = null;

                        if(myIsWillZipFiles)
                        {
                            entry = new ZipEntry(filename);

                            // Entries are started on the ZipOutputStream directly while data goes
                            // through the buffered wrapper, which is why the buffer is flushed
                            // after each file's copy loop.
                            myZipOutputStream.putNextEntry(entry);
                        }
                        else
                        {
                            // With zipping off, each file is written into the archive's directory,
                            // with the entry name used as a relative path.
                            File createNewBTSLogFile =
                                 new File(myZipFile.getParentFile()
                                                   .getAbsolutePath() +
                                          File.separator + filename);

                            // A name that resolves outside the directory, for example one
                            // containing .., is skipped with a warning, and an existing file is
                            // never overwritten.
                            if(!isInsideDirectory(myZipFile.getParentFile(),
                                                  createNewBTSLogFile))
                            {
                                myLogger.warn("File " +
                                              filename +
                                              " from " +
                                              file.getOriginalName() +
                                              " is not inside the log directory.");
                            }
                            else if(createNewBTSLogFile.exists())
                            {
                                myLogger.warn("File " +
                                              filename +
                                              " from " +
                                              file.getOriginalName() +
                                              " is already exisiting.");
                            }
                            else if(createNewBTSLogFile.createNewFile())
                            {
                                currentBTSLogFileBOS =
                                    new BufferedOutputStream(new FileOutputStream(createNewBTSLogFile));
                            }
                            else
                            {
                                myLogger.debug("Cannot create file: " +
                                               createNewBTSLogFile.getName());
                            }
                        }

                        // In any of the skip cases above currentBTSLogFileBOS stays null, so the
                        // copy loop still reads the source but writes it nowhere.
                        bis = new BufferedInputStream( new FileInputStream(f) );

                        if(btsLogListener != null)
                        {
                            // 启动采集
                        	btsLogListener.fileZipStarted(filename, lTotalLenght);

                            startNotificationSent = true;
                        }

                        // Transfer bytes from the file to the ZIP file
                        int lenght = 0;

                        long totallenght = 0;
                        float fPercentage = 0;


                        lTotalLenght = f.length();


                        // read returns -1 at end of stream, which ends the loop; with a non-empty
                        // buffer it does not return 0.
                        while ( ( lenght = bis.read(BUF) ) > 0)
                        {
                            // A stop without saving aborts mid-file: only the input is closed and
                            // false is returned at once, skipping the remaining files, the source
                            // deletion and the temp file cleanup below.
                            if( myShouldStop && !mySave )
                            {
                            	// 关闭流
                                closeStreams(bis, null, filename, "");

                                return false;
                            }

                            totallenght += lenght;

                            if(btsLogListener != null)
                            {
                                // Share of this file copied so far, e.g. 2048 of 8192 bytes gives
                                // 25.0; an empty file never enters the loop, so its zero length is
                                // never divided by.
                                fPercentage = (totallenght / (float)lTotalLenght ) * 100;

                                // 采集更新
                                btsLogListener.fileZipUpdated(fPercentage);
                            }
                            if(myBufferedOutputStream != null &&
                               myIsWillZipFiles)
                            {
                                myBufferedOutputStream.write(BUF, 0, lenght);

                            }
                            else if(currentBTSLogFileBOS != null)
                            {
                                currentBTSLogFileBOS.write(BUF, 0, lenght);
                            }
                        }

                        if(myBufferedOutputStream != null &&
                           myIsWillZipFiles)
                        {
                            // Pushes the buffered tail into the current entry; without it those
                            // bytes would be written after the next putNextEntry and land in the
                            // following entry.
                            myBufferedOutputStream.flush();

                        }
                        else if(currentBTSLogFileBOS != null)
                        {
                            currentBTSLogFileBOS.flush();
                        }

                        // Close streams
                        try
                        {
                            if(bis != null)
                            {
                                bis.close();
                            }

                            if(currentBTSLogFileBOS != null)
                            {
                                currentBTSLogFileBOS.close();
                            }
                        }
                        catch(IOException e)
                        {
                            myLogger.error("failed to close file: (" + e.toString() + ").", e);
                        }

                        // Remove the source file.
                        if(!f.delete())
                        {
                            // A source file that cannot be deleted now is scheduled for deletion
                            // when the JVM exits.
                            f.deleteOnExit();
                        }

                        if(btsLogListener != null)
                        {
                        	//采集成功
                            btsLogListener.fileZipSucceeded(filename);
                        }
                    }
                    catch(Exception e)
                    {
                        // The failure stays local to this file: it is reported through
                        // fileZipFailed, result becomes false, and the loop goes on with the next
                        // unpacked file.
                        myLogger.error("Zipping file " +
                                       filename +
                                       " failed: ",
                                       e);

                        if(btsLogListener != null)
                        {
                            btsLogListener.fileZipFailed(filename);
                        }

                        result = false;
                    }
                }
            }
            catch(IOException ioe)
            {
                // Only errors outside the per-file loop reach here, such as failing to open the
                // archive.
                myLogger.error("zipFiles failed: ", ioe);

                if(btsLogListener != null && startNotificationSent)
                {
                	//采集失败
                    btsLogListener.fileZipFailed(file.getRealName());
                }

                result = false;
            }

            // The temp file is deleted whether the result is true or false, with deleteOnExit as
            // the fallback.
            if(file != null &&
               file.getTempFile() != null &&
               !file.getTempFile().delete())
            {
                file.getTempFile().deleteOnExit();
            }

            return result;
        }
    }

    /**
     * zip解压操作
     */
    public boolean gunzip( BTSLogListener btsLogListener,
                               LogFileDescriptor logFileDescriptor )
    {
        // Unpacking happens only when zipping; with zipping off the descriptor is left unchanged
        // and success is reported directly.
        if(myIsWillZipFiles)
        {
            try
            {
                if(logFileDescriptor.getTempFile() == null)
                {
                    // A descriptor without a temp file fails here without any listener callback.
                    return false;
                }

                // The decompressor gets the temp file, the original name and the BTS id; its file
                // list becomes the descriptor's unpacked files.
                LogFileDecompressor lfd
                        = new LogFileDecompressor(logFileDescriptor.getTempFile()
                                ,logFileDescriptor.getOriginalName(),
                                myBTSId);

                List<File> list = lfd.getFiles();
                logFileDescriptor.setUnpackedFiles(list);

                // Unpacked files are stored under their own names.
                if(list.size() > 0)
                {
                    logFileDescriptor.setRealName(null);
                }
            }
            catch(IOException e)
            {
                // The failure is reported to the listener under the original name, while the log
                // message uses the real name.
                btsLogListener.fileGunzipFailed(logFileDescriptor.getOriginalName());

                myLogger.error("Failed to decompress file " + logFileDescriptor.getRealName(), e);

                return false;
            }
        }

        btsLogListener.fileGunzipSucceeded(logFileDescriptor.getOriginalName());

        return true;
    }

    /**
     * Stops the thread.
     */
    protected synchronized void done(boolean save)
    {
        // Ends run once the queue is drained; save decides whether the archive is reported or
        // deleted, and save false also aborts a copy already running in zipFile.
        myShouldStop = true;

        mySave = save;

        notifyAll();
    }

    // Log files waiting to be zipped
    private final List myLogFiles = new ArrayList();

    // BTSLogListener
    private final BTSLogListener myBTSLogListener;

    // FileTransferListener
    private final FileTransferListener myFileTransferListener;

    // Zip file generated from the manager
    private final File myZipFile;

    //
    // Receiving temporary variables.
    //

    // Output stream for the zip file
    private ZipOutputStream myZipOutputStream;

    // Buffered output stream to the zip file.
    private BufferedOutputStream myBufferedOutputStream;

    // The compression level for zip file.
    private final static int COMPRESS_LEVEL = 9;

    // Bytes to be extracted from input stream
    // If too small the speed decreases
    // if too big memory will be wasted
    private final byte[] BUF = new byte[4096];

    // Flag for the states of this object.
    private boolean myShouldStop = false;

    /**
     * Set only by done; false means the archive is discarded and a running copy is aborted.
     */
    private boolean mySave = false;

    /**
     * Set when run begins and read through isStarted.
     */
    private boolean myStarted = false;

    private Object myZipMonitor = new Object();

    // Logger for class
    private Logger myLogger;

    // BTS id where this instance belongs to.
    private int myBTSId;

    /**
     * Fixed by the constructor: true writes entries into the zip and unpacks in gunzip, false
     * writes loose files and skips unpacking.
     */
    private boolean myIsWillZipFiles = true;

    /**
     * Checks whether the given file lies inside the given directory.
     */
    private static boolean isInsideDirectory(File dir, File file)
        throws IOException
    {
        // Canonical paths resolve .. and links, so the check sees where the file really ends up.
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();

        // The trailing separator stops a sibling such as /logs2/a from matching the base /logs.
        if(!base.endsWith(File.separator))
        {
            base = base + File.separator;
        }

        return path.startsWith(base);
    }

    /**
     * Closes streams and shows error messages if fails.
     *
     * @param in Input stream that is to be closed
     * @param out Output stream that is to be closed
     * @param inName Input stream name
     * @param outName Output stream name
     */
    private void closeStreams(InputStream in,
                              OutputStream out, String inName,
                              String outName)
    {
        /*
         * If input stream is opened it's closed
         */
        if(in != null)
        {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close; errors are only logged, never thrown.
            try
            {
                in.close();
            }
            catch(IOException ioe)
            {
                myLogger.error("Closing file: " +
                               inName +
                               " failed (" +
                               ioe.toString() +
                               ").");
            }
        }
        /*
         * If output stream is opened it's closed
         */
        if(out  != null)
        {
            try
            {
                out.close();
            }
            catch(IOException ioe)
            {
                myLogger.error("Closing file: " +
                               outName +
                               " failed (" +
                               ioe.toString() +
                               ").");
            }
        }
    }
}
