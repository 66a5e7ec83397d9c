/*
 * Keeps the latest major and minor VSWR threshold values for each config object id in memory,
 * writes them all as one XML snapshot, and reads one object's values back from an opened snapshot.
 * The threshold scenarios update the map through addVSWRData and removeVSWRData. save serializes
 * the map on a background CoreAssetThread and reports progress to a SaverProgressListener, while
 * openSnapshot parses the file under the snapshot open location. The map is guarded by the
 * instance monitor: the add and remove methods hold it, and save takes it while iterating. The
 * single instance registers itself with CoreAsset only when getInstance first creates it.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;
import com.nokia.em.bts.coreasset.snapshot.SaverProgressListener;
import com.nokia.em.bts.coreasset.snapshot.SnapshotSaver;
import com.nokia.em.poseidon.services.snapshot.PSnapshotConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Saving/loading VSWR snapshots
 */
public final class VSWRSnapshotSaver implements SnapshotSaver {

    /**
     * Lazily created single instance, built by the first getInstance call.
     */
    private static VSWRSnapshotSaver myInstance = null;
    private Logger myLogger = Logger.getLogger(getClass());

  /**
   * Maps a config object id to its threshold pair; adding the same id again replaces the earlier
   * pair, so each id has at most one entry.
   */
  private Map<Integer,VSWRDataObject> myVSWRData = new HashMap<Integer, VSWRDataObject>();

  /**
   * Used both as the snapshot subdirectory name and as the XML file's base name, giving paths of
   * the form <url>/VSWR/VSWR.xml for saving and reading.
   */
  private static final String SNAPSHOT_TASK = "VSWR";
  private static final String SNAPSHOT_TASK_NAME = "CoreAsset_Snapshot_" + SNAPSHOT_TASK;
  /**
   * Handed to the progress listener in taskStarted; the saver itself does not enforce it.
   */
  private static final int SNAPSHOT_TIMEOUT = 5000;

  private static final String VSWR_XML_NODENAME = "VSWR";
  private static final String DATA_XML_NODENAME = "data";
  private static final String ID_XML_NODENAME = "id";
  private static final String MAJOR_XML_NODENAME = "major";
  private static final String MINOR_XML_NODENAME = "minor";


  /**
   * Private, so instances come only from getInstance; registering here is what makes CoreAsset
   * include this saver in snapshots.
   */
  private VSWRSnapshotSaver() {
    CoreAsset.addSnapshotSaver(this);
  }
  
  /**
   * @return the shared saver instance, created on first use
   */
  protected static VSWRSnapshotSaver getInstance(){
    // The first call creates and registers the instance; later calls return that same object.
    if (myInstance == null){
      myInstance = new VSWRSnapshotSaver();
    }
    
    return myInstance;    
  }
    
  
  /**
   * Called after the BTS confirms a threshold set or a tuning start; synchronized so it cannot
   * change the map while save is iterating it.
   */
  protected synchronized void addVSWRData(int objectId, float major, float minor){    
    myVSWRData.put(objectId, new VSWRDataObject(major,minor));
  }
  
  /**
   * Removing an id that has no entry leaves the map unchanged.
   */
  protected synchronized void removeVSWRData(int objectId){
    myVSWRData.remove(objectId);
  }
  
   /**
    * Reads from the snapshot file, not from the in-memory map. Returns the first data element
    * whose id matches, or null when the file cannot be parsed or no element matches. It also
    * returns null when reading a value throws, for example a non-numeric major text, whose
    * NumberFormatException is caught below.
    */
   protected VSWRDataObject openSnapshot(int objectId){
     String vswrFile = CoreAsset.getSnapshotOpenLocation().getFile() +
      CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK +
      CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK + ".xml";
    
    Element root = Tools.parseElement(vswrFile);
      
    if (root == null){
      myLogger.error("Cannot parse vswr snapshot id " + objectId);
      return null;
    }
      
    try{
      NodeList nodeList = root.getChildNodes();
      // Children that are not matching data elements, such as whitespace text nodes between
      // elements, yield null and are skipped.
      for (int i=0; i<nodeList.getLength(); i++){
        VSWRDataObject dataObject = getVSWRDataObject(objectId, nodeList.item(i));

        if (dataObject != null){
          return dataObject;
        }          
      }
      return null;
    }catch (Exception e){
      myLogger.error("Cannot create vswr data.", e);
      return null;
    }      
  }  
  
  /**
   * Scans the children of one data element for id, major and minor. Major and minor stay 0 when
   * their elements are absent, so for id 5, <data><id>5</id><major>1.5</major></data> gives major
   * 1.5 and minor 0. Returns null unless an id child's text equals objectId in decimal.
   */
  private VSWRDataObject getVSWRDataObject(int objectId, Node dataNode){
    VSWRDataObject object = null;
    NodeList dataNodeList = dataNode.getChildNodes();
    
    float major = 0;
    float minor = 0;
    boolean found = false;
    
    for (int j=0; j<dataNodeList.getLength(); j++){
      Node node = dataNodeList.item(j);
        
      // Only elements that have content are read; an empty <major/> has no child, so major keeps
      // its default.
      if (node != null && node.hasChildNodes()){
        String nodeValue = node.getFirstChild().getNodeValue();
            
        // The id is compared as text, so "05" does not match id 5.
        if (node.getNodeName().equals(ID_XML_NODENAME) &&
            nodeValue.equals(Integer.toString(objectId))){
          found = true;
        }

            
        if (node.getNodeName().equals(MAJOR_XML_NODENAME)){
          major = Float.parseFloat(nodeValue);
        }

            
        if (node.getNodeName().equals(MINOR_XML_NODENAME)){
          minor = Float.parseFloat(nodeValue);
        }              
      }
    }
      
    if (found){          
      object = new VSWRDataObject(major,minor);          
    }

    return object;      
  }  

