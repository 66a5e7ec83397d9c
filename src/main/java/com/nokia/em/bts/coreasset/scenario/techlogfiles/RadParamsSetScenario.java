/*
 * Sends radio parameter settings to the BTS on a background CoreAssetThread and reports one result
 * code to the RadParamsListener; the three-argument constructor instead sends a factory-defaults
 * reset. The parameters are grouped by their swSC value. For each distinct swSC a new connection
 * scenario is created, one RadParamsSetRequest is sent and a reply is awaited for up to 60000 ms.
 * The loop stops at the first result that isError treats as an error, and only the last result
 * reached is reported. myRunning blocks a second execute() until finished() has run.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.RadParamsSetRequest;
import com.nokia.em.bts.coreasset.message.RadParamsSetResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Executes the rad params set 
 */

public class RadParamsSetScenario implements Scenario {

    private BTSConnection myConnection;         //The connection object
    private RadParamsListener myListener;
    private List<RadParam> myRadParams;         //The measurement id's and their parameters

    /**
     * Constructor for rad params set. Takes rad msgs as parameters.
     * @param connection
     * @param radParamsListener
     * @param btsSwSC
     * @param settingType
     * @param radParamMap
     */
    public RadParamsSetScenario(BTSConnection connection,
            RadParamsListener radParamsListener, String btsSwSC, int settingType,
            Map<Long, Long> radParamMap) {
        // Delegates with a null list so the shared constructor sets the connection, listener and
        // setting type; the list is then replaced by one built from the map.
        this(connection, radParamsListener, settingType, null);

        myRadParams = new ArrayList<RadParam>();
        
        // This only logs; any other value is still used as the swSC. btsSwSC must be non-null
        // because equals is called on it.
        if (!btsSwSC.equals("hwApi")){
            myLogger.warn("Possibly wrong parameter from GUI, " + btsSwSC);
        }

        // Each map entry becomes one RadParam tagged with the same swSC, so execute() sends a
        // single request. For example {5=10, 7=0} with "hwApi" gives two params in one request.
        Iterator<Long> radIter = radParamMap.keySet().iterator();
        while (radIter.hasNext()){
            long key = radIter.next();
            long value = radParamMap.get(key);
            myRadParams.add(new RadParam(key, value, btsSwSC));
        }        
    }

    /**
     * Constructor taking the rad params as a list.
     * @param connection
     * @param radParamsListener
     * @param settingType
     * @param rads
     */
    public RadParamsSetScenario(BTSConnection connection,
            RadParamsListener radParamsListener, int settingType, List<RadParam> rads) {
        myConnection = connection;
        myListener = radParamsListener;
        myRadParams = rads;
        setSettingType(settingType);
    }

    /**
     * Constructor for rad params reset. Only takes SWSC as parameter.
     * @param connection
     * @param listener
     * @param btsSwSC
     */
    public RadParamsSetScenario( BTSConnection connection,
            RadParamsListener listener, String btsSwSC ) {
        
        // Setting type 1 selects factoryDefaults. The null list makes getSWSCs fall back to
        // myBtsSwSC, so execute() sends one request with an empty parameter list for that swSC.
        this(connection, listener, 1, null);
        myBtsSwSC = btsSwSC;
    }

    /**
     * Field initializers run before the delegated constructor's body even though they appear here,
     * so myLogger exists when setSettingType logs. "Coreasset_Unknown" stays if the type is out of
     * range.
     */
    private String mySettingType = "Coreasset_Unknown";
    private boolean myRunning = false;
    private String myBtsSwSC = null;
    private Logger myLogger = Logger.getLogger(getClass());
    
    // settingType: 1 = factory defaults, 2 = dynamic changes, 3 = persistent changes
    private void setSettingType(int settingType) {
        // For example 2 gives "dynamicChanges"; 0 or 4 only log an error and keep the initial
        // value.
        if (settingType == 1) {
            mySettingType = "factoryDefaults";
        } else if (settingType == 2) {
            mySettingType = "dynamicChanges";
        } else if (settingType == 3) {
            mySettingType = "persistentChanges";
        } else {
            myLogger.error("Invalid settingType, " + settingType +
                ". Sending '" + "Coreasset_Unknown" +
                "' to BTS anyway, but results can't be predicted.");
        }
    }

