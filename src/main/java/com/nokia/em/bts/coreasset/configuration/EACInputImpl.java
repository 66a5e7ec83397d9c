/*
 * Models one environment alarm input of a BTS configuration, adding enabled state, polarity, fault
 * id and fault severity to the fields kept by EACObjectImpl. getRoot writes these into an EACInput
 * XML element, using nodeValueOf to turn int codes into text, and update copies them from another
 * instance. changeEnabledState runs one exchange with the BTS on a CoreAssetThread. construct
 * opens a scenario on myConnection, sends an EACInputEnableChangeRequest, waits for the reply with
 * the same sequence number, deletes the scenario and hands a result code to the listener. finished
 * then logs the Boolean that construct returned.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.EACInputEnableChangeReply;
import com.nokia.em.bts.coreasset.message.EACInputEnableChangeRequest;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * EACInputImpl is implementation of EACInput.
 * EACInputImpl also provides other methods needed for EAC Input unit operation.
 */
public class EACInputImpl extends EACObjectImpl implements EACInput {

    /**
     * Element names and values used by getRoot; each *_NODEVALUE string is what nodeValueOf
     * returns for one int code.
     */
    protected static final String NODENAME = "EACInput";
    protected static final String ENABLED_NODENAME = "_enabled";
    protected static final String ENABLED_ENABLED_NODEVALUE = "enabled";
    protected static final String ENABLED_DISABLED_NODEVALUE = "disabled";
    protected static final String FAULT_SEVERITY_NODENAME = "_alarmSeverity";
    protected static final String FAULT_SEVERITY_DEGRAGED_NODEVALUE = "degraded";
    protected static final String FAULT_SEVERITY_OUT_OF_ORDER_NODEVALUE = "outOfOrder";
    protected static final String FAULT_SEVERITY_INFO_NODEVALUE = "info";
    protected static final String FAULT_SEVERITY_TEST_NODEVALUE = "test";
    protected static final String FAULT_SEVERITY_DEBUG_NODEVALUE = "debug";
    protected static final String FAULT_SEVERITY_WORKING_NODEVALUE = "working";

    protected static final String INPUT_CURRENT_STATE_NODENAME = "_inputCurrentState";
    protected static final String INPUT_CURRENT_STATE_ON_NODEVALUE = "on";
    protected static final String INPUT_CURRENT_STATE_OFF_NODEVALUE = "off";
    protected static final String INPUT_NAME_NODENAME = "_inputName";
    protected static final String POLARITY_NODENAME = "_polarity";
    protected static final String POLARITY_ON_OK_NODEVALUE = "on_ok";
    protected static final String POLARITY_OFF_OK_NODEVALUE = "off_ok";
    protected static final String FAULT_ID_NODENAME = "_alarmId";
    protected static final String INPUT_LINE_ID_NODENAME = "_alarmId";

    /**
     * Enabled state as an int code; nodeValueOf turns 27 into "enabled" and 28 into "disabled". No
     * constructor sets it, so it stays 0 until setEnabledState or update runs.
     */
    private int myEnabledState;

    /**
     * Fault severity code; nodeValueOf maps 29, 30, 31, 32, 52 and 53 to the severity strings and
     * anything else to "Coreasset_Unknown".
     */
    private int myFaultSeverity;

    /**
     * Fault id returned by getFaultId; it is set by the constructor and by setFaultId.
     */
    private int myFaultId;

    /**
     * Polarity code; nodeValueOf maps 25 to "on_ok" and 26 to "off_ok".
     */
    private int myPolarity;

    /**
     * Logger named after the runtime class; the worker thread in changeEnabledState also uses it.
     */
    private Logger myLogger = Logger.getLogger(getClass());


    public EACInputImpl(BTSConfigurationManager btsConfMgr)
    {
        // Every numeric field starts at -1 and the enabled state at 0, so getRoot would write
        // "Coreasset_Unknown" for enabled state, severity, current state and polarity, because
        // these values hit the default branch of nodeValueOf.
        this(btsConfMgr, -1, -1, -1, "Coreasset_Unknown",-1,-1,-1,-1);
    }

    public EACInputImpl(BTSConfigurationManager btsConfMgr, int intId, int intState, int intPolarity, String strName,
                        int intFaultId, int intFaultSeverity,int unitId, int lineId)
    {
        // The constant 11 goes to EACObjectImpl with the id, name, unit id and line id. intState
        // becomes the value that getState returns and that getRoot writes as _inputCurrentState;
        // it is not the enabled state.
        super(btsConfMgr, intId, 11, intState, strName, unitId, lineId);
        myPolarity = intPolarity;
        myFaultId = intFaultId;
        myFaultSeverity = intFaultSeverity;
    }

