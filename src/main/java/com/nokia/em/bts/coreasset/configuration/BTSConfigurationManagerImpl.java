/*
 * Keeps a model of one BTS site (site, cabinet, units, subunits, links, cells, cell groups, EACs,
 * relations) in step with the BTS. buildHWModel fetches the configuration XML on a worker thread,
 * retrying a bounded number of times, builds the model with createHWModel and marks it ready.
 * DataChangeNotif messages are queued meanwhile. A worker thread started by the constructor waits
 * on lock until the model is ready, then drains the queue through processNotification, which
 * inserts, updates or removes model objects and fires change events. Relations with a missing
 * endpoint wait in a pending set, and save writes the model back as XML for snapshots.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.BTSNotificationListener;
import com.nokia.em.bts.coreasset.connection.ConnectionInfoAdapter;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferClient;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSInboundMessage;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.CreateDatabaseFile;
import com.nokia.em.bts.coreasset.message.DataChangeNotif;
import com.nokia.em.bts.coreasset.message.DatabaseFileCreated;
import com.nokia.em.bts.coreasset.message.FileLoadCompleted;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.bts.coreasset.time.TimeZoneChangeListener;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.nokia.em.poseidon.util.probe.Probe;
import com.nokia.em.poseidon.util.probe.ProbeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;
import org.w3c.dom.NodeList;

/**
 * 
 * A repository class for BTS object hierarchy. The class enables read and
 * write operations for the objects.
 * 
 */
