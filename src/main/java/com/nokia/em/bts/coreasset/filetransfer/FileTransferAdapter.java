package com.nokia.em.bts.coreasset.filetransfer;

/**
 * This class is a default listener or an example of an implementation of the
 * FileTransferListener interface.
 */
public class FileTransferAdapter implements FileTransferListener
{
    
    /**
     * {@inheritDoc}
     */
    public void fileTransferSucceeded(String strFileId)
    {
        // Don't do anything
    }
    
    /**
     * {@inheritDoc}
     */
    public void fileTransferFailed(String strFileId)
    {
        // Don't do anything
    }
    
    /**
     * {@inheritDoc}
     */
    public void fileTransferStarted(String strFileId, long lSize)
    {
        // Don't do anything
    }
    
    /**
     * {@inheritDoc}
     */
    public void fileTransferUpdated(String strFileId, float fPercentage)
    {
        // Don't do anything
    }
    
    /**
     * {@inheritDoc}
     */
    public void fileSetTransferUpdated(float fPercentage)
    {
        // Don't do anything
    }
    
    /**
     * {@inheritDoc}
     */
    public void fileSetTransferStarted()
    {
        // Don't do anything
    }
    
    /**
     * {@inheritDoc}
     */
    public void fileSetTransferCancelled()
    {
        // Don't do anything
    }
    
    /**
     * {@inheritDoc}
     */
    public void fileSetTransferFailed(int intFailReason)
    {
        // Don't do anything
    }
    
    /**
     * {@inheritDoc}
     */
    public void fileSetTransferFailed(int intFailReason, String errorMessage)
    {
        // Don't do anything
    }
    
    /**
     * {@inheritDoc}
     */
    public void fileSetTransferCompleted(String strFileId)
    {
        // Don't do anything
    }

    /**
     * {@inheritDoc}
     */
    public void fileSetTransferCancellingFailed(int intFailReason)
    {
        // Don't do anything
        
    }

    /**
     * {@inheritDoc}
     */
    public void fileTransferPhaseCompleted(String strFileId, int phase, int result)
    {
        // Don't do anything
    }
}
