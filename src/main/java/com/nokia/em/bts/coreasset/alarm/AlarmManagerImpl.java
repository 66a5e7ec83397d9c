/*
 * Keeps an in-memory list of alarms built from the alarm observations that arrive over a BTS
 * connection, hands each new alarm to registered listeners, and saves or restores that list as an
 * XML snapshot. A request for active alarms empties the list, sends a status request under a fresh
 * scenario sequence number and waits for the reply. The alarms themselves arrive separately
 * through btsNotificationReceived, which stores each one and then notifies a copy of the listener
 * list. While a snapshot is being opened, the request path instead reads the saved XML and replays
 * each stored observation through that same notification path. Saving writes every alarm's coded
 * message inside one Alarms element to Alarms/Alarms.xml under the given location.
 */
package com.nokia.em.bts.coreasset.alarm;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.BTSNotificationListener;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.AlarmObservation;
import com.nokia.em.bts.coreasset.message.AlarmStatusRequest;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AlarmManagerImpl
    implements AlarmManager, BTSNotificationListener, SnapshotSaver
{
  /**
   * Alarms received since the last clear; it is emptied before each status request and before a
   * snapshot replay, and getAlarms returns this same vector.
   */
  private Vector<Alarm>             vecAlarms;
  /**
   * Listeners told of each new alarm; addAlarmListener keeps out duplicates.
   */
  private Vector<AlarmNotifListener> vecAlarmListeners;
  private BTSConnection             myBtsConnection;
  private Logger                    myLogger;
  /**
   * Names both the snapshot subdirectory and its XML file, while SNAPSHOT_TASK_NAME identifies the
   * task to the progress listener.
   */
  private static final String SNAPSHOT_TASK      = "Alarms";
  private static final String SNAPSHOT_TASK_NAME = "CoreAsset_Snapshot_"+SNAPSHOT_TASK;
  private static final int    SNAPSHOT_TIMEOUT   = 10000;

  
  public AlarmManagerImpl(BTSConnection btsConnection)
  {
    myLogger         = Logger.getLogger(getClass());
    vecAlarmListeners = new Vector<AlarmNotifListener>(20);
    vecAlarms        = new Vector<Alarm>(20);

    myBtsConnection = btsConnection;
    // Subscribing routes every message from the connection to btsNotificationReceived, including
    // those not answering a request.
    myBtsConnection.subscribeNotification(this);
    CoreAsset.addSnapshotSaver(this);
  }

  /**
   * With no connection, both requestActiveAlarms methods throw UnsupportedOperationException, so
   * alarms can only enter through direct calls to btsNotificationReceived.
   */
  public AlarmManagerImpl()
  {
    myLogger         = Logger.getLogger(getClass());
    vecAlarmListeners = new Vector<AlarmNotifListener>(20);
    vecAlarms        = new Vector<Alarm>(20);
    CoreAsset.addSnapshotSaver(this);
  }

  /**
   * Runs on the caller's thread and blocks in receiveFromBTS; it yields the ack flag, or false for
   * an unauthorized, null or non-Ack reply.
   */
  private Boolean doRequestActiveAlarms()
  {
    int seqNbr = myBtsConnection.createScenario();
    AlarmStatusRequest alarmStatusRequest = new AlarmStatusRequest(seqNbr);
    // Emptying the list before sending means it afterwards holds only alarms reported after this
    // request.
    clearSessionAlarmHistory();
    myBtsConnection.sendToBTS(alarmStatusRequest);
    BTSMessage response = myBtsConnection.receiveFromBTS(seqNbr);
    // The scenario is deleted before the reply is examined, so the sequence number is released on
    // every outcome.
    myBtsConnection.deleteScenario(seqNbr);

    if(response != null && response.isUnauthorized())
    {
      myLogger.error("Active alarms request unauthorized.");
      return false;
    }

    if(response instanceof Ack)
    {
      Ack ackResponse = (Ack) response;
      return ackResponse.getAck();
    }

    myLogger.debug("Wrong reply received from BTS. Ack expected, "+
        (response == null?null:response.getClass())+" received.");
    return false;
  }

  private boolean sendAlarmNotif(Alarm alarm)
  {
    Vector<AlarmNotifListener> vecAlarmLis;
    synchronized(this)
    {
      // Listeners are called on this copy outside the lock, so a listener added or removed during
      // a callback does not change the current loop.
      vecAlarmLis = (Vector<AlarmNotifListener>) vecAlarmListeners.clone();
    }
    int size = vecAlarmLis.size();
    if(size == 0)
    {
      // False only means nobody was notified; the caller has already stored the alarm.
      return false;
    }
    for(int i=0; i< size; i++)
    {
      AlarmNotifListener alarmListener = vecAlarmLis.elementAt(i);
      alarmListener.alarmNotifReceived(alarm);
    }
    return true;
  }

  private void addAlarm(Alarm alarm)
  {
    vecAlarms.addElement(alarm);
  }
  
  private String getData(){
    // With two alarms coded as A and B the result is "<Alarms>AB</Alarms>"; openSnapshotAlarms
    // later reads back only elements named AlarmObservation.
    StringBuilder sb = new StringBuilder ("<Alarms>");
    Vector alarms = getAlarms();
    for (int i = 0 ; i < alarms.size() ; i++){
      Alarm a = (Alarm)alarms.get(i);
      sb.append(a.getCodedMessage());
    }
    sb.append("</Alarms>");
    return sb.toString();
  }

  private void openSnapshotAlarms(){
    clearSessionAlarmHistory();
    // Built from the file part of the open location, e.g. "/snap" with separator "/" gives
    // "/snap/Alarms/Alarms.xml", matching the layout save writes.
    String alarmFile = CoreAsset.getSnapshotOpenLocation().getFile()+CoreAsset.FILE_SEPARATOR+SNAPSHOT_TASK+
                       CoreAsset.FILE_SEPARATOR+SNAPSHOT_TASK+".xml";
    Element root = Tools.parseElement(alarmFile);
    if (root==null){
      myLogger.error("Cannot parse alarm snapshot.");
      return;
    }
    NodeList dataNodeList = root.getElementsByTagName("AlarmObservation");
    for (int i=0; i < dataNodeList.getLength(); i++){
      try{
        // Each element is rebuilt with sequence number 0 and replayed like a live notification, so
        // it is stored and listeners are told; an element that fails is logged and the rest still
        // load.
        AlarmObservation alarmObservation = new AlarmObservation(0,dataNodeList.item(i));
        btsNotificationReceived(alarmObservation);
      }catch (Exception e){
        myLogger.error("Cannot send alarm snapshot.",e);
      }
    }
  }

  /**
   * Returns at once; the outcome reaches the listener from the worker thread, and during snapshot
   * opening activeAlarmsRequested is reported before the saved alarms are replayed.
   */
  public void requestActiveAlarms(final AlarmControlListener alarmControlListener)
  {
    if(myBtsConnection == null)
      throw new UnsupportedOperationException();
    
    CoreAssetThread worker = new CoreAssetThread()
      {
        @Override
        protected Object construct()
        {
          if (CoreAsset.isSnapshotOpening()){
            alarmControlListener.activeAlarmsRequested();
            openSnapshotAlarms();
            return false;
          }
          int seqNbr = myBtsConnection.createScenario();
          AlarmStatusRequest alarmStatusRequest = new AlarmStatusRequest(seqNbr);
          clearSessionAlarmHistory();
          myBtsConnection.sendToBTS(alarmStatusRequest);
          BTSMessage response = myBtsConnection.receiveFromBTS(seqNbr);
          myBtsConnection.deleteScenario(seqNbr);
          if(response != null && response.isUnauthorized())
          {
            // Fixed failure codes are passed here (117 for an unauthorized reply, 28 further down
            // for a null or non-Ack reply), while a negative Ack passes the BTS's own nack reason.
            alarmControlListener.activeAlarmsRequestFailed(117);
            myLogger.error("Getting active alarms unauthorized.");
            return false;
          }
          if(response instanceof Ack)
          {
            Ack ackResponse = (Ack) response;
            if(ackResponse.getAck())
            {
              alarmControlListener.activeAlarmsRequested();
              return true;
            }
            else
            {
               alarmControlListener.activeAlarmsRequestFailed(ackResponse.getNackReason());
               return false;
            }
          }

          alarmControlListener.activeAlarmsRequestFailed(28);

          myLogger.debug("Wrong reply received from BTS. Ack expected, "+
              (response == null?null:response.getClass())+" received.");
          return false;
        }
      };
      worker.start();
    }

  /**
   * Same flow without a listener; the result of doRequestActiveAlarms only becomes the worker's
   * return value.
   */
  public void requestActiveAlarms()
  {
    if(myBtsConnection == null)
      throw new UnsupportedOperationException();
    
    CoreAssetThread worker = new CoreAssetThread()
      {
        @Override
        protected Object construct()
        {
          if (CoreAsset.isSnapshotOpening()){
            openSnapshotAlarms();
            return true;
          }
          return doRequestActiveAlarms();
        }
      };
      worker.start();
    }
  
  /**
  * @see com.nokia.em.bts.coreasset.connection.BTSNotificationListener#btsNotificationReceived(BTSMessage)
  */
  public void btsNotificationReceived(BTSMessage btsMessage)
  {
    // Other message types are ignored; the alarm is stored before listeners run, so a listener
    // calling getAlarms already sees it.
    if(btsMessage instanceof AlarmObservation)
    {
      Alarm alarm = new Alarm((AlarmObservation) btsMessage);
      addAlarm(alarm);
      sendAlarmNotif(alarm);
    }
  }

  /**
  * @see AlarmManager#addAlarmListener(AlarmNotifListener)
  */
  public void addAlarmListener(AlarmNotifListener alarmListener)
  {
    // contains compares with equals, so a listener equal to one already present is not added and
    // gets each alarm only once.
    if(vecAlarmListeners.contains(alarmListener))
    {
      return;
    }
    vecAlarmListeners.addElement(alarmListener);
  }

  /**
  * @see AlarmManager#removeAlarmListener(AlarmNotifListener)
  */
  public void removeAlarmListener(AlarmNotifListener alarmListener)
  {
    vecAlarmListeners.removeElement(alarmListener);
  }

  /**
    * Return list of alarms. If you want to get more reliable information you should first realize
    * requestActiveAlarms, which sends alarm status request command to BTS, where the received alarms
    * is catched by this class.
    * @see AlarmManager#getAlarms()
    */
  public Vector<Alarm> getAlarms()
  {
    // The live vector is returned, so later arrivals and clears show through to whoever holds it.
    return vecAlarms;
  }

  /**
   * No report is built; null comes back for every index.
   */
  public Vector getDiagnosticReport(int intUnitIndex)
  {
    return null;
  }

  /**
    * Clear alarm database
    * @see AlarmManager#clearSessionAlarmHistory
    */
  public synchronized void clearSessionAlarmHistory()
  {
    // Locks on this, the same monitor sendAlarmNotif uses while copying the listener list.
    vecAlarms.clear();
  }
/**
 * Get the SaverTask list
 */
  public Collection getSavingTasks(PSnapshotConst.SNAPSHOT_LEVEL level)
  {
    // A single task is listed whatever the level.
    List<String> l = new ArrayList();
    l.add(SNAPSHOT_TASK_NAME);
    return l;
  }

  public boolean isLocalisationRequired()
  {
    // Always true, and passed as the localisation flag on every progress call made by save.
    return true;
  }
/**
 * Save the alarms snapshot file in a worker thread
 * @param sp the listener SP
 */
  public void save(final String url, final PSnapshotConst.SNAPSHOT_LEVEL level, final SaverProgressListener sp)
  {
    CoreAssetThread worker = new CoreAssetThread()
    {
      protected Object construct()
      {
        try
        {
          // Status 7 opens the task; later updates send 3 after a successful close and 4 on each
          // failure path.
          sp.taskStarted(SNAPSHOT_TASK_NAME, 7, SNAPSHOT_TIMEOUT, isLocalisationRequired());
          File dir = new File(url + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK);
          // mkdir returns false when the directory already exists or its parent is missing; then
          // status 4 is sent and no file is written.
          if(dir.mkdir())
          {
            File f = new File(url + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK + CoreAsset.FILE_SEPARATOR +
              SNAPSHOT_TASK + ".xml");
            OutputStreamWriter out = null;
            try
            {
              // Opened with append false, so an existing file is overwritten; the writer uses the
              // platform default charset.
              out = new OutputStreamWriter(new FileOutputStream(f, false));
              out.write(getData());
            }
            catch(Exception e)
            {
              sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
              myLogger.error("Failed to save alarms snapshot information", e);
            }
            finally
            {
              if(out != null)
              {
                try
                {
                  out.close();
                  sp.taskUpdated(SNAPSHOT_TASK_NAME, 3, isLocalisationRequired());
                  myLogger.debug("Alarms snapshot file successfully created");
                }
                catch(Exception e)
                {
                  sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
                  myLogger.error("Failed to close alarms snapshot file", e);
                }
              }
            }
          }
          else
          {
            sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
          }
        }
        catch(Exception e)
        {
          sp.taskUpdated(SNAPSHOT_TASK_NAME, 4, isLocalisationRequired());
          myLogger.error("Failed to save alarms snapshot information", e);
        }
        // Reached on every path, including after caught exceptions, so the listener always learns
        // this saver has finished.
        sp.saveCompleted(AlarmManagerImpl.this);
        return null;
      }
    };
    worker.start();
  }
/**
 * Notify task saving stopped
 * @param sp the listener SP
 */
  public void cancel(SaverProgressListener sp)
  {
    // Only reports the cancellation to the listener; no state in this class changes.
    sp.saveCancelled(this);
  }

  /**
   * Does nothing for any process value.
   */
  public void stopProcess(int process)
  {
  }

  public int getSavingPriority()
  {
    // Fixed priority 2 is reported for every save.
    return 2;
  }
}