public class BTSConfigurationManagerImpl extends ConnectionInfoAdapter
		implements BTSNotificationListener, BTSConfigurationManager,
		SnapshotSaver {

	/**
	 * getConfigurationFile resets this at the start of every call and sets it only when the BTS
	 * answers with a Timeout message. buildHWModel reads it to end its retry loop at once, so a
	 * timeout is never retried.
	 */
	private boolean isGetConfigurationFileTimeout = false;
	/**
	 * Temporary copy of the last configuration file fetched from the BTS, made before
	 * createHWModel deletes the fetched file. save copies it into the snapshot as
	 * SiteConf_original.xml. It stays null until a fetch succeeds, and the snapshot-open path
	 * returns before any copy is made.
	 */
	private File myOriginalSiteConf;

	/**
	 * @return the isGetConfigurationFileTimeout
	 */
	public boolean isGetConfigurationFileTimeout() {
		return isGetConfigurationFileTimeout;
	}

	/**
	 * 
	 * The complex site object being stored to this repository.
	 * 
	 */
	private SiteImpl mySite;

	/**
	 * A connection to the BTS, where the information is got from.
	 */
	private BTSConnection myConnection;
	/**
	 * Timezone change listener
	 */
	private TimeZoneChangeListener myTimeListener;

	/**
	 * BTS configuration file name
	 */
	private static final String BTSCONFFILENAME = "siteconf.xml";
	/**
	 * Name of the snapshot subfolder and of the XML file inside it. save writes to
	 * url/SiteConf/SiteConf.xml, and getConfigurationFile reads the same path back while a
	 * snapshot is being opened.
	 */
	private static final String SNAPSHOT_TASK_SITECONF = "SiteConf";
	/**
	 * Task name reported to the SaverProgressListener in every save callback and returned by
	 * getSavingTasks.
	 */
	private static final String SNAPSHOT_TASK_NAME_SITECONF = "CoreAsset_Snapshot_SiteConf";
	/**
	 * Passed as the timeout argument of taskStarted when a save begins.
	 */
	private static final int SNAPSHOT_TIMEOUT = 10000;
	/**
	 * Probe task that buildHWModel registers and starts, so the probeInterval calls in
	 * getConfigurationFile record their intervals under the same running task.
	 */
	private static final String PROBE_TASK_NAME = "CoreAsset-CreateModel";

	/**
	 * Site configuration max retries if create model failed
	 */
	private static final int SITECONF_MAX_RETRY = 10;

	/**
	 * Site configuration retry interval in ms.
	 */
	private static final int SITECONF_RETRY_INTERVAL = 10000;

	/**
	 * The collection of all ObjectRelation elements.
	 */
	private List<ObjectRelation> myObjectRelations;

	/**
	 * Collection of notifications received from BTS before the model (mySite)
	 * exists. The Collection is first filled with all the notifications
	 * received and after model creation emptied and all the notifications from
	 * it are handled.
	 */
	private Queue<BTSMessage> myBTSNotifications;

	/**
	 * Starts at -1 and is only exposed through getInitialBTSId.
	 */
	private int myInitialBTSId = -1;

	/**
	 * Background thread started in the constructor. It applies queued notifications once the model
	 * is ready, and destroy stops it.
	 */
	private CoreAssetThread myNotifWorker;

	/**
	 * Raised by buildHWModel only after the model is built and the listener has returned. The
	 * worker sleeps on lock while this is false, and btsConnected lowers it again so notifications
	 * wait for the next build.
	 */
	private boolean myHWModelReady;
	/**
	 * Product code given to a placeholder cabinet when createHWModel finds none.
	 * setDefaultCabinetProductCode changes it, and the change only counts if made before the build
	 * reaches createHWModel.
	 */
	private String myDefaultCabinetProductCode;

	private Logger myLogger;

	/**
	 * Object constructor
	 * 
	 * @param connection
	 *            to the BTS.
	 */
	public BTSConfigurationManagerImpl(BTSConnection connection) {
		myLogger = Logger.getLogger(getClass());
		myLogger.debug("BTSConfigurationManagerImpl " + this.toString());
		myPendingObjectRelations = new HashSet<ObjectRelation>(10);
		myConnection = connection;
		myTimeListener = null;
		mySite = null;
		myObjectRelations = new ArrayList<ObjectRelation>(20);
		// A concurrent queue because handleNotification offers from the caller of
		// btsNotificationReceived while the worker polls from its own thread.
		myBTSNotifications = new ConcurrentLinkedQueue<BTSMessage>();
		myHWModelReady = false;
		myInitialBTSId = -1;

		myDefaultCabinetProductCode = "Coreasset_Unknown";

		// Registers for connection events such as btsConnected before the worker starts.
		connection.addConnectionInfoListener(this);
		// Worker loop. While the model is not ready it blocks on lock. Once the model is ready it
		// polls the queue and blocks again whenever the queue is empty. Every notifier also takes
		// lock, so a signal cannot slip in between a test and the wait that follows it.
		myNotifWorker = new CoreAssetThread() {
			protected Object construct() {
				while (myShouldRun) {
					try {
						// Tested first without the lock and again inside it. buildHWModel raises
						// the flag and notifies while holding lock, so the wake-up cannot fall
						// between the inner test and wait().
						if (!myHWModelReady) {
							synchronized (lock) {
								if (!myHWModelReady) {
									lock.wait();
								}
							}
							// Going back to the loop head re-tests myShouldRun after every
							// wake-up. This is how destroy's notifyAll ends a wait that began
							// before the model was ready.
							continue;
						}
						// poll returns null on an empty queue instead of blocking, and the null
						// case is handled just below.
						BTSMessage message = myBTSNotifications.poll();
						if (message == null) {
							synchronized (lock) {
								// Re-checked under lock because handleNotification offers first
								// and then notifies under the same lock. An offer not yet visible
								// here is followed by a notify that reaches this wait.
								if (myBTSNotifications.isEmpty()) {
									lock.wait();
								}
							}
							continue;
						}
						// handle the notif
						if (message.getSeqNbr() != -1) {
							processNotification(message);
						} else {
							return true;
						}
					} catch (Exception ex) {
						myLogger.error(ex);
					}
				}
				return true;
			}
		};
		myNotifWorker.start();
		// Subscription comes last, after the worker is running. From here on, DataChangeNotif
		// messages collect in the queue until a build makes the model ready.
		myConnection.subscribeNotification(this);
	}

	/**
	 * Object constructor
	 * 
	 * @param connection
	 *            to the BTS.
	 * @param timeListener
	 *            TimeZoneChangeListener to listen timezone changes
	 */
	public BTSConfigurationManagerImpl(BTSConnection connection,
			TimeZoneChangeListener timeListener) {
		// Runs the single-argument constructor first, so the worker is already running and
		// notifications are subscribed before the time listener is attached.
		this(connection);
		myTimeListener = timeListener;
		// The time listener listens to the connection directly; destroy removes it again.
		connection.addConnectionInfoListener(myTimeListener);
	}

	public final int getInitialBTSId() {
		return myInitialBTSId;
	}

	public final TimeZoneChangeListener getTimeListener() {
		return myTimeListener;
	}

	/**
	 * Add objectRelation to pending list, sure to exist.
	 * 
	 * @param relation
	 */
	public void addPendingRelationForMissingUnit(ObjectRelation relation) {
		// Moves a relation from the live list into the pending set. Insert helpers call this when
		// an endpoint is missing, and updateUnitInformation retries pending relations that name a
		// newly inserted unit. The set keeps only one of two equal relations.
		myPendingObjectRelations.add(relation);
		myObjectRelations.remove(relation);
	}

	/**
	 * Gets the current HW configuration file from BTS. The method blocks the
	 * execution until a reply is received or the 60 second wait time expires.
	 * 
	 * @param dbType
	 *            type of the database to be read from the BTS.
	 * @return configuration file. Null if fails.
	 */
	protected File getConfigurationFile(int dbType) {
		// Reset on every call so that a timeout from an earlier attempt cannot end a later retry
		// loop.
		isGetConfigurationFileTimeout = false;
		// While a snapshot is being opened, the configuration is read from the snapshot folder
		// that save writes instead of from the BTS. The file's existence is not checked, and
		// myOriginalSiteConf is left as it was.
		if (CoreAsset.isSnapshotOpening()
				&& dbType == 11) {
			URL url = CoreAsset.getSnapshotOpenLocation();
			File file = new File(url.getFile() + CoreAsset.FILE_SEPARATOR
					+ SNAPSHOT_TASK_SITECONF + CoreAsset.FILE_SEPARATOR
					+ SNAPSHOT_TASK_SITECONF + ".xml");
			return file;
		}

		File file = null;
		String confFileName = null;
		CreateDatabaseFile createDb;

		// The sequence number ties together the request, the reply wait and the later
		// FileLoadCompleted. deleteScenario releases it after the reply has been handled.
		int seqNumber = this.myConnection.createScenario();
		// Only database type 11 is handled. Any other value logs an error and returns null without
		// sending a request.
		switch (dbType) {
		case 11: // current configuration database
			final int MAX_WAIT_TIME = 60000; // wait 60 seconds
			confFileName = BTSCONFFILENAME;

			createDb = new CreateDatabaseFile(seqNumber, dbType, confFileName);
			myConnection.sendToBTS(createDb);

			BTSMessage response;
			ProbeManager.probeInterval(PROBE_TASK_NAME,
					"Message sent to BTS");
			// Blocks for up to MAX_WAIT_TIME ms, and the type of the reply picks the branch below.
			response = myConnection.receiveFromBTS(seqNumber, MAX_WAIT_TIME);
			ProbeManager.probeInterval(PROBE_TASK_NAME,
					"Message received from BTS");
			// Unauthorized replies are tested before the type checks, so they leave file null
			// whatever their type.
			if (response != null && response.isUnauthorized()) {
				myLogger.error("Getting siteconf unauthorized.");
			} else if (response instanceof DatabaseFileCreated) {
				DatabaseFileCreated temp = (DatabaseFileCreated) response;
				try {
					FTPTransferInfo ftpTransferInfo = temp
							.getFTPTransferInfo();
					// When the transfer info carries a file id, the file is fetched and the BTS is
					// then sent FileLoadCompleted with that id. Without one, the transfer settings
					// come from ScenarioManagerImpl, the reply's file id is used as the file name,
					// and no completion message is sent.
					if (ftpTransferInfo != null
							&& ftpTransferInfo.getFileId() != null) {
						// if receive FTPFileIdMessage
						FileTransferClient client = myConnection
								.getFileTransferFactory()
								.getFileTransferClient();
						client.setFTPTransferInfo(ftpTransferInfo);
						file = client.getFile();
						myConnection
								.sendToBTS(new FileLoadCompleted(
										seqNumber,
										new String[] { ftpTransferInfo
												.getFileId() }));
					}
					// if not receive FTPFileIdMessage, get SiteConf file from
					// BTS.
					else {
						ftpTransferInfo = ScenarioManagerImpl
								.getFTPTransferInfo();
						ftpTransferInfo.setFileName(temp.getFileId());
						FileTransferClient client = myConnection
								.getFileTransferFactory()
								.getFileTransferClient();
						client.setFTPTransferInfo(ftpTransferInfo);
						file = client.getFile();
					}
				} catch (Exception e) {
					myLogger.error("File transfer failed: ", e);
					file = null;
				}
			} else if (response instanceof Ack) {
				// file is already null at this point, so a positive Ack also ends with a null
				// result; only the negative case is written out.
				Ack ackResponse = (Ack) response;
				if (ackResponse.getAck() == false) {
					file = null;
				}
			} else if (response instanceof Timeout) {
				// Only this branch sets the flag that stops buildHWModel retrying.
				file = null;
				isGetConfigurationFileTimeout = true;
			} else {
				myLogger
						.error("Wrong response message is received from BTS. DatabaseFileCreated or Ack expected, "
								+ response + " received.");
			}
			// The scenario is released on every reply branch before the file is post-processed.
			myConnection.deleteScenario(seqNumber);
			// A fetched file is copied into a temp file kept for snapshots, because createHWModel
			// deletes the fetched file once a site has been parsed. Both files are also marked for
			// deletion when the JVM exits.
			if (file != null) {
				try {
					myOriginalSiteConf = File.createTempFile("btssmSiteConf",
							".xml");
					PFileUtils.copyFile(myOriginalSiteConf, file);
					myOriginalSiteConf.deleteOnExit();
				} catch (IOException e) {
					myLogger
							.debug("Cannot copy the original site conf to a temporary file.");
				}
				file.deleteOnExit();
			}
			return file;
		default:
			myLogger.error("Unknown DB Type " + Integer.toString(dbType));
			return null;
		}
	}

	/**
	 * @return The connection to BTS in use.
	 */
	public BTSConnection getBTSConnection() {
		return myConnection;
	}

	/**
	 * Detaches all three listeners, stops the worker, clears the relation list and drops the
	 * connection and time listener. myShouldRun is cleared and notifyAll is sent under lock, so a
	 * worker waiting either for the model or for messages wakes up and sees the flag. Nothing that
	 * uses the connection may be called afterwards.
	 */
	public void destroy() {
		myConnection.removeConnectionInfoListener(this);
		myConnection.unsubscribeNotification(this);
		myConnection.removeConnectionInfoListener(myTimeListener);
		synchronized (lock) {
			myShouldRun = false;
			CoreAssetThread putter = new CoreAssetThread() {
				protected Object construct() throws Exception {
					// The -1 sequence number makes the worker return as soon as it polls this
					// message.
					myBTSNotifications.offer(new BTSInboundMessage(-1));
					return true;
				}
			};
			putter.start();
			lock.notifyAll();
		}
		// Only the relation list is emptied here; the site model remains for anyone who still
		// holds it.
		myObjectRelations.clear();
		myConnection = null;
		myTimeListener = null;
	}

	/**
	 * This is used in synchronizing the infinite loop of the notification
	 * worker. This loop waits on the lock object until new notification is
	 * received from the connection or shutdown is in progress (destroy is
	 * called).
	 **/
	private final Object lock = new Object();

	/**
	 * TRUE if worker thread should handle the incoming BTS notifications.
	 * SET TO FALSE IN DESTROY IN ORDER TO STOP HANDLING THE INCOMING BTS
	 * NOTIFICATIONS
	 **/
	private boolean myShouldRun = true;

	/**
	 * This collection is for ObjectRelation objects which has not been created
	 * yet. Complete object creation cannot be done till both ends of the
	 * relation has been created.
	 */
	private Set<ObjectRelation> myPendingObjectRelations;

	/**
	 * Held around every call to updateObjectRelationInsert, both for notification inserts and for
	 * retries of pending relations.
	 */
	private ReentrantLock relationInsertLock = new ReentrantLock();

	/**
	 * Custom attribute name on the site whose value overrides the BTS id; read by updateBSId.
	 */
	private static final String BS_ID_NODENAME = "_bsId";

	/**
	 * TRUE if received data change notifications are queued.
	 */
	private boolean myStoreNotifs = true;

	/**
	 * Rebuilds the whole model as one XML document for a snapshot, section by section: site,
	 * cabinet, cells, object relations, cell groups, units, then every unit's subunits and links,
	 * then the EAC sections. It needs mySite and its cabinet to exist. Relations come from
	 * myObjectRelations only, so relations waiting in the pending set are not written.
	 */
	private String getHWData() {
		final Cabinet cab;

		StringBuilder sb = new StringBuilder(
				"<?xml version=\"1.0\"?><DBObjects><SiteConfMgmDB>");

		// get Sites
		sb.append("<BSs>");
		sb.append(mySite.writeXML());
		sb.append("</BSs>");

		// get Cabinets
		cab = mySite.getCabinet();
		sb.append("<Cabinets>");
		sb.append(cab.writeXML());
		sb.append("</Cabinets>");

		// get cells
		sb.append("<Cells>");
		for (int j = 0; j < mySite.getCells().size(); j++) {
			sb.append(((Cell) mySite.getCells().get(j)).writeXML());
		}
		sb.append("</Cells>");

		// get object relations
		sb.append("<ObjectRelations>");
		for (int i = 0; i < myObjectRelations.size(); i++) {
			sb.append(myObjectRelations.get(i).writeXML());
		}
		sb.append("</ObjectRelations>");

		// get cell groups
		sb.append("<CellGroups>");
		Iterator<CellGroup> cellGroupIter = mySite.getCellGroups().iterator();
		while (cellGroupIter.hasNext()) {
			sb.append((cellGroupIter.next()).writeXML());
		}
		sb.append("</CellGroups>");

		// get units
		sb.append("<Units>");
		for (int k = 0; k < cab.getUnits().size(); k++) {
			sb.append(((Unit) cab.getUnits().get(k)).writeXML());
		}
		sb.append("</Units>");

		// get subunits
		sb.append("<Subunits>");
		// Subunits and links are not kept in flat lists, so each of these sections walks the
		// cabinet's units again.
		for (int k = 0; k < cab.getUnits().size(); k++) {
			Unit unit = (Unit) cab.getUnits().get(k);
			for (int l = 0; l < unit.getSubUnits().size(); l++) {
				sb.append(((SubUnit) unit.getSubUnits().get(l)).writeXML());
			}
		}
		sb.append("</Subunits>");

		// get links
		sb.append("<Links>");
		for (int k = 0; k < cab.getUnits().size(); k++) {
			Unit unit = (Unit) cab.getUnits().get(k);
			for (int l = 0; l < unit.getLinks().size(); l++) {
				sb.append(((Link) unit.getLinks().get(l)).writeXML());
			}
		}
		sb.append("</Links>");

		// The EAC sections go inside SiteConfMgmDB, after Links.
		sb.append(getEACData());

		sb.append("</SiteConfMgmDB></DBObjects>");

		return sb.toString();
	}

	/**
	 * Splits the site's single EAC list into two sections by runtime type, walking the list once
	 * per section. An object that is neither an EACInput nor an EACOutput is written to neither
	 * section.
	 */
	private String getEACData() {
		StringBuilder sb = new StringBuilder("<EACInputs>");

		List<EACObject> eacs = null;
		eacs = mySite.getEACs();

		int i;
		for (i = 0; i < eacs.size(); i++) {
			if (eacs.get(i) instanceof EACInput) {
				sb.append(((EACInput) eacs.get(i)).writeXML());
			}
		}

		sb.append("</EACInputs>");
		sb.append("<EACOutputs>");

		for (i = 0; i < eacs.size(); i++) {
			if (eacs.get(i) instanceof EACOutput) {
				sb.append(((EACOutput) eacs.get(i)).writeXML());
			}
		}
		sb.append("</EACOutputs>");

		return sb.toString();
	}

	/**
	 * Creates model and adds notifications to model
	 * 
	 * @param file
	 *            File including HW data
	 * @return success
	 */
	private Boolean createHWModel(File file) {
		// Builds the model through ConfigurationObjectFactoryImpl in a fixed order: site, EACs,
		// cabinet, units without a cabinet, cells, cell groups, relations, and finally the site's
		// cell-group set. The order matters because every step after the first reads getSite().
		// Returns false for a null file or when createSite throws. A null site is replaced by an
		// empty one and the build goes on.
		if (file != null) {

			// create configObjectfactory
			ConfigurationObjectFactoryImpl confObjFact = new ConfigurationObjectFactoryImpl(
					this, file);

			// create site object
			try {
				// An exception here aborts the build and leaves the file on disk, and the log
				// names its path.
				mySite = confObjFact.createSite();
			} catch (Exception ex) {
				myLogger
						.error("Cannot create site model from siteconf.xml. Refer to the copy of siteconf.xml: "
								+ file.getAbsolutePath(), ex);
				return false;
			}
			if (mySite == null) {
				// cannot create site object -> create dummy site
				myLogger
						.warn("Error, no Site defined in siteconf.xml. Created dummy Site object. Refer to the copy of siteconf.xml: "
								+ file.getAbsolutePath());
				// The file is kept when no site was parsed and deleted only after a real site came
				// out of it.
				setSite(new SiteImpl(this));
			} else {
				// delete original siteconf on successful build
				if (!file.delete()) {
					// If immediate deletion fails, deletion falls back to JVM exit.
					file.deleteOnExit();
				}
			}
			// Sends the BTS id to the connection as soon as a site exists, so later steps and
			// notifications run with the right id.
			updateBSId();

			// Set Input/Output EACs to Site.
			((SiteImpl) this.getSite()).doSetEACs(confObjFact.createEACs());

			// Read cabinet(s) and add them to the site
			Cabinet cabinet = confObjFact.getCabinet();
			// A default cabinet gets the configurable product code, which is "Coreasset_Unknown"
			// unless a caller sets it. When a parsed cabinet exists it is set; otherwise the site
			// keeps the cabinet it already had.
			if (getSite().getCabinet() == null && cabinet == null) {
				CabinetImpl defCabinet = new CabinetImpl(this);
				defCabinet.doSetProductCode(myDefaultCabinetProductCode);
				((SiteImpl) getSite()).doSetCabinet(defCabinet);
				myLogger
						.warn("Error: no Cabinet(s) defined. Created dummy Cabinet object.");
			} else if (cabinet != null) {
				((SiteImpl) getSite()).doSetCabinet(cabinet);
				myLogger.debug("Error: found cabinet " + cabinet.getId()
						+ " belonging to non-existent Site . Added to Site "
						+ getSite().getId() + ".");
			}

			// Create units and add them to site
			List<Unit> vecRemainingUnits = confObjFact.getRemainingUnits();

			/*
			 * If there are units which cannot be added to cabinets, add them to
			 * the first cabinet in the list.
			 */
			Iterator<Unit> unitIter = vecRemainingUnits.iterator();
			while (unitIter.hasNext()) {
				UnitImpl someUnit = (UnitImpl) unitIter.next();
				// Add the unit to the first Cabinet
				CabinetImpl firstCabinet = (CabinetImpl) getSite().getCabinet();
				firstCabinet.doAddUnit(someUnit);
				myLogger.trace("cannot add unit " + someUnit.getId()
						+ " to cabinet " + someUnit.getCabinetId()
						+ " in site " + someUnit.doGetSiteId()
						+ ". Cabinet not found. Added to cabinet "
						+ firstCabinet.getId() + " in site " + getSite().getId()
						+ ".");
			}

			// Create cells and add the to site
			((SiteImpl) getSite()).doSetCells(confObjFact.createCells());
			// Cell groups are created before the object relations. The site's cell-group set is
			// taken from the factory only after both steps.
			confObjFact.createCellGroups();
			// Replaces the relation list as a whole, so relations from an earlier build are
			// dropped. The pending set is not touched.
			myObjectRelations = confObjFact.createObjectRelations();

			((SiteImpl) getSite()).doSetCellGroups(confObjFact
					.getCellGroupRelations());
			return true;
		} else {
			myLogger
					.error("Unable to build model. The HW configuration file is not defined.");
			return false;
		}
	}

	/**
	 * This method updates BTSId after BTS has been connected. BTS ID can be set
	 * by a custom attribute of the site.
	 */
	private void updateBSId() {
		// Sends the site id to the connection as the BTS id unless the site has a _bsId custom
		// attribute. For example, site id 7 with _bsId "12" sends 12, while _bsId "x" logs an
		// error and sends 7. Does nothing when there is no connection or no site.
		Site site = getSite();
		if (myConnection != null && site != null) {
			int bsid = site.getId(); // use site id as default bsid
			String nodevalue = site.getCustomAttributeValue(BS_ID_NODENAME);
			if (nodevalue != null) {
				try {
					bsid = Integer.valueOf(nodevalue);
				} catch (Exception e) {
					myLogger.error("Invalid _bsId", e);
				}
			}
			myConnection.setBTSId(bsid);
		}
	}

	/**
	 * Return CoreFSM unit from the model.
	 * 
	 * @return UnitImpl Unit object
	 */
	private UnitImpl getCoreFSMUnit() {
		// Returns the first unit in cabinet order whose type is CORE_FSM, or null when there is
		// none. The site and its cabinet must exist.
		List<Unit> units = mySite.getCabinet().getUnits();
		Iterator<Unit> unitIterator = units.iterator();
		UnitImpl unit = null;

		while (unitIterator.hasNext()) {
			unit = (UnitImpl) unitIterator.next();
			if (unit.getUnitType().equals("CORE_FSM")) {
				return unit;
			}
		}
		return null;
	}

	/**
	 * Update link information based on the operation type (22 insert, 23
	 * update and 24 remove).
	 * 
	 * @param newLinkImpl
	 *            LinkImpl Link object to be updated
	 * @param operationType
	 *            int Operation type
	 */
	private void updateLinkInformation(final LinkImpl newLinkImpl,
			int operationType) {
		// Finds the unit and the existing link first, then applies the operation. An insert of an
		// id already present falls through to update, and an update of an unknown id calls this
		// method again as an insert, so each fallback happens at most once. Removal runs its own
		// search and ignores the lookup above.
		int intOperationType = operationType;
		UnitImpl oldUnitImpl = null;
		LinkImpl oldLinkImpl = null;
		int unitId;

		try {
			unitId = newLinkImpl.getUnitId();
			UnitImpl unitImpl = (UnitImpl) mySite.getCabinet().getUnit(unitId);

			// S1 and X2 links live under the CORE_FSM unit, so that unit replaces the one named by
			// getUnitId. If the cabinet has no CORE_FSM unit, unitImpl becomes null and an insert
			// cannot place the link.
			if (newLinkImpl.getLinkType().equals("S1")
					|| newLinkImpl.getLinkType().equals("X2")) {
				unitImpl = getCoreFSMUnit();
			}

			if (unitImpl != null) {
				oldUnitImpl = unitImpl;

				Iterator<Link> linkIterator = unitImpl.getLinks().iterator();
				LinkImpl linkImpl = null;
				while (linkIterator.hasNext()) {
					linkImpl = (LinkImpl) linkIterator.next();
					if (linkImpl.getId() == newLinkImpl.getId()) {
						oldLinkImpl = linkImpl;
						break;
					}
				}
			}
		} catch (Exception e) {
			// A failure during the lookup, for example a missing cabinet, drops the whole
			// notification.
			myLogger.warn("Error occured when trying to process link:", e);
			return;
		}
		// Removal searches again: first the CORE_FSM unit, then every unit in cabinet order,
		// stopping at the first link with the same id. The unit where the link is found is the one
		// that is told the child was removed.
		if (intOperationType == 24) {
			oldLinkImpl = null;

			oldUnitImpl = getCoreFSMUnit();
			if (oldUnitImpl != null) {
				Iterator linkIter = oldUnitImpl.getLinks().iterator();
				LinkImpl linkI = null;
				while (linkIter.hasNext()) {
					Link link = (Link) linkIter.next();
					linkI = (LinkImpl) link;
					if (linkI.getId() == newLinkImpl.getId()) {
						oldLinkImpl = linkI;
						break;
					}
				}
			}
			/*
			 * Never found from CoreFsm, try to find from other units
			 */
			if (oldLinkImpl == null) {
				List<Unit> unitList = mySite.getCabinet().getUnits();
				if (unitList != null) {
					outer: for (Unit unit : unitList) {
						oldUnitImpl = (UnitImpl) unit;
						for (Link link : oldUnitImpl.getLinks()) {
							LinkImpl linkI = (LinkImpl) link;
							if (linkI.getId() == newLinkImpl.getId()) {
								oldLinkImpl = linkI;
								break outer;
							}
						}
					}
				}
			}

			if (oldUnitImpl != null) {
				oldUnitImpl.sendChildRemoved(oldLinkImpl.getId(), 13);
				oldUnitImpl.doDeleteLink(oldLinkImpl);
			} else {
				myLogger.warn("Unable to remove link with id "
						+ Integer.toString(newLinkImpl.getId())
						+ " from unit with id "
						+ Integer.toString(newLinkImpl.getUnitId())
						+ ": Unit doesn't exist in model.");
			}
			if (oldLinkImpl != null) {
				oldLinkImpl.sendObjectRemoved();
			} else {
				myLogger.warn("Unable to delete link with id "
						+ Integer.toString(newLinkImpl.getId())
						+ " It doesn't exist or it has been deleted already.");
			}
		} else if (intOperationType == 22) {
			// An insert adds the link to the resolved unit and announces it as a child with object
			// type 13. If the id already exists in that unit, the call switches to update.
			if (oldLinkImpl == null) {
				if (oldUnitImpl != null) {
					oldUnitImpl.doAddLink(newLinkImpl);
					oldUnitImpl.sendChildAdded(newLinkImpl.getId(), 13);
				} else {
					myLogger.warn("Unable to insert link "
							+ Integer.toString(newLinkImpl.getId())
							+ " to unit " + Integer.toString(unitId)
							+ ". Unit does not exist.");
				}
			} else {
				myLogger.debug("Unable to insert link "
						+ Integer.toString(newLinkImpl.getId()) + " to unit "
						+ Integer.toString(unitId)
						+ ". Link already exists in this unit. "
						+ "Continuing with update.");
				// Changing the local operation lets the update block below run within this same
				// call.
				intOperationType = 23;
			}
		}
		// This is a separate if rather than an else-if, so that the insert-to-update switch above
		// reaches it.
		if (intOperationType == 23) {
			if (oldLinkImpl != null) {
				oldLinkImpl.update(newLinkImpl);
				oldLinkImpl.sendObjectChanged();
			} else {
				myLogger.debug("Unable to update link "
						+ Integer.toString(newLinkImpl.getId())
						+ ". Link with such id is not found in this "
						+ "configuration. Continuing with insert.");
				// The recursive insert repeats the same lookup, finds no link again, and either
				// adds it or logs. It never turns back into an update, so the recursion stops
				// after one level.
				updateLinkInformation(newLinkImpl, 22);
			}
		}
		if (intOperationType != 23
				&& intOperationType != 22
				&& intOperationType != 24) {
			// Reached only for values other than 22, 23 and 24, after none of the branches above
			// acted.
			myLogger.error("Unrecognised operation." + intOperationType);
		}
	}

	/**
	 * Update information for a cell in the cellcollection of the site.
	 * 
	 * @param newCellImpl
	 *            CellImpl Cell object to be updated
	 * @param intOperationType
	 *            int Operation type
	 */
	private void updateCellInformation(final CellImpl newCellImpl,
			int intOperationType) {
		// Cells accept only update (23); insert and remove are logged as errors. A remove
		// notification for a cell found in the model therefore still ends here with the
		// not-allowed message.
		CellImpl oldCell = null;
		int cellId;
		if (intOperationType == 23) {

			try {
				cellId = newCellImpl.getCellId();
				// The cell is looked up by its cell id through the site, not by object id.
				oldCell = (CellImpl) mySite.getCell(cellId);
				if (oldCell != null) {
					oldCell.update(newCellImpl);
					oldCell.sendObjectChanged();
				} else {
					myLogger.debug("Unable to update cell with id "
							+ Integer.toString(cellId)
							+ " Such cell doesn't exist in this configuration.");
				}

			} catch (Exception e) {
				myLogger.error("Error occured when trying to process cell: ", e);
				return;
			}
		} else {
			myLogger
					.error(AbstractBTSConfigObject.nodeValueOf(intOperationType)
							+ " ("
							+ intOperationType
							+ ") is not allowed operation.");
		}
	}

	/**
	 * Update information for a unit element in the object collection of the cab
	 * of the site. Exception handling for failed updates of cab's units
	 * attributes are done here
	 * 
	 * @param newUnitImpl
	 *            UnitImpl Unit object to be updated.
	 * @param intOperationType
	 *            int Operation type of a unit
	 */
	private void updateUnitInformation(final UnitImpl newUnitImpl,
			int intOperationType) {
		// Looks up the unit by id in the site's single cabinet. Remove tells the cabinet the child
		// was removed, detaches the unit and fires object-removed on it. Insert and update are
		// handled alike: a unit already present is updated in place, and a new one is added to the
		// cabinet, after which each pending relation naming it at either end is retried.
		UnitImpl oldUnitImpl = null;
		CabinetImpl cabinetImpl = null;
		int unitId;
		int cabinetId;

		try {
			unitId = newUnitImpl.getId();
			cabinetId = newUnitImpl.getCabinetId();

			CabinetImpl someCabinet = (CabinetImpl) mySite.getCabinet();
			UnitImpl someUnit = (UnitImpl) someCabinet.getUnit(unitId);
			if (someUnit != null) {
				cabinetImpl = someCabinet;
				oldUnitImpl = someUnit;
			}
			// Whether or not the unit was found, cabinetImpl ends up as the site's cabinet; the
			// search only decides oldUnitImpl.
			if (cabinetImpl == null)
				cabinetImpl = someCabinet;

		} catch (Exception e) {
			myLogger.error("trying to process Unit: ", e);
			return;
		}
		if (intOperationType == 24) {
			if (oldUnitImpl != null) {
				if (cabinetImpl != null) {
					cabinetImpl.sendChildRemoved(oldUnitImpl.getId(), 10);
					cabinetImpl.doRemoveUnitFromTheModel(oldUnitImpl);
				} else {
					myLogger.debug("Unable to remove unit with id " + unitId
							+ " from cabinet with id " + cabinetId
							+ ". Cabinet object not found.");
				}
				oldUnitImpl.sendObjectRemoved();
			} else {
				myLogger.debug("Unable to delete unit with id " + unitId
						+ " It doesn't exist or it has been deleted already.");
			}

		} else if (intOperationType == 22
				|| intOperationType == 23) {
			if (oldUnitImpl != null) {

				String oldUnitType = oldUnitImpl.getUnitType();
				oldUnitImpl.update(newUnitImpl);

				// A unit that had an empty type and now gets a non-empty one is announced to the
				// cabinet as a newly added child, and the site is marked changed, in addition to
				// the usual object-changed event.
				if (oldUnitType.equals("")
						&& !newUnitImpl.getUnitType().equals("")) {
					cabinetImpl.sendChildAdded(newUnitImpl.getId(), 10);
					this.getSite().sendObjectChanged();
				}

				oldUnitImpl.sendObjectChanged();
			} else {
				if (cabinetImpl != null) {
					cabinetImpl.doAddUnit(newUnitImpl);
					cabinetImpl.sendChildAdded(newUnitImpl.getId(), 10);
					this.getSite().sendObjectChanged();

					// Iterates a copy, because a successful retry removes the relation from
					// myPendingObjectRelations and a failed one adds it again while the loop is
					// running.
					ArrayList<ObjectRelation> tempList = new ArrayList<ObjectRelation>(
							myPendingObjectRelations);
					for (ObjectRelation relation : tempList) {
						if (relation.getFromId() == newUnitImpl.getId()
								|| relation.getToId() == newUnitImpl.getId()) {
							myLogger
									.debug("Found pending relation for inserted unit. Trying to create the relation...");
							// Goes through the locking wrapper like any notification-driven
							// insert. The insert puts the relation back into myObjectRelations
							// before linking its endpoints.
							writeLockingUpdateObjectRelationInsert(relation);
						}
					}
				} else {
					myLogger.debug("Unable to insert unit with id "
							+ Integer.toString(unitId) + " to cabinet with id "
							+ Integer.toString(cabinetId)
							+ ". Cabinet object not found.");
				}
			}

		} else {
			myLogger.warn("Unknown operation type " + intOperationType);
		}
	}

	/**
	 * Only custom attributes are copied from the notified cell group; its cell and unit members
	 * stay as they were. A cell group that is not in the site is logged and not created.
	 */
	private void updateCellGroupInformation(CellGroupImpl cellGroup) {
		CellGroupImpl oldCellGroup = (CellGroupImpl) mySite.getCellGroup(cellGroup.getId());
		if (oldCellGroup != null) {
			myLogger.debug("Cellgroup with id " + oldCellGroup.getId() + " changed.");
			
			oldCellGroup.doSetCustomAttributes(cellGroup.getCustomAttributes());
			oldCellGroup.sendObjectChanged();
		} else {
			myLogger.warn("old CellGroup not existing with id " + cellGroup.getId());
		}
	}

	/**
	 * Update information for a new object relation (insert or remove)
	 * 
	 * @param relation
	 *            ObjectRelation Object relation object to be updated
	 * @param intOperationType
	 *            int Operation type
	 */
	private void updateObjectRelation(ObjectRelation relation,
			int intOperationType) {
		// An update (23) of a relation is ignored, and any value other than 22, 23 or 24 is
		// dropped without a log.
		if (intOperationType == 22) {
			writeLockingUpdateObjectRelationInsert(relation);

		} else if (intOperationType == 23) {
			// updates of relations are ignored
		} else if (intOperationType == 24) {
			updateObjectRelationRemove(relation.getId());

		}
	}

	/**
	 * Every insert caller goes through this wrapper, so no two inserts run at the same time.
	 */
	private void writeLockingUpdateObjectRelationInsert(ObjectRelation relation) {
		try {
			this.relationInsertLock.lock();
			updateObjectRelationInsert(relation);
		} finally {
			this.relationInsertLock.unlock();
		}
	}

	/**
	 * Appends the relation to myObjectRelations and then links both endpoints according to the
	 * (fromType, toType) pair. A pair in either direction maps to the same helper with the ids
	 * swapped. A pair not listed below, such as unit to subunit, is stored in the list but changes
	 * no objects.
	 */
	private void updateObjectRelationInsert(ObjectRelation relation) {
		// from info
		int fromType = relation.getFromType();
		int fromId = relation.getFromId();

		// to info
		int toType = relation.getToType();
		int toId = relation.getToId();

		// type of object relation
		int type = relation.getType();

		// check if the relation already exists in relations list
		for (Iterator<ObjectRelation> iter = myObjectRelations.iterator(); iter
				.hasNext();) {
			ObjectRelation oldRelation = iter.next();
			// Relations are keyed by id. An identical relation already present makes the call a
			// no-op. One with the same id but different ends or type is removed first, including
			// from its endpoint objects, and then replaced.
			if (oldRelation.getId() == relation.getId()) {
				if (fromType == oldRelation.getFromType()
						&& fromId == oldRelation.getFromId()
						&& toType == oldRelation.getToType()
						&& toId == oldRelation.getToId()
						&& type == oldRelation.getType()) {
					// same relation already exists -> no action required
					myLogger.debug("Relation matches, no changes, return.");
					return;
				} else {
					// a different relation already exists with the same id ->
					// modify existing relation
					myLogger
							.debug("Relation insert, different relation exists already with same id. Removing old relation and inserting new. Model could be corrupted.");
					// The loop must stop here because updateObjectRelationRemove deletes from the
					// very list this iterator is walking.
					updateObjectRelationRemove(relation.getId());
					break;
				}
			}
		}

		// saving relation to vector
		myObjectRelations.add(relation);

		// object types: 5 cell, 10 unit, 14 subunit, 78 cell group
		if (fromType == 5 && toType == 14) {
			updateObjectRelationInsertCellSubUnit(fromId, toId, relation);
		} else if (fromType == 14 && toType == 5) {
			updateObjectRelationInsertCellSubUnit(toId, fromId, relation);
		} else if (fromType == 5 && toType == 10) {
			updateObjectRelationInsertCellUnit(fromId, toId, relation);
		} else if (fromType == 10 && toType == 5) {
			updateObjectRelationInsertCellUnit(toId, fromId, relation);
		} else if (fromType == 5 && toType == 78) {
			updateObjectRelationInsertCellCellGroup(fromId, toId, relation);
		} else if (fromType == 78 && toType == 5) {
			updateObjectRelationInsertCellCellGroup(toId, fromId, relation);
		} else if (fromType == 10 && toType == 10) {
			// relation type 9: contained
			if (type == 9) {
				updateObjectRelationInsertUnitUnitContained(fromId, toId,
						relation);
			} else {
				// Any type other than 9 is treated as symmetric, with each unit recording the
				// other.
				updateObjectRelationInsertUnitUnit(fromId, toId, relation);
			}
		} else if (fromType == 10 && toType == 78) {
			updateObjectRelationInsertUnitCellGroup(fromId, toId, relation);
		} else if (fromType == 78 && toType == 10) {
			updateObjectRelationInsertUnitCellGroup(toId, fromId, relation);
		}
	}

	/**
	 * Finds the cell by cell id and the subunit by scanning every unit's subunits. Only when both
	 * exist are the ids recorded on both sides, change events fired, and the relation taken out of
	 * the pending set; otherwise the relation is parked as pending. The subunit scan does not stop
	 * at a match, so if two units hold subunits with the same id, the later one is used.
	 */
	private void updateObjectRelationInsertCellSubUnit(int cellId, int subUnitId,
			ObjectRelation relation) {
		myLogger.debug("[CARelation] Cell-SubUnit object relation inserting, cell: "
				+ cellId + " subunit: " + subUnitId);
		try {
			CellImpl cellImpl = null;
			SubUnitImpl subUnitImpl = null;

			boolean cellFound = false;
			boolean subUnitFound = false;

			// trying to find the cell
			Iterator<Cell> iter = mySite.getCells().iterator();
			while (iter.hasNext()) {
				cellImpl = (CellImpl) iter.next();
				if (cellId == cellImpl.getCellId()) {
					cellFound = true;
					break;
				} else {
					myLogger.debug("[CARelation] Cell-SubUnit relation insert, cell not found.");
				}
			}

			// trying to find the subunit
			Cabinet cabinet = mySite.getCabinet();
			Unit unit;
			SubUnitImpl tempSubUnitImpl;

			for (Iterator<Unit> unitIterator = cabinet.getUnits().iterator(); unitIterator
					.hasNext();) {
				unit = unitIterator.next();

				for (Iterator<SubUnit> subUnitIterator = unit.getSubUnits()
						.iterator(); subUnitIterator.hasNext();) {
					tempSubUnitImpl = (SubUnitImpl) subUnitIterator.next();

					if (subUnitId == tempSubUnitImpl.getId()) {
						subUnitFound = true;
						subUnitImpl = tempSubUnitImpl;
					} else {
						myLogger.debug("[CARelation] Cell-SubUnit relation insert, subunit not found.");
					}
				}
			}
			if (subUnitFound && cellFound) {
				// adding to relationObjectList
				cellImpl.doAddRelationSubUnitId(subUnitId);
				subUnitImpl.doAddRelationCellId(cellId);

				cellImpl.sendObjectChanged();
				subUnitImpl.sendObjectChanged();
				this.myPendingObjectRelations.remove(relation);
			} else {
				myLogger.warn("[CARelation] Cell-SubUnit relation insert, missing objects."
								+ " Adding relation to buffer...");
				this.addPendingRelationForMissingUnit(relation);
			}
		} catch (Exception e) {
			myLogger.error("[CARelation] Cannot insert ObjectRelation Cell-SubUnit ", e);
		}
	}

	/**
	 * Works like the cell-subunit insert, but the unit is searched in the cabinet's own unit list.
	 * That scan also continues after a match, so the last unit with the id is used.
	 */
	private void updateObjectRelationInsertCellUnit(int cellId, int unitId,
			ObjectRelation relation) {
		myLogger.debug("[CARelation] Cell-Unit object relation inserting, cell: "
				+ cellId + " unit: " + unitId);
		try {
			CellImpl cellImpl = null;
			UnitImpl unitImpl = null;

			boolean cellFound = false;
			boolean unitFound = false;

			// trying to find cell
			Iterator<Cell> iter = mySite.getCells().iterator();
			while (iter.hasNext()) {
				cellImpl = (CellImpl) iter.next();
				if (cellId == cellImpl.getCellId()) {
					cellFound = true;
					break;
				} else {
					myLogger.debug("[CARelation] Cell-Unit relation insert, cell not found.");
				}
			}

			// trying to find unit
			UnitImpl tempUnitImpl;
			for (Iterator<Unit> unitIterator = mySite.getCabinet()
					.getUnits().iterator(); unitIterator.hasNext();) {
				tempUnitImpl = (UnitImpl) unitIterator.next();
				if (unitId == tempUnitImpl.getId()) {
					unitFound = true;
					unitImpl = tempUnitImpl;
				} else {
					myLogger.debug("[CARelation] Cell-Unit relation insert, unit not found.");
				}
			}
			if (unitFound && cellFound) {
				// add to relationObjectLists
				cellImpl.doAddRelationUnitId(unitId);
				unitImpl.doAddRelationCellId(cellId);

				cellImpl.sendObjectChanged();
				unitImpl.sendObjectChanged();
				this.myPendingObjectRelations.remove(relation);
			} else {
				myLogger.warn("[CARelation] Cell-Unit relation insert, missing objects,"
								+ " cell: "
								+ cellId
								+ " unit: "
								+ unitId
								+ ". . Adding relation to buffer...");
				this.addPendingRelationForMissingUnit(relation);
			}

		} catch (Exception e) {
			myLogger.error("[CARelation] Cannot insert ObjectRelation Cell-Unit ", e);
		}
	}

	/**
	 * Only the cell has to exist. A missing cell group is created with the given id and written
	 * back to the site. The group adds the cell id, and the cell's group is set through
	 * doSetCellGroupRelation. Both the site and the cell fire object-changed.
	 */
	private void updateObjectRelationInsertCellCellGroup(int cellId,
			int cellGroupId, ObjectRelation relation) {
		myLogger.debug("[CARelation] Cell-CellGroup object relation inserting, cell: "
				+ cellId + " cellgroup: " + cellGroupId);
		try {
			CellImpl cellImpl = null;
			CellGroupImpl cellGroupImpl = null;

			boolean cellFound = false;
			boolean cellGroupFound = false;

			// trying to find cell
			Iterator<Cell> iter = mySite.getCells().iterator();
			while (iter.hasNext()) {
				cellImpl = (CellImpl) iter.next();
				if (cellId == cellImpl.getCellId()) {
					cellFound = true;
					break;
				} else {
					myLogger.debug("[CARelation] Cell-CellGroup relation insert, cell not found.");
				}
			}

			if (cellFound) {
				// search for existing CellGroup objects
				Set<CellGroup> cellGroups = mySite.getCellGroups();
				Iterator<CellGroup> cellGroupiter = cellGroups.iterator();
				while (cellGroupiter.hasNext()) {
					cellGroupImpl = (CellGroupImpl) cellGroupiter.next();
					if (cellGroupImpl.getId() == cellGroupId) {
						cellGroupFound = true;
						break;
					}
				}

				// if none found, add new
				if (!cellGroupFound) {
					cellGroupImpl = new CellGroupImpl(cellGroupId);
					// The new group goes into the set returned by getCellGroups, and that same set
					// is handed back to doSetCellGroups, so the site holds the group either way.
					cellGroups.add(cellGroupImpl);
					mySite.doSetCellGroups(cellGroups);
				}

				cellGroupImpl.doAddCell(cellId);
				cellImpl.doSetCellGroupRelation(cellGroupImpl);
				mySite.sendObjectChanged();
				cellImpl.sendObjectChanged();
				this.myPendingObjectRelations.remove(relation);
			} else {
				myLogger.warn("[CARelation] Cell-CellGroup relation insert, missing cell,"
								+ " cell: "
								+ cellId
								+ " cellgroup: "
								+ cellGroupId
								+ ". Adding relation to buffer...");
				this.addPendingRelationForMissingUnit(relation);
			}

		} catch (Exception e) {
			myLogger.error("[CARelation] Cannot insert ObjectRelation Cell-CellGroup ", e);
		}
	}

	/**
	 * fromId is the container: it records toId among its contained units, and toUnit gets fromId
	 * as its parent. Both units are found with searchUnitFromModel, and if either is missing the
	 * relation goes to the pending set.
	 */
	private void updateObjectRelationInsertUnitUnitContained(int fromId,
			int toId, ObjectRelation relation) {
		myLogger.debug("[CARelation] Unit-Unit Contained object relation inserting, from: "
				+ fromId + " to: " + toId);
		try {
			UnitImpl fromUnit = searchUnitFromModel(fromId);
			UnitImpl toUnit = searchUnitFromModel(toId);

			if (fromUnit != null && toUnit != null) {
				// add to relationObjectLists
				fromUnit.doAddContainedRelationUnitId(toId);
				toUnit.doSetParentUnitId(fromId);

				fromUnit.sendObjectChanged();
				toUnit.sendObjectChanged();
				this.myPendingObjectRelations.remove(relation);
			} else {
				myLogger.warn("[CARelation] Unit-Unit Contained relation insert, missing objects,"
								+ " unit1: "
								+ fromId
								+ " unit2: "
								+ toId
								+ ". Adding relation to buffer...");
				this.addPendingRelationForMissingUnit(relation);
			}

		} catch (Exception e) {
			myLogger.error("[CARelation] Cannot insert ObjectRelation Unit-Unit Contained", e);
		}
	}

	/**
	 * Each unit records the other's id, so this relation ends up the same whichever end is named
	 * first.
	 */
	private void updateObjectRelationInsertUnitUnit(int unit1Id, int unit2Id,
			ObjectRelation relation) {
		myLogger.debug("[CARelation] Unit-Unit object relation inserting, unit1: "
				+ unit1Id + " unit2: " + unit2Id);
		try {
			UnitImpl unit1Impl = searchUnitFromModel(unit1Id);
			UnitImpl unit2Impl = searchUnitFromModel(unit2Id);

			if (unit1Impl != null && unit2Impl != null) {
				// add to relationObjectLists
				unit1Impl.doAddRelationUnitId(unit2Id);
				unit2Impl.doAddRelationUnitId(unit1Id);

				unit1Impl.sendObjectChanged();
				unit2Impl.sendObjectChanged();
				this.myPendingObjectRelations.remove(relation);
			} else {
				myLogger.warn("[CARelation] Unit-Unit relation insert, missing objects,"
								+ " unit1: "
								+ unit1Id
								+ " unit2: "
								+ unit2Id
								+ ". Adding relation to buffer...");
				this.addPendingRelationForMissingUnit(relation);
			}

		} catch (Exception e) {
			myLogger.error("[CARelation] Cannot insert ObjectRelation Unit-Unit", e);
		}
	}

	/**
	 * Mirrors the cell-cellgroup insert, with the unit as the endpoint that must exist. A missing
	 * cell group is created, the group records the unit id, and the unit adds the group to its
	 * cell-group relations.
	 */
	private void updateObjectRelationInsertUnitCellGroup(int unitId,
			int cellGroupId, ObjectRelation relation) {
		myLogger.debug("[CARelation] Unit-CellGroup object relation inserting, unit: "
				+ unitId + " cellgroup: " + cellGroupId);
		CellGroupImpl cellGroupImpl = null;
		boolean cellGroupFound = false;
		try {
			// search for unit
			UnitImpl unit = searchUnitFromModel(unitId);

			if (unit != null) {
				// search for existing CellGroup objects
				Set<CellGroup> cellGroups = mySite.getCellGroups();
				Iterator<CellGroup> cellGroupiter = cellGroups.iterator();
				while (cellGroupiter.hasNext()) {
					cellGroupImpl = (CellGroupImpl) cellGroupiter.next();
					if (cellGroupImpl.getId() == cellGroupId) {
						cellGroupFound = true;
						break;
					}
				}

				// if none found, add new
				if (!cellGroupFound) {
					cellGroupImpl = new CellGroupImpl(cellGroupId);
					cellGroups.add(cellGroupImpl);
					mySite.doSetCellGroups(cellGroups);
				}

				cellGroupImpl.doAddUnit(unitId);
				unit.doAddCellGroupRelation(cellGroupImpl);
				mySite.sendObjectChanged();
				unit.sendObjectChanged();
				this.myPendingObjectRelations.remove(relation);
			} else {
				myLogger.warn("[CARelation] Unit-CellGroup relation insert, missing unit,"
								+ " unit1: "
								+ unitId
								+ " cellGroup: "
								+ cellGroupId
								+ ". Adding relation to buffer...");
				this.addPendingRelationForMissingUnit(relation);
			}
		} catch (Exception e) {
			myLogger.error("[CARelation] Cannot remove ObjectRelation Unit-CellGroup", e);
		}
	}

	/**
	 * Delete object relations from ObjectRelations list and lists of their
	 * endpoint objects. Search endpoint objects using the IDs of the endpoint
	 * objects of object relation.
	 * 
	 * @param id
	 *            ID of the object relation to be deleted
	 */
	private void updateObjectRelationRemove(int id) {
		// Removes every entry with this id from myObjectRelations, keeping the last one found, and
		// then undoes its effect on the endpoint objects using the same (fromType, toType)
		// dispatch as insert. An unknown id is logged and nothing else changes. The pending set is
		// not searched.
		myLogger.debug("[CARelation] Relation remove " + id);

		// find corresponding relation from collection
		ObjectRelation relation = null;
		for (Iterator<ObjectRelation> iter = myObjectRelations.iterator(); iter
				.hasNext();) {
			ObjectRelation iterRelation = iter.next();
			if (iterRelation.getId() == id) {
				relation = iterRelation;
				// remove the relation from the collection
				iter.remove();
			}
		}

		if (relation != null) {
			myLogger.debug("[CARelation] Old relation found, continuing delete.");
		} else {
			myLogger.debug("[CARelation] Cannot delete relation,"
							+ " not found in existing relations.");
			return;
		}

		// from info
		int fromType = relation.getFromType();
		int fromId = relation.getFromId();

		// to info
		int toType = relation.getToType();
		int toId = relation.getToId();

		// type of object relation
		int type = relation.getType();

		if (fromType == 5 && toType == 14) {
			// relation between CELL and SUB_UNIT
			updateObjectRelationRemoveCellSubUnit(fromId, toId);

		} else if (fromType == 14 && toType == 5) {
			// relation between SUBUNIT and CELL
			updateObjectRelationRemoveCellSubUnit(toId, fromId);

		} else if (fromType == 5 && toType == 10) {
			// relation between CELL and UNIT
			updateObjectRelationRemoveCellUnit(fromId, toId);

		} else if (fromType == 10 && toType == 5) {
			// relation between UNIT and CELL
			updateObjectRelationRemoveCellUnit(toId, fromId);

		} else if (fromType == 5 && toType == 78) {
			// relation between CELL and CELL_GROUP
			updateObjectRelationRemoveCellCellGroup(fromId, toId);

		} else if (fromType == 78 && toType == 5) {
			updateObjectRelationRemoveCellCellGroup(toId, fromId);
		} else if (fromType == 10 && toType == 10) {
			// relation between UNIT and UNIT, type 9: contained
			if (type == 9) {
				updateObjectRelationRemoveUnitUnitContained(fromId, toId);
			} else {
				updateObjectRelationRemoveUnitUnit(fromId, toId);
			}

		} else if (fromType == 10 && toType == 78) {
			updateObjectRelationRemoveUnitCellGroup(fromId, toId);
		} else if (fromType == 78 && toType == 10) {
			updateObjectRelationRemoveUnitCellGroup(toId, fromId);
		}
	}

	/**
	 * Clears the relation on each end separately: on the cell if it exists, and on the first
	 * subunit found with that id. Change events fire only when the subunit is found, so a found
	 * cell without a matching subunit changes without any event.
	 */
	private void updateObjectRelationRemoveCellSubUnit(int cellId, int subUnitId) {
		myLogger.debug("[CARelation] Cell-SubUnit object relation deleting.");
		try {
			CellImpl cellImpl = null;
			boolean cellFound = false;
			// trying to find the cell
			Iterator<Cell> iter = mySite.getCells().iterator();
			while (iter.hasNext()) {
				cellImpl = (CellImpl) iter.next();
				if (cellId == cellImpl.getCellId()) {
					cellImpl.doDeleteRelationSubUnitId(subUnitId);
					cellFound = true;
					break;
				} else {
					myLogger.debug("[CARelation] Cell-SubUnit relation delete,"
									+ " cell not found.");
				}
			}

			Unit unit;
			SubUnitImpl subUnitImpl;

			for (Iterator<Unit> unitIterator = mySite.getCabinet()
					.getUnits().iterator(); unitIterator.hasNext();) {
				unit = unitIterator.next();
				for (Iterator<SubUnit> subUnitIterator = unit.getSubUnits()
						.iterator(); subUnitIterator.hasNext();) {
					subUnitImpl = (SubUnitImpl) subUnitIterator.next();
					if (subUnitId == subUnitImpl.getId()) {
						subUnitImpl.doDeleteRelationCellId(cellId);
						// cellImpl is only the right cell when the cell loop matched; otherwise it
						// holds the last cell scanned, which is why the flag guards this call.
						if (cellFound)
							cellImpl.sendObjectChanged();
						subUnitImpl.sendObjectChanged();
						return;
					} else {
						myLogger.debug("[CARelation] Cell-SubUnit relation delete,"
										+ " subunit not found.");
					}
				}
			}
		} catch (Exception e) {
			myLogger.warn("[CARelation] Cannot remove ObjectRelation Cell-SubUnit ", e);
		}
	}

	/**
	 * Same pattern as the cell-subunit removal, with the unit looked up in the cabinet's unit
	 * list. The events fire only when the unit is found.
	 */
	private void updateObjectRelationRemoveCellUnit(int cellId, int unitId) {
		myLogger.debug("[CARelation] Cell-Unit object relation deleting.");
		try {
			CellImpl cellImpl = null;
			boolean cellFound = false;

			// trying to find cell
			Iterator<Cell> iter = mySite.getCells().iterator();
			while (iter.hasNext()) {
				cellImpl = (CellImpl) iter.next();
				if (cellId == cellImpl.getCellId()) {
					cellImpl.doDeleteRelationUnitId(unitId);
					cellFound = true;
					break;
				} else {
					myLogger.debug("[CARelation] Cell-Unit relation delete, cell not found.");
				}
			}

			// trying to find the unit
			UnitImpl unitImpl;
			for (Iterator<Unit> unitIterator = mySite.getCabinet()
					.getUnits().iterator(); unitIterator.hasNext();) {
				unitImpl = (UnitImpl) unitIterator.next();
				if (unitId == unitImpl.getId()) {
					unitImpl.doDeleteRelationCellId(cellId);
					if (cellFound)
						cellImpl.sendObjectChanged();
					unitImpl.sendObjectChanged();
					return;
				} else {
					myLogger.debug("[CARelation] Cell-Unit relation delete, unit not found.");
				}
			}
		} catch (Exception e) {
			myLogger.warn("[CARelation] Cannot remove ObjectRelation Cell-Unit ", e);
		}
	}

	/**
	 * Clears the cell's group only when its current group has the given id, removes the cell id
	 * from that group, and always marks the site changed.
	 */
	private void updateObjectRelationRemoveCellCellGroup(int cellId,
			int cellGroupId) {
		myLogger.debug("[CARelation] Cell-CellGroup object relation deleting.");
		try {
			CellImpl cellImpl = null;
			boolean cellFound = false;

			// trying to find cell
			Iterator<Cell> iter = mySite.getCells().iterator();
			while (iter.hasNext()) {
				cellImpl = (CellImpl) iter.next();
				// Both conditions are needed, because matching on the cell id alone would clear a
				// group the cell was given later.
				if (cellId == cellImpl.getCellId()
						&& cellGroupId == cellImpl.getCellGroup().getId()) {
					cellImpl.doSetCellGroupRelation(null);
					cellFound = true;
					break;
				} else {
					myLogger.debug("[CARelation] Cell-CellGroup relation delete, cell not found.");
				}
			}

			Iterator<CellGroup> groupsIter = mySite.getCellGroups().iterator();
			CellGroupImpl cellGroupImpl;
			while (groupsIter.hasNext()) {
				cellGroupImpl = (CellGroupImpl) groupsIter.next();
				if (cellGroupId == cellGroupImpl.getId()) {
					cellGroupImpl.doRemoveCell(cellId);
					break;
				} else {
					myLogger.debug("[CARelation] Cell-CellGroup relation delete,"
									+ " cellgroup not found.");
				}
			}

			if (cellFound)
				cellImpl.sendObjectChanged();
			mySite.sendObjectChanged();
			return;
		} catch (Exception e) {
			myLogger.warn(
					"[CARelation] Cannot remove ObjectRelation Cell-CellGroup",
					e);
		}
	}

	/**
	 * Each side is undone if its unit exists: the container drops toId from its contained units,
	 * and the contained unit's parent is reset to -1.
	 */
	private void updateObjectRelationRemoveUnitUnitContained(int fromId, int toId) {
		myLogger.debug("[CARelation] Unit-Unit Contained object relation deleting.");
		try {
			UnitImpl fromUnit = searchUnitFromModel(fromId);
			UnitImpl toUnit = searchUnitFromModel(toId);

			if (fromUnit != null) {
				fromUnit.doRemoveContainedRelationUnitId(toId);
			} else {
				myLogger.debug("[CARelation] Unit-Unit Contained relation delete, fromUnit not found.");
			}

			if (toUnit != null) {
				toUnit.doSetParentUnitId(-1);
			} else {
				myLogger.debug("[CARelation] Unit-Unit Contained relation delete, toUnit found.");
			}

			if (fromUnit != null)
				fromUnit.sendObjectChanged();
			if (toUnit != null)
				toUnit.sendObjectChanged();
		} catch (Exception e) {
			myLogger.warn(
					"[CARelation] Cannot remove ObjectRelation Unit-Unit Contained",
					e);
		}
	}

	/**
	 * Each unit drops the other's id, and a missing unit does not stop the other side from being
	 * cleared.
	 */
	private void updateObjectRelationRemoveUnitUnit(int fromId, int toId) {
		myLogger.debug("[CARelation] Unit-Unit object relation deleting.");
		try {
			UnitImpl fromUnit = searchUnitFromModel(fromId);
			UnitImpl toUnit = searchUnitFromModel(toId);

			if (fromUnit != null) {
				fromUnit.doRemoveRelationUnitId(toId);
			} else {
				myLogger.debug("[CARelation] Unit-Unit relation delete, fromUnit not found.");
			}

			if (toUnit != null) {
				toUnit.doRemoveRelationUnitId(fromId);
			} else {
				myLogger.debug("[CARelation] Unit-Unit relation delete, toUnit not found.");
			}

			if (fromUnit != null)
				fromUnit.sendObjectChanged();
			if (toUnit != null)
				toUnit.sendObjectChanged();
		} catch (Exception e) {
			myLogger.warn("[CARelation] Cannot remove ObjectRelation Unit-Unit",
					e);
		}
	}

	/**
	 * The unit id is removed from the cell group even when the unit itself is no longer in the
	 * model. The scan visits every group and does not stop at the match.
	 */
	private void updateObjectRelationRemoveUnitCellGroup(int unitId,
			int cellGroupId) {
		myLogger.debug("[CARelation] Unit-CellGroup object relation deleting.");
		try {
			UnitImpl unit = searchUnitFromModel(unitId);
			Set<CellGroup> cellGroups = mySite.getCellGroups();
			Iterator<CellGroup> iter = cellGroups.iterator();
			CellGroupImpl foundCellGroup = null;

			while (iter.hasNext()) {
				CellGroup cellGroup = (CellGroup) iter.next();
				if (cellGroup.getId() == cellGroupId) {
					foundCellGroup = (CellGroupImpl) cellGroup;

					foundCellGroup.doRemoveUnit(unitId);

					if (unit != null) {
						unit.doRemoveCellGroupRelation(foundCellGroup);
						unit.sendObjectChanged();
					} else {
						myLogger.debug("[CARelation] Unit-CellGroup relation delete,"
										+ " Unit not found.");
					}
					mySite.sendObjectChanged();
				} else {
					myLogger.debug("[CARelation] Unit-CellGroup relation delete,"
									+ " CellGroup not found.");
				}
			}
		} catch (Exception e) {
			myLogger.warn("[CARelation] Cannot remove ObjectRelation Unit-CellGroup",
					e);
		}
	}

	/**
	 * Update information for a site element in the object collection.
	 * 
	 * @param newSiteImpl
	 *            SiteImpl Site object
	 * @param intOperationType
	 *            int Operation type
	 */
	private void updateSiteInformation(SiteImpl newSiteImpl,
			int intOperationType) {

		// Insert and update both merge the notified site into the existing one and re-run
		// updateBSId, since the site id or its _bsId attribute may have changed. Remove is
		// refused, so the removal path in processNotification ends here with a warning.
		if (intOperationType == 23
				|| intOperationType == 22) {

			mySite.update(newSiteImpl);

			updateBSId();

			mySite.sendObjectChanged();
		} else {
			myLogger.warn(intOperationType + " is not allowed operation.");
		}
	}

	/**
	 * Update information for a subUnit object in the object collection of the
	 * cab of the site.
	 * 
	 * @param newSubUnitImpl
	 *            SubUnitImpl SubUnit object
	 * @param intOperationType
	 *            int Operation type of a subUnit
	 */
	private void updateSubUnitInformation(SubUnitImpl newSubUnitImpl,
			int intOperationType) {
		// Finds the parent unit by the subunit's parent id, then the old subunit inside it; both
		// stay null when the parent is absent. An update of an unknown subunit becomes an insert,
		// and an insert of an existing one becomes an update. Each fallback repeats the lookup and
		// stops after one step.
		UnitImpl parentUnitImpl = null;
		SubUnitImpl oldSubUnitImpl = null;

		int subUnitId;
		int parentUnitId;

		try {
			subUnitId = newSubUnitImpl.getId();
			parentUnitId = newSubUnitImpl.getParentUnitId();
			// getUnit is called twice; the first call only tests whether the parent is present.
			if (mySite.getCabinet().getUnit(parentUnitId) != null) {
				parentUnitImpl = (UnitImpl) mySite.getCabinet().getUnit(
						parentUnitId);
				oldSubUnitImpl = (SubUnitImpl) parentUnitImpl
						.getSubUnit(subUnitId);
			}
		} catch (Exception e) {
			myLogger.error("trying to process SubUnit", e);
			return;
		}

		if (intOperationType == 23) {
			if (oldSubUnitImpl != null) {

				oldSubUnitImpl.update(newSubUnitImpl);
				oldSubUnitImpl.sendObjectChanged();
			} else {
				myLogger.debug("Unable to update subunit with id "
						+ Integer.toString(subUnitId)
						+ " Such subunit doesn't exist in this configuration."
						+ " Continue with insert.");
				updateSubUnitInformation(newSubUnitImpl, 22);
			}

		} else if (intOperationType == 22) {
			if (parentUnitImpl != null) {
				if (parentUnitImpl.getSubUnit(subUnitId) == null) {
					parentUnitImpl.doAddSubUnit(newSubUnitImpl);
					parentUnitImpl.sendChildAdded(subUnitId, 14);
				} else {
					myLogger.debug("Unable to insert subunit with id "
							+ Integer.toString(subUnitId)
							+ " Such subunit already exists in unit with id "
							+ parentUnitId);
					updateSubUnitInformation(newSubUnitImpl, 23);
				}

			} else {
				myLogger.debug("Unable to insert subunit with id "
						+ Integer.toString(subUnitId) + " Parent unit object"
						+ " with id " + parentUnitId + " not found. ");
			}
		} else if (intOperationType == 24) {
			// Removal tells the parent the child was removed before detaching it, then fires
			// object-removed on the subunit.
			if (oldSubUnitImpl != null) {
				if (parentUnitImpl != null) {
					parentUnitImpl.sendChildRemoved(oldSubUnitImpl.getId(), 14);
					parentUnitImpl.doDeleteSubUnit(oldSubUnitImpl);
				} else {
					myLogger.debug("Unable to delete subunit with id "
							+ Integer.toString(subUnitId)
							+ " from parent unit with id "
							+ Integer.toString(parentUnitId)
							+ ". Parent Unit object not found.");
				}
				oldSubUnitImpl.sendObjectRemoved();
			} else {
				myLogger.debug("Unable to delete subunit with id "
						+ Integer.toString(subUnitId)
						+ " Such subunit doesn't exist in this configuration.");
			}
		} else {
			myLogger.warn(intOperationType + " is not allowed operation.");
		}
	}

	/**
	 * Handler for incoming BTS notifications. It is eligible also, to store the
	 * incoming notification to the notification collection for later
	 * notification. After the PMUI has been initialized, this will simply notify
	 * the queue condition variable watched by the notification worker,
	 * releasing it from sleep.
	 * 
	 * @param message
	 *            BTSMessage Incoming message from BTS
	 */
	private void handleNotification(BTSMessage message) {
		// BTS Notifications are stored to collection and retrieved
		// from it after site configuration read is done
		myBTSNotifications.offer(message);
		// The notify is done under lock so it cannot land between the worker's empty-queue check
		// and its wait. A single notify is enough because only myNotifWorker waits on this lock.
		synchronized (lock) {
			lock.notify();
		}
	}

	/**
	 * Updates input EAC information.
	 * 
	 * @param newEACInputImpl
	 *            Modified EAC object.
	 * @param intOperationType
	 *            int Operation type for EAC.
	 */
	private void updateInputEACInformation(EACInputImpl newEACInputImpl,
			int intOperationType) {
		// An update copies values into the existing EAC and calls each of its listeners, passing
		// the newly parsed object rather than the updated one. An insert adds the EAC only when
		// its id is new, and a remove acts only when the id exists; each fires a child event on
		// the site with object type 11. An insert of an existing id or a remove of an unknown one
		// does nothing.
		EACInputImpl oldEACInputImpl = null;
		int eacId;
		try {
			eacId = newEACInputImpl.getId();
			SiteImpl someSite = (SiteImpl) this.getSite();
			if (someSite.getInputEAC(eacId) != null) {
				oldEACInputImpl = (EACInputImpl) someSite.getInputEAC(eacId);
			}
		} catch (Exception e) {
			myLogger.error("trying to process input EAC: ", e);
			return;
		}

		if (intOperationType == 23) {
			if (oldEACInputImpl != null) {
				oldEACInputImpl.update(newEACInputImpl);
				Vector<ObjectChangeListener> objChangeListeners = oldEACInputImpl
						.getObjectChangeListeners();
				for (int i = 0; i < objChangeListeners.size(); i++) {
					objChangeListeners.elementAt(i).objectChanged(
							newEACInputImpl);
				}
			} else {
				myLogger.debug(new StringBuilder()
						.append("Unable to modify Input EAC ").append(eacId)
						.append(". Input EAC does not exist in this ")
						.append("configuration.").toString());
			}
		} else if (intOperationType == 22) {
			if (oldEACInputImpl == null) {
				this.getSite().addInputEAC(newEACInputImpl);
				mySite
						.sendChildAdded(newEACInputImpl.getId(), 11);
			}
		} else if (intOperationType == 24) {
			if (oldEACInputImpl != null) {
				this.getSite().removeInputEAC(oldEACInputImpl);
				mySite.sendChildRemoved(oldEACInputImpl.getId(), 11);
			}
		} else {
			myLogger.warn(intOperationType
					+ " is not allowed operation for EAC.");
		}
	}

	/**
	 * Updates output EAC information.
	 * 
	 * @param newEACOutputImpl
	 *            Modified EAC object.
	 * @param intOperationType
	 *            int Operation type for EAC.
	 */
	private void updateOutputEACInformation(EACOutputImpl newEACOutputImpl,
			int intOperationType) {
		// Follows the same rules as the input EAC handler, using the output lookup and object type
		// 12.
		EACOutputImpl oldEACOutputImpl = null;
		int eacId;
		try {
			eacId = newEACOutputImpl.getId();
			if (this.getSite().getOutputEAC(eacId) != null) {
				oldEACOutputImpl = (EACOutputImpl) this.getSite().getOutputEAC(
						eacId);
			}
		} catch (Exception e) {
			myLogger.error("trying to process output EAC: ", e);
			return;
		}

		if (intOperationType == 23) {
			if (oldEACOutputImpl != null) {
				oldEACOutputImpl.update(newEACOutputImpl);
				Vector<ObjectChangeListener> objChangeListeners = oldEACOutputImpl
						.getObjectChangeListeners();
				for (int i = 0; i < objChangeListeners.size(); i++) {
					objChangeListeners.elementAt(i).objectChanged(
							newEACOutputImpl);
				}
			} else {
				myLogger.debug(new StringBuilder()
						.append("Unable to modify Output EAC ").append(eacId)
						.append(". Output EAC does not exist in this ")
						.append("configuration.").toString());
			}
		} else if (intOperationType == 22) {
			if (oldEACOutputImpl == null) {
				this.getSite().addOutputEAC(newEACOutputImpl);
				mySite
						.sendChildAdded(newEACOutputImpl.getId(), 12);
			}
		} else if (intOperationType == 24) {
			if (oldEACOutputImpl != null) {
				this.getSite().removeOutputEAC(oldEACOutputImpl);
				mySite.sendChildRemoved(oldEACOutputImpl.getId(), 12);
			}
		} else {
			myLogger.warn(intOperationType
					+ " is not allowed operation for EAC.");
		}
	}

	/**
	 * private helper method. Sets the site configuration object.
	 * 
	 * @param site
	 *            The site object to configure the repository with.
	 */
	private void setSite(SiteImpl site) {
		mySite = site;
	}

	/**
	 * Processes all incoming CMISF notifications coming from BTS. NOTE, this is
	 * actually the heart of this GUI, matches notifications to configuration
	 * objects and send notifications to proper views. This method is run by the
	 * myNotifWorker CoreAssetThread.
	 * 
	 * @param message
	 *            BTSMessage
	 */
	private synchronized void processNotification(BTSMessage message) {
		// Synchronized so that handling one notification never overlaps another. A DataChangeNotif
		// carrying object data is parsed into a new object by a ConfigurationObjectFactoryImpl and
		// dispatched by object type. One without data is treated as a remove by id and applied to
		// the object already in the model. Other message types are ignored.
		if (message == null) {
			myLogger.debug("BTSConfigurationManagerImpl.processnotif start, message is null");
			return;
		}
		if (message instanceof DataChangeNotif) {
			DataChangeNotif notif = (DataChangeNotif) message;

			NodeList list = null;

			// The payload is rendered only for the trace log, and a failure while rendering is
			// logged without stopping processing.
			try {
				list = notif.getConfigObjectData();
				StringBuffer stringBuffer = new StringBuffer();

				for (int i = 0; i < list.getLength(); i++) {
					stringBuffer.append(Tools.xmlToString(list.item(i)));
				}
				myLogger.trace("BTSConfigurationManagerImpl.processnotif, db: "
						+ stringBuffer);
			} catch (Exception e) {
				myLogger.debug("BTSConfigurationManagerImpl.processnotif, probl. logloop. "
						+ e);
			}

			// The presence of object data picks the mode: with data the message carries the
			// object's new state, without it only an id, an operation and a type.
			if (notif.getConfigObjectData() != null) {

				ConfigurationObjectFactoryImpl confObjFactoryImpl = new ConfigurationObjectFactoryImpl(
						this);

				// Each case parses its object from the payload, rejects an unusable result, and
				// passes it to the matching update method together with the notification's
				// operation type.
				switch (notif.getConfigObjectType()) {
				case 10: // unit
					UnitImpl unitImpl = confObjFactoryImpl
							.createUnit(notif.getConfigObjectData());
					// A unit with id 0 or -1 is rejected like a null result.
					if (unitImpl == null || unitImpl.getId() == 0
							|| unitImpl.getId() == -1) {
						myLogger
								.error("Processing DataChangeNotif for unit failed."
										+ " Object couldn't be created from "
										+ notif.getConfigObjectData());
					} else {
						// For a cabinet id of -1, the unit already in the model with the same id
						// is passed on instead of the parsed one; for a remove, that is the object
						// that gets detached.
						if (unitImpl.getCabinetId() == -1) {
							UnitImpl oldUnitImpl = searchUnitFromModel(unitImpl
									.getId());
							if (oldUnitImpl != null) {
								updateUnitInformation(oldUnitImpl, notif
										.getOperationType());
							} else {
								myLogger
										.error("Inconsistent information. "
												+ unitImpl.getId()
												+ " not found. Object does not exist in model.");
							}
						} else {
							updateUnitInformation(unitImpl, notif
									.getOperationType());
						}
					}
					break;
				case 13: // link
					LinkImpl linkImpl = confObjFactoryImpl.createLink(notif
							.getConfigObjectData());
					if (linkImpl == null || linkImpl.getId() == 0
							|| linkImpl.getId() == -1) {
						myLogger
								.error("Processing DataChangeNotif for link failed."
										+ " Object couldn't be created from "
										+ notif.getConfigObjectData());
					} else {
						updateLinkInformation(linkImpl, notif
								.getOperationType());
					}

					break;
				case 3: // site
					SiteImpl siteImpl = confObjFactoryImpl.createSite(notif
							.getConfigObjectData());
					if (siteImpl == null) {
						myLogger
								.error("Processing DataChangeNotif for site failed."
										+ " Object couldn't be created from "
										+ notif.getConfigObjectData());
					} else {
						// The parsed site is unsubscribed from the connection's notifications
						// before its values are merged into mySite.
						myConnection.unsubscribeNotification(siteImpl);
						updateSiteInformation(siteImpl, notif
								.getOperationType());
					}
					break;
				case 14: // subunit
					SubUnitImpl subUnitImpl = confObjFactoryImpl
							.createSubUnit(notif.getConfigObjectData());
					if (subUnitImpl == null || subUnitImpl.getId() == 0
							|| subUnitImpl.getId() == -1) {
						myLogger
								.error("Processing DataChangeNotif for subunit failed."
										+ " Object couldn't be created from "
										+ notif.getConfigObjectData());
					} else {
						// A subunit removal without a parent id is resolved by searching every
						// unit for the subunit id, and the model's own subunit object is the one
						// removed.
						if (subUnitImpl.getParentUnitId() == -1
								&& notif.getOperationType() == 24) {
							UnitImpl someUnit = searchParentUnitFromModel(subUnitImpl
									.getId());
							if (someUnit != null) {
								updateSubUnitInformation(
										(SubUnitImpl) someUnit
												.getSubUnit(subUnitImpl.getId()),
										notif.getOperationType());
							} else {
								myLogger.error("Processing DataChangeNotif for subunit failed."
												+ " Object couldn't be created from "
												+ notif.getConfigObjectData()
												+ " and parent not found in model.");
							}
						} else {
							updateSubUnitInformation(subUnitImpl, notif
									.getOperationType());
						}
					}
					break;
				case 11: // input EAC
					EACInputImpl eacInputImpl = confObjFactoryImpl
							.createEACInput(notif.getConfigObjectData());
					if (eacInputImpl == null || eacInputImpl.getId() == 0
							|| eacInputImpl.getId() == -1) {
						myLogger
								.error("Processing DataChangeNotif for Input EAC failed."
										+ " Object couldn't be created from "
										+ notif.getConfigObjectData());
					} else {
						updateInputEACInformation(eacInputImpl, notif
								.getOperationType());
					}
					break;
				case 12: // output EAC
					EACOutputImpl eacOutputImpl = confObjFactoryImpl
							.createEACOutput(notif.getConfigObjectData());
					if (eacOutputImpl == null || eacOutputImpl.getId() == 0
							|| eacOutputImpl.getId() == -1) {
						myLogger
								.error("Processing DataChangeNotif for Output EAC failed."
										+ " Object couldn't be created from "
										+ notif.getConfigObjectData());
					} else {
						updateOutputEACInformation(eacOutputImpl, notif
								.getOperationType());
					}
					break;
				case 5: // cell
					CellImpl cellImpl = confObjFactoryImpl.createCell(notif
							.getConfigObjectData());
					if (cellImpl == null) {
						myLogger
								.error("Processing DataChangeNotif for cell failed."
										+ " Object couldn't be created from "
										+ notif.getConfigObjectData());
					} else {
						updateCellInformation(cellImpl, notif
								.getOperationType());
					}
					break;
				case 48: // object relation
					ObjectRelation objectRelation = confObjFactoryImpl
							.createObjectRelation(notif.getConfigObjectData());
					updateObjectRelation(objectRelation, notif
							.getOperationType());
					break;
				case 78: // cell group
					// Cell groups accept only update (23); other operations are logged and
					// skipped.
					if (notif.getOperationType() == 23) {
						CellGroupImpl cellGroup = confObjFactoryImpl
								.createCellGroup(notif.getConfigObjectData());
						if (cellGroup != null) {
							updateCellGroupInformation(cellGroup);
						}
					} else {
						myLogger.error("Cellgroup datachange is not update operation, not supported.");
					}
					break;
				default:
					myLogger
							.warn("processing DataChangeNotif. Configuration object type "
									+ notif.getConfigObjectType()
									+ " is unknown.");
					break;

				}
			} else {
				// Without object data, the id, operation and object type must all differ from -1.
				// Only removal (24) is handled, with the target found in the model by id.
				if (notif.getConfigObjectId() != -1
						&& notif.getOperationType() != -1
						&& notif.getConfigObjectType() != -1) {

					int intId = notif.getConfigObjectId();
					int intOperation = notif.getOperationType();
					int intObjectType = notif.getConfigObjectType();

					if (intOperation == 24) {
						Cabinet someCabinet = this.getSite().getCabinet();

						if (intObjectType == 10) {
							// The unit found in the model is passed on, so updateUnitInformation
							// sees an existing unit and detaches it.
							UnitImpl someUnit = searchUnitFromModel(intId);
							if (someUnit != null) {
								updateUnitInformation(someUnit, intOperation);
							} else {
								myLogger
										.warn("Inconsistent information. "
												+ "Deleting unit "
												+ intId
												+ " failed. Object does not exist in model.");
							}
						} else if (intObjectType == 13) {
							boolean linkFound = false;
							List<Unit> vecUnits = someCabinet.getUnits();
							// Links are searched unit by unit, and the first unit holding the id
							// supplies the link object used for the removal.
							for (int j = 0; j < vecUnits.size(); j++) {
								UnitImpl someUnit = (UnitImpl) vecUnits.get(j);
								LinkImpl someLink = (LinkImpl) someUnit
										.getLink(intId);
								if (someLink != null) {
									updateLinkInformation(someLink, intOperation);
									linkFound = true;
									break;
								}
							}

							if (!linkFound) {
								myLogger
										.warn("Inconsistent information. "
												+ "Deleting link "
												+ intId
												+ " failed. Object does not exist in model.");
							}
						} else if (intObjectType == 3) {
							if (this.getSite().getId() == intId) {
								updateSiteInformation((SiteImpl) this.getSite(),
										intOperation);
							} else {
								myLogger
										.warn("Inconsistent information. "
												+ "Deleting site "
												+ intId
												+ " failed. Object does not exist in model.");
							}
						} else if (intObjectType == 14) {
							// Only the subunit id is known here, so the parent is found by
							// scanning the units.
							UnitImpl someUnit = searchParentUnitFromModel(intId);

							if (someUnit != null) {
								updateSubUnitInformation(
										(SubUnitImpl) someUnit
												.getSubUnit(intId),
										intOperation);
							} else {
								myLogger
										.warn("Inconsistent information. "
												+ "Deleting subunit "
												+ intId
												+ " failed. Object does not exist in model.");

							}
						} else if (intObjectType == 5) {
							// A cell that is found still goes to updateCellInformation with 24,
							// which refuses the removal and logs it.
							boolean cellFound = false;
							List<Cell> vecCells = this.getSite().getCells();

							CellImpl someCell = null;
							for (int i = 0; i < vecCells.size(); i++) {
								someCell = (CellImpl) vecCells.get(i);
								if (someCell.getCellId() == intId) {
									updateCellInformation(someCell,
											intOperation);
									cellFound = true;
									break;
								}
							}
							if (!cellFound) {
								myLogger
										.warn("Inconsistent information. Deleting cell "
												+ intId
												+ " failed. Object does not exist in model.");
							}
						} else if (intObjectType == 48) {
							boolean relationFound = false;
							for (Iterator<ObjectRelation> iter = myObjectRelations
									.iterator(); iter.hasNext();) {
								ObjectRelation relation = iter.next();
								if (relation.getId() == intId) {
									relationFound = true;
									// removal modifies myObjectRelations and
									// drops all relations with this id
									updateObjectRelation(relation, intOperation);
									// Stopping here keeps the iterator from being used after the
									// list has changed.
									break;
								}
							}
							if (!relationFound) {
								myLogger
										.warn("Inconsistent information. Deleting relation "
												+ intId
												+ " failed. Object does not exist in model.");
							}
						} else {
							myLogger
									.warn("processing DataChangeNotif. Configuration object type "
											+ notif.getConfigObjectType()
											+ " is unknown.");
						}
					} else {
						myLogger
								.warn("processing DataChangeNotif. Object Data missing.");
					}
				} else {
					myLogger
							.warn("processing DataChangeNotif. Insufficient information from BTS. ");
				}
			}
		} else {
			/*
			 * not datachangenotif -> hbtnotif etc.
			 */
		}
	}

	/**
	 * Looks up a unit by id in the site's cabinet. Returns null when the unit is not there, and
	 * also when the site or cabinet is missing, in which case an error is logged.
	 */
	private UnitImpl searchUnitFromModel(int idForSearchedUnitImpl) {
		try {

			UnitImpl someUnit = (UnitImpl) this.getSite().getCabinet().getUnit(
					idForSearchedUnitImpl);

			if (someUnit != null) {
				return someUnit;
			} else {
				myLogger.debug("Searching unit " + idForSearchedUnitImpl
						+ ", not found.");
			}
		} catch (Exception e) {
			myLogger.error("Error occured when trying to search unit "
					+ idForSearchedUnitImpl, e);
		}
		return null;
	}

	/**
	 * Returns the first unit in cabinet order that holds a subunit with this id, or null. Unlike
	 * searchUnitFromModel, it throws when the site or cabinet is missing.
	 */
	private UnitImpl searchParentUnitFromModel(int idOfSubUnit) {
		List<Unit> vecUnits = this.getSite().getCabinet().getUnits();
		for (int j = 0; j < vecUnits.size(); j++) {
			UnitImpl someUnit = (UnitImpl) vecUnits.get(j);
			SubUnitImpl someSubUnit = (SubUnitImpl) someUnit
					.getSubUnit(idOfSubUnit);
			if (someSubUnit != null) {
				return someUnit;
			}
		}
		return null;
	}

	/**
	 * At first connection, clear queues of received notifications and ready
	 * state.
	 */
	public void btsConnected() {
		myLogger.debug("btsConnected event received.");
		// Clearing the queue drops notifications from before the connection. Lowering the flag
		// sends the worker back to its not-ready wait until the next buildHWModel finishes.
		myBTSNotifications.clear();
		myHWModelReady = false;
	}

	/**
	 * Builds a site object for offline usage and passes it to the listener.
	 * The strategy is to call getEditableCopy for each component of the
	 * existing HW tree.
	 * 
	 * @param listener
	 *            receives the offline site, or null if building failed early.
	 */
	public void createOfflineSite(final OfflineSiteListener listener) {

		// Runs on its own thread and always ends by calling listener.buildSucceeded, even after a
		// failure. The site passed on is null only if the failure happened before the site copy
		// existed; otherwise it may be partly built. Copies are made top-down: site, cells,
		// cabinet, units with their cells and subunits, then unit-to-unit relations, then cell
		// groups, each relation resolved by id against copies made earlier.
		CoreAssetThread worker = new CoreAssetThread() {
			protected Object construct() {
				myLogger
						.debug("BTSConfigurationManagerImpl.createofflinesite, start");
				Site offlineSite = null;

				try {

					/*
					 * HashMaps for storing the related and contained unit ids
					 * for use in later when relating the offline units
					 */
					HashMap<Integer, List<Integer>> relatedUnitIds = new HashMap<Integer, List<Integer>>();
					// Unit-to-unit relations cannot be set while units are still being copied,
					// because the target copy may not exist yet. So the ids are recorded per unit
					// here and resolved in a second pass.
					HashMap<Integer, List<Integer>> containedUnitIds = new HashMap<Integer, List<Integer>>();
					Site site = getSite();

					offlineSite = site.getEditableCopy();

					// Offline Cells
					for (int j = 0; j < site.getCells().size(); j++) {
						Cell cell = (Cell) site.getCells().get(j);
						Cell offlineCell = cell.getEditableCopy();
						offlineSite.addCell(offlineCell);
					}

					// Offline Cabinet
					Cabinet cabinet = site.getCabinet();
					Cabinet offlineCabinet = cabinet.getEditableCopy();

					offlineCabinet.setSite(offlineSite);
					offlineSite.addCabinet(offlineCabinet);

					// Create Units
					for (int k = 0; k < cabinet.getUnits().size(); k++) {

						// Each unit is copied in its own try, so a unit that fails is skipped and
						// the others continue.
						try {
							Unit unit = (Unit) cabinet.getUnits().get(k);
							Unit offlineUnit = null;

							offlineUnit = unit.getEditableCopy();

							offlineUnit.setSite(offlineSite);
							offlineCabinet.addUnit(offlineUnit);

							containedUnitIds.put(offlineUnit.getId(), unit
									.getContainedUnitIds());
							relatedUnitIds.put(offlineUnit.getId(), unit
									.getRelatedUnitIds());
							// Create Cell Relations
							List<Cell> cells = unit.getCells();
							for (int l = 0; l < cells.size(); l++) {

								try {
									// Cells were copied before units, so each of the unit's cells
									// is found by cell id in the offline site and linked on both
									// sides.
									Cell offlineCell = offlineSite
											.getCell(cells.get(l).getCellId());
									if (offlineCell != null) {
										offlineCell.addUnit(offlineUnit);
										offlineUnit.addCell(offlineCell);
									} else {
										myLogger.debug(unit.getUnitType()
												+ unit.getVariant()
												+ unit.getNumber()
												+ "'s related offlineCell was null.");
									}
								} catch (Exception e) {
									myLogger.warn(
											"Failed to map unit "
													+ unit.getUnitType()
													+ unit.getVariant()
													+ unit.getNumber()
													+ " to a cell: ", e);
								}
							}

							// Create Sub Units
							for (int l = 0; l < unit.getSubUnits().size(); l++) {
								SubUnit subUnit = (SubUnit) unit
										.getSubUnits().get(l);
								SubUnit offlineSubUnit = subUnit
										.getEditableCopy();
								offlineSubUnit.setParentUnit(offlineUnit);
								offlineUnit.addSubUnit(offlineSubUnit);

								// Create Cell Relations to Subunits
								List<Integer> cellIds = subUnit
										.getRelationCellIds();
								// A null list of cell ids is treated as empty.
								for (int m = 0; cellIds != null
										&& m < cellIds.size(); m++) {
									try {
										Cell offlineCell = offlineSite
												.getCell(cellIds.get(m)
														.intValue());
										if (offlineCell != null) {
											offlineCell
													.addSubUnit(offlineSubUnit);
											offlineSubUnit
													.addCell(offlineCell);
										} else {
											myLogger.debug(subUnit
													.getName()
													+ subUnit.getNumber()
													+ "'s related offlineCell was null.");
										}
									} catch (Exception e) {
										myLogger.warn(
												"Failed to map subunit "
														+ subUnit.getName()
														+ subUnit
																.getNumber()
														+ " to a cell: ",
												e);
									}
								}
							}

						} catch (Exception e) {
							myLogger.error(
									"Failed to create offline unit", e);
						}
					}

					// Establish the contained/related unit relations
					for (int k = 0; k < offlineCabinet.getUnits().size(); k++) {
						Unit offlineUnit = (Unit) offlineCabinet.getUnits().get(k);
						int id = offlineUnit.getId();

						// The ids recorded for this unit during the first pass.
						List<Integer> contained = containedUnitIds.get(id);
						List<Integer> related = relatedUnitIds.get(id);

						/*
						 * Get the contained units for the offline unit from
						 * the offline cabinet using the previously recorded
						 * ids
						 */

						Iterator<Integer> iter = contained.iterator();
						while (iter.hasNext()) {
							try {
								Unit ou = offlineCabinet.getUnit(iter
										.next().intValue());
								if (ou != null) {
									offlineUnit.addContainedUnit(ou);
								} else {
									myLogger
											.debug(offlineUnit.getUnitType()
													+ offlineUnit
															.getVariant()
													+ offlineUnit
															.getNumber()
													+ "'s contained unit was null.");
								}
							} catch (Exception e) {
								myLogger
										.warn(
												"Failed to get contained units for "
														+ offlineUnit
																.getUnitType()
														+ offlineUnit
																.getVariant()
														+ offlineUnit
																.getNumber()
														+ ": ",
												e);
							}
						}

						/*
						 * Get the related units for the offline unit from
						 * the offline cabinet using the previously recorded
						 * ids
						 */

						Iterator<Integer> iter1 = related.iterator();
						while (iter1.hasNext()) {
							try {
								Unit ou = offlineCabinet.getUnit(iter1
										.next().intValue());
								if (ou != null) {
									offlineUnit.addRelatedUnit(ou);
								} else {
									myLogger
											.debug(offlineUnit.getUnitType()
													+ offlineUnit
															.getVariant()
													+ offlineUnit
															.getNumber()
													+ "'s related unit was null.");
								}
							} catch (Exception e) {
								myLogger
										.warn(
												"Failed to get related units for "
														+ offlineUnit
																.getUnitType()
														+ offlineUnit
																.getVariant()
														+ offlineUnit
																.getNumber()
														+ ": ",
												e);
							}
						}
					}

					// Offline Cell Groups
					Iterator<CellGroup> groups = site.getCellGroups()
							.iterator();
					// Each cell group is copied in its own try. Inside a group, each cell and unit
					// is added by id from the offline site, and a failure on one member skips only
					// that member.
					while (groups.hasNext()) {
						try {
							CellGroup group = groups.next();
							CellGroup offlineCellGroup = group
									.getEditableCopy();
							offlineSite.addCellGroup(offlineCellGroup);
							Iterator<Integer> cells = group.getCellIds()
									.iterator();
							while (cells.hasNext()) {
								try {
									int id = cells.next().intValue();
									offlineCellGroup.addCell(offlineSite
											.getCell(id));
								} catch (Exception e) {
									myLogger
											.warn(
													"Failed to add offline cell to offline cell group: ",
													e);
								}
							}
							Iterator<Integer> units = group.getUnitIds()
									.iterator();
							while (units.hasNext()) {
								try {
									int id = units.next().intValue();
									offlineCellGroup.addUnit(offlineSite
											.getCabinet().getUnit(id));
								} catch (Exception e) {
									myLogger
											.warn(
													"Failed to add offline unit to offline cell group: ",
													e);
								}
							}
						} catch (Exception e) {
							myLogger.error(
									"Failed to create offline cell groups",
									e);
						}
					}
				} catch (Exception e) {
					myLogger.error("Failed to create offline site: ", e);
				}
				myLogger
						.debug("BTSConfmanaimpl.createofflinesite, calling listener.buildsucceeded");
				// Called whether or not an exception occurred above, so the listener must cope
				// with a null or partly built site.
				listener.buildSucceeded(offlineSite);
				myLogger
						.debug("BTSConfmanaimpl.createofflinesites, calling listener.buildsucceeded returned.");
				return null;
			}
		};
		worker.start();
	}

	/**
	 * @return Site The site object stored.
	 */
	public final Site getSite() {
		return mySite;
	}

	/**
	 * Returns a list with the site inside.
	 * 
	 * @return List Sites in the GUI.
	 */
	public final List<Site> getSites() {
		// Always a one-element list, whose element is null until a model has been built.
		List<Site> sites = new ArrayList<Site>();
		sites.add(mySite);
		return sites;
	}

	/**
	 * Returns the site in this view, argument has no effect.
	 * 
	 * @return Site The site
	 */
	public final Site getSite(int intSiteId) {
		return mySite;
	}

	/**
	 * 
	 * BTSNotificationListener interface impl. The notifications are stored here
	 * for later use.
	 * 
	 * @param message
	 *            received BTSMessage
	 * 
	 */
	public void btsNotificationReceived(BTSMessage message) {
		// Only DataChangeNotif messages are queued, and only while myStoreNotifs is true. A failed
		// build clears the flag, so all later notifications are dropped until buildHWModel runs
		// again.
		if (myStoreNotifs && message instanceof DataChangeNotif) {
			handleNotification(message);
		}
	}

	/**
	 * Creates the model (also a complete factory example). Returns to listener
	 * when model is complete. The PMUI builds own repository model on its top.
	 * Notifs are handled after build succeeded. This method should be used in
	 * order to avoid concurrency issues.
	 */
	public void buildHWModel(final ModelListener listener) {
		// Everything runs on a new worker thread, and the method returns at once. Queued
		// notifications are cleared at the start and after each failed attempt, so only those
		// arriving after the last fetch are left for the worker. Notifications are applied only
		// after the listener has been told.
		CoreAssetThread worker = new CoreAssetThread() {
			protected Object construct() {
				ProbeManager.addProbe(Probe.Type.MULTIPLE_EXECUTION,
						PROBE_TASK_NAME, "Creates model");
				ProbeManager.startProbe(PROBE_TASK_NAME);
				int retryCount = 0;
				myStoreNotifs = true; // store received datachangenotifs
				myBTSNotifications.clear(); // clear notifications received while
				// HW building
                File file;
                // The fetch runs before the count is tested. With SITECONF_MAX_RETRY at 10 this
                // gives up to 11 fetches with 10 pauses of SITECONF_RETRY_INTERVAL ms: the
                // eleventh fetch runs with retryCount already at 10, and its result is used
                // whatever it is. A Timeout reply or a non-null file ends the loop at once.
                while(null == (file = getConfigurationFile(11)) &&
                        !isGetConfigurationFileTimeout() &&
                        retryCount < SITECONF_MAX_RETRY ){
                	  // get config file
                    retryCount++;
                    try {
                    	if(retryCount < SITECONF_MAX_RETRY){
                    		myLogger.debug("Create HW Model from siteconf file failed for " + retryCount
                    				+ " time, retry after " + SITECONF_MAX_RETRY + " seconds...");
                    	}
                        sleep(SITECONF_RETRY_INTERVAL); // 10 seconds
					} catch (InterruptedException e) {
						myLogger.error("The current thread is interrupted in " + retryCount
								+ " time retry. ", e);
					}
                    myBTSNotifications.clear(); // clear notifications received while HW building
                }
				// create BTS model
				ProbeManager.probeInterval(PROBE_TASK_NAME,
						"Receiving siteconf File with FTP");
				// file can still be null here, after the last retry or a timeout. createHWModel
				// then returns false and the failure branch runs.
				Boolean returnValue = createHWModel(file);
				ProbeManager.probeInterval(PROBE_TASK_NAME, "Model building");
				try {
					// The snapshot saver is registered before the listener is told, and the ready
					// flag is raised only after the listener returns, so notifications are applied
					// after the listener's own setup.
					if (returnValue) {

						// Add Config Mgr snapshot saver
						CoreAsset.addSnapshotSaver(BTSConfigurationManagerImpl.this);
						// inform listener if one exists (GUI or Simulator)
						try {
							listener.buildSucceeded();
						} catch (Exception e) {
							myLogger.error("GUI broken, continuing anyway: ", e);
						}

						// GUI is ready, but model built asynchronously.
						// Unfreezing model
						ProbeManager.probeInterval(PROBE_TASK_NAME,
						"Gui model building");
						myLogger.debug("Model built, GUI is ready.");
						// Raising the flag and notifying under lock wakes the worker from its
						// not-ready wait.
						synchronized (lock) {
							myLogger.trace("HW created succesfully.");
							myHWModelReady = true;
							lock.notify();
						}
					} else {
						// On failure the listener gets an empty site with an empty cabinet.
						// Queuing is switched off, so later notifications are dropped rather than
						// kept for a model that does not exist.
						myLogger.error("Configuration build failed.");
						SiteImpl site = new SiteImpl(BTSConfigurationManagerImpl.this);
						site.doSetCabinet(new CabinetImpl(BTSConfigurationManagerImpl.this));
						setSite(site);
						listener.buildFailed();
						myBTSNotifications.clear();
						myStoreNotifs = false;
					}
				} catch (Exception e) {
					// Reached when something above throws outside the listener's own catch. The
					// replacement site here has no cabinet, unlike the one in the failure branch.
					myLogger.error("Configuration build failed: ", e);
					setSite(new SiteImpl(BTSConfigurationManagerImpl.this));
					listener.buildFailed();
					myBTSNotifications.clear();
					myStoreNotifs = false;
				} 
				ProbeManager.stopProbe(PROBE_TASK_NAME,
						"Handling pending datachangenotifs");
				return returnValue;
			}
		};
		worker.start();
	}

	/**
	 * This is used by simulator to set the default cabinet product code to the
	 * "special" cabinet.
	 * 
	 * @param strProductCode
	 *            String product code to be set to the "special" cabinet.
	 */
	public void setDefaultCabinetProductCode(String strProductCode) {
		myDefaultCabinetProductCode = strProductCode;
	}

	/**
	 * Returns state of BTS model.
	 * 
	 * @return true if model is ready for use
	 */
	public boolean isHWModelReady() {
		return myHWModelReady;
	}

	/**
	 * Gets the section description
	 * 
	 * @return task name
	 */
	public Collection<String> getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level) {
		// One task per save, whatever the snapshot level.
		List<String> l = new ArrayList<String>();
		l.add(SNAPSHOT_TASK_NAME_SITECONF);
		return l;
	}

	/**
	 * 
	 * @return true
	 */
	public boolean isLocalisationRequired() {
		return true;
	}

	/**
	 * Saves the configuration data. See interface for more information.
	 * 
	 */
	public void save(final String url, PSnapshotConst.SNAPSHOT_LEVEL level,
			final SaverProgressListener sp) {

		CoreAssetThread worker = new CoreAssetThread() {
			protected Object construct() {

				try {
					// Writes SiteConf.xml from getHWData and SiteConf_original.xml copied from the
					// temp file kept by getConfigurationFile, both into url/SiteConf. The folder
					// must not exist yet: mkdir returning false fails the task. Every path ends
					// with saveCompleted, whether it succeeded or not.
					sp.taskStarted(SNAPSHOT_TASK_NAME_SITECONF, 7,
							SNAPSHOT_TIMEOUT, isLocalisationRequired());
					File dir = new File(url + CoreAsset.FILE_SEPARATOR
							+ SNAPSHOT_TASK_SITECONF);
					if (dir.mkdir()) {
						File f = new File(url + CoreAsset.FILE_SEPARATOR
								+ SNAPSHOT_TASK_SITECONF
								+ CoreAsset.FILE_SEPARATOR
								+ SNAPSHOT_TASK_SITECONF + ".xml");
						File fOriginal = new File(url + CoreAsset.FILE_SEPARATOR
								+ SNAPSHOT_TASK_SITECONF
								+ CoreAsset.FILE_SEPARATOR
								+ SNAPSHOT_TASK_SITECONF + "_original.xml");
						OutputStreamWriter out = null;
						try {
							out = new OutputStreamWriter(new FileOutputStream(
									f, false));

							out.write(getHWData());
							// A missing original copy only logs a warning, and the task still
							// completes with the model XML.
							if (myOriginalSiteConf != null && myOriginalSiteConf.exists()) {
								PFileUtils.copyFile(fOriginal,
										myOriginalSiteConf);
							} else {
								myLogger.warn("The original site conf is not existing anymore.");
							}
							// Closing the writer is what flushes the buffered text to the file, so
							// a failed close is reported as a failed task, and success is reported
							// only after a clean close.
							try {
								out.close();
								sp.taskUpdated(SNAPSHOT_TASK_NAME_SITECONF, 3,
										isLocalisationRequired());
								myLogger.debug("Site configuration snapshot file successfully created");
							} catch (Exception e) {
								sp.taskUpdated(SNAPSHOT_TASK_NAME_SITECONF, 4,
										isLocalisationRequired());
								myLogger
										.error(
												"Failed to close site configuration snapshot file: ",
												e);
							}
						} catch (Exception e) {
							// A failure while writing the XML or copying the original is reported
							// to the listener as a failed task.
							sp.taskUpdated(SNAPSHOT_TASK_NAME_SITECONF, 4,
									isLocalisationRequired());
							myLogger
									.error(
											"Failed to save site configuration snapshot file: ",
											e);
						}
					} else {
						sp.taskUpdated(SNAPSHOT_TASK_NAME_SITECONF, 4,
								isLocalisationRequired());
						myLogger
								.error("Failed to create site configuration snapshot directory");
					}
				} catch (Exception e) {
					sp.taskUpdated(SNAPSHOT_TASK_NAME_SITECONF, 4,
							isLocalisationRequired());
					myLogger.error(
							"Failed to save site configuration snapshot data: ",
							e);
				}
				// Called on every path, after any failure has been reported.
				sp.saveCompleted(BTSConfigurationManagerImpl.this);
				return null;
			}
		};
		worker.start();
	}

	public void cancel(final SaverProgressListener sp) {
		// Only the listener is told; nothing else is stopped here.
		sp.saveCancelled(this);
	}

	/**
	 * Returns the saving level of priority. See interface for more information.
	 * 
	 * @return level
	 */
	public int getSavingPriority() {
		return 2;
	};

	public void stopProcess(int process) {
		
	}
}
