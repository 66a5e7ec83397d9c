package com.nokia.em.bts.coreasset.connection;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferFactory;
import com.nokia.em.bts.coreasset.filetransfer.TempFileStore;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.Disconnect;
import com.nokia.em.bts.coreasset.message.FileTransferProtocolRequest;
import com.nokia.em.bts.coreasset.message.FileTransferProtocolResponse;
import com.nokia.em.bts.coreasset.message.LoginRequest;
import com.nokia.em.bts.coreasset.message.ModifyUserRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.bts.coreasset.time.TimeZoneChangeListener;
import com.nokia.em.poseidon.plugin.service.Service;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * BTSConnection Implementation
 */
public class BTSConnectionImpl implements BTSConnection, SnapshotSaver, Service {
    private BTSNotification myBtsNotification = null;
    private BTSURLConnection myBtsURLConnection = null;
    private BTSScenarioManagerImpl myBtsScenarioManagerImpl = null;
    private BTSReceiver myBtsReceiver = null;
    private String myServerName = null;
    private int myServerPort = 0;
    private boolean myConnected = false;
    private int myBTSId = -1;
    private int mySessionId = -1;
    private final Vector<ConnectionInfoListener> myConnectionInfoListeners = new Vector<>();
    private static final int RECONNECTION_INTERVAL = 5000;
    /**
     * Monitors protocol timeouts
     */
    public static final int PROTOCOL_TIMEOUT = 30000;
    private BTSMessageCreator myBTSMessageCreator;
    /**
     * time offset of current computer against BTS time
     */
    private long myTimeOffset;
    private long myTimeDiff1900Century;
    private boolean myTimeOffsetSet;
    private TimeZoneChangeListener myTimeListener;
    /**
     * Snapshot task name which appears on the progress task bar.
     */
    protected static final String SNAPSHOT_TASK = "Time";
    /**
     * Snapshot saver GUI name
     */
    private static final String SNAPSHOT_TASK_NAME = "CoreAsset_Snapshot_Time";
    /**
     * Timeout for the snapshot, after which the timeout notification is
     * given on GUI progress bar.
     */
    private static final int SNAPSHOT_TIMEOUT = 10000;
    /**
     * Used for deciding server time offset from client time
     */
    private TimeReceiver btsOffsetlistener = new TimeReceiver();

    private Logger myLogger;
    private boolean myAuthEnableBlocked = false;

    private boolean myRandomSeqnum;

