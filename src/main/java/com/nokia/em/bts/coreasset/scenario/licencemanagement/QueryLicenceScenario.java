/*
 * Fetches licence data and reports it through a LicenceListener, either by querying the BTS on a
 * worker thread or, while a snapshot is being opened, by reading a saved snapshot file. A
 * successful BTS query keeps the reply's coded message in myData and registers the object as a
 * SnapshotSaver. save later writes myData to Licences/Licences.xml under the save destination, and
 * openSnapshot reads the same relative path under the snapshot open location, so the two layouts
 * must match. abort replaces the listener with one that ignores every callback and interrupts the
 * receive pending on the stored sequence number.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.LicenceQueryReply;
import com.nokia.em.bts.coreasset.message.LicenceQueryRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 *
 *  This class is for querying Licences.
 *  It uses LicenceQueryRequest and LicenceQueryReply classes.
 * 
 */

public class QueryLicenceScenario implements Scenario, SnapshotSaver
{

    /**
     * Constructor
     *
     * @param connection
     * @param listener
     * @param fileIdentifier
     * @param featureCode
     */
    public QueryLicenceScenario(BTSConnection connection, LicenceListener listener,
                                String fileIdentifier, long featureCode)
    {
        myConnection = connection;
        myLicenceListener = listener;
        myFileId = fileIdentifier;
        myFeatureCode = featureCode;
    }

    /**
     * Reads the licence data from the opened snapshot and reports it to the listener.
     */
    private void openSnapshot()
    {
        // location
        String licenceFile = CoreAsset.getSnapshotOpenLocation().getFile() +
                CoreAsset.FILE_SEPARATOR +
                SNAPSHOT_TASK + CoreAsset.FILE_SEPARATOR +
                SNAPSHOT_TASK +
                ".xml";

        // parse
        Element root = Tools.parseElement(licenceFile);
        // A file that cannot be parsed is reported as queryFailed with reason 10 after a 200 ms
        // sleep; any exception from the sleep is ignored.
        if (root == null)
        {
            myLogger.error("Cannot parse licence snapshot.");
            // short pause before reporting the failure
            try
            {
                CoreAssetThread.sleep(200);
            }
            catch (Exception ex)
            {}
            myLicenceListener.queryFailed(10);
            return;
        }

        // create licence reply
        try
        {
            // The parsed root element is turned into a reply with sequence number 0, because no
            // request was sent on this path, and its data goes unchanged to querySuccessful.
            LicenceQueryReply reply =
                    new LicenceQueryReply(0, root);
            LicenceQueryData[] licenceQueryData =
                    reply.getData();
            myLicenceListener.querySuccessful(licenceQueryData);
        }
        catch (Exception e)
        {
            // Any failure while building the reply or reading its data is logged and reported with
            // reason 10 after the same 200 ms pause.
            myLogger.error("Cannot create licence data.", e);
            try
            {
                Thread.sleep(200);
            }
            catch (Exception ex)
            {}
            myLicenceListener.queryFailed(10);
        }
    }