    /**
     * Builds the XML element describing this input in the given document.
     * @param createdDocument
     * @return the NODENAME element.
     */
    @Override
    protected final Node getRoot(Document createdDocument)
    {
        // Children are appended in this fixed order: id, enabled, severity, current state, line
        // id, unit id, name, polarity. Coded fields go through nodeValueOf, while the ids are
        // passed to createElement as ints.
        Element root = createdDocument.createElement(NODENAME);
        root.appendChild(createElement(createdDocument, "_id", getId()));
        root.appendChild(createElement(createdDocument, ENABLED_NODENAME, nodeValueOf(getEnabledState())));
        root.appendChild(createElement(createdDocument, FAULT_SEVERITY_NODENAME, nodeValueOf(getFaultSeverity())));
        root.appendChild(createElement(createdDocument, INPUT_CURRENT_STATE_NODENAME, nodeValueOf(getState())));
        root.appendChild(createElement(createdDocument, INPUT_LINE_ID_NODENAME, getLineId()));
        root.appendChild(createElement(createdDocument, "_unitId", getUnitId()));
        // The name element is built by hand, so a null name still yields an empty _inputName
        // element with no text node.
        Element inputNameElement = createdDocument.createElement(INPUT_NAME_NODENAME);
        
        if(getName() != null)
        {
            inputNameElement.appendChild(createdDocument.createTextNode(getName()));
        }
        
        root.appendChild(inputNameElement);           
        root.appendChild(createElement(createdDocument, POLARITY_NODENAME, nodeValueOf(getPolarity())));
        return root;
    }

    /**
     * Set enabled state to input.
     */
    protected final void setEnabledState(int intEnabledState)
    {
        myEnabledState = intEnabledState;
    }

    /**
     * Set input fault Id.
     */
    protected final void setFaultId(int intFaultId)
    {
        myFaultId = intFaultId;
    }

    /**
     * Set input fault severity.
     */
    protected final void setFaultSeverity(int faultSeverity)
    {
        myFaultSeverity = faultSeverity;
    }

    /**
     * Set input polarity.
     */
    protected final void setPolarity(int intPolarity)
    {
        myPolarity = intPolarity;
    }

    /**
     * Updates EACInput from given EACInput.
     */
    @Override
    protected final void update(BTSConfigObject btsConfigObject)
    {
        // Only another EACInputImpl is accepted; any other argument, null included, fails
        // instanceof and is logged, leaving this object unchanged. The id and unit id of this
        // object are never overwritten.
        if((btsConfigObject instanceof EACInputImpl) && btsConfigObject != null)
        {
            try
            {
                EACInputImpl newEACInput = (EACInputImpl)btsConfigObject;
                setEnabledState(newEACInput.getEnabledState());
                setFaultSeverity(newEACInput.getFaultSeverity());
                setName(newEACInput.getName());
                setPolarity(newEACInput.getPolarity());
                setState(newEACInput.getState());
                setLineId(newEACInput.getLineId());
                doSetCustomAttributes(newEACInput.getCustomAttributes());
            }
            catch(Exception e)
            {
                // The setters run in order, so an exception from one leaves the fields before it
                // already updated. The exception is logged, not rethrown.
                myLogger.error(e.toString());
            }
        }
        else
        {
            myLogger.error("Unable to update EACInput using " + btsConfigObject);
        }
    }

    /**
     * Returns the XML node value for the given state constant.
     */
    protected static final String nodeValueOf(int intValue)
    {
        // One lookup serves every coded field, because the codes for state, polarity, enabled
        // state and severity do not overlap. For example, 26 gives "off_ok" and -1 gives
        // "Coreasset_Unknown".
        switch(intValue)
        {
            case 7 :
                return INPUT_CURRENT_STATE_ON_NODEVALUE;

            case 8 :
                return INPUT_CURRENT_STATE_OFF_NODEVALUE;

            case 25 :
                return POLARITY_ON_OK_NODEVALUE;

            case 26 :
                return POLARITY_OFF_OK_NODEVALUE;

            case 27 :
                return ENABLED_ENABLED_NODEVALUE;

            case 28 :
                return ENABLED_DISABLED_NODEVALUE;

            case 52 :
                return FAULT_SEVERITY_WORKING_NODEVALUE;

            case 31 :
                return FAULT_SEVERITY_DEBUG_NODEVALUE;

            case 53 :
                return FAULT_SEVERITY_DEGRAGED_NODEVALUE;

            case 30 :
                return FAULT_SEVERITY_INFO_NODEVALUE;

            case 32 :
                return FAULT_SEVERITY_OUT_OF_ORDER_NODEVALUE;

            case 29 :
                return FAULT_SEVERITY_TEST_NODEVALUE;

            default :
                return "Coreasset_Unknown";
        }

    }