    private void checkAuthEnableBlock(final BTSMessage msgOut) {
        if (!myAuthEnableBlocked) {
            return;
        }
        // Login (with the protocol query a granted login sends) and the auth-enable
        // ModifyUserRequest must pass while blocked, since they are the messages that lead to the
        // block being lifted; holding them would stall until the 15-second timer fires.
        if (msgOut instanceof LoginRequest || msgOut instanceof FileTransferProtocolRequest) {
            return;
        }
        if (msgOut instanceof ModifyUserRequest) {
            final ModifyUserRequest req = (ModifyUserRequest) msgOut;
            if (req.isAuthEnableMessage()) {
                return;
            }
        }
        myLogger.debug(myServerName + " Message send in hold, seq: " +
                msgOut.getSeqNbr());
        // Busy-waits in 1-second steps until the block is cleared, by setAuthEnableBlockOff or by
        // the 15-second failsafe timer; an interrupt is only logged and the loop keeps polling.
        // The flag is not volatile, so visibility to this loop relies on the sleep, not on a
        // memory guarantee.
        while (myAuthEnableBlocked) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                myLogger.debug(myServerName + " Sleep interrupted.");
            }
        }
        myLogger.debug(myServerName + " Message send hold released, seq: " +
                msgOut.getSeqNbr());
    }

    /**
     *
     * @param dateDate to check
     * @return boolean true if date is in or after 2005
     */
    private boolean isAfter2005(final Date dateDate) {
        final Calendar calDate = Calendar.getInstance();
        calDate.setTime(dateDate);
        //get Year value
        final int year = calDate.get(Calendar.YEAR);
        if (year >= 2005) {
            return true;
        }
        return false;
    }

    private void setBTSTimeOffset() {
        long lTimeDiff = 0;
        long sendTime;

        boolean success = false;
        try {
            sendTime = System.currentTimeMillis();
            final long btsTime = btsOffsetlistener.getTime();
            // Offset is BTS time minus local time now, not at send time: positive means the BTS
            // clock is ahead. Example: BTS 1,000,005,000 ms, local 1,000,000,000 ms gives +5000.
            lTimeDiff = btsTime - sendTime;
            success = true;
        } catch (Exception e) {
            myLogger.debug(myServerName + " Failed to set time offset", e);
        }
        if (!success) {
            if (myTimeListener != null) {
                myTimeListener.timeOffsetResolveFailed();
            }
            return;
        }
        myTimeOffsetSet = true;
        myTimeOffset = lTimeDiff;
        if (myTimeListener != null) {
            myTimeListener.timeOffsetResolved(myTimeOffset);
        }
    }

    private void sendBTSDisconnected() {
        myConnected = false;
        Vector<ConnectionInfoListener> vecListeners;
        //getting the copy of the listeners as the original vector is modified in one of the
        //listener's method. It means before it's methods are called, and regardless of the
        //implementation, either NPE or concurrent modification is thrown.

        synchronized (this) {
            // Cloning under the lock lets listeners add or remove themselves during the callback
            // without breaking the iteration; callbacks run outside the lock.
            vecListeners = (Vector<ConnectionInfoListener>) myConnectionInfoListeners.clone();
        }
        myLogger.debug(myServerName + " BTSDisconnected, sending notify to "
                + vecListeners.size() + " listeners");
        for (ConnectionInfoListener connectionListener : vecListeners) {
            connectionListener.btsDisconnected();
        }
    }

    private void sendBTSConnectionRefused(final String strActiveHost) {
        Vector<ConnectionInfoListener> vecListeners;
        //getting the copy of the listeners as the original vector is modified in one of the
        //listener's method. It means before it's methods are called, and regardless of the
        //implementation, either NPE or concurrent modification is thrown.

        synchronized (this) {
            vecListeners = (Vector<ConnectionInfoListener>) myConnectionInfoListeners.clone();
        }
        for (ConnectionInfoListener connectionListener : vecListeners) {
            connectionListener.btsConnectionRefused(strActiveHost);
        }
    }

    private void btsSertificateRejected() {
        Vector<ConnectionInfoListener> vecListeners;
        //getting the copy of the listeners as the original vector is modified in one of the
        //listener's method. It means before it's methods are called, and regardless of the
        //implementation, either NPE or concurrent modification is thrown.

        synchronized (this) {
            vecListeners = (Vector<ConnectionInfoListener>) myConnectionInfoListeners.clone();
        }
        for (ConnectionInfoListener connectionListener : vecListeners) {
            connectionListener.btsCertificateRejected();
        }
    }

    private void sendBTSConnected() {
        Vector<ConnectionInfoListener> vecListeners;
        //getting the copy of the listeners as the original vector is modified in one of the
        //listener's method. It means before it's methods are called, and regardless of the
        //implementation, either NPE or concurrent modification is thrown.

        synchronized (this) {
            vecListeners = (Vector<ConnectionInfoListener>) myConnectionInfoListeners.clone();
        }
        for (ConnectionInfoListener connectionListener : vecListeners) {
            connectionListener.btsConnected();
        }
    }

    private void sendHandShakeInformation(final HandShakeInformation objHandShakeInformation) {
        int intOMMajorVersion = -1, intEMMajorVersion = -1, intOMMinorVersion = -1,
                intEMMinorVersion = -1, intReason = -1;
        try {
            intOMMajorVersion =
                    Integer.parseInt(objHandShakeInformation.getInterfaceMajorVersion());
            // The client's own interface version is fixed at 1.0 and compared with the BTS values
            // below.
            intEMMajorVersion = Integer.parseInt("1");
            intOMMinorVersion =
                    Integer.parseInt(objHandShakeInformation.getInterfaceMinorVersion());
            intEMMinorVersion = Integer.parseInt("0");
        } catch (NumberFormatException nfe) {
            // Any unparsable version maps to reason 1, which is reported below as
            // interfaceUnknown(1) unless the interface is already unknown (reason 2).
            intReason = 1;
        }

        // Without authorisation the file transfer protocol is asked for once, before the
        // listeners hear the handshake; the reply sets the factory protocol only if it is a
        // FileTransferProtocolResponse, a Timeout leaves it unchanged.
        if (!(objHandShakeInformation.isAuthorisationRequired())
                && CoreAsset.getNeedsQueryFileTransferProtocol()) {
            final int intSeqNbr = createScenario();
            BTSMessage objMessage = new FileTransferProtocolRequest(intSeqNbr);
            sendToBTS(objMessage);
            objMessage = receiveFromBTS(intSeqNbr, PROTOCOL_TIMEOUT);
            if (objMessage instanceof FileTransferProtocolResponse) {
                myFileTransferFactory.
                        setUsedProtocol(((FileTransferProtocolResponse) objMessage).
                                      getUsedFileTransferProtocol());
            }
        }

        for (int i = 0; i < myHandShakeListeners.size(); i++) {
            final HandShakeListener someListener =
                    (HandShakeListener) myHandShakeListeners.elementAt(i);
            // Version is unknown
            if (!objHandShakeInformation.isInterfaceKnown()) {
                someListener.interfaceUnknown(2);
            } else // MajorVersion or MinorVersion is not a number, version is unknown
                if (intReason == 1) {
                    someListener.interfaceUnknown(1);
                } else // MinorVersion mismatch, MajorVersion mismatch has precedense
                    if (intOMMinorVersion != intEMMinorVersion) {
                        if (intOMMajorVersion != intEMMajorVersion) {
                            someListener.interfaceMajorVersionMismatch(intOMMajorVersion,
                                    intEMMajorVersion);
                        } else {
                            someListener.interfaceMinorVersionMismatch(intOMMinorVersion,
                                    intEMMinorVersion);
                        }
                    } else // MajorVersion mismatch
                        if (intOMMajorVersion != intEMMajorVersion) {
                            someListener.interfaceMajorVersionMismatch(intOMMajorVersion,
                                    intEMMajorVersion);
                        }

            someListener.authorisationRequired(objHandShakeInformation.isAuthorisationRequired());
        }
    }

    /**
     * Inner class which retreives the Date info and is used to estimate
     * the BTS time offset against relative computer time.
     */
    private class TimeReceiver implements HttpListener {
        private long time = 0;

        /**
         * Notifies when a HTTP connection is received.
         *
         * @param httpContentContent of the HTTP message.
         */
        public void httpReceived(final HttpContent httpContentContent) {
            time = httpContentContent.getDate();
            try {
                // The Date header text decides the mode: a BTS year of 2005 or later counts as
                // synchronised and gives a live offset; an earlier year means its clock is unset
                // and only a PC-to-BTS difference is kept.
                final String strDate = myBtsURLConnection.getLatestDate();
                if (strDate != null) {
                    SimpleDateFormat formatter = null;
                    formatter = new SimpleDateFormat(
                            "EEE, dd MMM yyyy HH:mm:ss zzz", Locale.UK);
                    final Date dateBtsTime = formatter.parse(strDate,
                            new ParsePosition(0));
                    if (isAfter2005(dateBtsTime)) {
                        //The date of the last HTTPtime is in or after the year 2005,
                        //so it is using NTP to synchronize time.
                        setBTSTimeOffset();
                        // ntpTimeExpected is set to true here and cleared below when a BTS
                        // reports a pre-2005 date.
                        ntpTimeExpected = true;
                    } else {
                        //The date of the last HTTPtime is before the year 2005,
                        //so it is not using NTP.
                        ntpTimeExpected = false;
                        if (myTimeDiff1900Century == 0) {
                            myTimeDiff1900Century =
                                    System.currentTimeMillis() - dateBtsTime.getTime();
                        }
                    }
                }
            } catch (Exception e) {
                myLogger.error(myServerName + " checking time:", e);
            }
        }

        /**
         * @return the time of the last received response.
         */
        public long getTime() {
            return time;
        }

    }

    /**
     * @return identifier of the BTS
     */
    public int getBTSId() {
        return myBTSId;
    }

    /**
     * @return session id of the connection
     */
    public int getSessionId() {
        return mySessionId;
    }

    /**
     * Unique identificator of BTS
     *
     * @param intBTSId Set by user on start
     */
    public void setBTSId(final int intBTSId) {
        myBTSId = intBTSId;
    }

    /**
     * Sets the session id of the connection.
     * @param sessionId session id to be used.
     */
    public void setSessionId(final int sessionId) {
        mySessionId = sessionId;
    }

    /**
     * Creates a connection without random sequence numbers.
     */
    public BTSConnectionImpl() {
        this(false);
    }

    /**
     *
     * @param timeListener Listen time zone changes.
     */
    public BTSConnectionImpl(final TimeZoneChangeListener timeListener) {
        this(false);
        myTimeListener = timeListener;
    }

    /**
     * @param randomSeqnum passed to the scenario manager for sequence number generation
     */
    public BTSConnectionImpl(final boolean randomSeqnum) {
        // The file transfer factory exists from construction, so getFileTransferFactory works
        // before start().
        myFileTransferFactory = new FileTransferFactory();
        myRandomSeqnum = randomSeqnum;
    }

    /**
     * It is used when user wants to listen time change offset value.
     * @param timeListener to listen for time offset
     * @param randomSeqnum to decide which initialisation is used
     */
    public BTSConnectionImpl(final TimeZoneChangeListener timeListener, final boolean randomSeqnum) {
        this(randomSeqnum);
        myTimeListener = timeListener;
    }

    /**
     * add HandshakeListeners
     * @param objListener HandShakeListener
     */
    public final void addHandShakeListener(final HandShakeListener objListener) {
        if (objListener == null) {
            return;
        }
        if (!myHandShakeListeners.contains(objListener)) {
            myHandShakeListeners.addElement(objListener);
        }
    }

    /**
     *
     * @param objListener HandShakeListener.
     */
    public final void removeHandShakeListener(final HandShakeListener objListener) {
        myHandShakeListeners.removeElement(objListener);
    }

    private Vector<HandShakeListener> myHandShakeListeners;

    /**
     * @return the myTimeOffset
     */
    public final long getTimeOffset() {
        return myTimeOffset;
    }

    /**
     * OM has to use system time of PC instead of BTS time before new NTP.
     * The difference to January, 1st, 1900.
     * @return difference of BTS time to PC time in millisecond.
     */
    public final long getTimeDiff1900Century() {
        return myTimeDiff1900Century;
    }

    /**
     * @return flag indicating whether time offset between computer and BTS has been resolved
     */
    public final boolean isTimeOffsetSet() {
        return myTimeOffsetSet;
    }

    /**
     * Possible to use other time than NTP time if not possible to read.
     */
    public boolean ntpTimeExpected = true;

    /**
     * ntpTimeExpected.
     * @return true, if NTP time is set, else false.
     */
    public final boolean isNtpTimeExpected() {
        return ntpTimeExpected;
    }

    /**
     * Method to send Asn Message to BTS.
     * @param btsMessage Asn Message
     * @return true, if message was send otherwise false.
     */
    public boolean sendToBTS(final BTSMessage btsMessage) {
        boolean blnStatus = false;
        if ((myBtsURLConnection == null) || !myBtsURLConnection.isConnected()) {
            myLogger.error(myServerName + " Cannot send " + btsMessage.getClass() +
                    ". Not connected.");
            return blnStatus;
        }
        try {
            btsMessage.setBtsId(getBTSId());
            btsMessage.setSessionId(getSessionId());
            btsMessage.construct();
            // The block check runs after construct() and before sendHTTP, so a held message is
            // already stamped with BTS id and session id of the moment it was built, not of the
            // moment it is sent.
            checkAuthEnableBlock(btsMessage);
            myBtsURLConnection.sendHTTP(btsMessage, true);
            blnStatus = true;
        } catch (IOException e) {
            myLogger.error(myServerName + " sendToBTS: ", e);
        }
        return blnStatus;
    }

    /**
     *
     * @param intSeqNbr Search for the notification from the BTS using sequence
     * number
     * @return - null if interrupted
     */
    public BTSMessage receiveFromBTS(final int intSeqNbr) {
        return receiveFromBTS(intSeqNbr, -1);
    }

    /**
     *
     * @param intSeqNbr Search for the notification from the BTS using sequence
     * number
     * @param lngTimeOut time out value in ms
     * @return - {@link Timeout} if timed out
     */
    public BTSMessage receiveFromBTS(final int intSeqNbr, final long lngTimeOut) {
        BTSScenario btsScenario = null;
        if (myBtsScenarioManagerImpl != null) {
            btsScenario = myBtsScenarioManagerImpl.getScenario(intSeqNbr);
            if (btsScenario != null) {
                try {
                    synchronized (btsScenario) {
                        BTSMessage temp = null;
                        if (btsScenario.hasMessage()) {
                            temp = btsScenario.getMessage();
                        } else if (lngTimeOut > 0) {
                            final long startvalue = System.currentTimeMillis();
                            btsScenario.wait(lngTimeOut);
                            final long endvalue = System.currentTimeMillis();
                            // if the time passed is bigger than timeout amount then tell about time
                            // out. 50 ms margin is allowed for timestamp inaccuracy.
                            if ((endvalue - startvalue) + 50 > lngTimeOut) {
                                return new Timeout();
                            }
                            temp = btsScenario.getMessage();
                        } else {
                            // With no timeout (receiveFromBTS(int) passes -1) this waits with no
                            // limit; interruptScenario adding a null message and notifying is what
                            // releases it, and the caller then gets null.
                            btsScenario.wait();
                            temp = btsScenario.getMessage();
                        }
                        // Only a positive session id from a reply replaces the stored one, so
                        // replies that carry 0 or -1 never clear the session; disconnect() is what
                        // resets it to -1.
                        if ((temp != null) && (temp.getSessionId() > 0)) {
                            setSessionId(temp.getSessionId());
                        }
                        return temp;
                    }
                } catch (Exception e) {
                    myLogger.error(myServerName + " Error in receiving ", e);
                    return null;
                }
            }
            myLogger.error(myServerName + " Cannot receive, scenario with sequence number " + intSeqNbr
                    + " not found.");
            return null;
        } else {
            myLogger.error(myServerName + " Cannot receive, not connected");
            return null;
        }
    }

    /**
     * Creating the scenario for BTSConnection
     *
     * @return sequence number of the scenario created
     */
    public int createScenario() {
        return myBtsScenarioManagerImpl.createScenario(false);
    }

    /**
     * Creating the scenario for BTSConnection
     *
     * @param intSeqNbr Sequence number of the scenario
     */
    public void createScenario(final int intSeqNbr) {
        myBtsScenarioManagerImpl.createScenario(intSeqNbr, false);
    }

    /**
     * Creating the scenario for BTSConnection
     *
     * @param blnKeepAlive - keep alive status of the scenario
     * @return sequence number of the scenario created
     */
    public int createScenario(final boolean blnKeepAlive) {
        return myBtsScenarioManagerImpl.createScenario(blnKeepAlive);
    }

    /**
     * Creating the scenario for BTSConnection
     *
     * @param intSeqNbr Sequence number of the scenario
     * @param blnKeepAlive - keep alive status of the scenario
     *
     */
    public void createScenario(final int intSeqNbr, final boolean blnKeepAlive) {
        myBtsScenarioManagerImpl.createScenario(intSeqNbr, blnKeepAlive);
    }

    /**
     * Deleting the scenario over BTSConnection
     *
     * @param intSeqNbr Sequence number of the scenario
     */
    public void deleteScenario(final int intSeqNbr) {
        myBtsScenarioManagerImpl.removeScenario(intSeqNbr);
    }

    /**
     * Sends a disconnection notification to BTS, so it will close down myserver
     * and the connection too.
     */
    public void disconnect() {
        // Clearing reConnect first stops the connect worker from retrying once this disconnect
        // makes the receiver end.
        reConnect = false;
        if (myConnected) {
            myConnected = false;
            final int intSeqNumber = createScenario();
            final BTSMessage btsMessage = new Disconnect(intSeqNumber);
            sendToBTS(btsMessage);
            //wake up threads waiting on the time receiver
            synchronized (btsOffsetlistener) {
                btsOffsetlistener.notify();
            }
        } else {
            myLogger.debug("Not connected.");
        }
        // Reset after the Disconnect message is sent, so that message still carries the current
        // session id.
        setSessionId(-1);
        if (myBtsReceiver != null) {
            myBtsReceiver.terminate();
        }
    }

    /**
     * Deletes all files from temporary download directory.
     *
     * @param maximumWaitingTime maximum waiting time for the file combining.
     * If combining of the temporary files does not happen before the given time
     * has elapsed, deletion of the file is cancelled and calling method
     * should try again later.
     * If maximumWaitingTime is less than 1 ms, 4000 ms is used.
     */
    public void deleteTempFiles(final long maximumWaitingTime) {
        // Values below 1 ms, including 0 and negatives, fall back to 4000 ms.
        if (maximumWaitingTime < 1) {
            TempFileStore.getInstance().deleteTempFiles(4000);
        } else {
            TempFileStore.getInstance().deleteTempFiles(maximumWaitingTime);
        }
    }

    /**
     * FileTransferFactory instance for this connection.
     */
    private FileTransferFactory myFileTransferFactory;

    /**
     * Holds sending of messages other than login and auth enable requests
     * until the block is set off or 15 seconds have passed.
     */
    public void setAuthEnableBlockOn() {
        myLogger.debug(myServerName + " Setting block on.");
        // A second call while blocked does not start another timer, so the first timer still
        // governs release.
        if (myAuthEnableBlocked) {
            myLogger.debug(myServerName + " Was already on, cannot set.");
            return;
        }
        myAuthEnableBlocked = true;
        //As failsafe, start timer 15 seconds, clear block.
        TimerService.getInstance().startTimer(
                new ActionListener() {
                    public void actionPerformed(final ActionEvent ev) {
                        myLogger.debug(myServerName + " Making sure that block is off.");
                        myAuthEnableBlocked = false;
                    }
                }, 15000, 1);
    }

    /**
     * Releases the message send block.
     */
    public void setAuthEnableBlockOff() {
        myLogger.debug(myServerName + " Setting block off.");
        myAuthEnableBlocked = false;
    }

    private boolean reConnect = true;

    /**
     * Reestablishes the broken connection.
     */
    public void reEstablishConnection() {
        // reConnect is true from connect() until the worker loop ends, so this refuses to start a
        // second worker while one is still running, as well as before the first connect().
        if ((myServerName == null) || (myServerPort == 0) || reConnect) {
            myLogger.error("Called reestablish() before connect(), "
                    + "or called reconnect when connection is already on");
            throw new IllegalStateException("Called reestablish() before connect(), "
                    + "or called reconnect when connection is already on");
        }
        connect(myServerName, myServerPort);
    }

    /**
     *
     * @param btsNotificationListener Get notification for the message received from the
     *        connected BTS.
     */
    public void subscribeNotification(final BTSNotificationListener btsNotificationListener) {
        myBtsNotification.addBTSNotificationListener(btsNotificationListener);
    }

    /**
     *
     * @param btsNotificationListener Will not get notification for the message from the BTS
     */
    public void unsubscribeNotification(final BTSNotificationListener btsNotificationListener) {
        myBtsNotification.removeBTSNotificationListener(btsNotificationListener);
    }

    /**
     *
     * @return True if connected to BTS
     */
    public final boolean isBTSConnected() {
        return myConnected;
    }

    /**
     *
     * @return IP address of PC
     */
    public String getLocalIPAddress() {
        if (myBtsURLConnection != null) {
            if (myBtsURLConnection.getHttpImpl() != null) {
                return myBtsURLConnection.getHttpImpl().getLocalIPAddress();
            }
            return null;
        }
        return null;
    }

    /**
     * 
     * @param seqNbr search and interrupt scenario with sequence number.
     */
    public void interruptScenario(final int seqNbr) {
        final BTSScenario scenario = myBtsScenarioManagerImpl.getScenario(seqNbr);
        if (scenario != null) {
            if (!scenario.isKeepAliveSet()) {
                // Adding a null message before notify makes a waiting receiveFromBTS see
                // hasMessage-independent null and return it; keep-alive scenarios are never
                // interrupted this way.
                synchronized (scenario) {
                    scenario.addMessage(null);
                    scenario.notify();
                }
                myBtsScenarioManagerImpl.removeScenario(scenario.getSeqNbr());
            } else {
                myLogger
                        .debug(myServerName + " Unable to interrupt, scenario with sequence number "
                                + seqNbr + " Keepalive flag is on.");
            }
        } else {
            myLogger.debug(myServerName + " Unable to interrupt, scenario with sequence number "
                    + seqNbr + " does not exist.");
        }
    }

    /**
     *
     * @param seqNbr scenario with sequence number.
     * @return BTSScenario object.
     */
    public BTSScenario getScenario(final int seqNbr) {
        return myBtsScenarioManagerImpl.getScenario(seqNbr);
    }

    /**
     *
     * @param strIPAddress BTS IP address
     * @param intPort BTS Port
     */
    public void connect(final String strIPAddress, final int intPort) {
        myLogger.debug(myServerName + " connecting to BTS");
        if (myConnected) {
            myLogger.error("Trying to connect while connection already exist.");
            return;
        }
        if (myBtsURLConnection == null) {
            myBtsURLConnection = new BTSURLConnection(this);
        }
        myServerPort = intPort;
        myServerName = strIPAddress;
        reConnect = true;
        CoreAssetThread connectWorker = new CoreAssetThread() {
            protected Object construct() {
                // Each pass resets the time offset state so a stale offset from an earlier session
                // is never reported as resolved; TimeReceiver sets it again once the first dated
                // reply arrives.
                while (reConnect) {
                    myLogger.info(myServerName + "trying to connect/reconnect...");
                    myTimeOffsetSet = false;
                    myTimeOffset = 0;
                    myTimeDiff1900Century = 0;
                    try {
                        final HandShakeInformation handShakeInformation =
                                myBtsURLConnection.connect(strIPAddress, intPort,
                                        myConnectionInfoListeners);
                        // A non-null active host means another client holds the BTS; that ends the
                        // loop without retrying and reports the host to listeners.
                        if (handShakeInformation.getActiveHost() == null) {
                            myLogger.info(myServerName + "connected, start to receive messages from BTS...");
                            myConnected = true;
                            myBtsReceiver = new BTSReceiver(myBtsURLConnection);
                            myBtsReceiver.addHttpListener(myBTSMessageCreator);
                            myBtsReceiver.addHttpListener(btsOffsetlistener);
                            myBtsReceiver.start();
                            sendHandShakeInformation(handShakeInformation);
                            sendBTSConnected();
                            // The worker blocks on the receiver lock until the receiver stops; the
                            // isReceiverRunning check inside the lock keeps a receiver that
                            // already ended from leaving this thread waiting forever.
                            final Object lock = myBtsReceiver.getLock();
                            synchronized (lock) {
                                if (myBtsReceiver.isReceiverRunning()) {
                                    myLogger.debug("use object lock wait connection lost");
                                    lock.wait();
                                    myLogger.debug("object lock connection lost");
                                }
                            }
                            // After a lost connection the loop does not retry by itself;
                            // reEstablishConnection is the path back, and it requires reConnect to
                            // be false.
                            reConnect = false;
                            sendBTSDisconnected();
                        } else {
                            sendBTSConnectionRefused(handShakeInformation.getActiveHost());
                            myLogger.error(myServerName +
                                    " connection refused, active connection from " +
                                    handShakeInformation.getActiveHost()
                                    + " found.");
                            reConnect = false;
                        }
                    } catch (final InterruptedException ie) {
                        myLogger.error(
                                "InterruptedException when myBtsURLConnection.wait(), "
                                        + "should never happen", ie);
                    } catch (final SecurityException se) {
                        myLogger.error("oops... SecurityException when connecting", se);
                        btsSertificateRejected();
                        reConnect = false;
                    } catch (final IOException e) {
                        myLogger.error(myServerName + " Exception in connect, can't connect, reconnecting", e);
                        if (reConnect) {
                            synchronized (this) {
                                try {
                                    sleep(RECONNECTION_INTERVAL);
                                } catch (final InterruptedException ie) {
                                    myLogger.error(myServerName + " Exeption while waiting reconnect", ie);
                                }
                            }
                        }
                    }
                }
                // Runs once the loop has ended for any reason, waiting up to 4000 ms for file
                // combining before temp files are removed.
                deleteTempFiles(4000);
                myLogger.debug(myServerName + " (in finished) connection terminated.");
                return this;
            }
        };
        connectWorker.start();
    }

    /**
     *
     * @param listener To create the listener for getting the information related to whether the
     *        connection with the BTS is lost or recovered.
     */
    public void addConnectionInfoListener(final ConnectionInfoListener listener) {
        if (listener != null) {
            if (!myConnectionInfoListeners.contains(listener)) {
                myConnectionInfoListeners.addElement(listener);
                // A new listener is told the current state at once, so it does not need to wait
                // for the next change.
                if (isBTSConnected()) {
                    listener.btsConnected();
                } else {
                    listener.btsDisconnected();
                }
            }
        }
    }

    /**
     *
     * @param listener To remove the listener which was getting the information related to whether
     *        the connection with the BTS is lost or recovered.
     */
    public void removeConnectionInfoListener(final ConnectionInfoListener listener) {
        myConnectionInfoListeners.removeElement(listener);
    }

    /**
     * Returns the name of the saver used in saving the feature specific data.
     *
     * @param level - The Application Saver Level.
     * @return name of the saver.
     * @see com.nokia.em.poseidon.services.snapshot.PSnapshotConst
     */
    public Collection<java.lang.String> getSavingTasks(
            final PSnapshotConst.SNAPSHOT_LEVEL level) {
        final List<String> l = new ArrayList<>();
        l.add(SNAPSHOT_TASK_NAME);
        return l;
    }

    /**
     * @return true, the saving task name needs localisation.
     */
    public boolean isLocalisationRequired() {
        return true;
    }

    /**
     * Invokes the actual saving of feature specific data.
     * @param url The URL path for the snapshot location.
     * @param  level The Application Saver Level.
     * @param sp The Progress Listener for the saver.
     */
    public void save(final String url,
            final PSnapshotConst.SNAPSHOT_LEVEL level,
            final SaverProgressListener sp) {

        CoreAssetThread saveThread = new CoreAssetThread() {

            protected Object construct() {

                try {
                    sp.taskStarted(SNAPSHOT_TASK_NAME, 7,
                            SNAPSHOT_TIMEOUT,
                            isLocalisationRequired());
                    final File dir = new File(url + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK);
                    // If the Time directory already exists mkdir returns false and the save is
                    // reported as failed (state 4) without writing.
                    if (dir.mkdir()) {
                        final File f = new File(url + CoreAsset.FILE_SEPARATOR
                                + SNAPSHOT_TASK + CoreAsset.FILE_SEPARATOR
                                + SNAPSHOT_TASK + ".txt");
                        OutputStreamWriter out = null;
                        try {
                            out = new OutputStreamWriter(new FileOutputStream(f, false));
                            // File format is three lines: the 1900 difference in ms, whether the
                            // offset was resolved, and the BTS time zone id.
                            out.write(Long.toString(myTimeDiff1900Century));
                            out.write(System.getProperty("line.separator"));
                            out.write(String.valueOf(myTimeOffsetSet));
                            out.write(System.getProperty("line.separator"));
                            out.write(CoreAsset.getTimeManager().getBTSCalendar().getTimeZone()
                                    .getID());
                            try {
                                out.close();
                                sp.taskUpdated(SNAPSHOT_TASK_NAME, 3,
                                        isLocalisationRequired());

                                myLogger.debug(myServerName
                                        + " Timediff snapshot file successfully created");
                            } catch (final Exception e) {
                                sp.taskUpdated(SNAPSHOT_TASK_NAME, 4,
                                        isLocalisationRequired());
                                myLogger.error(
                                        myServerName + " Failed to close timediff snapshot file", e);
                            }
                        } catch (final Exception e) {
                            sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                            myLogger.error(myServerName + " Failed to save timediff snapshot information",
                                    e);
                        }
                    } else {
                        sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                    }
                } catch (final Exception e) {
                    sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                    myLogger.error(myServerName + " Failed to save timediff snapshot information", e);
                }
                // saveCompleted is called on every path, success or failure, so the progress
                // listener is always released.
                sp.saveCompleted(BTSConnectionImpl.this);
                return null;
            }
        };

        saveThread.start();
    }

    /**
     * Cancels the saving.
     *
     * @param sp The Progress Listener for the saver.
     */
    public void cancel(final SaverProgressListener sp) {
        sp.saveCancelled(this);
    }

    /**
     *
     * @return int Used to control the sequence in which the files are saved.
     */
    public int getSavingPriority() {
        return 2;
    }

    /**
     *
     * @param i - To stop a specific task.
     */
    public void stopProcess(final int i) {
    // Not Implemented
    }

    /**
     * Cleanup
     */
    public void destroy() {
        removeConnectionInfoListener(myBTSMessageCreator);
        // Assumes start() has run; the receiver exists only after a connect().
        if (myBtsReceiver != null) {
            myBtsReceiver.removeHttpListener(myBTSMessageCreator);
            myBtsReceiver.removeHttpListener(btsOffsetlistener);
        }
        CoreAsset.removeSnapshotSaver(this);
        myBTSMessageCreator.destroy();
        myBtsURLConnection = null;
        myTimeListener = null;
    }

    /**
     * Preparation.
     */
    public void start() {
        // start() must run before any other use: it creates the logger, scenario manager,
        // notification and handshake listener vector that the other methods use without null
        // checks.
        final BTSURLConnection connection = new BTSURLConnection(this);
        myLogger = Logger.getLogger(this.getClass());
        myBtsNotification = new BTSNotification();
        myBtsURLConnection = connection;
        myBtsScenarioManagerImpl = new BTSScenarioManagerImpl(myRandomSeqnum);
        myBTSMessageCreator = new BTSMessageCreator(myBtsScenarioManagerImpl, myBtsNotification);
        // Registering here makes the message creator get an immediate btsDisconnected call, since
        // the connection is not up yet.
        addConnectionInfoListener(myBTSMessageCreator);
        myTimeOffsetSet = false;
        myTimeOffset = 0;
        myHandShakeListeners = new Vector<>();

        CoreAsset.addSnapshotSaver(this);
    }
    
    /**
     * {@inheritDoc}
     */
    public void addTimeZoneChangeListener(TimeZoneChangeListener timeZoneChangeListner) {
        myTimeListener = timeZoneChangeListner;
        
    }

    /**
     * Cleanup if needed
     */
    public void stop() {
    }

    /**
     * @return FileTransferFactory to be used for receiving files with this BTSConnection.
     */
    @Override
    public FileTransferFactory getFileTransferFactory() {
        return myFileTransferFactory;
    }

    /**
     * Method which can be used to check if the connection between OM and BTS is secure.
     * @return true if the connection is secure.
     */
    @Override
    public boolean isSecureConnection() {
        return ((myBtsURLConnection != null) ? myBtsURLConnection.isSecureConnection() : false);
    }
}
