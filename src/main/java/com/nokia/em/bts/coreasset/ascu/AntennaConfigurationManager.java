package com.nokia.em.bts.coreasset.ascu;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Configures the antennas through the antenna controller (ASCU) over XML-RPC. Results of the
 * calls that return nothing reach the AntennaConfigListeners.
 */
public interface AntennaConfigurationManager {

   /** Sets the ASCU address; ignored while connected. */
   void setASCU_URL(String strURL);

   /** Sets the ASCU port; ignored while connected. */
   void setASCU_Port(String strPort);

   /**
    * The outcome reaches the listeners through ascuConnected or ascuConnectionFailed.
    */
   void connect();

   void disconnect();

   void setPollingInterval(int intInterval);

   void addAntennaConfigListener(AntennaConfigListener antennaConfigListener);

   void removeAntennaConfigListener(AntennaConfigListener antennaConfigListener);

   void commission(AscuCommissionData ascuCommissionData, EtaCommissionData etaCommissionData);

   /**
    * Results come through ascuCommissionDataReceived and etaCommissionDataReceived, or through
    * their Failed counterparts.
    */
   void getCommissionData();

   Vector getSerialNumber(String strEta);

   Vector getSerialNumbers();

   String subscribeNotifications(int intPort, AntennaConfigListener listener);

   String unsubscribeNotifications();

   /** Called by the ASCU through the notification server; returns "OK" or the failure. */
   String alarmNotification(Hashtable hshtAlarm);

   /**
    * The answer arrives later through swFilesUpdated or swFilesUpdateFailed.
    */
   void updateFiles(FTPTransferData ftpTransferData, AscuSwInfo ascuSwInfo);

   Vector getErrorStatuses();

   String clearErrorStatus(String strDeviceId);

   /**
    * The answer arrives later through calibrationReady or calibrationFailed.
    */
   void calibrate(String strAntennaId);

   /**
    * Returns degrees, or one of the manager's TILT_..._EXCEPTION values.
    */
   float getTilt(String strAntennaId);

   float setTilt(String strAntennaId, float fAntennaTilt);

   String reset();

   String reboot();

   int getInServiceTime();

   Date getDateTime();

   String setDateTime(Date dateTime);

   Vector selfTest();

   Vector getAntennaTypes(String strAntennaType);

   /**
    * Results reach hwInfoReceived or hwInfoReceiveFailed.
    */
   void getHwInfo();

   void getSwInfo();

   String getAscuStatus();

   /**
    * Each status read reaches ascuStatus until stopAscuStatusPoller is called.
    */
   void pollAscuStatus(String strStatusToEndPoll);

   void stopAscuStatusPoller();

   Vector getStatus(String strEta);

   /** The antennas as Hashtables, keyed as in the commissioning data. */
   Vector getHashtableAntennas();

   Antenna getAntenna(String strAntennaId);

   Vector getAntennas();
}
