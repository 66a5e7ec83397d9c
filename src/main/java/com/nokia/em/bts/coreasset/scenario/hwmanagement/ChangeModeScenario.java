/*
 * Asks the BTS for a mode change and reports the outcome to a ChangeModeListener. execute refuses
 * a second run while myRunning is set and starts a CoreAssetThread. Its construct sends a
 * ChangeModeRequest that carries only a new sequence number, then waits with no limit for the
 * matching reply. A ChangeModeResponse counts as success only when its result is 36; finished
 * deletes the connection scenario and clears myRunning.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ChangeModeRequest;
import com.nokia.em.bts.coreasset.message.ChangeModeResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

public class ChangeModeScenario implements Scenario
{
	private BTSConnection myBTSConnection;
	private Logger myLogger = Logger.getLogger(this.getClass());
	private ChangeModeListener myChangeModeListener;
	private int mySeqNbr;
	private boolean myRunning;
	
	public ChangeModeScenario(BTSConnection btsConnection, ChangeModeListener changeModeListener)
	{
		myBTSConnection = btsConnection;
		myChangeModeListener = changeModeListener;
		myRunning = false;
	}
	
	public void execute()
	{
		if (myRunning)
		{
			throw new IllegalStateException("Cannot execute Scenario. Scenario already in process.");
		}
		
		myRunning=true;
		
		CoreAssetThread worker = new CoreAssetThread()
		{
			protected Object construct()
			{
				if (CoreAsset.isSnapshotOpening())
				{
					myLogger.debug("Snapshot open not supported.");
					myChangeModeListener.changeFailed(85);
					return true;
				}
								
				mySeqNbr = myBTSConnection.createScenario();
				ChangeModeRequest request = new ChangeModeRequest(mySeqNbr);
				myBTSConnection.sendToBTS(request);
				// With no wait limit, the wait ends only with a reply or a null message, which is
				// reported as 62 below.
				BTSMessage response = myBTSConnection.receiveFromBTS(mySeqNbr);
							
				if ((response != null) && response.isUnauthorized())
				{
					myChangeModeListener.changeFailed(117);
					myLogger.error("Mode change unauthorized.");
					
					return false;
				}
					
				else if(response instanceof ChangeModeResponse)
				{
					ChangeModeResponse changeModeResponse = (ChangeModeResponse) response;
					// The result doubles as the failure code: result 36 calls changeSuccessful,
					// any other value n calls changeFailed(n).
					int result = changeModeResponse.getResult();
					
					// result code 36 is the success code
					if(result == 36)
					{
						myLogger.debug("Change successful.");
						myChangeModeListener.changeSuccessful();
					}
					else
					{
						myLogger.debug("Change failed.");
						myChangeModeListener.changeFailed(result);
					}
				}
				else if(response == null)
				{
					myLogger.error("Null message, aborted or connection lost.");
					myChangeModeListener.changeFailed(62);
				}
				else
				{
					myLogger.error("Invalid message from BTS.");
					myChangeModeListener.changeFailed(28);
				}
							
				return true;
			}
			
			protected void finished()
			{
				myBTSConnection.deleteScenario(mySeqNbr);
				myRunning = false;
			}
		};
		
		worker.start();
		
	}
	
	/**
	 * Interrupts the wait on the current sequence number without checking myRunning; myRunning is
	 * cleared later by finished.
	 */
	public boolean abort()
	{
			myBTSConnection.interruptScenario(mySeqNbr);
			return true;
	}
}