    /**
   * Notifies if some data requires to be saved and
   * return a list of possible snapshots.
   *
   * @param snapshotLevel Indicates the level of data we should save.
   * @return Return a collection of Strings where each string is the name
   * of a of the the process . This
   * list is never null, but could be empty.
   */
  public Collection getSavingTasks(final PSnapshotConst.SNAPSHOT_LEVEL snapshotLevel) {
    // Returns exactly one task name, whatever the snapshot level.
    List tasks = new ArrayList();
    
    tasks.add(SNAPSHOT_TASK_NAME);
    return tasks;
  }

  /**
   * Saves the static information.
   *
   * @param url        The url where the saver should make it's saving
   * @param sl         The snapshot level indicating the level of saving
   * @param sp         A progress listener.
   */
  public void save(final String url, final PSnapshotConst.SNAPSHOT_LEVEL sl, final SaverProgressListener sp) {
    // The file is written off the caller's thread, so save returns as soon as the worker starts;
    // the end of the work is signalled through saveCompleted.
    CoreAssetThread worker = new CoreAssetThread() {
      protected Object construct() {
        sp.taskStarted(SNAPSHOT_TASK_NAME,7,SNAPSHOT_TIMEOUT,isLocalisationRequired());

        File dir = new File(url + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK);
        // The file is written only when mkdir creates the VSWR directory; when mkdir returns
        // false, nothing is written and status 4 is reported.
        if (dir.mkdir()) {
          File file = new File(url
              + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK
              + CoreAsset.FILE_SEPARATOR + SNAPSHOT_TASK
              + ".xml");
          OutputStreamWriter out = null;
          try {
            // Opened with append set to false, so an existing file of that name is overwritten.
            out = new OutputStreamWriter(new FileOutputStream(file, false));
            StringBuilder stringBuilder = new StringBuilder();
            // Elements are joined with no whitespace or XML declaration, and floats use their
            // string form. For example, id 5 with (1.5, 0.5) gives
            // <VSWR><data><id>5</id><major>1.5</major><minor>0.5</minor></data></VSWR>, which
            // getVSWRDataObject can parse back.
            stringBuilder.append("<" + VSWR_XML_NODENAME + ">");
            // Locks the same monitor as addVSWRData and removeVSWRData, so the map cannot change
            // during iteration.
            synchronized(VSWRSnapshotSaver.this) {
              Iterator<Integer> iter = myVSWRData.keySet().iterator();
              while(iter.hasNext()){
                Integer key = iter.next();
                stringBuilder.append("<" + DATA_XML_NODENAME + ">");
                stringBuilder.append("<" + ID_XML_NODENAME + ">" + key + "</" + ID_XML_NODENAME + ">");
                stringBuilder.append("<" + MAJOR_XML_NODENAME + ">" + myVSWRData.get(key).getMajor() + "</" + MAJOR_XML_NODENAME + ">");
                stringBuilder.append("<" + MINOR_XML_NODENAME + ">" + myVSWRData.get(key).getMinor() + "</" + MINOR_XML_NODENAME + ">");
                stringBuilder.append("</" + DATA_XML_NODENAME + ">");
              }
            }
            stringBuilder.append("</" + VSWR_XML_NODENAME + ">");
            out.write(stringBuilder.toString());
            // A failure to close is handled apart from a write failure; status 3 is reported only
            // after close succeeds.
            try {
              out.close();
              sp.taskUpdated(SNAPSHOT_TASK_NAME,3,isLocalisationRequired());                
              myLogger.debug("VSWR snapshot file successfully created");
            } catch (Exception e) {
              sp.taskUpdated(SNAPSHOT_TASK_NAME,4,isLocalisationRequired());                                                            
              myLogger.error("Failed to close VSWR snapshot file");

            }
          } catch (IOException e) {
            // Reached when opening or writing the file throws; the listener gets status 4 and no
            // success update.
            sp.taskUpdated(SNAPSHOT_TASK_NAME,4,isLocalisationRequired());                                        
            myLogger.error("Failed to save VSWR snapshot information");
          }
        } else {
          sp.taskUpdated(SNAPSHOT_TASK_NAME,4,isLocalisationRequired());                                                    
        }
        // Runs after every path, success or failure, so the listener always learns that this saver
        // finished.
        sp.saveCompleted(VSWRSnapshotSaver.this);
        return null;
      }
    };
    worker.start();
  }

  /**
   * Cancel the saving process. The saver must insure that a saveCancelled
   * callback is called when the saving process is really stopped.
   *
   * @param listener A progress listener.
   */
  public void cancel(SaverProgressListener listener) {
    // Reports cancellation at once and does not touch any worker already started by save.
    listener.saveCancelled(this);
  }

  public boolean isLocalisationRequired() {
    return true;
  }

  /**
   * Get process priority.
   *
   * @return Number indicating the saving priority .
   */
  public int getSavingPriority() {
    return 2;
  }


  /**
   * This service cannot be stopped.
   *
   * @param processId id of process that must be stopped.
   */
  public void stopProcess(int processId) {
  }

}
