/*
 * Tests the extended logging scenarios. These set and read logging categories, follow log
 * collection through its status updates until aborted, and fetch a named log file into a local
 * folder. The listener proxies are made from the rig when the test object is built, and their
 * calls are read back from myRig.calls. The heard helper waits for the nth call of a listener
 * method and turns its list argument into comparable strings. The last test first runs failing
 * replies, then restarts the rig with unanswered replies and a capped connection.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.Await;
import testsupport.ScenarioRig;
import testsupport.TimeLimits;

/**
 * Setting and reading the extended logging categories, following the BTS's log collecting and
 * fetching a log file, through CoreAsset's scenario manager against the BTS stand-in.
 */
public class ExtendedLoggingScenarioTest {
    /**
     * The top-level _status active is expected back as the category AaSyslog active. The size 12
     * of a.log comes back as 12.0.
     */
    private static final String STATUS = "<ExtendedLoggingModeStatusResponse><_status>active</_status>"
            + "<LoggingCategory><_category>RROM</_category><_status>inactive</_status></LoggingCategory>"
            + "<LogFiles><LogFile><_fileId>a.log</_fileId><_size>12</_size></LogFile></LogFiles>"
            + "</ExtendedLoggingModeStatusResponse>";

    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();
    /**
     * These are built during field initialization, before any test calls start on the rig.
     */
    private final ExtendedLoggingListener myListener = myRig.listener(ExtendedLoggingListener.class);
    private final LogCollectingListener myCollector = myRig.listener(LogCollectingListener.class);
    private final GetFileFromBTSListener myFetcher = myRig.listener(GetFileFromBTSListener.class);

    /**
     * Waits for the nth call (from 1) of the listener method.
     * @return its list argument, each entry as "category status" or "fileId size"
     */
    private List<String> heard(final String method, final int nth) {
        // Waits up to 5000 ms for at least nth recorded calls. The message lists every event, so a
        // timeout shows what did arrive.
        final boolean heard = Await.until(() -> calls(method).size() >= nth, 5000);
        assertTrue(method + " " + nth + " not in " + myRig.events(), heard);
        // Element 1 of the recorded call is the first argument. A LoggingCategory prints as
        // category and status, and anything else is cast to LogFile, so the list must hold only
        // these two types.
        return ((List<?>) calls(method).get(nth - 1)[1]).stream().map(o -> (o instanceof LoggingCategory)
                ? ((LoggingCategory) o).getCategory() + " " + ((LoggingCategory) o).getStatus()
                : ((LogFile) o).getFileId() + " " + ((LogFile) o).getSize()).collect(Collectors.toList());
    }

    private List<Object[]> calls(final String method) {
        // Each recorded call is an array whose element 0 is the method name.
        return myRig.calls.stream().filter(c -> c[0].equals(method)).collect(Collectors.toList());
    }

    @Test
    public void setSendsTheCategoriesAndReportsThoseTheBTSGivesBack() throws Exception {
        // The first reply category has no _category, the same form in which the request below
        // sends AaSyslog. notFound is expected back as lowercase notfound.
        myRig.start("<Reply request=\"ExtendedLoggingModeRequest\"><ExtendedLoggingModeResponse>"
                + "<LoggingCategory><_status>active</_status></LoggingCategory>"
                + "<LoggingCategory><_category>RROM</_category><_status>notFound</_status></LoggingCategory>"
                + "<_cause>successful</_cause></ExtendedLoggingModeResponse></Reply>");
        myRig.manager.getExtendedLoggingSetScenario(myListener, Arrays.asList(
                new LoggingCategory("AaSyslog", LoggingCategory.Status.ACTIVE),
                new LoggingCategory("RROM", LoggingCategory.Status.INACTIVE))).execute();
        assertEquals(Arrays.asList("AaSyslog active", "RROM notfound"), heard("setCategoriesSuccessful", 1));
        // AaSyslog goes out with only its _status and no _category element, while RROM carries its
        // name.
        assertEquals("<ExtendedLoggingModeRequest><LoggingCategory><_status>active</_status></LoggingCategory>"
                + "<LoggingCategory><_category>RROM</_category><_status>inactive</_status></LoggingCategory>"
                + "</ExtendedLoggingModeRequest>", myRig.sent("ExtendedLoggingModeRequest"));
    }

    @Test
    public void getReadsTheCategoriesBack() throws Exception {
        myRig.start("<Reply request=\"ExtendedLoggingModeStatusRequest\">" + STATUS + "</Reply>");
        myRig.manager.getExtendedLoggingGetScenario(myListener).execute();
        assertEquals(Arrays.asList("AaSyslog active", "RROM inactive"), heard("getCategoriesSuccessful", 1));
        assertEquals("<ExtendedLoggingModeStatusRequest/>", myRig.sent("ExtendedLoggingModeStatusRequest"));
    }

