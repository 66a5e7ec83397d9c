/*
 * Reads the BTS DAC word, or reads it from an opened snapshot file, on a background
 * CoreAssetThread, and reports the result to a DACWordListener. execute() blocks overlapping runs
 * through myRunning, gets a sequence number from the connection, sends a ReadDACWordRequest and
 * waits up to 60000 for the reply tagged with that number. A successful read is also stored in the
 * DacWordSnapshotSaver singleton before the listener hears of it. The worker's finished() releases
 * the sequence number and clears myRunning, and only after that can execute() run again.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.ReadDACWordReply;
import com.nokia.em.bts.coreasset.message.ReadDACWordRequest;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.log4j.Logger;

/**
 * This class implements a read DAC word scenario.
 */
public class ReadDACWordScenario implements Scenario {

    /**
	 * Constructs a <code>ReadDACWordScenario</code>. 
	 * @param connection 	BTSConnection object to connect to BTS.
	 * @param dacWordListener Object implementing interface DACWordListener.
	 */
	public ReadDACWordScenario (BTSConnection connection, DACWordListener dacWordListener) {
        myConnection = connection;
        myDACWordListener = dacWordListener;
        myLogger = Logger.getLogger(getClass());
    }
        
	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#execute()
	 */
	public void execute () {
        // Each instance runs one read at a time. myRunning is set here and cleared only in
        // finished(), so a second call made before the worker completes throws.
        if (myRunning) { 
            throw new IllegalStateException("Cannot execute Scenario. Scenario already in process."); 
        }

        myRunning = true;

        CoreAssetThread worker = new CoreAssetThread() {
			// Keeps -1 when the snapshot branch returns early, and -1 is then the value that
			// finished() passes to deleteScenario.
			int seqNumber = -1;
            
            protected Object construct() {
                // In snapshot mode no request goes to the BTS, and openSnapshot() alone calls the
                // listener.
                if (CoreAsset.isSnapshotOpening()) { 
                    openSnapshot();
                    return true;
                }

                seqNumber =  myConnection.createScenario();

                ReadDACWordRequest dacWordRequest = new ReadDACWordRequest(seqNumber);
                myConnection.sendToBTS(dacWordRequest);
                // isUnauthorized() exists on every BTSMessage, so it is tested before the
                // type-specific branches. An unauthorized ReadDACWordReply is therefore reported
                // as code 117 and never read.
                BTSMessage response = myConnection.receiveFromBTS(seqNumber, 60000L);
                if ((response != null) && (response.isUnauthorized())) {
                    myDACWordListener.readDACWordRequestFailed(117);
                    myLogger.error("DAC word read unauthorized.");                        
                } else if (response instanceof ReadDACWordReply) {
                    ReadDACWordReply reply = (ReadDACWordReply) response;
                    // A reply can arrive without a value. That case uses the no-argument failure
                    // callback and passes no code.
                    if (!reply.isDACWordSet()) {
					    myLogger.debug("No dacword in BTS.");
                        myDACWordListener.readDACWordRequestFailed();
                    } else {
					    myLogger.debug("Dacword read successful.");
                        int dacWord = reply.getDACWord();
                        // The saver receives the value before the listener callback runs.
                        DacWordSnapshotSaver.getInstance().setDacWord(dacWord);
                        
                        myDACWordListener.readDACWordRequestSucceeded( dacWord );
                        return true;
                    }
                }
                else if (response instanceof Timeout) {
                    // A Timeout from receiveFromBTS is the one failure reported with code 68.
                    myLogger.debug("Dacword read failed, connection lost.");
                    myDACWordListener.readDACWordRequestFailed(68);
                } else {
					// Covers a null response and any message type not matched above.
					myLogger.debug("Dacword read failed, invalid message or connection lost.");
                    myDACWordListener.readDACWordRequestFailed();                    
                }
                // Every failure path ends here with false, and each has already notified the
                // listener exactly once.
                return false;
            }

            /** 
             * Called when worker COMPLETES execution
             */
            protected void finished() {
                // Runs for every outcome, including the snapshot path, where seqNumber is still
                // -1.
                myConnection.deleteScenario(seqNumber);
                myRunning = false;
            }
        };
        worker.start();        
    }
    
	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.scenario.Scenario#abort()
	 */
	public boolean abort () {
		// Nothing is interrupted. A running read carries on until its reply arrives or the wait
		// ends, and the caller still gets true.
		myLogger.debug("This scenario cannot be aborted.");
        return true;
    }
    
    /**
     *  Reads the dacword from a BTS snapshot file and passes it to the listener.
     */
    private void openSnapshot() {
        // Builds <snapshot location>/Dacword/Dacword.txt, using CoreAsset.FILE_SEPARATOR between
        // the parts.
        File file = new File(CoreAsset.getSnapshotOpenLocation().getFile() + CoreAsset.FILE_SEPARATOR + "Dacword" + CoreAsset.FILE_SEPARATOR + "Dacword" + ".txt");
        
        if (!file.exists()) {
            myLogger.debug("No snapshot file found.");
            myDACWordListener.readDACWordRequestFailed();
            return;
        }
        try {
            BufferedReader in = new BufferedReader(new FileReader(file)); 
            // Only the first line is used, parsed as a decimal int, so "1234" gives 1234. Text
            // that does not parse throws NumberFormatException, which the catch below reports as a
            // failure.
            String s = in.readLine();
            in.close();
            
            if (s != null) {
                myDACWordListener.readDACWordRequestSucceeded( Integer.parseInt(s) );
            }
        } catch (Exception e) {
            myLogger.debug("Cannot open snapshot file.");
            myDACWordListener.readDACWordRequestFailed();
        }    
    }
    
    private BTSConnection myConnection;
    private DACWordListener myDACWordListener;
    private boolean myRunning = false;
    private Logger myLogger;
}
