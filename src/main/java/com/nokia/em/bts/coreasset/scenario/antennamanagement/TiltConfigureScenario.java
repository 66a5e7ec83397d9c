/*
 * Sends a tilt configuration for one configured object to the BTS and reports the reply to an
 * AntennaTiltListener. The two public constructors fill different payloads: one fills the minimum
 * and maximum tilt angles, the other a mechanical tilt angle with device data. The unused fields
 * stay at 0.0f or null and still go into the same TiltConfigureRequest. execute refuses re-entry
 * through myRunning and runs runScenario on a CoreAssetThread, whose finished step deletes the
 * scenario stored in mySeqNumber and clears the flag. runScenario waits for one reply and maps it
 * onto configuringAccepted or configuringFailed with a numeric code.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.TiltConfigureRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Antenna tilt configure.
 * Sends given parameters to BTS.
 */
public class TiltConfigureScenario implements Scenario
{
    /** Id of the configured object.
     */
    private int myConfigObjectId;
    
    /**
     * Shared by both public constructors; on its own it leaves every payload field at its default.
     */
    private TiltConfigureScenario(BTSConnection connection,
                                  AntennaTiltListener listener,
                                  int configObjectId)
    {
        myConnection = connection;
        myListener = listener;
        myConfigObjectId = configObjectId;
    }

    /**
     * Angle-range form: myMechanicalTiltAngle and myDeviceData stay null in the request.
     */
    public TiltConfigureScenario(BTSConnection connection,
                                 AntennaTiltListener listener,
                                 int configObjectId, float tiltAngleMin, float tiltAngleMax )
    {
        this( connection, listener, configObjectId );
        myTiltAngleMin = tiltAngleMin;
        myTiltAngleMax = tiltAngleMax;
    }

    /**
     * Device form: myTiltAngleMin and myTiltAngleMax stay 0.0f in the request.
     */
    public TiltConfigureScenario(BTSConnection connection,
                                 AntennaTiltListener listener,
                                 int configObjectId,
                                 Float mechanicalTiltAngle,
                                 Byte[] deviceData)
    {
        this( connection, listener, configObjectId );
        myMechanicalTiltAngle = mechanicalTiltAngle;
        myDeviceData = deviceData;
    }

    /** Minimum tilt angle. */
    private float myTiltAngleMin;
    
    /** Maximum tilt angle. */
    private float myTiltAngleMax;
    
    /**
     * Null unless the device-data constructor was used.
     */
    private Byte[] myDeviceData = null;
    
    private Float myMechanicalTiltAngle = null;

    /** Connection for this scenario. */
    private BTSConnection myConnection;

    /** Listener for this scenario. */
    private AntennaTiltListener myListener;

    /** Set while the scenario is in process.
     */
    private boolean myRunning = false;

    /** Used for logging debug information. */
    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * {@inheritDoc}
     */
    public void execute()
    {

        // myRunning is set here on the caller's thread and cleared only in finished, so a second
        // execute before the worker finishes throws.
        if ( myRunning )
        {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }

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
                // Runs after construct returns, so the scenario opened in runScenario is released
                // whichever branch ended it.
                myConnection.deleteScenario(mySeqNumber);
                myRunning = false;
            }

        };

        worker.start();
    }

    /** Sequence number to be saved for the finish method. */
    private int mySeqNumber;

    /**
     * @return true or false
     */
    protected Object runScenario()
    {
    	
    	if ( CoreAsset.isSnapshotOpening() )
        {
            myLogger.debug("Snapshot open not supported.");
            myListener.configuringFailed(85);
            return true;
        }
        
        // Kept in a field rather than a local because finished, in the worker, needs it to delete
        // the scenario.
        mySeqNumber = myConnection.createScenario();

        TiltConfigureRequest tiltConfigureRequest = new TiltConfigureRequest(
                mySeqNumber,
                myConfigObjectId,
                myMechanicalTiltAngle,
                myDeviceData,
                myTiltAngleMin,
                myTiltAngleMax);

        myConnection.sendToBTS(tiltConfigureRequest);

        // Waits for a single reply, with 60000 passed as the timeout argument.
        BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000);

        // Tested first so that an unauthorized reply is reported as code 117 whatever its message
        // type.
        if ((response != null) && (response.isUnauthorized())) 
        {
            myListener.configuringFailed(117);
            myLogger.error("Tilt configuring unauthorized.");
        }
        else if (response instanceof Ack) 
        {
            Ack ackResponse = (Ack) response;
            if ( ackResponse.getAck() ) 
            {
                myLogger.debug("Tilt configuring accepted.");
                myListener.configuringAccepted();
            }
            else 
            {
                myLogger.debug("Tilt configuring failed, " + ackResponse.getNackReasonString());
                // The BTS nack reason is passed straight through as the failure code.
                myListener.configuringFailed(ackResponse.getNackReason());

                return false;
            }
        }
        else if ( response instanceof Timeout ) 
        {
            myLogger.debug("Tilt configure failed, timeout.");
            myListener.configuringFailed(68);

            return false;
        }
        else 
        {
            myLogger.debug("Tilt configuring failed, invalid message or broken connection.");
            myListener.configuringFailed(28);
        }

        // Every path reaching here returns false, acceptance included; only the snapshot path
        // returns true.
        return false;
    }

    /**
     * Scenario cannot be aborted, returns true.
     * {@inheritDoc}
     */
    public boolean abort() 
    {
        return true;
    }
}
