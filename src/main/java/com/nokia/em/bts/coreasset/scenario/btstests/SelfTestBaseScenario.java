package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.RadParamsSetRequest;
import com.nokia.em.bts.coreasset.message.RadParamsSetResponse;
import com.nokia.em.bts.coreasset.message.SetEstLevelRequest;
import com.nokia.em.bts.coreasset.message.SetEstLevelResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Common base for BTS self test scenarios.
 * 
 */
public class SelfTestBaseScenario
{
    /**
     * Key of DSPPOSTFLAG parameter.
     */
    protected static final long DSP_POST_FLAG_KEY = 427;
    /**
     * Default type of rad params set request.
     */
    protected static final String RAD_SETTING_TYPE = "factoryDefaults";

    /**
     * Connection providing communication with BTS.
     */
    protected BTSConnection myConnection;

    /**
     * SelfTestListener which receives notifications about self test progress.
     */
    protected SelfTestListener mySelfTestListener;

    /**
     * BTS software release (example: MP4.0).
     */
    protected String myBtsSwSC;

    /**
     * Sequence number of current scenario
     */
    protected int mySeqNumber;

    /**
     * Log4j Logger object.
     */
    protected Logger myLogger;

    /**
     * Constructor.
     * 
     * @param connection
     *            Connection providing communication with BTS
     * @param selfTestListener
     *            SelfTestListener which receives notifications about self test progress
     * @param btsSwSC
     *            The Software Release of BTS
     */
    protected SelfTestBaseScenario(BTSConnection connection, SelfTestListener selfTestListener,
            String btsSwSC)
    {
        super();
        myLogger = Logger.getLogger(getClass());
        myConnection = connection;
        mySelfTestListener = selfTestListener;
        myBtsSwSC = btsSwSC;
    }

    /**
     * Sets test level to "off" (test level in BTS is set to default one) and handles the respective
     * response from BTS.
     * 
     * @return <code>true</code> - test level has been set to off successfully
     * @return <code>false</code> - test level cannot be set to off
     */
    protected boolean restoreTestLevel()
    {
        // Passing false means a failure here is returned to the caller without notifying the
        // listener.
        return processSetEstLevelMessages(false);
    }

    /**
     * Restores default test level (done by setting test level to off) and for
     * specified configuration (DSP_POST_FLAG_KEY) original value.
     * 
     * @param dspPostFlag
     *            Flag of DSP_POST_FLAG_KEY
     * @param isInvokeListenerOnError
     *            whether to invoke listener on error
     * @return <code>true</code> - test level and rad params have been set successfully
     * @return <code>false</code> - test level and rad params cannot be set
     */
    protected boolean restoreTestLevelAndRadParams(long dspPostFlag, boolean isInvokeListenerOnError)
    {
        // A. set test level
        boolean retVal = processSetEstLevelMessages(isInvokeListenerOnError);
        // The rad param is restored only after the test level was set successfully, and a failure
        // in step A skips step B.
        if (!retVal)
        {
            return false;
        }

        // B. set specified parameters original values
        retVal = processRadParamsSetMessages(dspPostFlag, isInvokeListenerOnError);
        return retVal;
    }

    /**
     * Flag indicating whether scenario has been aborted.
     */
    protected void setIsAbort(boolean value)
    {
        // The flag is guarded by its own lock so it can be set from another thread while a worker
        // thread reads it.
        synchronized (myAbortLock)
        {
            myAbort = value;
        }
    }

    /**
     * Flag indicating whether scenario has been aborted.
     * 
     * @return true - scenario is aborted, false - scenario is not aborted.
     */
    protected boolean isAbort()
    {
        synchronized (myAbortLock)
        {
            return myAbort;
        }
    }

    /**
     * Flag denoting whether scenario has been already run.
     */
    protected void setIsRunning(boolean value)
    {
        synchronized (myRunningLock)
        {
            myRunning = value;
        }
    }

    /**
     * Flag denoting whether scenario has been already run.
     * 
     * @return true - scenario is running, false - scenario is not running
     */
    protected boolean isRunning()
    {
        synchronized (myRunningLock)
        {
            return myRunning;
        }
    }

    /**
     * Denotes whether the scenario is running.
     */
    private boolean myRunning = false;

    /**
     * Lock for synchronization access to private data member myRunning.
     */
    private Object myRunningLock = new Object();

    /**
     * Denotes whether the scenario has been aborted.
     */
    private boolean myAbort = false;

    /**
     * Lock for synchronization access to private data member myAbort.
     */
    private Object myAbortLock = new Object();