    @Test
    public void logCollectingReportsTheStateAndItsUpdatesUntilAborted() throws Exception {
        // STATUS answers the status request, then one status update adds b.log. Each is expected
        // as its own logFilesReceived call.
        myRig.start("<Reply request=\"ExtendedLoggingModeStatusRequest\">" + STATUS
                + "<ExtendedLoggingModeStatusUpdate><LogFiles><LogFile><_fileId>b.log</_fileId>"
                + "<_size>3</_size></LogFile></LogFiles></ExtendedLoggingModeStatusUpdate></Reply>");
        final Scenario scenario = myRig.manager.getReadBTSLogCollectingScenario(myCollector);
        scenario.execute();
        assertEquals(Arrays.asList("AaSyslog active", "RROM inactive"), heard("categoriesReceived", 1));
        // Sizes are doubles, so 12 comes back as 12.0.
        assertEquals(Arrays.asList("a.log 12.0"), heard("logFilesReceived", 1));
        assertEquals(Arrays.asList("b.log 3.0"), heard("logFilesReceived", 2));
        // The abort sends ExtendedLoggingModeStatusEndRequest, which is searched for among all the
        // sent messages.
        scenario.abort();
        assertTrue(myRig.sent.contains("<ExtendedLoggingModeStatusEndRequest/>"));
    }

    @Test
    public void logFetchingFetchesTheNamedFileIntoTheFolderGiven() throws Exception {
        // The reply names logs/x.log, a path with a folder part, so the file is placed in a
        // subfolder of the rig's BTS folder.
        myRig.start("<Reply request=\"FileLoadRequest\"><FileLoadPrepare><FTPTransferInfo><_fileId>logs/x.log"
                + "</_fileId></FTPTransferInfo><_cause>successful</_cause></FileLoadPrepare></Reply>");
        // The subfolder must exist before the write, since Files.write does not create parent
        // folders.
        new File(myRig.bts.getFolder(), "logs").mkdir();
        Files.write(new File(myRig.bts.getFolder(), "logs/x.log").toPath(), "log line".getBytes());
        myRig.manager.getBTSLogFetchingScenario(myFetcher, "logs/x.log", myFolder.getRoot()).execute();
        myRig.await("filesetTransferFinished");
        assertTrue(myRig.events().contains("fileTransferStarted logs/x.log"));
        // Only the last part of the id, x.log, is used locally, and the file lands directly in the
        // given folder.
        assertEquals("log line", new String(Files.readAllBytes(new File(myFolder.getRoot(), "x.log").toPath())));
        assertEquals("<FileLoadRequest><_fileType>121</_fileType><_fileId>logs/x.log</_fileId></FileLoadRequest>",
                myRig.sent("FileLoadRequest"));
    }

    @Test
    public void failuresAndTimeoutsReachTheListeners() throws Exception {
        // There is one failure per scenario: a failed cause for the set, a nack for the status
        // request and fileNotFound for the load. Each expected code is awaited before the next
        // scenario starts.
        myRig.start("<Reply request=\"ExtendedLoggingModeRequest\"><ExtendedLoggingModeResponse>"
                + "<_cause>failed</_cause></ExtendedLoggingModeResponse></Reply>"
                + "<Reply request=\"ExtendedLoggingModeStatusRequest\"><Ack><_nackReason>busy</_nackReason></Ack></Reply>"
                + "<Reply request=\"FileLoadRequest\"><FileLoadPrepare><_cause>fileNotFound</_cause>"
                + "</FileLoadPrepare></Reply>");
        myRig.manager.getExtendedLoggingSetScenario(myListener, Arrays.asList(
                new LoggingCategory("RROM", LoggingCategory.Status.ACTIVE))).execute();
        myRig.await("setCategoriesFailed 37");
        myRig.manager.getExtendedLoggingGetScenario(myListener).execute();
        myRig.await("getCategoriesFailed 27");
        // The collecting scenario's nack is expected on both its methods, logFilesReceiveFailed
        // and categoriesReceiveFailed, with the same 27 as the get scenario.
        myRig.manager.getReadBTSLogCollectingScenario(myCollector).execute();
        myRig.await("logFilesReceiveFailed 27");
        assertTrue(myRig.events().contains("categoriesReceiveFailed 27"));
        myRig.manager.getBTSLogFetchingScenario(myFetcher, "x.log", myFolder.getRoot()).execute();
        myRig.await("filesetTransferFailed 66");
        // The rig is stopped and restarted with unanswered replies within the same test.
        myRig.stop();

        myRig.start("<Reply request=\"ExtendedLoggingModeRequest\"/>"
                + "<Reply request=\"ExtendedLoggingModeStatusRequest\"/>");
        // A manager on the capped connection replaces the rig's own, so the unanswered requests
        // end, each expected with 68.
        myRig.manager = CoreAsset.startScenarioManager(TimeLimits.capped(myRig.connection, 300));
        myRig.manager.getExtendedLoggingSetScenario(myListener, Arrays.asList(
                new LoggingCategory("RROM", LoggingCategory.Status.ACTIVE))).execute();
        myRig.await("setCategoriesFailed 68");
        myRig.manager.getExtendedLoggingGetScenario(myListener).execute();
        myRig.await("getCategoriesFailed 68");
        myRig.manager.getReadBTSLogCollectingScenario(myCollector).execute();
        myRig.await("logFilesReceiveFailed 68");
    }
}