    /**
     * Sends the licence query to the BTS in a worker thread and reports the result to the listener.
     */
    public void execute()
    {
        if (myExecution)
        {
            throw new IllegalStateException ("Cannot execute Scenario. Scenario already in process.");
        }
        // Deregisters before a new query; the object is registered again only after a successful
        // BTS reply, so a failed run leaves it out of snapshot saving.
        CoreAsset.removeSnapshotSaver(this);

        myExecution = true;

        CoreAssetThread worker = new CoreAssetThread()
        {

            protected Object construct()
            {

                // snapshot open
                if (CoreAsset.isSnapshotOpening())
                {
                    // The BTS is not contacted here; openSnapshot reports success or failure
                    // itself, and construct returns true whatever it reported.
                    myLogger.debug("Opening snapshot.");
                    openSnapshot();
                    return true;
                }

                try
                {
                    // Kept in a field rather than a local so that abort can pass it to
                    // interruptScenario and finished can release it.
                    myRequestSeqNumber = myConnection.createScenario();

                    LicenceQueryRequest licenceQueryRequest =
                            new LicenceQueryRequest(myRequestSeqNumber, myFileId, myFeatureCode);
                    myConnection.sendToBTS(licenceQueryRequest);

                    BTSMessage response = myConnection.receiveFromBTS(myRequestSeqNumber, 60000);
                    // The scenario is released as soon as the receive returns, before the reply is
                    // examined; finished calls deleteScenario with the same number again.
                    myConnection.deleteScenario(myRequestSeqNumber);

                    // The null test comes first so isUnauthorized is never called on null; a null
                    // response then fails the instanceof test and is reported with reason 5.
                    if (response != null && response.isUnauthorized())
                    {
                        myLicenceListener.queryFailed(117);
                        myLogger.error("Licence query unauthorized.");
                        return false;
                    }
                    else if (response instanceof LicenceQueryReply)
                    {
                        LicenceQueryReply licenceQueryReply = (LicenceQueryReply) response;
                        int operationResult = licenceQueryReply.getOperationResult();
                        // Result 36 is the only success path; 77, 78 and 83 give reasons 1, 2 and
                        // 8, and any other value is logged and gives reason 5, so result 79 yields
                        // queryFailed(5).
                        if (operationResult == 36)
                        {
                            LicenceQueryData[] licenceQueryData = licenceQueryReply.getData();

                            // register as snapshot saver to allow snapshot savings
                            CoreAsset.addSnapshotSaver(QueryLicenceScenario.this);
                            // myData keeps the reply's coded message text, which save writes
                            // unchanged into the snapshot file and openSnapshot later parses back
                            // into a LicenceQueryReply.
                            myData = licenceQueryReply.getCodedMessage();
                            myLicenceListener.querySuccessful(licenceQueryData);
                            return true;
                        }
                        else if (operationResult == 77)
                        {
                            myLicenceListener.queryFailed(1);
                        }
                        else if (operationResult == 78)
                        {
                            myLicenceListener.queryFailed(2);
                        }
                        else if (operationResult == 83)
                        {
                            myLicenceListener.queryFailed(8);
                        }
                        else
                        {
                            myLogger.debug("Unknown operation result in licence query: " + operationResult);
                            myLicenceListener.queryFailed(5);
                        }
                    }
                    else
                    {
                        // A reply of another type, or none at all, gives reason 5; the log names
                        // the received class, or null.
                        myLicenceListener.queryFailed(5);
                        myLogger.debug("Wrong reply received from BTS. LicenceQueryReply expected, " +
                                (response == null ? null : response.getClass()) + " received.");
                    }
                }
                catch (Exception e)
                {
                    // Any exception in the exchange, including ones from createScenario or
                    // sendToBTS, is logged with its stack trace and reported with reason 9.
                    myLogger.error("Unknown Error occurred.", e);
                    myLicenceListener.queryFailed(9);
                }
                return false;
            }

            protected void finished()
            {
                // In the snapshot branch no number is taken in this run, so myRequestSeqNumber
                // still holds the previous run's value, or 0 on a first run; clearing the flag
                // lets execute be called again.
                if (myConnection != null)
                {
                    myConnection.deleteScenario(myRequestSeqNumber);
                }
                myExecution = false;
            }
        };
        worker.start();

    }

    /**
     * Abort
     *
     *
     */
    public boolean abort()
    {
        // prevent notifying
        myLicenceListener = new LicenceListener()
        {
            // Every method of this replacement listener is empty, so after abort the original
            // listener no longer receives callbacks from this scenario.
            public void queryFailed(int reason)
            {
            }

            public void querySuccessful(LicenceQueryData[] licenceData)
            {
            }

            public void updateSuccessful(String fileIdentifier)
            {
            }

            public void updateFailed(String fileIdentifier, int reason)
            {
            }

            public void deleteSuccessful(String fileIdentifier)
            {
            }

            public void deleteFailed(String fileIdentifier, int reason)
            {
            }

            public void updateAccepted(String fileIdentifier)
            {
            }

            public void updateDenied(String fileIdentifier)
            {
            }
        };
        // interrupt if connection present
        if (myConnection != null)
        {
            // The listener is replaced before the interrupt, so whatever construct reports after
            // the receive is interrupted goes to the empty listener.
            myLogger.debug("Trying to interrupt LicenceQueryReply receiving...");
            myConnection.interruptScenario(myRequestSeqNumber);
        }
        return true;
    }

