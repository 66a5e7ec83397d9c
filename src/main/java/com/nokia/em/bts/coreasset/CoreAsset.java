/*
 * Static entry point that creates and starts the connection, alarm, authentication, configuration,
 * scenario, antenna, commissioning and time managers, and keeps shared state in static fields: the
 * snapshot manager, scenario manager, time manager, FTP port range and a map of registered
 * snapshot savers. The snapshot manager steers behaviour: while it reports a snapshot being
 * opened, connection starts return snapshot-backed connections instead of the live one registered
 * with the runtime. initSnapshotManager therefore has to run before connections are started or
 * savers are added. Otherwise snapshot mode reads as off and saver registration is refused with a
 * logged error. It also offers version lookup, certificate-service lookup and DOM-to-string
 * conversion.
 */
package com.nokia.em.bts.coreasset;

import com.nokia.em.bts.coreasset.alarm.AlarmManager;
import com.nokia.em.bts.coreasset.alarm.AlarmManagerImpl;
import com.nokia.em.bts.coreasset.ascu.AntennaConfigurationManager;
import com.nokia.em.bts.coreasset.ascu.AntennaConfigurationManagerImpl;
import com.nokia.em.bts.coreasset.commissioning.CommissioningManager;
import com.nokia.em.bts.coreasset.commissioning.CommissioningManagerImpl;
import com.nokia.em.bts.coreasset.configuration.BTSConfigurationManager;
import com.nokia.em.bts.coreasset.configuration.BTSConfigurationManagerImpl;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.BTSConnectionImpl;
import com.nokia.em.bts.coreasset.connection.SnapshotBTSConnectionImpl;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.security.AuthenticationManager;
import com.nokia.em.bts.coreasset.security.AuthenticationManagerImpl;
import com.nokia.em.bts.coreasset.snapshot.SnapshotManager;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.bts.coreasset.time.TimeManager;
import com.nokia.em.bts.coreasset.time.TimeManagerImpl;
import com.nokia.em.bts.coreasset.time.TimeZoneChangeListener;
import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.comm.ftp.PortRange;
import com.nokia.em.poseidon.services.certificate.CertificateService;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.StringWriter;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

public class CoreAsset {
    public static final int SMALL = 10;
    public static final int MEDIUM = 20;
    public static final int LARGE = 50;
    /**
     * The UNKNOWN_* values are sentinels for missing data; getVersion returns the same text as
     * UNKNOWN_STRING when no version is available.
     */
    public static final int UNKNOWN_INT = -1;
    public static final String UNKNOWN_STRING = "Coreasset_Unknown";
    public static final String UNAUTHORIZED_STRING = "Unauthorized";
    public static final float UNKNOWN_FLOAT = -1.0F;
    public static final long UNKNOWN_LONG = -1L;
    public static final String IF_MAJOR_VERSION = "1";
    public static final String IF_MINOR_VERSION = "0";
    /**
     * The private constructor stops instantiation, so all access goes through the static members.
     */
    private CoreAsset() {}

    /**
     * Read once when the class loads, from the JVM system property.
     */
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    /**
     * Stays true until a caller turns it off through the setter.
     */
    private static boolean myNeedsQueryFileTransferProtocol = true;

    public static void setNeedsQueryFileTransferProtocol(boolean a_needsQuery) {
        myNeedsQueryFileTransferProtocol = a_needsQuery;
    }

    public static boolean getNeedsQueryFileTransferProtocol() {
        return myNeedsQueryFileTransferProtocol;
    }

    /**
     * Until this runs, isSnapshotOpening returns false and addSnapshotSaver and
     * removeSnapshotSaver only log errors.
     */
    public static void initSnapshotManager(SnapshotManager snapshotManager) {
        myLogger.debug("Initting snapshotmanager.");
        mySnapshotManager = snapshotManager;
    }

    /**
     * A new manager is built on every call; unlike the scenario manager, nothing is cached here.
     */
    public static AlarmManager startAlarmManager(BTSConnection conn) {
        myLogger.debug("Starting alarm manager with connection.");
        return new AlarmManagerImpl(conn);
    }

    public static AlarmManager startAlarmManager() {
        myLogger.debug("Starting alarm manager.");
        return new AlarmManagerImpl();
    }

    public static AuthenticationManager startAuthenticationManager(BTSConnection conn) {
        myLogger.debug("Starting authentication manager.");
        return new AuthenticationManagerImpl(conn);
    }

    public static BTSConfigurationManager startBTSConfigurationManager(BTSConnection conn, TimeZoneChangeListener listener) {
        myLogger.debug("Starting configuration manager.");
        return new BTSConfigurationManagerImpl(conn, listener);
    }

