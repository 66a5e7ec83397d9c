/*
 * Sends the BTS one request to set the autoconf enabled state given at construction, then reports
 * the result to a ChangeAutoconfStateListener. execute refuses a second run while myRunning is set
 * and starts a CoreAssetThread whose construct calls runScenario; its finished clears myRunning so
 * the scenario can be executed again. runScenario opens a connection scenario to get a sequence
 * number, sends the request, and waits for the reply with that number. It then turns the reply
 * into either autoconfEnabledStateChanged or a numbered failure.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ChangeAutoconfEnabledStateRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

public class ChangeAutoconfEnabledStateScenario implements Scenario 
{
	private Logger myLogger = Logger.getLogger(this.getClass());
	
	private BTSConnection myBTSConnection;
	private ChangeAutoconfStateListener myChangeAutoconfStateListener;
	/**
	 * Set by execute and cleared in the worker's finished; calling execute while it is set throws
	 * IllegalStateException.
	 */
	private boolean myRunning;
	private int mySeqNbr;
	private ChangeAutoconfStateListener.EnabledState myEnabledState;
	
	public ChangeAutoconfEnabledStateScenario(BTSConnection connection, ChangeAutoconfStateListener listener, ChangeAutoconfStateListener.EnabledState enabledState)
	{
		myBTSConnection = connection;
		myChangeAutoconfStateListener = listener;
		myEnabledState = enabledState;
	}
	
	@Override
	public void execute()
	{
		if (myRunning)
		{
			throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
		}
		
		myRunning = true;
		
		CoreAssetThread worker = new CoreAssetThread()
		{
			protected Object construct() 
			{
				return runScenario();
			}
			
			protected void finished() 
			{
				myRunning = false;
			}
		};
		
		worker.start();
	}
	
	@Override
	public boolean abort()
	{
		return true;
	}
	
	/**
	 * Returns false only for an unauthorized reply and true on every other path. While a snapshot
	 * is opening it fails with 85 before createScenario is called, so no sequence number is taken.
	 */
	protected Object runScenario() 
	{
		if (CoreAsset.isSnapshotOpening())
		{
			myLogger.debug("Snapshot open not supported.");
			myChangeAutoconfStateListener.autoconfEnabledStateChangeFailed(85);
			return true;
		}
		
		mySeqNbr = myBTSConnection.createScenario();
		
		ChangeAutoconfEnabledStateRequest request = new ChangeAutoconfEnabledStateRequest(mySeqNbr, myEnabledState);
		myBTSConnection.sendToBTS(request);
		
		// Waits up to the limit 60000 for a message carrying mySeqNbr; the branches below sort it
		// into unauthorized, Ack, Timeout, null or anything else.
		BTSMessage response = myBTSConnection.receiveFromBTS(mySeqNbr, 60000);
		
		// Deleted as soon as the wait returns and before the reply is examined, so every outcome
		// below releases the sequence number.
		myBTSConnection.deleteScenario(mySeqNbr);
		
		// Tested before the type checks so that an unauthorized reply reports 117, even if it is
		// an Ack.
		if ((response != null) && response.isUnauthorized())
		{	
			myChangeAutoconfStateListener.autoconfEnabledStateChangeFailed(117);
			myLogger.error("Autoconf enabled state change unauthorized.");
			
			return false;
		}
			
		if (response instanceof Ack)
		{
			Ack ackResponse = (Ack) response;
			
			if (ackResponse.getAck())
			{
				myLogger.debug("AutoConnection parameters updated.");
				myChangeAutoconfStateListener.autoconfEnabledStateChanged();
			} else
			{
				myLogger.debug("AutoConnection parameters update failed.");
				// The nack reason from the BTS is forwarded unchanged, not mapped to a local code.
				myChangeAutoconfStateListener.autoconfEnabledStateChangeFailed(ackResponse.getNackReason());
			}
		} else if (response instanceof Timeout)
		{
			myLogger.debug("AutoConnection parameters update timeout.");
			myChangeAutoconfStateListener.autoconfEnabledStateChangeFailed(68);
		} else if (response == null)
		{
			myLogger.error("Null message, aborted or connection lost.");
			myChangeAutoconfStateListener.autoconfEnabledStateChangeFailed(87);
			
		} else
		{
			myLogger.error("Invalid message from BTS.");
			myChangeAutoconfStateListener.autoconfEnabledStateChangeFailed(28);
		}
		
		return true;
	}

}
