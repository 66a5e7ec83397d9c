package com.nokia.em.bts.coreasset.ascu;

import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Reads ascu.getInServiceTime at each interval while the manager is connected, and tells the
 * manager when the ASCU stops answering and when it answers again.
 */
public class ASCUConnectionWatcher extends CoreAssetThread {

   private AntennaConfigurationManagerImpl myManager;
   private XmlRpcClient myXmlRpcClient;
   private int myInterval;
   /**
    * This flag is read and written only under myLock.
    */
   private boolean myBlnRunning = true;
   private final Object myLock = new Object();
   private Logger myLogger = Logger.getLogger(getClass());

   public ASCUConnectionWatcher(AntennaConfigurationManagerImpl manager, XmlRpcClient xmlRpcClient,
                                int intInterval) {
      myManager = manager;
      myXmlRpcClient = xmlRpcClient;
      myInterval = intInterval;
   }

   @Override
   protected Object construct() {
      // There is one report per change: any run of failed polls gives one ascuConnectionDropped,
      // and the first answer after it gives one ascuConnectionResumed.
      boolean blnDropped = false;
      try {
         // The first poll comes one interval after start. The loop also ends once the manager is
         // no longer connected.
         while (pause() && myManager.isConnected()) {
            try {
               myXmlRpcClient.execute("ascu.getInServiceTime", new Vector());
               if (blnDropped) {
                  blnDropped = false;
                  myManager.ascuConnectionResumed();
               }
            } catch (IOException e) {
               myLogger.debug(e);
               // An I/O failure means no answer came, so it counts as a drop.
               if (!blnDropped) {
                  blnDropped = true;
                  myManager.ascuConnectionDropped();
               }
            } catch (XmlRpcException e) {
               // the ASCU answered, so the connection stands
               myLogger.debug(e);
            }
         }
      } catch (InterruptedException e) {
         // An interruption ends the watch without reporting a drop.
         myLogger.debug("Connection watcher interrupted.");
      }
      return null;
   }

   /** Waits one interval; returns false once stopped. */
   private boolean pause() throws InterruptedException {
      synchronized (myLock) {
         if (myBlnRunning) {
            // wait(0) waits until notified, so an interval of 0 polls only after setInterval. A
            // negative interval makes wait throw IllegalArgumentException.
            myLock.wait(myInterval);
         }
         return myBlnRunning;
      }
   }

   /** Sets the interval; the next poll comes at once, the following ones at the new interval. */
   public void setInterval(int intInterval) {
      synchronized (myLock) {
         myInterval = intInterval;
         myLock.notifyAll();
      }
   }

   public void safeStop() {
      synchronized (myLock) {
         // A poll in progress is not cut short; the loop ends at the next pause.
         myBlnRunning = false;
         myLock.notifyAll();
      }
   }
}
