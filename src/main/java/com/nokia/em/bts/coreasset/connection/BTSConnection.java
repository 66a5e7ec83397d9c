/*
 * Declares one BTS connection: connect with address and port, open a scenario before sending so
 * the reply carrying its sequence number is held for receiveFromBTS rather than passed to the
 * notification listeners, and register connection, handshake and time zone listeners alongside.
 */
package com.nokia.em.bts.coreasset.connection;

import com.nokia.em.bts.coreasset.filetransfer.FileTransferFactory;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.time.TimeZoneChangeListener;

/**
 * The connection to one BTS, as every manager and scenario uses it: scenarios (sequence
 * numbers) are created, messages sent with sendToBTS and their replies waited for with
 * receiveFromBTS; messages that no scenario waits for go to the BTSNotificationListeners.
 */
public interface BTSConnection {

    void connect(String strIPAddress, int intPort);

    void disconnect();

    void reEstablishConnection();

    boolean isBTSConnected();

    boolean isSecureConnection();

    int getBTSId();

    void setBTSId(int intBTSId);

    int getSessionId();

    void setSessionId(int sessionId);

    boolean sendToBTS(BTSMessage btsMessage);

    BTSMessage receiveFromBTS(int intSeqNbr);

    BTSMessage receiveFromBTS(int intSeqNbr, long lngTimeOut);

    /**
     * Picks and returns a fresh sequence number, and with BTSScenarioManagerImpl it never matches
     * an open scenario's number.
     */
    int createScenario();

    void createScenario(int intSeqNbr);

    /**
     * In BTSMessageCreator, losing the connection gives null to receives waiting on scenarios that
     * are not kept alive and removes those scenarios, so receiveFromBTS can return null.
     */
    int createScenario(boolean blnKeepAlive);

    void createScenario(int intSeqNbr, boolean blnKeepAlive);

    void deleteScenario(int intSeqNbr);

    void interruptScenario(int seqNbr);

    BTSScenario getScenario(int seqNbr);

    void subscribeNotification(BTSNotificationListener btsNotificationListener);

    void unsubscribeNotification(BTSNotificationListener btsNotificationListener);

    void addConnectionInfoListener(ConnectionInfoListener listener);

    void removeConnectionInfoListener(ConnectionInfoListener listener);

    void addHandShakeListener(HandShakeListener listener);

    void removeHandShakeListener(HandShakeListener listener);

    void addTimeZoneChangeListener(TimeZoneChangeListener listener);

    long getTimeOffset();

    long getTimeDiff1900Century();

    boolean isTimeOffsetSet();

    boolean isNtpTimeExpected();

    String getLocalIPAddress();

    void deleteTempFiles(long maximumWaitingTime);

    void setAuthEnableBlockOn();

    void setAuthEnableBlockOff();

    FileTransferFactory getFileTransferFactory();
}