    /**
     * Returns a new one-element list holding SNAPSHOT_TASK_NAME, whatever the snapshot level.
     */
    public Collection getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL type)
    {
        List l = new ArrayList();
        l.add(SNAPSHOT_TASK_NAME);
        return l;
    }

    public boolean isLocalisationRequired()
    {
        return true;
    }

    /**
     * Saves information to snapshot.
     *
     * @param saveDestination where to save
     * @param saveLevel
     * @param sp
     */
    public void save(final String saveDestination, PSnapshotConst.SNAPSHOT_LEVEL saveLevel,
                     final SaverProgressListener sp)
    {
        CoreAssetThread worker = new CoreAssetThread()
        {
            protected Object construct()
            {

                final int SNAPSHOT_STEPS = 7;
                // Progress is declared as 7 steps with the 10000 timeout; the updates below report
                // 7 - 4 = 3 after a successful write and 7 - 3 = 4 on any failure, and
                // saveCompleted follows in every case.
                sp.taskStarted(SNAPSHOT_TASK_NAME, SNAPSHOT_STEPS, SNAPSHOT_TIMEOUT, isLocalisationRequired());

                File dir = new File(saveDestination +
                        CoreAsset.FILE_SEPARATOR +
                        SNAPSHOT_TASK);
                // mkdir returns false when the directory already exists or cannot be made; then no
                // file is written and only the failure step count is reported.
                if (dir.mkdir())
                {

                    File f = new File(saveDestination +
                            CoreAsset.FILE_SEPARATOR +
                            SNAPSHOT_TASK + CoreAsset.FILE_SEPARATOR +
                            SNAPSHOT_TASK +
                            ".xml");

                    OutputStreamWriter out = null;
                    try
                    {
                        out = new OutputStreamWriter(
                                new FileOutputStream(f, false));

                        // Writes myData, which stays the empty string until a BTS query has
                        // succeeded.
                        out.write(myData);

                        try
                        {
                            out.close();
                            sp.taskUpdated(SNAPSHOT_TASK_NAME, SNAPSHOT_STEPS - 4, isLocalisationRequired());
                            myLogger.debug("Licence snapshot file successfully created");

                        }
                        catch (Exception e)
                        {
                            // An error while closing is reported with the same step count as a
                            // failed write, even though the data was already written.
                            sp.taskUpdated(SNAPSHOT_TASK_NAME, SNAPSHOT_STEPS - 3, isLocalisationRequired());
                            myLogger.error("Failed to close licence snapshot file");
                        }
                    }
                    catch (IOException ex)
                    {
                        sp.taskUpdated(SNAPSHOT_TASK_NAME, SNAPSHOT_STEPS - 3, isLocalisationRequired());
                        myLogger.error("Failed to save licence snapshot information");
                    }

                }
                else
                {
                    sp.taskUpdated(SNAPSHOT_TASK_NAME, SNAPSHOT_STEPS - 3, isLocalisationRequired());
                }

                sp.saveCompleted(QueryLicenceScenario.this);
                return null;
            }
        };

        worker.start();
    }

    public void cancel(SaverProgressListener sp)
    {
        // Only reports the cancellation back; it keeps no reference to a save worker, so one
        // already started is not stopped.
        sp.saveCancelled(this);
    }

    public int getSavingPriority()
    {
        return 2;
    }

    public void stopProcess(int process)
    {
        // do nothing
    }


    /**
     * A task name (ID) used by snapshot
     */
    private static final String SNAPSHOT_TASK_NAME = "CoreAsset_Snapshot_Licences";
    /**
     * Used by snapshot
     */
    private static final int SNAPSHOT_TIMEOUT = 10000;


    /**************** ATTRIBUTES ****************/
    private BTSConnection myConnection;
    private LicenceListener myLicenceListener;
    private String myFileId;
    private long myFeatureCode;
    /**
     * Set in construct and read by abort and finished; as an int field it is 0 until the first BTS
     * query.
     */
    private int myRequestSeqNumber;
    private boolean myExecution = false;
    /**
     * Starts empty so that save never writes null before a query has succeeded.
     */
    private String myData = "";

    /** Logger */
    private Logger myLogger = Logger.getLogger(getClass());
    /**
     * A task name used by snapshot
     */
    private static final String SNAPSHOT_TASK = "Licences";


}
