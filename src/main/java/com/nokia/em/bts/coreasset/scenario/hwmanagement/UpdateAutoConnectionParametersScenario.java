/*
 * Sends the BTS a request to update autoconnection parameters and reports the outcome to a
 * listener. Each constructor builds the request's parameter text once, as tagged fragments for the
 * BTS id, the site id or both. runScenario then sends it on a worker thread started by execute.
 * The worker opens a scenario, sends the request, waits up to 60 seconds, deletes the scenario
 * before examining the reply, and makes one listener call. finished() clears the running flag,
 * while abort does nothing and returns true.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.AutoconnParamsUpdateRequest;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

public class UpdateAutoConnectionParametersScenario implements Scenario
  {

  // Reserved for logging 
  private Logger myLogger                        = Logger.getLogger( getClass() );
  
  // BTS connection
  private BTSConnection                          myBTSConnection;
  
  // Listener for return values
  private UpdateAutoConnectionParametersListener myAutoConnListener;
  
  /**
   * Holds only the current run's scenario number, which runScenario deletes right after the reply
   * is received.
   */
  private int mySeqNbr;

  private boolean myRunning;
  
  // BTS Id and/or Site Id parameters of the request
  StringBuffer messageParameters;

  /**
   * Constructor
   * 
   * @param connection
   * @param listener Component that should be notified about the autoconnection parameter update.
   */
  public UpdateAutoConnectionParametersScenario( BTSConnection                          connection, 
                                                 UpdateAutoConnectionParametersListener listener, 
                                                 int                                    btsId, 
                                                 String                                 siteId                                                 
                                                 ) {
    myBTSConnection = connection;
    myAutoConnListener = listener;    
    
    messageParameters = new StringBuffer();  
    
    // Example: btsId 5 with siteId "A1" gives <_btsId>5</_btsId><_siteId>A1</_siteId>.
    messageParameters.append("<_btsId>"); 
    messageParameters.append(btsId); 
    messageParameters.append("</_btsId>");
    // A null site id still writes an empty site tag pair, so this form always contains a site
    // element.
    if ( siteId != null ) {
      messageParameters.append("<_siteId>"); 
      messageParameters.append(siteId); 
      messageParameters.append("</_siteId>");      
    } else {
      messageParameters.append("<_siteId>"); 
      messageParameters.append("</_siteId>");      
    }
  }  
  
  /**
   * Site-only form: the text holds just the site tags, which are empty when siteId is null.
   */
  public UpdateAutoConnectionParametersScenario( BTSConnection                          connection, 
                                                 UpdateAutoConnectionParametersListener listener,                                                 
                                                 String                                 siteId                                                 
                                                 ) {
    myBTSConnection = connection;
    myAutoConnListener = listener;
    
    messageParameters = new StringBuffer();  
    if ( siteId != null ) {
      messageParameters.append("<_siteId>"); 
      messageParameters.append(siteId); 
      messageParameters.append("</_siteId>");      
    } else {
      messageParameters.append("<_siteId>"); 
      messageParameters.append("</_siteId>");      
    }
  }
  
  /**
   * BTS-only form: no site tag is written at all, unlike the other two constructors, which always
   * include one.
   */
  public UpdateAutoConnectionParametersScenario( BTSConnection                          connection, 
                                                 UpdateAutoConnectionParametersListener listener,                                                 
                                                 int                                    btsId                                                 
                                                 ) {
    myBTSConnection = connection;
    myAutoConnListener = listener;    
    
    messageParameters = new StringBuffer();  
    
    messageParameters.append("<_btsId>"); 
    messageParameters.append(btsId); 
    messageParameters.append("</_btsId>");    
  }  

  public void execute() {

    // finished() clears the flag after runScenario returns, so the instance can run again once the
    // worker completes.
    if (myRunning)
      throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
    myRunning = true;
    CoreAssetThread worker = new CoreAssetThread() {

      protected Object construct() {
        return runScenario();
      }

      protected void finished() {
        myRunning = false;
      }
    };
    worker.start();
  }

  /**
   * Nothing is interrupted here, so a started request runs until its reply or timeout.
   */
  public boolean abort() {
    return true;
  }

  protected Object runScenario() {

    // Checked before any scenario number is created, so nothing needs deleting on this path.
    if (CoreAsset.isSnapshotOpening()) {
      myLogger.debug("Snapshot open not supported.");
      myAutoConnListener.autoConnectionParameterUpdateFailed(85);
      return true;
    }
        
    mySeqNbr = myBTSConnection.createScenario();    
      
    AutoconnParamsUpdateRequest request;
    request = new AutoconnParamsUpdateRequest( mySeqNbr, messageParameters.toString() );
  
    myBTSConnection.sendToBTS(request);
    
    // Timeout 60 seconds
    final int TIMEOUT = 60*1000;
    BTSMessage message = myBTSConnection.receiveFromBTS(mySeqNbr, TIMEOUT);
    // Deleted before the reply is examined, so every path after the receive releases the scenario
    // exactly once.
    myBTSConnection.deleteScenario(mySeqNbr);
    
    // Null is excluded first, then an unauthorized reply of any type is reported as 117.
    if (message != null && message.isUnauthorized()) {
        myAutoConnListener.autoConnectionParameterUpdateFailed(117);
        myLogger.error("Update autoconnection parameters unauthorized.");
    }
    else if( message instanceof Ack ) {    
      
      Ack ackResponse = (Ack) message; 
      
      if ( ackResponse.getAck() ) { 
        myLogger.debug("AutoConnection parameters updated.");
        myAutoConnListener.autoConnectionParametersUpdated();
      } else {
        myLogger.debug("AutoConnection parameters update failed.");
        myAutoConnListener.autoConnectionParameterUpdateFailed( ackResponse.getNackReason() );
      }
      
    } else if( message instanceof Timeout ) {
      myLogger.debug("AutoConnection parameters update timeout.");
      myAutoConnListener.autoConnectionParameterUpdateFailed( 68 );
    } else if (message == null) {
      myLogger.error("Null message, aborted or connection lost.");
      myAutoConnListener.autoConnectionParameterUpdateFailed(87);
    } else {
      myLogger.error("Invalid message from BTS.");
      myAutoConnListener.autoConnectionParameterUpdateFailed(28);
    }       
    
    return true;
  }
}
