/*
 * Runs the licence query, update and delete scenarios against the rig's BTS and checks the parsed
 * licence data, the listener events and the requests sent. One test saves the queried licences
 * through the snapshot saver, points the snapshot location at the saved folder and checks that a
 * query through a new connection brings back the same licence. The failure codes for each
 * operation result are checked. When the BTS stays silent, the wait ends either through a
 * time-capped connection or by disconnecting. Temporary files come from myFolder, which JUnit
 * removes after each test.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.Await;
import testsupport.ScenarioRig;
import testsupport.Snapshots;
import testsupport.TimeLimits;

/**
 * The licence query, update and delete, run through CoreAsset's scenario manager against the BTS
 * stand-in, and the queried licences saved to and read back from a snapshot.
 */
public class LicenceScenariosTest {
    /**
     * One successful query reply with one LicInfo and one LicFeatureInfo; assertLicences checks
     * the values parsed from it.
     */
    private static final String QUERY_REPLY = "<Reply request=\"LicenceQueryRequest\"><LicenceQueryReply>"
            + "<_licenceOperResult>successful</_licenceOperResult><LicenceQueryData>"
            + "<LicInfo><_fileId>L1</_fileId><_startTime>20240101120000Z</_startTime><_capacity>20</_capacity>"
            + "<_licenceStatus>1</_licenceStatus></LicInfo>"
            + "<LicFeatureInfo><_featureCode>1234</_featureCode><_featureName>MIMO</_featureName>"
            + "<_capacityCode>limited</_capacityCode><_usedCapacity>5</_usedCapacity>"
            + "<_featureStatus>on</_featureStatus></LicFeatureInfo></LicenceQueryData></LicenceQueryReply></Reply>";
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    /** Waits until the listener has heard the method count times. */
    private boolean heard(final String method, final int count) {
        // Polls for up to 5 s; counting with >= lets a test wait for the second or third call of
        // the same method over several scenario runs.
        return Await.until(() -> myRig.calls.stream().filter(c -> c[0].equals(method)).count() >= count, 5000);
    }

    /** @return the licence data of the last querySuccessful heard */
    private LicenceQueryData last() {
        // Keeps the last matching call, so after several queries it returns the newest result;
        // callers use it only after heard has confirmed at least one.
        Object[] last = null;
        for (Object[] call : myRig.calls) {
            last = call[0].equals("querySuccessful") ? call : last;
        }
        final LicenceQueryData[] data = (LicenceQueryData[]) last[1];
        // Each query reply in these tests yields exactly one LicenceQueryData.
        assertEquals(1, data.length);
        return data[0];
    }

    private static void assertLicences(final LicenceQueryData data) {
        final LicenceInfo licence = data.getLicenceInfos()[0];
        assertEquals("L1", licence.getFileId());
        assertEquals(20, licence.getCapacity());
        assertEquals(1, licence.getStatus());
        // The parsed Date is formatted back in the default time zone and compared with the digits
        // that were sent, without the trailing Z.
        assertEquals(new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(licence.getStartTime()),
                "20240101120000");
        final LicenceFeatureInfo feature = data.getLicenceFeatureInfo();
        assertEquals(1234L, feature.getFeatureCode());
        assertEquals("MIMO", feature.getFeatureName());
        // The reply's capacityCode limited and featureStatus on come back as the ints 1 and 2.
        assertEquals(1, feature.getCapacityCode());
        assertEquals(5L, feature.getUsedCapacity());
        assertEquals(2, feature.getFeatureStatus());
    }

    @Test
    public void queryAsksAllByIdentityOrByKeyAndReportsTheLicences() throws Exception {
        myRig.start(QUERY_REPLY);
        final LicenceListener listener = myRig.listener(LicenceListener.class);
        // Three forms of query: no key, a file id and a feature code; the first sends an empty
        // request.
        myRig.manager.getQueryLicenceScenario(listener).execute();
        assertTrue(myRig.events().toString(), heard("querySuccessful", 1));
        assertLicences(last());
        myRig.manager.getQueryLicenceScenario(listener, "L1").execute();
        assertTrue(heard("querySuccessful", 2));
        myRig.manager.getQueryLicenceScenario(listener, 1234L).execute();
        assertTrue(heard("querySuccessful", 3));
        // Compares the whole sent list, so no other request may have been sent during this test.
        assertEquals(Arrays.asList("<LicenceQueryRequest></LicenceQueryRequest>",
                "<LicenceQueryRequest><_fileId>L1</_fileId></LicenceQueryRequest>",
                "<LicenceQueryRequest><_featureCode>1234</_featureCode></LicenceQueryRequest>"), myRig.sent);
    }