    /**
     * Executes scenario for rad params set.
     * Sends the message and delegates the received ack/nack message to listener.
     */
    public void execute() {
        myLogger.trace("Executing.");
        // The flag is cleared only in finished(), so a new run can start only after the worker has
        // completed.
        if ( myRunning ) {
            myLogger.debug("Illegal state.");
            throw new IllegalStateException( "Cannot execute Scenario. " +
            		"Scenario already in process." );
        }
        myRunning = true;
        
        CoreAssetThread worker = new CoreAssetThread()
        {
            // Held on the worker rather than as a local so that finished() can delete the last
            // scenario created.
            int seqNumber;

            protected Object construct()
            { 
                myLogger.debug("Worker construct.");
                
                // While a snapshot is opening nothing is sent, and the listener gets 85 at once.
                if ( CoreAsset.isSnapshotOpening() ){
                    myLogger.debug("No snapshot.");
                    myListener.paramsSet(85);
                    return true;
                }

                //get all the swSCs, if radParams (that is sw rads) are present
                Set<String> swScs = getSWSCs(myRadParams);
                
                // Stays -1 only when there are no swSCs, which happens when the list is non-null
                // but empty, as with an empty map.
                int result = -1;
                boolean created = false;
                
                // HashSet order is unspecified, so the swSCs are processed in no fixed order.
                for (String someSwSc : swScs){
                    List<RadParam> radParams = getRadParams(someSwSc, myRadParams);
                    // The previous pass's scenario is deleted before a new one is created, and
                    // finished() deletes the last scenario created.
                    if (created) {
                        myConnection.deleteScenario(seqNumber);
                    }
                    created = true;
                    seqNumber = myConnection.createScenario();
                    RadParamsSetRequest radParamsSetRequest =
                        new RadParamsSetRequest(seqNumber, someSwSc, mySettingType,
                                radParams);
                    
                    myConnection.sendToBTS( radParamsSetRequest );
                    
                    // Blocks for up to 60000 ms waiting for a reply on this sequence number.
                    BTSMessage response = myConnection.receiveFromBTS( seqNumber,
                            60000L );

                    // Unauthorized is checked before the message type, so it wins even for an
                    // otherwise valid response.
                    if ( response != null && response.isUnauthorized())
                    {
                        result = 117;
                        myLogger.error( "Rad params set unauthorized." );

                    }
                    else if ( response instanceof RadParamsSetResponse ) {
                        
                        RadParamsSetResponse radResponse = 
                            (RadParamsSetResponse)response;
                        myLogger.debug("Params set resp received.");

                        // return the success code
                        result = radResponse.getSuccess();

                    } else if ( response instanceof Timeout ) {
                        myLogger.debug("Rad params set timed out.");
                        result = 68;
                    } else {
                        myLogger.debug(
                                "Got invalid message or broken connection.");
                        result = 28;
                    }
                    // Codes 28, 68, 86 and 117 end the loop. Any other value lets the next swSC
                    // run, and that pass's result overwrites it.
                    if (isError(result)) {
                        break;
                    }
                }
                // Called once per execute() with the final pass's code; for example, passes giving
                // 0 then 68 report 68.
                myListener.paramsSet(result);
                myLogger.debug("Worker construct end.");
                return true;
            }

            // Runs after construct() and clears myRunning so that execute() may be called again.
            protected void finished() {
                myLogger.debug("Worker finished.");
                myConnection.deleteScenario(seqNumber);
                myRunning = false;
            }
        };
        worker.start();
    }
    /**
     * Not supported.
     */
    public boolean abort() {
    	// Nothing is stopped; any running request continues, and true is returned regardless.
    	myLogger.debug("GUI tried to abort, not supported in this scenario.");
    	return true;
    }

    
    /**
     * Duplicates collapse, so params tagged A, A, B yield {A, B}. A null list yields a set holding
     * myBtsSwSC, which may itself be null.
     */
    private Set<String> getSWSCs(List<RadParam> radParams){
        
        //set to remove duplicate swSCs.
        Set<String> swScs = new HashSet<String>();
        
        if (radParams != null){
            for (RadParam someRadParam : radParams){
                swScs.add(someRadParam.getBtsSWSC());
            }
        } else {
            //no params given, use the swSC given in the constructor
            swScs.add(myBtsSwSC);
        }
        return swScs;
    }
    
    /**
     * Keeps the params whose swSC equals the given one, in list order. A null list gives an empty
     * list, which is what the reset constructor sends.
     */
    private List<RadParam> getRadParams(String swSc,
            List<RadParam> allRadParams){
        List<RadParam> radParams = new LinkedList<RadParam>();
        if (allRadParams != null){
            for (RadParam someRadParam : allRadParams){
                // Each param's swSC must be non-null, since equals is called on it.
                if (someRadParam.getBtsSWSC().equals(swSc)){
                    radParams.add(someRadParam);
                }
            }
        }
        return radParams;
    }
    
    /**
     * Any code outside this set, including 85, is treated as non-fatal by the loop in construct().
     */
    private boolean isError(int result) {
        return result == 28 ||
               result == 86 ||
               result == 68 ||
               result == 117;
    }


}
