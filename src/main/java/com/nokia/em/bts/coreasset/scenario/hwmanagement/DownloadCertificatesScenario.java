/*
 * Sends a RAML request for certificates to the BTS and hands each RAML reply part to a
 * DownloadCertificatesListener. execute refuses a second run while myRunning is set and starts a
 * CoreAssetThread whose construct calls runScenario. runScenario sends the request under a new
 * sequence number and keeps receiving until a reply marked as the last message, a timeout, or an
 * unexpected message. finished deletes the connection scenario and clears myRunning.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.RAMLRequest;
import com.nokia.em.bts.coreasset.message.RAMLResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import org.apache.log4j.Logger;

public class DownloadCertificatesScenario implements Scenario
{

	private Logger myLogger;
	private BTSConnection myConnection;
	private DownloadCertificatesListener myListener;
	/**
	 * RAML text passed in by the caller and sent as the request body.
	 */
	private String ramlMessage;
	private boolean myRunning = false;
	private int mySeqNumber;



	public DownloadCertificatesScenario(BTSConnection connection, DownloadCertificatesListener listener, String ramlRequest)
	{
		myLogger = Logger.getLogger(getClass()); 
		myConnection = connection;
		myListener = listener;
		ramlMessage = ramlRequest;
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
				if (myConnection != null)
				{
					myConnection.deleteScenario(mySeqNumber);
				}
				myRunning = false;
			}
		};
		worker.start();
	}

	/**
	 * Returns false only for an unauthorized reply; the snapshot case fails with 85 before a
	 * sequence number is created.
	 */
	protected Object runScenario() 
	{
		if (CoreAsset.isSnapshotOpening())
		{
			myLogger.debug("Snapshot open not supported.");
			myListener.downloadFailed(85);
			return true;
		}
		mySeqNumber = myConnection.createScenario();
		RAMLRequest downloadCerticatesRequest = new RAMLRequest(mySeqNumber, ramlMessage);
		myConnection.sendToBTS(downloadCerticatesRequest);
		// The reply may come in several RAMLResponse parts, so the scenario loops until one of
		// them ends the exchange.
		boolean finished  = false;
		do
		{
			// The 60000 limit applies to each wait, not to the whole download.
			BTSMessage response = myConnection.receiveFromBTS(mySeqNumber, 60000);
			
			if ((response != null) && response.isUnauthorized())
			{
				myListener.downloadFailed(117);
				myLogger.error("Certificates download unauthorized.");
				
				return false;
			}
			
			else if (response instanceof RAMLResponse) 
			{
				RAMLResponse ramlResponse = (RAMLResponse) response;
				// For a reply in three parts, the first two report isLastMessage false and the
				// third true, so the listener gets three downloadSuccessfull calls and the loop
				// then exits.
				finished = ramlResponse.isLastMessage(); 
				myLogger.debug("Raml response received.");
				myListener.downloadSuccessfull(ramlResponse);
			}
			else if (response instanceof Timeout)
			{
				myLogger.debug("Download certificates scenario timeout");
				myListener.downloadFailed(68);
				finished = true;
			}
			else
			{
				myLogger.debug("Wrong message reveived in download certificates scenario");
				myListener.downloadFailed(28);
				finished = true;
			}
		} while (!finished);

		return true;
	}

	@Override
	public boolean abort() 
	{
		myLogger.debug("trying to abort download certificates scenario");
		if(myConnection != null)
		{
			myLogger.debug("Trying to interrupt message receiving...");
			myConnection.interruptScenario(mySeqNumber);
		}
		// Clears myRunning at once instead of waiting for finished, so execute will accept a new
		// run right after abort returns.
		myRunning=false;
		myLogger.debug("download certicates scenario aborted successfully");
		return true;
	}	
}
