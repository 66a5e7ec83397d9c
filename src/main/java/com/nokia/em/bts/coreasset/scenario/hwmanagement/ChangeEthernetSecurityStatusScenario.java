/*
 * Asks the BTS to enable or disable Ethernet security for the unit id given at construction, and
 * reports the outcome to an EthernetSecurityStatusListener. execute marks the scenario running,
 * clears the abort flag and starts a CoreAssetThread. Its construct sends the request under a new
 * sequence number and waits up to TIMEOUT for the matching reply, then maps it to statusChanged or
 * a numbered failure. finished deletes the connection scenario and clears myRunning. abort sets
 * myAborted before interrupting the wait, so a null reply after abort is only logged.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ChangeEthernetSecurityStatusRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

public class ChangeEthernetSecurityStatusScenario implements Scenario
{
	/**
	 * Wait limit for the reply, twice the 60000 used by the autoconf and certificate scenarios.
	 */
	private static final int TIMEOUT = 120000;
	private Logger myLogger = Logger.getLogger(this.getClass());
	
	private BTSConnection myBTSConnection;
	private EthernetSecurityStatusListener myEthernetSecurityStatusListener;
	private boolean myRunning;
	private boolean myAborted;
	private int mySeqNbr;
	private boolean myEnableState;
	/**
	 * Sent in the request together with myEnableState.
	 */
	private String myUnitId;
	
	
	public ChangeEthernetSecurityStatusScenario(BTSConnection btsConnection, EthernetSecurityStatusListener ethernetSecurityStatusListener, boolean enableState, String unitId)
	{
		myBTSConnection = btsConnection;
		myEthernetSecurityStatusListener = ethernetSecurityStatusListener;
		myEnableState = enableState;
		myUnitId = unitId;
		myRunning = false;
	}
	
	public boolean abort()
	{
		// When nothing is running, abort neither sets the flag nor interrupts anything, yet still
		// returns true.
		if(myRunning)
		{
			myAborted=true;
			myBTSConnection.interruptScenario(mySeqNbr);
		}
		return true;
	}

	public void execute()
	{
		if (myRunning)
		{
			throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
		}
		
		myRunning=true;
		myAborted = false;
		
		CoreAssetThread worker = new CoreAssetThread()
		{
			protected Object construct()
			{
				if (CoreAsset.isSnapshotOpening())
				{
					myLogger.debug("Snapshot open not supported.");
					myEthernetSecurityStatusListener.statusChangeFailed(85);
					return null;
				}
				
				mySeqNbr = myBTSConnection.createScenario();
				ChangeEthernetSecurityStatusRequest request = new ChangeEthernetSecurityStatusRequest(mySeqNbr, myEnableState, myUnitId);
				myBTSConnection.sendToBTS(request);
				
				BTSMessage response = myBTSConnection.receiveFromBTS(mySeqNbr, TIMEOUT);
				
				// Checked before the type tests so an unauthorized Ack reports 117 rather than
				// success or its nack reason.
				if ((response != null) && response.isUnauthorized())
				{
					myEthernetSecurityStatusListener.statusChangeFailed(117);
					myLogger.error("Ethernet security status change unauthorized.");
					
					return false;
				}
					
				if (response instanceof Ack)
				{					
					Ack ack = (Ack) response;
					if(ack.getAck())
					{
						myLogger.debug("Change successful.");
						myEthernetSecurityStatusListener.statusChanged();
					}
					else
					{
						int reason = ack.getNackReason();
						myLogger.debug("Change failed, " + reason);
						myEthernetSecurityStatusListener.statusChangeFailed(reason);
					}
				}
				else if(response instanceof Timeout)
				{
					myLogger.error("BTS dose not response message.");
					myEthernetSecurityStatusListener.statusChangeFailed(68); 
				}
				else if(response == null)
				{
					// True only when abort ran during this execute, since execute resets it; then
					// no listener method is called.
					if(myAborted)
					{
						myLogger.debug("Aborted by user.");
					}
					else
					{
						myLogger.debug("Null message, connection lost.");
						myEthernetSecurityStatusListener.statusChangeFailed(87);
					}
				}
				else
				{
					myLogger.error("Invalid message from BTS.");
					myEthernetSecurityStatusListener.statusChangeFailed(28);
				}
				return null;
			}
			
			protected void finished()
			{
				// Runs after construct, whichever return it took, releasing the sequence number
				// and allowing a new execute.
				myBTSConnection.deleteScenario(mySeqNbr);
				myRunning = false;
			}
		};
		
		worker.start();
	}

}
