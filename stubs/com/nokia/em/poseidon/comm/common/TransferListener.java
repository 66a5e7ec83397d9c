// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.common.TransferListener.
package com.nokia.em.poseidon.comm.common;

/**
 * Hears the progress of file transfers.
 */
public interface TransferListener
{
    /**
     * @param transferInfo the transfer's current state
     */
    void transferUpdated(TransferInfo transferInfo);
}