    @Test
    public void queriedLicencesAreSavedAndReadBackWhenTheSnapshotOpens() throws Exception {
        final Snapshots snapshots = myRig.snapshots();
        myRig.start(QUERY_REPLY);
        myRig.manager.getQueryLicenceScenario(myRig.listener(LicenceListener.class)).execute();
        assertTrue(myRig.events().toString(), heard("querySuccessful", 1));
        SnapshotSaver licences = null;
        // Searches the registered savers for the one whose ALL_DATA tasks include the licence
        // task.
        for (SnapshotSaver saver : snapshots.savers) {
            if (saver.getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA).contains("CoreAsset_Snapshot_Licences")) {
                licences = saver;
            }
        }
        final File folder = myFolder.getRoot();
        licences.save(folder.getPath(), PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA,
                myRig.listener(SaverProgressListener.class));
        assertTrue(heard("saveCompleted", 1));
        // The task update for the licence task, with arguments 3 and true, has to be among the
        // events heard.
        assertTrue(myRig.events().contains("taskUpdated CoreAsset_Snapshot_Licences 3 true"));
        // The saver writes the licences into Licences/Licences.xml under the folder given.
        assertTrue(new File(folder, "Licences/Licences.xml").isFile());
        // Stopping the rig ends its connection, so the next query goes through a new connection
        // started from CoreAsset.
        myRig.stop();

