/*
 * Runs a reset of the BTS into test-dedicated state in the background and reports each outcome to
 * a ResetListener as a numeric code. execute() marks the scenario as running and starts a
 * CoreAssetThread; the message exchange runs in its construct() and execute() returns at once.
 * construct() sends a TestDedicatedStateRequest and follows the step values the BTS returns; on
 * step 51 it sends a ResetRequest under a fresh sequence number and waits for an Ack. finished()
 * deletes the sequence number held in the worker and clears the running flag, which is the only
 * place the flag is cleared.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ResetRequest;
import com.nokia.em.bts.coreasset.message.TestDedicatedStateRequest;
import com.nokia.em.bts.coreasset.message.TestDedicatedStateResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

/**
 * Reset BTS to test-dedicated state scenario.
 * 
 */
public class ResetToTestDedicatedStateScenario implements Scenario
{
    /**
     * Connection providing communication with BTS.
     */
    private BTSConnection myBTSConnection;

    /**
     * ResetListener which receives notifications about reset progress.
     */
    private ResetListener myResetListener;

    /**
     * Reset type (full or partial).
     */
    private Boolean myResetFull;

    /**
     * Constructor.
     * 
     * @param connection
     *            Connection providing communication with BTS
     * @param resetListener
     *            ResetListener which receives notifications about reset progress
     * @param resetFull
     *            Reset type (full or partial)
     */
    public ResetToTestDedicatedStateScenario(BTSConnection connection,
            ResetListener resetListener, Boolean resetFull)
    {
        myBTSConnection = connection;
        myResetFull = resetFull;
        myResetListener = resetListener;
    }

    /**
     * Denotes whether the scenario is running.
     */
    private boolean myRunning = false;

    /**
     * Log4j Logger object.
     */
    private Logger myLogger = Logger.getLogger(getClass());

