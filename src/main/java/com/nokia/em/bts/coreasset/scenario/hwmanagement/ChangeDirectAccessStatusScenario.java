/*
 * Asks the BTS to switch direct access on or off, per the boolean given at construction, and
 * reports the outcome to a DirectAccessStatusListener. execute marks the scenario running, clears
 * the abort flag and starts a CoreAssetThread. Its construct sends the request under a new
 * sequence number and waits for the matching reply; its finished deletes that scenario and clears
 * myRunning. abort sets myAborted and interrupts the wait, so a null reply then ends without a
 * listener callback instead of being reported as connection loss.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.Ack;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ChangeDirectAccessStatusRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

public class ChangeDirectAccessStatusScenario implements Scenario
{
	private Logger myLogger = Logger.getLogger(this.getClass());
	
	private BTSConnection myBTSConnection;
	private DirectAccessStatusListener myDirectAccessStatusListener;
	private boolean myRunning;
	/**
	 * Lets construct tell a null reply caused by abort from one caused by a lost connection; reset
	 * at the start of each execute.
	 */
	private boolean myAborted;
	private int mySeqNbr;
	private boolean myEnableState;
	
	public ChangeDirectAccessStatusScenario(BTSConnection btsConnection, DirectAccessStatusListener directAccessStatusListener, boolean enableState)
	{
		myBTSConnection = btsConnection;
		myDirectAccessStatusListener = directAccessStatusListener;
		myEnableState = enableState;
		myRunning = false;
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
					myDirectAccessStatusListener.statusChangeFailed(85);
					return null;
				}
				
				mySeqNbr = myBTSConnection.createScenario();
				ChangeDirectAccessStatusRequest request = new ChangeDirectAccessStatusRequest(mySeqNbr, myEnableState);
				myBTSConnection.sendToBTS(request);
				
				// No wait limit is passed and there is no Timeout branch below; the reply is
				// either unauthorized, an Ack, null or something else.
				BTSMessage response = myBTSConnection.receiveFromBTS(mySeqNbr);
				
				if ((response != null) && response.isUnauthorized())
				{
					myDirectAccessStatusListener.statusChangeFailed(117);
					myLogger.error("Direct access status change unauthorized.");
					
					return false;
				}
					
				if (response instanceof Ack)
				{
					Ack ack = (Ack) response;
					if(ack.getAck())
					{
						myLogger.debug("Change successful.");
						myDirectAccessStatusListener.statusChanged();
					}
					else
					{
						int reason = ack.getNackReason();
						myLogger.debug("Change failed, " + reason);
						myDirectAccessStatusListener.statusChangeFailed(reason);
					}
				}
				else if(response == null)
				{
					// An aborted run only logs and calls no listener method; a null reply without
					// abort reports 87.
					if(myAborted)
					{
						myLogger.debug("Aborted by user.");
					}
					else
					{
						myLogger.debug("Null message, connection lost.");
						myDirectAccessStatusListener.statusChangeFailed(87);
					}
				}
				else
				{
					myLogger.error("Invalid message from BTS.");
					myDirectAccessStatusListener.statusChangeFailed(28);
				}
				return null;
			}
			
			protected void finished()
			{
				// Done in finished rather than in construct, so the sequence number is also
				// released after the unauthorized early return.
				myBTSConnection.deleteScenario(mySeqNbr);
				myRunning = false;
			}
		};
		
		worker.start();
	}
	
	public boolean abort()
	{
		if(myRunning)
		{
			// Set before interruptScenario so the flag is already true when the interrupted wait
			// hands null back to construct.
			myAborted=true;
			myBTSConnection.interruptScenario(mySeqNbr);
		}
		return true;
	}
}