        // With the location set to the saved folder, the query on the fresh connection has to
        // return the same licence that the original reply held.
        snapshots.location = folder.toURI().toURL();
        CoreAsset.startScenarioManager(CoreAsset.startBTSConnection())
                .getQueryLicenceScenario(myRig.listener(LicenceListener.class)).execute();
        assertTrue(myRig.events().toString(), heard("querySuccessful", 2));
        assertLicences(last());
    }

    @Test
    public void updateServesTheLicenceFileAndReportsTheAnswer() throws Exception {
        myRig.start("<Reply request=\"LicenceUpdateRequest\"><Ack/><LicenceUpToDate>"
                + "<_licenceOperResult>successful</_licenceOperResult></LicenceUpToDate></Reply>");
        // The licence file is local; after the update, the BTS folder holds the same content under
        // the file's base name.
        final File file = myFolder.newFile("licence.xml");
        Files.write(file.toPath(), "<Licence/>".getBytes());
        myRig.manager.getUpdateLicenceScenario(myRig.listener(LicenceListener.class), file.getPath()).execute();
        assertTrue(myRig.events().toString(), myRig.heard("updateSuccessful " + file.getPath()));
        assertTrue(myRig.events().contains("updateAccepted " + file.getPath()));
        assertEquals("<Licence/>", new String(Files.readAllBytes(new File(myRig.bts.getFolder(), "licence.xml").toPath())));
        // Only the start is checked: the request names the file by its base name, not by the local
        // path.
        assertTrue(myRig.sent("LicenceUpdateRequest").startsWith(
                "<LicenceUpdateRequest><FTPTransferInfo><_fileId>licence.xml</_fileId>"));
    }

    @Test
    public void deleteSendsTheKeyAndReportsTheAnswer() throws Exception {
        myRig.start("<Reply request=\"LicenceFileDeleteRequest\"><LicenceFileDeleteReply>"
                + "<_licenceOperResult>successful</_licenceOperResult></LicenceFileDeleteReply></Reply>");
        myRig.manager.getDeleteLicenceScenario(myRig.listener(LicenceListener.class), "L1").execute();
        assertTrue(myRig.events().toString(), myRig.heard("deleteSuccessful L1"));
        assertEquals("<LicenceFileDeleteRequest><_fileId>L1</_fileId></LicenceFileDeleteRequest>",
                myRig.sent("LicenceFileDeleteRequest"));
    }

    @Test
    public void failureAnswersReachTheListener() throws Exception {
        myRig.start("<Reply request=\"LicenceQueryRequest\"><LicenceQueryReply>"
                + "<_licenceOperResult>missingLicence</_licenceOperResult></LicenceQueryReply></Reply>"
                + "<Reply request=\"LicenceUpdateRequest\"><Ack><_nackReason>busy</_nackReason></Ack></Reply>"
                + "<Reply request=\"LicenceFileDeleteRequest\"><LicenceFileDeleteReply>"
                + "<_licenceOperResult>missingLicence</_licenceOperResult></LicenceFileDeleteReply></Reply>");
        final LicenceListener listener = myRig.listener(LicenceListener.class);
        // Querying by feature code 99 gets missingLicence, which is reported as code 1.
        myRig.manager.getQueryLicenceScenario(listener, 99L).execute();
        assertTrue(myRig.events().toString(), myRig.heard("queryFailed 1"));
        final String file = myFolder.newFile("licence.xml").getPath();
        myRig.manager.getUpdateLicenceScenario(listener, file).execute();
        // A Nack to the update is reported as updateDenied, which carries no code.
        assertTrue(myRig.events().toString(), myRig.heard("updateDenied " + file));
        myRig.manager.getDeleteLicenceScenario(listener, "L9").execute();
        assertTrue(myRig.events().toString(), myRig.heard("deleteFailed L9 1"));
        // A second rig is started below because the same request names need different replies
        // there.
        myRig.stop();

        final ScenarioRig invalid = new ScenarioRig().start("<Reply request=\"LicenceUpdateRequest\"><Ack/>"
                + "<LicenceUpToDate><_licenceOperResult>invalidLicence</_licenceOperResult></LicenceUpToDate></Reply>"
                + "<Reply request=\"LicenceFileDeleteRequest\"><LicenceFileDeleteReply>"
                + "<_licenceOperResult>operationFailed</_licenceOperResult></LicenceFileDeleteReply></Reply>");
        invalid.manager.getUpdateLicenceScenario(invalid.listener(LicenceListener.class), file).execute();
        // After the Ack, LicenceUpToDate with invalidLicence gives code 4, and updateAccepted is
        // heard as well.
        assertTrue(invalid.events().toString(), invalid.heard("updateFailed " + file + " 4"));
        assertTrue(invalid.events().contains("updateAccepted " + file));
        invalid.manager.getDeleteLicenceScenario(invalid.listener(LicenceListener.class), "L9").execute();
        // operationFailed on delete gives code 7, where missingLicence gave 1.
        assertTrue(invalid.events().toString(), invalid.heard("deleteFailed L9 7"));
        // This rig is not a rule, so it is stopped here by hand.
        invalid.stop();
    }

    @Test
    public void silentBtsTimesOutOrEndsWithTheConnection() throws Exception {
        // The query and the delete get empty replies and the update gets only an Ack, so the BTS
        // never completes any of them.
        myRig.start("<Reply request=\"LicenceQueryRequest\"/><Reply request=\"LicenceUpdateRequest\"><Ack/></Reply>"
                + "<Reply request=\"LicenceFileDeleteRequest\"/>");
        final LicenceListener listener = myRig.listener(LicenceListener.class);
        // the query waits 60 s, cut here
        CoreAsset.startScenarioManager(TimeLimits.capped(myRig.connection, 300)).getQueryLicenceScenario(listener)
                .execute();
        // The query runs through a manager whose connection is wrapped by TimeLimits.capped with
        // 300, and it fails with code 5.
        assertTrue(myRig.events().toString(), myRig.heard("queryFailed 5"));

        // the update's result and the delete's reply are waited for without a limit
        final String file = myFolder.newFile("licence.xml").getPath();
        myRig.manager.getUpdateLicenceScenario(listener, file).execute();
        myRig.manager.getDeleteLicenceScenario(listener, "L1").execute();
        assertTrue(myRig.heard("updateAccepted " + file));
        // Waits until the BTS has received the delete request, so that disconnecting cannot come
        // before it is sent.
        assertTrue(Await.until(() -> myRig.bts.getRequests().contains("LicenceFileDeleteRequest"), 5000));
        // Disconnecting ends both pending waits, and each one reports code 5.
        myRig.connection.disconnect();
        assertTrue(myRig.events().toString(), myRig.heard("updateFailed " + file + " 5"));
        assertTrue(myRig.events().toString(), myRig.heard("deleteFailed L1 5"));
    }
}