    public static BTSConnection startBTSConnection() {
        return startBTSConnection(false);
    }
    /**
     * In snapshot mode each call builds and starts a fresh snapshot connection. In live mode the
     * connection registered with the runtime is reused, so repeated calls share one instance, and
     * randomSeqnum only takes effect when that instance is first created.
     */
    public static BTSConnection startBTSConnection(boolean randomSeqnum) {
        if (isSnapshotOpening()) {
            myLogger.debug("Starting BTS Connection in snapshot open mode.");
            final SnapshotBTSConnectionImpl connImpl = new SnapshotBTSConnectionImpl();
            connImpl.start();
            return connImpl;
        } else {
            myLogger.debug("Starting BTS connection.");
            BTSConnectionImpl connImpl = (BTSConnectionImpl) PoseidonRuntime.getRuntime().getService(BTSConnectionImpl.class);
            if (connImpl == null) {
                connImpl = new BTSConnectionImpl(randomSeqnum);
                // Registering the new connection lets later calls find it through getService
                // instead of creating another.
                PoseidonRuntime.getRuntime().addService(connImpl, "BTSConnection", false);
            }
            // start is called on every request, including when an existing connection is reused.
            connImpl.start();
            return connImpl;
        }
    }

    public static ScenarioManager startScenarioManager(BTSConnection conn) {
        // One scenario manager lives for the whole process; later calls only rebind it to the
        // connection they pass in.
        if (myScenarioManager == null) {
            myLogger.debug("Starting scenario manager.");
            myScenarioManager = new ScenarioManagerImpl(conn);
        } else {
            myLogger.debug("Starting scenario manager, but it already exist. Setting connection to previous scenario manager.");
            myScenarioManager.setConnection(conn);
        }
        return myScenarioManager;
    }

    public static BTSConnection startBTSConnection(TimeZoneChangeListener Listener) {
        return startBTSConnection(Listener, false);
    }
    /**
     * Follows the same snapshot/live split as the overload without a listener. On the live path
     * the listener is also added to a reused connection, so every caller's listener is attached to
     * the shared connection.
     */
    public static BTSConnection startBTSConnection(TimeZoneChangeListener Listener, boolean randomSeqnum) {
        if (isSnapshotOpening()) {
            myLogger.debug("Starting BTS connection in snapshot open mode with timezone listener.");
            final SnapshotBTSConnectionImpl connImpl = new SnapshotBTSConnectionImpl(Listener);
            connImpl.start();
            return connImpl;
        } else {
            myLogger.debug("Starting BTS connection with timezone listener.");
            BTSConnectionImpl connImpl = (BTSConnectionImpl) PoseidonRuntime.getRuntime().getService(BTSConnectionImpl.class);
            if (connImpl == null) {
                connImpl = new BTSConnectionImpl(Listener, randomSeqnum);
                PoseidonRuntime.getRuntime().addService(connImpl, "BTSConnection", false);
            }
            connImpl.addTimeZoneChangeListener(Listener);
            connImpl.start();
            return connImpl;
        }
    }

    public static AntennaConfigurationManager startAntennaConfigurationManager() {
        myLogger.debug("Starting antenna configuration manager.");
        return new AntennaConfigurationManagerImpl();
    }

    public static CommissioningManager startCommissioningManager(BTSConnection conn) {
        myLogger.debug("Starting commissioning manager.");
        return new CommissioningManagerImpl(conn);
    }

    /**
     * Each call replaces the stored time manager, and getTimeManager returns null until this has
     * run once.
     */
    public static TimeManager startTimeManager() {
        myLogger.debug("Starting time manager.");
        myTimeManager = new TimeManagerImpl();
        return myTimeManager;
    }

    public static TimeManager getTimeManager() {
        return myTimeManager;
    }

    public static String getVersion() {
        try {
            final Package pckg = CoreAsset.class.getPackage();
            // The implementation version comes from the package's manifest and is null when the
            // classes are not loaded from a jar whose manifest declares it.
            final String ver = pckg.getImplementationVersion();
            if (ver == null) {
                return "Coreasset_Unknown";
            } else {
                return ver;
            }
        } catch (Exception ex) {
            myLogger.error("Cannot get version, ", ex);
            return "Coreasset_Unknown";
        }
    }

    public static PortRange getFTPServerPortRange() {
        // Null until setFTPServerPortRange has been called.
        return myPortRange;
    }

    public static void setFTPServerPortRange(PortRange a_PortRange) {
        myPortRange = a_PortRange;
    }

    public static CertificateService getPoseidonCertificateService() {
        // When the runtime parameter acceptAllCerts is defined, null is returned instead of the
        // registered certificate service.
        if (PoseidonRuntime.getRuntime().getParameters().isDefined("acceptAllCerts")) {
            return null;
        } else {
            return (CertificateService) PoseidonRuntime.getRuntime().getService(CertificateService.class);
        }

    }

