/*
 * Models one environment alarm output of a BTS configuration and adds no fields of its own to
 * EACObjectImpl. getRoot writes id, current state, line id, name and unit id into an EACOutput XML
 * element, and update copies name, state, line id and custom attributes from another instance.
 * changeState sends an EACOutputStateChangeRequest on a CoreAssetThread, matches the response by
 * the sequence number of a scenario opened on myConnection, and passes a result code to the
 * listener. finished then logs whether the worker returned true.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.EACOutputStateChangeReply;
import com.nokia.em.bts.coreasset.message.EACOutputStateChangeRequest;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * EACOutputImpl is implementation of EACOutput.
 * EACOutputImpl also provides other methods needed for EAC output unit operation.
 */
public class EACOutputImpl extends EACObjectImpl implements EACOutput {
    protected static final String NODENAME = "EACOutput";
    protected static final String OUTPUT_LINE_ID_NODENAME = "_outputId";

    private Logger myLogger = Logger.getLogger(getClass());

    public EACOutputImpl(BTSConfigurationManager btsConfMgr)
    {

        // Every numeric argument is -1, so getRoot would write "Coreasset_Unknown" as the current
        // state.
        this(btsConfMgr,-1,-1,"Coreasset_Unknown",-1,-1);

    }

    public EACOutputImpl(BTSConfigurationManager btsConfMgr, int intId, int intState, String strName,int unitId, int lineId)
    {
        // The constant 12 goes to EACObjectImpl in the slot where EACInputImpl passes 11.
        super(btsConfMgr, intId, 12, intState, strName, unitId, lineId);
    }

    /**
     * Builds the XML element describing this output in the given document.
     * @param createdDocument
     * @return the NODENAME element.
     */
    @Override
    protected final Node getRoot(Document createdDocument)
    {
        // Children are appended in the order id, current state, line id, name, unit id; only the
        // state goes through nodeValueOf.
        Element root = createdDocument.createElement(NODENAME);
        root.appendChild(createElement(createdDocument, "_id", getId()));
        root.appendChild(createElement(createdDocument, "_outputCurrentState", nodeValueOf(getState())));
        root.appendChild(createElement(createdDocument, OUTPUT_LINE_ID_NODENAME, getLineId()));
        root.appendChild(createElement(createdDocument, "_outputName", getName()));
        root.appendChild(createElement(createdDocument, "_unitId", getUnitId()));

        return root;
    }   

    /**
     * Returns the XML node value for the given state constant.
     */
    protected static final String nodeValueOf(int intValue)
    {
        // Only 7 ("on") and 8 ("off") are recognized. Any other code, such as the -1 from the
        // one-argument constructor, gives "Coreasset_Unknown".
        switch(intValue)
        {
            case 7 :
                return "on";

            case 8 :
                return "off";

            default :
                return "Coreasset_Unknown";
        }

    }

    /**
     * Updates EACOutput from given EACOutput.
     */
    @Override
    protected final void update(BTSConfigObject btsConfigObject)
    {
        // Any argument that is not an EACOutputImpl, null included, is logged and ignored. The id
        // and unit id of this object are never overwritten.
        if((btsConfigObject instanceof EACOutputImpl) && btsConfigObject != null)
        {
            try
            {
                EACOutputImpl newEACOutput = (EACOutputImpl)btsConfigObject;
                setName(newEACOutput.getName());
                setState(newEACOutput.getState());
                setLineId(newEACOutput.getLineId());
                doSetCustomAttributes(newEACOutput.getCustomAttributes());
            }
            catch(Exception e)
            {
                // The setters run in order, so a failure leaves the fields before it already
                // updated. The exception is only logged.
                myLogger.error(e.toString());
            }
        }
        else
        {
            myLogger.error("Unable to update EACOutput using " + btsConfigObject);
        }
    }

    /**
     * Changes the state of the output in a worker thread and reports the
     * result to the listener.
     */
    @Override
    public void changeState(final EACControlListener listener, final int state)
    {
        // The worker lets changeState return at once. Results reach the caller only through
        // eacOutputStateChangeRequested on the listener.
        CoreAssetThread worker = new CoreAssetThread()
        {
            @Override
            protected Object construct()
            {
                // While a snapshot is opening, no request is sent. The listener receives 85 and
                // the worker returns true, so finished logs nothing.
                if(CoreAsset.isSnapshotOpening())
                {
                    myLogger.debug("Snapshot open not supported.");
                    listener.eacOutputStateChangeRequested(EACOutputImpl.this.getId(), state, 85);
                    return true;
                }
                // The sequence number links this request to the response that receiveFromBTS waits
                // for.
                int seqNumber = myConnection.createScenario();

                int btsMessageState;

                // State 7 is sent as 44; any other state, not only 8, is sent as 45.
                if(state == 7)
                {
                    btsMessageState = 44;
                }
                else
                {
                    btsMessageState = 45;
                }
               
                EACOutputStateChangeRequest changeRequest = new EACOutputStateChangeRequest(seqNumber, EACOutputImpl.this.getId(), btsMessageState);
                myConnection.sendToBTS(changeRequest);
                BTSMessage response = myConnection.receiveFromBTS(seqNumber);
                myConnection.deleteScenario(seqNumber);
                // A null response skips this branch and reaches the final else branch, which
                // reports 28.
                if(response != null && response.isUnauthorized())
                {
                    listener.eacOutputStateChangeRequested(EACOutputImpl.this.getId(), state, 117);
                    myLogger.error("EAC output state change unauthorized.");
                }
                else
                {
                    if (response instanceof EACOutputStateChangeReply)
                    {
                        EACOutputStateChangeReply reply = (EACOutputStateChangeReply)response;
                        int retValue = reply.getSuccessCode();

                        // Only 34 yields true. Other codes are forwarded to the listener unchanged
                        // and end in false.
                        if (retValue == 34)
                        { 
                            listener.eacOutputStateChangeRequested(EACOutputImpl.this.getId(), state, retValue);
                            return true;
                        }
                        else
                        {
                            listener.eacOutputStateChangeRequested(EACOutputImpl.this.getId(), state, retValue);
                        }
                    }
                    else
                    {
                        myConnection.deleteScenario(seqNumber);
                        listener.eacOutputStateChangeRequested(EACOutputImpl.this.getId(), state, 28);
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
                    // level, and an ExecutionException is logged with its cause.
                    if(!((Boolean) get()).booleanValue())
                    {
                        myLogger.debug("Output EAC state change failed.");
                    }
                }
                catch (ExecutionException  ite)
                {
                    myLogger.error("Output EAC state change failed: " + ite.getCause());
                }
            }
        };
        worker.start();
    }

    /**
     * @return the string formed by EACOutputImpl object attributes.
     */
    @Override
    public String toString()
    {
        // State is printed as its raw int code, not through nodeValueOf.
        return "EACOutput " + getId() + "\nName: " + getName() + "\nState: " + getState() +
               "\nUnit Id: " + getUnitId() + "\nLineId: " + getLineId();
    }

}
