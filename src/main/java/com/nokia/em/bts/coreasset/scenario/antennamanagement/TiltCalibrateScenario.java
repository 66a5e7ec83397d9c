package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.TiltCalibrateRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * <p>
 * Tilt Calibrate Scenario.
 * </p>
 *
 */
public class TiltCalibrateScenario implements Scenario {

    /** Constructor.
     * @param connection the BTS connection to be used in this scenario.
     * @param listener the listener to receive messages from this scenario.
     * @param txId bts transmitter id.
     * @param btsType bts type (1 for GSM, 0 for WCDMA).
     */
    public TiltCalibrateScenario( BTSConnection connection,
                                  AntennaTiltListener listener,
                                  int txId,
                                  int btsType )
    {
        myConnection = connection;
        myListener = listener;
        myId = txId;
        // Only 1 and 0 are mapped. Any other value leaves the default string, and execute() then
        // throws.
        if ( btsType == 1 )
        {
            myBtsType = BTS_TYPE_GSM;
        }
        else if ( btsType == 0 )
        {
            myBtsType = BTS_TYPE_WCDMA;
        }
    }

    /** BTS type string sent with the calibrate request. */
    private String myBtsType = "Coreasset_Unknown";

    /** Set while the scenario is in process. */
    private boolean myRunning = false;

    /** Id for this tilt device. */
    private int myId;
    /** BTS Type when performing calibration for the device antennas. */
    private static final String BTS_TYPE_WCDMA = "WCDMA";

    /** Helper for handling BTS Type String conversions. */
    private static final String BTS_TYPE_GSM = "GSM";

    /** Used for logging debug and error information. */
    private Logger myLogger = Logger.getLogger(getClass());
    
    /** Listener for this scenario. */
    private AntennaTiltListener myListener;

    /** Connection on which the commands are executed. */
    private BTSConnection myConnection;

    /**
     * Execute the Tilt Calibrate Scenario.
     */
    public void execute()
    {
        // A second execute() is rejected until finished() clears the flag on the worker thread.
        if ( myRunning )
        {
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
        }

        // Checked before the running flag is set, so a rejected call leaves the scenario free to
        // run again.
        if ( !BTS_TYPE_WCDMA.equals(myBtsType) && !BTS_TYPE_GSM.equals(myBtsType) ) 
        {
        	myLogger.warn("Tilt calibrate BTS type unknown.");
        	throw new IllegalStateException("BTS Type unknown. Cannot execute.");
        }
        
        myRunning = true;

        CoreAssetThread worker = new CoreAssetThread() 
        {
            // Kept as a field so finished() can delete the same scenario that construct() created.
            int seqNumber;

            protected Object construct() 
            {
                // In snapshot mode no scenario is created, so finished() deletes a sequence number
                // that was never set.
                if (CoreAsset.isSnapshotOpening())
                {
                    myLogger.debug("No support in snapshot open mode.");
                    myListener.calibrateFailed(85);
                    return true;
                }
                
                seqNumber = myConnection.createScenario();
                
                TiltCalibrateRequest tiltCalibrateRequest = new TiltCalibrateRequest(
                        seqNumber,
                        myId,
                        myBtsType);

                myConnection.sendToBTS(tiltCalibrateRequest);

                // Waits at most 60000 ms. Expiry shows up as a Timeout message and is reported as
                // failure 68.
                BTSMessage response = myConnection.receiveFromBTS(seqNumber, 60000);

                // The unauthorized check comes before the Ack check, so it takes priority over the
                // message type.
                if ( (response != null) && (response.isUnauthorized()) )
                {
                	myListener.calibrateFailed(117);
                	myLogger.error("Tilt calibrate unauthorized.");
                }
                else if ( response instanceof Ack ) 
                {
                    Ack ackResponse = (Ack) response;
                    if ( ackResponse.getAck() ) 
                    {
                        myLogger.debug("Tilt calibrate accepted.");
                        myListener.calibrateAccepted();
                    }
                    else
                    {
                        myLogger.debug("Tilt calibrate failed, " + ackResponse.getNackReasonString());
                        myListener.calibrateFailed( ackResponse.getNackReason() );

                        return false;
                    }
                }
                else if ( response instanceof Timeout ) 
                {
                    myLogger.debug("Tilt calibrate failed, timeout.");
                    myListener.calibrateFailed( 68 );

                    return false;
                }
                else 
                {
                	// invalid message.
                	myLogger.debug("Tilt calibrate failed, invalid message or broken connection.");
                	myListener.calibrateFailed( 28 );
                }

                // Every path returns false except snapshot mode; accepted calibration also falls
                // through to here.
                return false;
            }

            protected void finished() 
            {
                // Runs on every exit from construct(), so the scenario cleanup and the flag reset
                // happen in one place.
                myConnection.deleteScenario(seqNumber);
                myRunning = false;
            }
        };

        worker.start();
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
