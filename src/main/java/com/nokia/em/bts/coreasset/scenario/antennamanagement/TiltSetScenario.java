/*
 * Asks the BTS to set an absolute tilt angle on one configured object and reports the reply to an
 * AntennaTiltListener. The constructor turns the numeric BTS type into the string sent in the
 * request. execute rejects an unrecognised type, then runs runScenario on a CoreAssetThread whose
 * finished step deletes the scenario in mySeqNumber and clears myRunning. runScenario sends one
 * TiltSetAngleRequest, waits for one reply, and calls setTiltAccepted or setTiltFailed with a
 * numeric code.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.LicencedAck;
import com.nokia.em.bts.coreasset.message.TiltSetAngleRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Scenario for setting Absolute tilt angle.
 *
 */
public class TiltSetScenario implements Scenario {

    /**
     * Constructor.
     */
    public TiltSetScenario( BTSConnection connection, AntennaTiltListener listener, int configObjectId, int btsType, float tiltAngle )
    {
        myConnection = connection;
        myListener = listener;
        myConfigObjectId = configObjectId;
        // Only 1 (GSM) and 0 (WCDMA) are mapped; any other value, for example 2, keeps
        // "Coreasset_Unknown" and makes execute throw.
        if ( btsType == 1 )
        {
            myBtsType = BTS_TYPE_GSM;
        }
        else if ( btsType == 0 )
        {
            myBtsType = BTS_TYPE_WCDMA;
        }
        // Stored as given; this class does no range check on the angle.
        myTiltAngle = tiltAngle;
    }

    /** BTS type string sent with the set request.*/
    private String myBtsType = "Coreasset_Unknown";
    
    /** Desired tilt angle for this scenario. */
    private float myTiltAngle;
    
    private int myConfigObjectId;
    
    /** Connection on which the commands are executed. */
    private BTSConnection myConnection;

    /** Listener for this scenario. */
    private AntennaTiltListener myListener;

    /** Set while the scenario is in process.*/
    private boolean myRunning = false;

    /** BTS type string for WCDMA.*/
    private static final String BTS_TYPE_WCDMA = "WCDMA";

    /** BTS type string for GSM.*/
    private static final String BTS_TYPE_GSM = "GSM";

    /** Used for logging debug information. */
    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * {@inheritDoc}
     */
    public void execute()
    {

        // The flag is cleared only in finished, so overlapping executions on one instance are
        // refused.
        if ( myRunning ) 
        {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }
        // Checked on the calling thread before any worker starts, so an unknown type fails without
        // opening a scenario or contacting the BTS.
        if ( !BTS_TYPE_WCDMA.equals(myBtsType) && !BTS_TYPE_GSM.equals(myBtsType) ) 
        {
        	myLogger.warn("BTS Type unknown.");
        	throw new IllegalStateException("BTS Type unknown. Cannot execute.");
        }
                        
        // Set only after both checks pass, so a rejected call leaves the instance reusable.
        myRunning = true;

        CoreAssetThread worker = new CoreAssetThread() 
        {
            /**
             * {@inheritDoc}
             */
            protected Object construct() 
            {
                return runScenario();
            }

            /**
             * {@inheritDoc}
             */
            protected void finished() 
            {
                // Called once construct returns, releasing the scenario whichever branch
                // runScenario took.
                myConnection.deleteScenario(mySeqNumber);
                myRunning = false;
            }
        };

        worker.start();
    }

    /** Sequence number to saved for finish method. */
    private int mySeqNumber;

    /**
     * Scenario cannot be aborted, returns true.
     * 
     * {@inheritDoc}
     */
    public boolean abort() 
    {
        return true;
    }

    /**
     * @return the boolean value
     */
    protected Object runScenario() 
    {
        if (CoreAsset.isSnapshotOpening())
        {
            myLogger.debug("Snapshot open not supported.");
            myListener.setTiltFailed(85);
            return true;
        }

        // Saved in a field because finished, not runScenario, deletes the scenario.
        mySeqNumber = myConnection.createScenario();

        TiltSetAngleRequest tiltSetAngleRequest = new TiltSetAngleRequest(
                mySeqNumber,
                myConfigObjectId,
                myBtsType,
                myTiltAngle );
        
        myConnection.sendToBTS(tiltSetAngleRequest);

        // One reply is awaited, with 60000 passed as the timeout argument.
        BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000);

        // Tested before the type checks, so an unauthorized reply of any type becomes code 117.
        if ((response != null) && (response.isUnauthorized())) 
        {
            myListener.setTiltFailed(117);
            myLogger.error("Set tilt unauthorized.");
        }
        else if (response instanceof Ack) 
        {
            Ack ackResponse = (Ack) response;
            if ( ackResponse.getAck() ) 
            {
                myLogger.debug("Set tilt accepted.");
                myListener.setTiltAccepted();
            }
            else 
            {
                myLogger.debug("Set failed, " + ackResponse.getNackReason());
                // The nack reason is forwarded unchanged as the failure code.
                myListener.setTiltFailed(ackResponse.getNackReason());

                return false;
            }
        }
        else if (response instanceof LicencedAck) 
        {
            // Not supported
            myLogger.debug("Set tilt failed, licencedAck.");
            // A LicencedAck reply is reported as failure code 40, not as acceptance.
            myListener.setTiltFailed(40);
        }
        else if (response instanceof Timeout) 
        {
            myLogger.debug("Tilt set failed, timeout.");
            // Only an explicit Timeout message gets code 68; a null reply reaches the final branch
            // and gets code 28.
            myListener.setTiltFailed(68);

            return false;
        }
        else 
        {
            myLogger.debug("Set tilt failed, invalid message or broken connection.");
            myListener.setTiltFailed(28);
        }

        // Acceptance also returns false here; the result is carried by the listener callback, and
        // only the snapshot path returns true.
        return false;
    }
}
