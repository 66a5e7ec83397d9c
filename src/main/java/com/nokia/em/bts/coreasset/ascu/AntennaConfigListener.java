package com.nokia.em.bts.coreasset.ascu;

import com.nokia.em.bts.coreasset.alarm.Alarm;

/**
 * Hears the results of the calls made through an AntennaConfigurationManager and the events
 * that the ASCU sends. Fault codes and strings are those of the XML-RPC fault, -1 when there is none.
 */
public interface AntennaConfigListener {

   void ascuConnected();

   void ascuConnectionFailed(int intFaultCode, String strFaultString);

   void ascuDisconnected();

   void ascuDisconnectionFailed(int intFaultCode, String strFaultString);

   /**
    * The connection watcher reports a drop once per outage, and a resume once on the first answer
    * after it.
    */
   void ascuConnectionDropped();

   void ascuConnectionResumed();

   void ascuCommissioned();

   void ascuCommissioningFailed(int intFaultCode, String strFaultString);

   void ascuCommissionDataReceived(AscuCommissionData commissionData);

   void ascuCommissionDataReceiveFailed(int intFaultCode, String strFaultString);

   void etaCommissionDataReceived(EtaCommissionData commissionData);

   void etaCommissionDataReceiveFailed(int intFaultCode, String strFaultString);

   void setTiltReady(String strAntennaID);

   /**
    * The fault code comes as text here, and is "-1" when the failure was not an XML-RPC fault.
    */
   void setTiltFailed(String strAntennaID, String strFaultCode, String strFaultString);

   void calibrationReady(String strAntennaID);

   /**
    * The fault code is coded the same way as in setTiltFailed.
    */
   void calibrationFailed(String strAntennaID, String strFaultCode, String strFaultString);

   /**
    * The ASCU's hardware comes first in the info, then each antenna's.
    */
   void hwInfoReceived(AscuHwInfo ascuHwInfo);

   void hwInfoReceiveFailed(int intFaultCode, String strFaultString);

   void swInfoReceived(AscuSwInfo ascuSwInfo);

   void swInfoReceiveFailed(int intFaultCode, String strFaultString);

   void swFilesUpdated();

   /**
    * The fault code is an int here, and is -1 when the failure was not an XML-RPC fault.
    */
   void swFilesUpdateFailed(int intFaultCode, String strFaultString);

   /** A status read by the poller started with pollAscuStatus. */
   void ascuStatus(String strStatus);

   void ascuError(int intFaultCode, String strFaultString);

   void etaError(int intFaultCode, String strFaultString);

   /** An alarm that the ASCU sent after subscribeNotifications. */
   void alarmReceived(Alarm alarm);
}