    /**
     * Changes the enabled state of the input in a worker thread and reports
     * the result to the listener.
     */
    @Override
    public void changeEnabledState(final EACControlListener listener, final int enabledState)
    {
        // The exchange runs off the caller's thread. changeEnabledState returns as soon as the
        // worker starts, and the caller learns the outcome only through
        // eacInputEnabledStateChangeRequested on the listener.
        CoreAssetThread worker = new CoreAssetThread()
        {
            @Override
            protected Object construct()
            {
                // While a snapshot is opening, no message is sent. The listener gets code 85 and
                // the worker returns true, so finished logs nothing.
                if(CoreAsset.isSnapshotOpening())
                {
                    myLogger.debug("Snapshot open not supported.");
                    listener.eacInputEnabledStateChangeRequested(EACInputImpl.this.getId(), enabledState, 85);
                    return true;
                }
                // The scenario's sequence number ties the request to its reply in receiveFromBTS.
                int seqNumber = myConnection.createScenario();

                int btsMessageEnabledState;

                // Maps the API value to the message value: 27 is sent as 48, and every other
                // value, not only 28, is sent as 49.
                if(enabledState == 27)
                {
                    btsMessageEnabledState = 48;

                }
                else
                {
                    btsMessageEnabledState = 49;
                }

                EACInputEnableChangeRequest enableChangeRequest = new EACInputEnableChangeRequest(seqNumber,
                                                                                                  EACInputImpl.this.getId(),
                                                                                                  btsMessageEnabledState);
                myConnection.sendToBTS(enableChangeRequest);
                BTSMessage response = myConnection.receiveFromBTS(seqNumber);
                // The scenario is deleted as soon as the response arrives, before the response is
                // inspected.
                myConnection.deleteScenario(seqNumber);

                // A null response fails this test and reaches the final else branch, which reports
                // 28 to the listener.
                if(response != null && response.isUnauthorized())
                {
                    listener.eacInputEnabledStateChangeRequested(EACInputImpl.this.getId(), enabledState, 117);
                    myLogger.error("EAC input enabled state change unauthorized.");
                }
                else
                {
                    if(response instanceof EACInputEnableChangeReply)
                    {
                        EACInputEnableChangeReply reply = (EACInputEnableChangeReply)response;
                        int retValue = reply.getSuccessCode();

                        // Only code 34 makes the worker return true. Any other code is still
                        // passed to the listener but ends in false, which finished logs at debug
                        // level.
                        if(retValue == 34)
                        {
                            myConnection.deleteScenario(seqNumber);
                            listener.eacInputEnabledStateChangeRequested(EACInputImpl.this.getId(), enabledState, retValue);
                            return true;
                        }
                        else
                        {
                            myConnection.deleteScenario(seqNumber);
                            listener.eacInputEnabledStateChangeRequested(EACInputImpl.this.getId(), enabledState, retValue);
                        }
                    }
                    else
                    {

                        listener.eacInputEnabledStateChangeRequested(EACInputImpl.this.getId(), enabledState, 28);
                        myConnection.deleteScenario(seqNumber);
                    }
                }

                return false;
            }
            @Override
            protected void finished()
            {
                try
                {
                    // get() yields the Boolean from construct. A false result is logged at debug
                    // level, and an ExecutionException is logged with its cause rather than
                    // propagated.
                    if(!((Boolean) get()).booleanValue())
                    {
                        myLogger.debug("Input EAC enabled state change failed.");
                    }
                }
                catch (ExecutionException  ite)
                {
                    myLogger.error("Input EAC enabled state change failed: " + ite.getCause());
                }
            }
        };
        worker.start();
    }

    /**
     * Returns enabled state.
     */
    @Override
    public final int getEnabledState()
    {
        return myEnabledState;
    }

    /**
     * Returns polarity.
     */
    @Override
    public final int getPolarity()
    {
        return myPolarity;
    }

    /**
     * Returns fault identifier.
     */
    @Override
    public final int getFaultId()
    {
        return myFaultId;
    }

    /**
     * Returns fault severity.
     */
    @Override
    public final int getFaultSeverity()
    {
        return myFaultSeverity;
    }

    /**
     * @return the string formed by EACInputImpl object attributes.
     */
    @Override
    public String toString()
    {
        // Coded fields are printed as raw ints, not through nodeValueOf; for example, polarity 25
        // appears as "Polarity: 25".
        return "EACInput " + getId() + "\nEnabled: " + myEnabledState + "\nName: " + getName() + "\nPolarity: " +
               myPolarity + "\nSeverity: "+ myFaultSeverity +
               "\nUnit Id: " + getUnitId() + "\nLineId: " + getLineId();
    }
}