    /**
     * Executes the scenario.
     */
    @Override
    public void execute()
    {
        // myRunning is set on the caller's thread and cleared only in finished(), so calling
        // execute() again before the worker completes throws.
        if (myRunning)
        {
            throw new IllegalStateException(
                    "Cannot execute Scenario. Scenario already in process.");
        }

        myRunning = true;

        // The anonymous worker shares myBTSConnection, myResetListener, myResetFull, myRunning and
        // myLogger with the enclosing scenario.
        CoreAssetThread worker = new CoreAssetThread()
        {
            /**
             * Sequence number of resetting BTS
             */
            int intSeqNumber;

            /**
             * Runs the reset sequence in the worker thread.
             */
            @Override
            protected Object construct()
            {
                // if snapshot is being opened, do not run reset scenario
                if (CoreAsset.isSnapshotOpening())
                {
                    myLogger.debug("Snapshot open not supported.");
                    try
                    {
                        // Waits 100 ms before reporting failure code 85; any exception from the
                        // sleep is ignored and the failure is still reported.
                        Thread.sleep(100);
                    }
                    catch (Exception e)
                    {
                        //ignore
                    }
                    // report that reset test failed
                    myResetListener.initializingFailed(85);
                    // return immediately
                    return false;
                }

                // Create new scenario
                intSeqNumber = myBTSConnection.createScenario();

                // create TestDedicatedStateRequest and send it
                TestDedicatedStateRequest testDedicatedStateRequest = new TestDedicatedStateRequest(
                        intSeqNumber);
                // The request carries intSeqNumber, and the reply is looked up by the same number.
                myBTSConnection.sendToBTS(testDedicatedStateRequest);

                // Waits up to 480000 ms (8 minutes) for a reply to this sequence number; the
                // branches below handle a Timeout message, other message types and null.
                BTSMessage response = myBTSConnection.receiveFromBTS(intSeqNumber,
                        480000L);
                // The null check must come before isUnauthorized(). This branch reports
                // resetFailed(117) and then reaches return true, unlike the other failure
                // branches, which return false.
                if (response != null && response.isUnauthorized())
                {
                    // reset failed due to unauthorized
                    myResetListener.resetFailed(117);
                    myLogger.error("Test dedicated reset unauthorized.");
                }
                else if (response instanceof TestDedicatedStateResponse)
                {
                    TestDedicatedStateResponse testDedicatedStateResponse = (TestDedicatedStateResponse) response;

                    // check the next step
                    int intNextStep = testDedicatedStateResponse.getNextStep();

                    // counts whether step 52 has already been reported
                    int intStartingCounter = 0;

                    // keep receiving while the BTS reports step 52
                    while (intNextStep == 52)
                    {
                        // intStartingCounter makes sure initializingCompleted(52) is reported only
                        // once, however many step-52 responses arrive; the second condition is
                        // always true inside the loop.
                        if (intStartingCounter == 0
                                && intNextStep == 52)
                        {
                            intStartingCounter++;
                            myResetListener
                                    .initializingCompleted(52);
                        }
                        response = myBTSConnection.receiveFromBTS(intSeqNumber,
                                480000L);

                        // A new response replaces the current step, and the loop condition is
                        // tested again; any step other than 52 leaves the loop for the switch.
                        if (response instanceof TestDedicatedStateResponse)
                        {
                            testDedicatedStateResponse = (TestDedicatedStateResponse) response;
                            intNextStep = testDedicatedStateResponse.getNextStep();
                            continue;
                        }
                        else if (response instanceof Timeout)
                        {
                            myLogger.debug("Second TestDedicatedStateResponse has timeouted ");

                            myResetListener.initializingFailed(68);
                            return false;
                        }
                        else
                        {
                            // Any other reply, including null, leaves intNextStep at 52, so after
                            // this 5 s pause the loop waits again with the full 480 s timeout.
                            myLogger.error("Wrong reply received from BTS. TestDedicatedStateResponse expected.");
                            try
                            {
                                Thread.sleep(5000);
                            }
                            catch (InterruptedException e)
                            {
                                //ignore
                            }
                        }
                    }

                    // For example, the steps 52, 52, 51 give one initializingCompleted(52) from
                    // the loop, and then the reset path under case 51.
                    switch (intNextStep)
                    {
                    case 51:
                        myResetListener
                                .initializingCompleted(51);
                        // start resetting and waiting for Ack
                        intSeqNumber = myBTSConnection.createScenario();

                        // A fresh sequence number is created for the reset, so the Ack is matched
                        // to this request. The intSeqNumber field now holds this number, and
                        // finished() deletes it.
                        ResetRequest resetRequest = new ResetRequest(intSeqNumber, myResetFull);

                        myBTSConnection.sendToBTS(resetRequest);

                        response = myBTSConnection.receiveFromBTS(intSeqNumber,
                                480000L);
                        if (response instanceof Ack || response == null)
                        {
                            // A null reply is treated as a started reset; because the null test
                            // comes first, null is never cast to Ack.
                            if (response == null || ((Ack) response).getAck())
                            {
                                /*
                                 * third case is when response is Ack successful
                                 */
                                // Success - STARTED
                                myResetListener.resetStarted();

                            }
                            else
                            {
                                // response is Ack which is NAck
                                // Failure - NACK
                                Ack ackResponse = (Ack) response;
                                // On a NAck, the reason code supplied by the BTS is passed
                                // straight through to the listener.
                                myResetListener.resetFailed(ackResponse.getNackReason());
                            }
                        }
                        else if (response instanceof Timeout)
                        {
                            myLogger.debug("Test Dedicated State reset has timeouted ");

                            myResetListener.initializingFailed(68);
                            return false;
                        }
                        else
                        {
                            // response is other message than Ack
                            // Failure - other message received
                            myLogger.error("Wrong reply received from BTS. Ack expected.");
                            // Report failure
                            myResetListener.resetFailed(30);
                        }
                        break;
                    // Step 53 completes initialization without sending any reset request.
                    case 53:
                        myResetListener
                                .initializingCompleted(53);
                        break;
                    default:
                        // Failure.
                        myLogger.debug("Default " + intNextStep);
                        // Any other step, for example 50, reports initializingFailed(37), but
                        // construct() still goes on to return true.
                        myResetListener.initializingFailed(37);
                        break;
                    }
                }
                else if (response instanceof Timeout)
                {
                    myLogger.debug("TestDedicatedStateResponse has timeouted ");

                    myResetListener.initializingFailed(68);
                    return false;
                }
                else
                {
                    // A null reply to the first request also ends up here, with code 28.
                    myLogger.error("Wrong reply received from BTS. TestDedicatedStateResponse expected.");

                    myResetListener.initializingFailed(28);
                    return false;
                }

                // true is also returned after resetFailed(117), after a NAck or a wrong Ack reply,
                // and after initializingFailed(37), so this value alone does not mean the reset
                // succeeded.
                return true;
            }

            /**
             * Called when construct has finished.
             */
            @Override
            protected void finished()
            {
                myBTSConnection.deleteScenario(intSeqNumber);
                // Clearing the flag here is what allows execute() to run again.
                myRunning = false;
            }
        };

        worker.start();
    }

    /**
     * Aborts the scenario. The scenario cannot actually be aborted.
     * 
     * @return <code>true</code>
     */
    @Override
    public boolean abort()
    {
        myLogger.debug("Scenario cannot be aborted.");

        // Returns true without stopping the worker; myRunning stays set until the worker's
        // finished() runs.
        return true;
    }
}