    public static void addSnapshotSaver(SnapshotSaver a_Saver) {
        if (a_Saver != null) {
            // The key is made from the saver's task names, so two savers with the same tasks
            // compete for one slot. For example, a saver with tasks A and B takes the key "A, B"
            // and replaces any saver already stored under it.
            final String combination = generateKey(a_Saver);
            if (mySnapshotManager != null) {
                if (combination.length() > 0) {
                    // The earlier saver under the same key is unregistered from the snapshot
                    // manager first, so only one saver per task combination stays registered.
                    if (mySavers.containsKey(combination)) {
                        mySnapshotManager.removeSnapshotSaver(mySavers.get(combination));
                        mySavers.remove(combination);
                    }
                    mySnapshotManager.addSnapshotSaver(a_Saver);
                    mySavers.put(combination, a_Saver);
                    myLogger.debug("Added snapshot saver (" + combination + ")");
                } else {
                    // An empty key means the saver listed no tasks, or its tasks could not be
                    // read.
                    myLogger.error("Cannot add snapshot saver without tasks");
                }
            } else {
                myLogger.error("Cannot add snapshot saver (" + combination + ") because snapshot manager has not been set");
            }
        } else {
            myLogger.error("Cannot add null snapshot saver");
        }
    }

    public static void removeSnapshotSaver(SnapshotSaver a_Saver) {
        if (a_Saver != null) {
            final String combination = generateKey(a_Saver);
            if (mySnapshotManager != null) {
                // The given instance is removed from the snapshot manager, and the map entry is
                // dropped by key, whichever saver that entry holds.
                mySnapshotManager.removeSnapshotSaver(a_Saver);
                mySavers.remove(combination);
                myLogger.debug("Removed snapshot saver (" + combination + ")");
            } else {
                myLogger.error("Cannot remove snapshot saver (" + combination + ") because snapshot manager has not been set");
            }
        } else {
            myLogger.error("Cannot remove null snapshot saver");
        }
    }

    public static void removeAllSnapshotSavers() {
        // Each removal is guarded on its own, so one failure (including a missing snapshot
        // manager) is logged and the loop carries on. The map is cleared afterwards in every case.
        final Collection<SnapshotSaver> savers = mySavers.values();
        for (SnapshotSaver sav : savers) {
            try {
                mySnapshotManager.removeSnapshotSaver(sav);
            } catch (Exception ex) {
                myLogger.error("Error when deleting snapshot saver.", ex);
            }
        }
        mySavers.clear();
    }

    /**
     * Reports false whenever no snapshot manager has been set, which sends connection starts down
     * the live path.
     */
    public static boolean isSnapshotOpening() {
        if (mySnapshotManager != null) {
            return mySnapshotManager.isSnapshotOpening();
        } else {
            return false;
        }
    }

    /**
     * Null when no snapshot manager has been set.
     */
    public static URL getSnapshotOpenLocation() {
        if (mySnapshotManager != null) {
            return mySnapshotManager.getSnapshotOpenLocation();
        } else {
            return null;
        }
    }

    /**
     * Maps task-combination keys built by generateKey to the saver currently registered under
     * them.
     */
    private static HashMap<String,SnapshotSaver> mySavers = new HashMap();

    // Builds a key from the saver's task names; an empty task list ends up as "".
    private static final String generateKey(SnapshotSaver a_Saver) {
        // Tasks are read at the ALL_DATA level. Any exception, including a null task collection,
        // is logged and yields the empty key.
        try {
            final Collection tasks = a_Saver.getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL.ALL_DATA);
            final Iterator iter = tasks.iterator();
            final StringBuilder combiner = new StringBuilder();
            while (iter.hasNext()) {
                combiner.append(iter.next().toString() + ", ");
            }
            // Trims the trailing ", ": tasks A and B build "A, B, ", which becomes "A, B". With no
            // tasks the end index is -2, substring throws, and the catch returns "".
            return combiner.substring(0, combiner.length() - 2);
        } catch (Exception ex) {
            myLogger.error("Cannot generate key.", ex);
            return "";
        }

    }

    /**
     * Static and shared by all callers: set by startTimeManager, startScenarioManager and
     * initSnapshotManager, and read by the getters and snapshot methods.
     */
    private static TimeManagerImpl myTimeManager;
    private static ScenarioManagerImpl myScenarioManager;
    private static SnapshotManager mySnapshotManager;
    final private static Logger myLogger = Logger.getLogger(CoreAsset.class);
    private static PortRange myPortRange;

    /**
     * Serialises the node with an identity transformer and leaves out the XML declaration. On any
     * failure it logs and returns "", which callers cannot tell apart from empty output.
     */
    public static final String xmlToString(Node xml) {
        TransformerFactory transfac = TransformerFactory.newInstance();
        try {

            Transformer trans = transfac.newTransformer();
            trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

            //create string from xml tree
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            DOMSource source = new DOMSource(xml);
            trans.transform(source, result);
            String xmlString = sw.toString();
            return xmlString;
        } catch (Exception ex) {
            myLogger.error("Failed to convert XML to String: ", ex);
            return "";
        }
    }
}