    /**
     * Handling two messages: a.SetEstLevelRequest, b.SetEstLevelResponse.
     * 
     * @param isInvokeListenerOnError
     *            whether to invoke listener on error
     * @return <code>true</code> - message processing finished successfully <code>false</code> - unsuccessful message
     *         processing
     */
    private boolean processSetEstLevelMessages(boolean isInvokeListenerOnError)
    {
        // Each request gets a new sequence number, and it overwrites mySeqNumber, so the field
        // always holds the most recently created one; earlier numbers are not deleted here.
        mySeqNumber = myConnection.createScenario();

        // Send SetEstLevelRequest
        SetEstLevelRequest setEstLevelRequest = new SetEstLevelRequest(mySeqNumber,
                SelfTestListener.DSPPostFlag.OFF.getTestLevelString());
        myConnection.sendToBTS(setEstLevelRequest);

        // Wait for SetEstLevelResponse
        BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000L);

        // Timeout is checked before the type test so a timeout reports 68 and not the wrong-reply
        // code 30.
        if (response instanceof Timeout)
        {
            myLogger.debug("SetEstLevelResponse has timed out.");
            if (isInvokeListenerOnError)
            {
                mySelfTestListener.selfTestTestingFailed(SelfTestListener.TIMEOUT);
            }

            return false;
        }

        // A null reply also fails this instanceof test and is handled as a wrong reply.
        if (!(response instanceof SetEstLevelResponse))
        {
            myLogger.error("Wrong reply received from BTS. SetEstLevelResponse expected.");
            if (isInvokeListenerOnError)
            {
                mySelfTestListener.selfTestTestingFailed(SelfTestListener.RESTORATION_FAILED);
            }
            return false;
        }

        SetEstLevelResponse setEstLevelResponse = (SetEstLevelResponse) response;

        // Only a success code of 36 counts as success; every other value is reported with the same
        // code 30 as a wrong reply.
        if (setEstLevelResponse.getSuccessCode() != 36)
        {
            myLogger.error("SetEstLevelResponse failed.");
            if (isInvokeListenerOnError)
            {
                mySelfTestListener.selfTestTestingFailed(SelfTestListener.RESTORATION_FAILED);
            }
            return false;
        }

        myLogger.debug("SetEstLevelResponse successful.");
        return true;
    }

    /**
     * Handling two messages: a.RadParamsSetRequest, RadParamsSetResponse.
     * 
     * @param dspPostFlag
     *            flag of DSP_POST_FLAG_KEY
     * @param isInvokeListenerOnError
     *            whether to invoke listener on error
     * @return <code>true</code> - message processing finished successfully <code>false</code> - unsuccessful message
     *         processing
     */
    private boolean processRadParamsSetMessages(long dspPostFlag, boolean isInvokeListenerOnError)
    {
        mySeqNumber = myConnection.createScenario();

        // prepare param list for RadParamsSetRequest
        RadParam radParam = new RadParam(SelfTestBaseScenario.DSP_POST_FLAG_KEY, dspPostFlag,
                myBtsSwSC);
        List<RadParam> radParamList = new ArrayList<RadParam>();
        radParamList.add(radParam);
        // The request is sent with the fixed setting type "factoryDefaults" together with the
        // software release.
        RadParamsSetRequest radParamsSetRequest = new RadParamsSetRequest(mySeqNumber, myBtsSwSC,
                RAD_SETTING_TYPE, radParamList);

        // Send RadParamsSetRequest
        myConnection.sendToBTS(radParamsSetRequest);

        // Wait for RadParamsSetResponse
        BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000L);

        // Same order as in processSetEstLevelMessages: a timeout gives 68, a wrong reply type or a
        // failed result gives 30, and the listener is notified only if isInvokeListenerOnError is
        // set.
        if (response instanceof Timeout)
        {
            myLogger.debug("RadParamsSetResponse has timed out.");
            if (isInvokeListenerOnError)
            {
                mySelfTestListener.selfTestTestingFailed(SelfTestListener.TIMEOUT);
            }

            return false;
        }

        if (!(response instanceof RadParamsSetResponse))
        {
            myLogger.error("Wrong reply received from BTS. RadParamsSetResponse expected.");
            if (isInvokeListenerOnError)
            {
                mySelfTestListener.selfTestTestingFailed(SelfTestListener.RESTORATION_FAILED);
            }
            return false;
        }

        RadParamsSetResponse radParamsSetResponse = (RadParamsSetResponse) response;

        // As with SetEstLevelResponse, 36 is the only value accepted as success.
        if (radParamsSetResponse.getSuccess() != 36)
        {
            myLogger.error("RadParamsSetResponse failed.");
            if (isInvokeListenerOnError)
            {
                mySelfTestListener.selfTestTestingFailed(SelfTestListener.RESTORATION_FAILED);
            }
            return false;
        }

        myLogger.debug("RadParamsSetResponse successful.");
        return true;
    }

}
