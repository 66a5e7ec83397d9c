package com.nokia.em.bts.coreasset.connection;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferFactory;
import com.nokia.em.bts.coreasset.filetransfer.TempFileStore;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.time.TimeZoneChangeListener;
import com.nokia.em.poseidon.plugin.service.Service;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * BTS connection used in snapshot opening. Doesn't actually connect
 * to anything.
 *
 */
public class SnapshotBTSConnectionImpl implements BTSConnection, Service {
	/**
	 * constructor for snapshot opening.
	 */
	public SnapshotBTSConnectionImpl() {
		// nothing to do.
	}

	/**
	 * constructor for snapshot opening, also gives TimeZoneChangeListener
	 * @param listener where time diff is sent to
	 */
	public SnapshotBTSConnectionImpl(final TimeZoneChangeListener listener) {
		this();
		myTimeListener = listener;
	}

	/**
	 * Get BTS id
	 * 
	 * @return the BTS ID
	 */
	public int getBTSId() {
		return myBTSId;
	}

	private boolean myConnected = false;
	private int     myBTSId     = -1;
	private int     mySessionId = -1;
	private Vector  myConnectionInfoListeners = new Vector();
	private long    myTimeOffset     = 0;
	private long    myTimeDiff1900Century = 0;
	private boolean myTimeOffsetSet = true;
	private TimeZoneChangeListener myTimeListener;
	private Vector  myHandShakeListeners;
	private Logger  myLogger;
	private TimeZone myTimeZone;

