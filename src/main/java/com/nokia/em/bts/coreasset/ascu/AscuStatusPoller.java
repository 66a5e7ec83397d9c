package com.nokia.em.bts.coreasset.ascu;

import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Reads ascu.getStatus once a second and hands each status to the listeners, until the
 * status to end on comes, a call fails (reported as an ascuError) or safeStop is called.
 */
public class AscuStatusPoller extends CoreAssetThread {

   /**
    * Milliseconds of sleep after each status is handed on, so the real period is one second plus
    * the time of the call and of the listeners.
    */
   private static final int POLLING_INTERVAL = 1000;

   private String myStatusToEndPoll;
   private Vector myAntennaConfigListeners;
   private XmlRpcClient myXmlRpcClient;
   /**
    * Volatile so the polling thread sees the false written by safeStop from another thread.
    */
   private volatile boolean myBlnRunning = true;
   private Logger myLogger = Logger.getLogger(getClass());

   public AscuStatusPoller(String strStatusToEndPoll, Vector vecListeners, XmlRpcClient xmlRpcClient) {
      myStatusToEndPoll = strStatusToEndPoll;
      myAntennaConfigListeners = vecListeners;
      myXmlRpcClient = xmlRpcClient;
   }

   @Override
   protected Object construct() {
      while (myBlnRunning) {
         String strStatus;
         try {
            // A null answer throws NullPointerException here and is reported like a failed call,
            // with code -1.
            strStatus = myXmlRpcClient.execute("ascu.getStatus", new Vector()).toString();
         } catch (Exception exception) {
            myLogger.error(exception);
            // Only an XmlRpcException carries a fault code; every other failure is reported as -1.
            int intCode = exception instanceof XmlRpcException ? ((XmlRpcException) exception).code : -1;
            for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
               ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuError(intCode, exception.toString());
            }
            // A failed call ends the polling; there is no retry.
            return null;
         }
         // Checking myBlnRunning on each step stops handing this status on once safeStop has run.
         for (int i = 0; myBlnRunning && i < myAntennaConfigListeners.size(); i++) {
            ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuStatus(strStatus);
         }
         // The match ignores case; a null end status never matches, so polling then runs until a
         // failure or safeStop.
         if (strStatus.equalsIgnoreCase(myStatusToEndPoll)) {
            return null;
         }
         try {
            sleep(POLLING_INTERVAL);
         } catch (InterruptedException e) {
            return null;
         }
      }
      return null;
   }

   /** Ends the polling; no status is reported after this returns, save one being handed on. */
   public void safeStop() {
      myBlnRunning = false;
      // Wakes the thread from its sleep, so it ends at once rather than after the interval.
      interrupt();
   }
}
