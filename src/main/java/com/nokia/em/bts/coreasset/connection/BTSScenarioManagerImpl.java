package com.nokia.em.bts.coreasset.connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Keeps the open scenarios by sequence number and hands out new sequence numbers, counting up
 * from 1 or, when asked, at random. A scenario stays until it is removed.
 */
public class BTSScenarioManagerImpl {
    private final Map<Integer, BTSScenario> myScenarios = new HashMap<>();
    private final boolean myRandomSeqnum;
    private final Random myRandom = new Random();
    private int myLastSeqNbr = 0;

    /**
     * @param randomSeqnum true for random sequence numbers
     */
    public BTSScenarioManagerImpl(final boolean randomSeqnum) {
        myRandomSeqnum = randomSeqnum;
    }

    /**
     * @param keepAlive whether the scenario stays when the connection is lost
     * @return the sequence number of the new scenario, one that no open scenario has
     */
    public synchronized int createScenario(final boolean keepAlive) {
        int seqNbr;
        do {
            if (myRandomSeqnum) {
                // nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, so seqNbr runs from 1 to
                // MAX_VALUE - 1.
                seqNbr = 1 + myRandom.nextInt(Integer.MAX_VALUE - 1);
            } else {
                // the BTS takes only positive sequence numbers
                myLastSeqNbr = (myLastSeqNbr == Integer.MAX_VALUE) ? 1 : myLastSeqNbr + 1;
                seqNbr = myLastSeqNbr;
            }
        } while (myScenarios.containsKey(seqNbr));
        createScenario(seqNbr, keepAlive);
        return seqNbr;
    }

    /**
     * Opens a scenario with a given sequence number, replacing one that has it.
     */
    public synchronized void createScenario(final int seqNbr, final boolean keepAlive) {
        // Replacing drops the old scenario along with any replies still queued on it.
        myScenarios.put(seqNbr, new BTSScenario(seqNbr, keepAlive));
    }

    /**
     * @return the scenario, or null when none has the sequence number
     */
    public synchronized BTSScenario getScenario(final int seqNbr) {
        return myScenarios.get(seqNbr);
    }

    public synchronized void removeScenario(final int seqNbr) {
        myScenarios.remove(seqNbr);
    }

    /**
     * @return the open scenarios
     */
    public synchronized List<BTSScenario> getScenarios() {
        // Returns a copy, so callers may iterate it while scenarios are added or removed.
        return new ArrayList<>(myScenarios.values());
    }
}