	/**
	 * reads time to 1900 century from snapshot.
	 */
	private void initSnapshotTimeDiff() {
		// The path is <snapshot location>/Time/Time.txt. Line 1 holds the time diff as a long,
		// line 2 the offset-set flag and line 3 the time zone ID.
		String activeTestFile = CoreAsset.getSnapshotOpenLocation().getFile() + CoreAsset.FILE_SEPARATOR + "Time" + CoreAsset.FILE_SEPARATOR + "Time" + ".txt";
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(new File(activeTestFile))));
			String line = reader.readLine();
			String offsetSetLine = reader.readLine();
			String timeZoneLine = reader.readLine();
			reader.close();
			// The file is parsed in order. A bad first line leaves all three fields at their
			// earlier values. A null second line gives false. An unknown zone ID makes
			// TimeZone.getTimeZone return GMT rather than throw.
			myTimeDiff1900Century = Long.parseLong(line);
			myTimeOffsetSet = Boolean.valueOf(offsetSetLine);
			myTimeZone = TimeZone.getTimeZone(timeZoneLine);
		} catch (FileNotFoundException e) {
			// we cannot have a snapshot without time...
			myLogger.info("Snapshot file not found, use 0.");
			myTimeDiff1900Century = 0;

		} catch (NumberFormatException nfE) {
			// for some reason we cannot have digital value on file, cannot set time diff
			myLogger.debug("Timediff was not number, cannot set timediff, time could be wrong.", nfE);
		} catch (Exception ex) {
			myLogger.info("Unknown problem in timediff snapshot opening", ex);
		}
	}
	
	/**
	 * Set BTS Time offset.
	 * Reports the time offset state and the time zone to the
	 * time listener after a delay.
	 */
	private void setBTSTimeOffset() {

		// TimeZone is identified with delay
		// we will never give proper real timestamp without BTS...
		final CoreAssetThread worker = new CoreAssetThread() {
			protected Object construct() {
				try {
					// because time offset changes are reported with delay, let's assume
					// it takes about 5 seconds in this phase to resolve time.
					Thread.sleep(5 * 1000);
				} catch (Exception e) {
					myLogger.warn(e);
				}
				// The listener field may be replaced at any time by addTimeZoneChangeListener.
				// Only one time listener is kept.
				if (myTimeListener != null) {
					if (myTimeOffsetSet) {
						// The resolved offset is always reported as 0 because there is no BTS to
						// measure against.
						myTimeListener.timeOffsetResolved(0);
					} else {
						myTimeListener.timeOffsetResolveFailed();
					}
					if (myTimeZone != null) {
						myTimeListener.timeZoneResolved(myTimeZone);
					}
				}

				return true;
			}
		};
		worker.start();

	}	

	/**
	 * Sends BTS disconnected to all connection listeners.
	 */
	private void sendBTSDisconnected() {

		Vector vecListeners;

		// Get the listener vector and leave
		synchronized (this) {
			vecListeners = (Vector)myConnectionInfoListeners.clone();
		} // endof synchronized

		int size = vecListeners.size();
		if (size == 0) {
			return;
		} // endif

		for (int i = 0; i < size; i++) {
			ConnectionInfoListener connectionListener =
			(ConnectionInfoListener)vecListeners.elementAt(i);
			// Inform me
			connectionListener.btsDisconnected();
		} // endfor
	}

	/**
	 * Sends BTS connected to all connection listeners.
	 */
	private void sendBTSConnected() {
		Vector vecListeners;
		// Get the listener vector and leave
		synchronized (this) {
			vecListeners = (Vector)myConnectionInfoListeners.clone();
		} // endof synchronized

		int size = vecListeners.size();
		for (int i = 0; i < size; i++) {
			ConnectionInfoListener connectionListener =
				(ConnectionInfoListener)vecListeners.elementAt(i);
			// Inform me
			connectionListener.btsConnected();
		} // endfor
	}



	/**
	 * Informs interested parties about handshake operation
	 * when it is completed.
	 * @param information the handshake information to report
	 */
	private void sendHandShakeInformation(final HandShakeInformation information) {
		int intOMMajorVersion = -1;
		int intEMMajorVersion = -1;

		int intOMMinorVersion = -1;
		int intEMMinorVersion = -1;
		// A reason of 1 means one of the versions could not be parsed as an integer, including
		// when the value is null.
		int intReason = -1;
		try {
			intOMMajorVersion = Integer.parseInt(information.getInterfaceMajorVersion());
			intEMMajorVersion = Integer.parseInt("1");
			intOMMinorVersion = Integer.parseInt(information.getInterfaceMinorVersion());
			intEMMinorVersion = Integer.parseInt("0");
		} catch (NumberFormatException nfe) {
			// this could happen also if other BTS gives null
			intReason = 1;
		}
		for (int i = 0; i < myHandShakeListeners.size(); i++) {
			HandShakeListener someListener = (HandShakeListener) myHandShakeListeners.elementAt(i);

			// The checks are in priority order: an unknown interface (reported as 2) wins over a
			// parse failure (1), then the version mismatches. A major mismatch is reported before
			// a minor one, and at most one report is made per listener.
			if (!information.isInterfaceKnown()) {
				someListener.interfaceUnknown(2);
			} else if (intReason == 1) {
				// this could happen if other BTS gives null
				someListener.interfaceUnknown(1);
			} else if (intOMMinorVersion != intEMMinorVersion) {
				if (intOMMajorVersion != intEMMajorVersion) {
					someListener.interfaceMajorVersionMismatch(intOMMajorVersion, intEMMajorVersion);
				} else {
					someListener.interfaceMinorVersionMismatch(intOMMinorVersion, intEMMinorVersion);
				}
			} else if (intOMMajorVersion != intEMMajorVersion) {
				someListener.interfaceMajorVersionMismatch(intOMMajorVersion, intEMMajorVersion);
			}
			// authorisationRequired is sent to every listener, whatever the version outcome.
			someListener.authorisationRequired(information.isAuthorisationRequired());
		}
	}

	// From Service
	public void destroy() {
		// does nothing
	}

	public void setBTSId(final int intBTSId) {
		myBTSId = intBTSId;
	}

	public void setSessionId(final int sessionId) {
		mySessionId = sessionId;
	}

	public int getSessionId() {
		return mySessionId;
	}

	public final void addHandShakeListener(final HandShakeListener listener) {

		// Null and duplicate listeners are ignored, so each listener is called at most once per
		// event.
		if ((myHandShakeListeners.contains(listener)) ||
			(listener == null)) {
			return;
		} // endif

		myHandShakeListeners.addElement(listener);

	} // endof addHandShakeListener

	public final void removeHandShakeListener(final HandShakeListener listener) {

		if ((myHandShakeListeners.contains(listener) == false) ||
			(listener == null)) {
			return;
		} // endif

		myHandShakeListeners.removeElement(listener);

	} // endof removeHandShakeListener

	/**
	 * Get the time offset between BTS and the Test host computers
	 * Note! Use this method only when current procedure needs a time offset.
	 *
	 * @return the time
	 */
	public final long getTimeOffset() {
		return myTimeOffset;
	} // endof getTimeOffset
	
	/**
	 * Get the time difference between BTS and 1900 century.
	 * can be used, if no connection available, like in snapshot opening
	 * @return the timediff
	 */
	public final long getTimeDiff1900Century() {
		return myTimeDiff1900Century;
	}

	/**
	 * Is time offset set.
	 *
	 * @return true if the time offset is set
	 */
	public final boolean isTimeOffsetSet() {
		return myTimeOffsetSet;
	}

	/**
	 * BTS message sending is not possible here, only logs an error.
	 *
	 * @param btsMessage BTS message to send
	 * @return always true
	 */
	public boolean sendToBTS(final BTSMessage btsMessage) {
		myLogger.error("Cannot send in Snapshot opening mode " + btsMessage.getClass());
		return true;
	} // endof sendToBTS


	/**
	 * BTS message receiving is forbidden here.
	 *
	 * @param intSeqNbr -ignored
	 * @return always failure & null
	 */
	public BTSMessage receiveFromBTS(final int intSeqNbr){
		myLogger.error("Cannot receive in Snapshot opening mode.");
		return null;
	}

	/**
	 * BTS message receiving is forbidden here.
	 *
	 * @param intSeqNbr -ignored
	 * @param timeout   -ignored
	 * @return always failure & null
	 */
	public BTSMessage receiveFromBTS(final int intSeqNbr, final long timeout){
		myLogger.error("Cannot receive in Snapshot opening mode.");
		return null;
	}

	/**
	 * Create virtual scenario
	 *
	 * @return 0 Which is always successfull
	 */
	public int createScenario(){
		return 0;
	}

	/**
	 * Creates new empty scenario, does nothing here.
	 *
	 * @param intSeqNbr -ignored
	 */
	public void createScenario(final int intSeqNbr){
	}

	/**
	 * Create virtual scenario
	 * @param blnKeepAlive -ignored
	 * @return always 0
	 */
	public int createScenario(final boolean blnKeepAlive){
		return 0;
	}	
	
	/**
	 * Creates new empty scenario, does nothing here.
	 *
	 * @param intSeqNbr -ignored
	 * @param blnKeepAlive - ignored
	 */
	public void createScenario(final int intSeqNbr, final boolean blnKeepAlive){
	}	

	/**
	 * Deletes scenario. does nothing here.
	 *
	 * @param intSeqNbr -ignored
	 */
	public void deleteScenario(final int intSeqNbr){
	}

	/**
	 * Breaks the connection by setting the connection flag false and only
	 * turning another thread lose.
	 */
	public void disconnect(){

		// Tell thread that it's time to leave
		synchronized (this) {
			myConnected = false;
			notify();
		}
	} // endof disconnect


	public void deleteTempFiles(long maximumWaitingTime) {
		// A wait of zero or less falls back to 4000 ms.
		if (maximumWaitingTime < 1) {
			TempFileStore.getInstance().deleteTempFiles(1000*4);
		} else {
			TempFileStore.getInstance().deleteTempFiles(maximumWaitingTime);
		}

	}


	/**
	 * Does nothing in here, never blocks testing
	 */
	public void setAuthEnableBlockOn() {
		// does nothing
	}

	/**
	 * Does nothing in here, never blocks testing
	 */
	public void setAuthEnableBlockOff() {
		// does nothing
	}


	public void reEstablishConnection() {
		sendBTSConnected();
	}

	// we have no need for notifications
	public void subscribeNotification(final BTSNotificationListener btsNotificationListener) {
		// does nothing
	}

	// we have no need for notifications
	public void unsubscribeNotification(final BTSNotificationListener btsNotificationListener) {
		// does nothing
	}

	/**
	 * Informs if BTS is connected
	 *
	 * @return true if connected
	 */
	public final boolean isBTSConnected() {
		return myConnected;
	}

	public String getLocalIPAddress() {
		return "127.0.0.1"; //loopback address because we have no local IP here
	}

	public void interruptScenario(final int seqNbr) {
		// does nothing	
	}

	/**
	 * Gets empty scenario.
	 * 
	 * @param seqNbr -ignored
	 */
	public BTSScenario getScenario(final int seqNbr){
		// A new empty scenario is returned on every call, so callers never get null.
		return new BTSScenario(0, false);
	}
	/**
	 * Creates a virtual connection by starting a new thread
	 * that waits until the connection is closed.
	 */
	public void connect(final String strIPAddress, final int intPort) {
		// start the receiver in a new thread
		final CoreAssetThread receiverWorker = new CoreAssetThread() {
			private volatile boolean myWasConnected = false;
			// The handshake sends version 1.0, the same as the fixed local values in
			// sendHandShakeInformation, so no mismatch is ever reported.
			protected Object construct() {
				try {                    
					HandShakeInformation handShakeInformation = new HandShakeInformation();
					handShakeInformation.setAuthorisationRequired(false);
					handShakeInformation.setInterfaceMajorVersion("1");
					handShakeInformation.setInterfaceMinorVersion("0");
					// Create new connection
					myConnected = true;
					myWasConnected = true;
					myLogger.debug("connection created.");
					// time offset, handshake and connection noted is made
					final HandShakeInformation handshakeCopy = handShakeInformation;
					final CoreAssetThread worker1 = new CoreAssetThread() {
						protected Object construct() {
							// These steps run in order on their own thread so the receiver can
							// reach its wait without being blocked by the listeners. The offset
							// report itself comes about 5 s later, on another thread.
							setBTSTimeOffset();
							sendHandShakeInformation(handshakeCopy);
							sendBTSConnected();
							return null; // ret value not used
						} // endof construct
					};
					worker1.start();
					// wait on the connection object so that disconnect() wakes this thread
					synchronized(SnapshotBTSConnectionImpl.this) {
						try {
							while (myConnected) {
								SnapshotBTSConnectionImpl.this.wait();
							} // endwhile
						} catch (Exception ex) {
							myLogger.debug("connection wait terminated.", ex);
						} // endtry
					} // endsync
					myLogger.debug("connection wait notified.");
				} catch (Exception e) {
					myConnected = false;
					myLogger.error("connection not created", e);
					// After a failure the listeners are told btsConnected even though myConnected
					// is false.
					reEstablishConnection();
				} // endtry
				return true; // ret value not used
			} // endof construct

			// The cleanup and the btsDisconnected notices only happen if the connection was
			// created in construct(), also after disconnect() has cleared the flag.
			protected void finished() {
				if (myWasConnected){
					deleteTempFiles(1000*4);
					myLogger.debug("(in finished) connection terminated.");
					// remove all snapshot saving threads...
					myLogger.debug("(in finished) removing active snapshot savers.");
					CoreAsset.removeAllSnapshotSavers();
					sendBTSDisconnected();
					myConnected = false;
				} // endif
			} // endof finished
		}; // endof operator
		receiverWorker.start();

	} // endof connect

	/**
	 * Adds connection information listener to interested parties list.
	 * @param listener the listener to add
	 *
	 */
	public void addConnectionInfoListener(final ConnectionInfoListener listener) {

		// A new listener is told the current state right away, so it does not have to wait for the
		// next change.
		if ((myConnectionInfoListeners.contains(listener)) ||
			(listener == null)) {
			return;
		} // endif

		// Add the component
		myConnectionInfoListeners.addElement(listener);
		// Inform me
		if (isBTSConnected()) {
			listener.btsConnected();
		} else {
			listener.btsDisconnected();
		} // endif

	} // endof addConnectionInfoListener

	/**
	 * Removes connection information listener from interested parties list.
	 * @param listener the listener to remove
	 *
	 */
	public void removeConnectionInfoListener(final ConnectionInfoListener listener) {
		if (listener == null) {
			return;
		}

		if (myConnectionInfoListeners.contains(listener)) {
			myConnectionInfoListeners.removeElement(listener);
		} // endif
	}
	
	/**
	 * Cannot be used in this connection.
	 * @param component -ignored
	 */
	public void endSession(final ConnectionInfoListener component) {
	    // does nothing
	}

	/*
	 * add time zone change listener.
	 */
	public void addTimeZoneChangeListener(final TimeZoneChangeListener listener) {
        myTimeListener = listener;		
	}


	/**
	 * start() must run before any other method. It creates the logger and both listener vectors,
	 * and myHandShakeListeners stays null until then. The field initializer for the connection
	 * listeners is replaced here.
	 */
	public void start() {
		myLogger = Logger.getLogger(getClass());
		myConnectionInfoListeners = new Vector();
		myHandShakeListeners = new Vector();
		initSnapshotTimeDiff();
	}

	public void stop() {
		// does nothing
		
	}

    public FileTransferFactory getFileTransferFactory() {
        //Indicate no file transferring to BTS
        return null;
    }

    public boolean isNtpTimeExpected() {
        return true;
    }

    public boolean isSecureConnection() {
        return true;
    }

}
