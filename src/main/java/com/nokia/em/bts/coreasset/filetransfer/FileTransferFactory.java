package com.nokia.em.bts.coreasset.filetransfer;

import com.nokia.em.bts.coreasset.CoreAsset;

/**
 * Creates clients and servers for the selected protocol. If the protocol must be queried, callers
 * wait up to 10 seconds for setUsedProtocol and then fall back to FTP.
 */
public class FileTransferFactory
{
    private final static String DEFAULT_PROTOCOL = "FTP";
    private static String[] protocols = {DEFAULT_PROTOCOL, "HTTP", "HTTPS"};
    
    private String myUsedProtocol;
    private Object lockObject = new Object();
    
    /**
     * Gets the supported file transfer protocols
     * @return String[] containing supported transfer protocols
     */
    public static String[] getSupportedProtocols()
    {
        return protocols;
    }
    
    /**
     * Sets the file transfer protocol that will be used
     * @param protocolName The protocol that is being set to use
     */
    public void setUsedProtocol(String protocolName)
    {
        synchronized(lockObject)
        {
            String protocol = protocolName; 
            if (protocol == null)
            {
                protocol = DEFAULT_PROTOCOL;
            }
            // Trimmed so " http " still matches; the value is compared without regard to case.
            myUsedProtocol = protocol.trim();
            // Wakes any caller waiting in checkProtocol.
            lockObject.notifyAll();
        }
    }
    
    /**
     * Creates new FileTransferClient according to protocol. If the transfer protocol is not set yet,
     * this method will block until it is set, or time out.   
     * @return the FileTransfer Client object
     */
    public FileTransferClient getFileTransferClient()
    {        
        checkProtocol();
        if (myUsedProtocol == null)
        {
            return new FTPClientAdapter();
        }
        else if (myUsedProtocol.equalsIgnoreCase("FTP"))
        {
            return new FTPClientAdapter();
        }
        else if (myUsedProtocol.equalsIgnoreCase("HTTP"))
        {
            return new HTTPClientAdapter(false);
 
        }
        else if (myUsedProtocol.equalsIgnoreCase("HTTPS"))
        {
            return new HTTPClientAdapter(true);
 
        }
        else
        {
            return new FTPClientAdapter();
        }
    }
    
    /**
     * Creates new FileTransferServer according to protocol. If the transfer protocol is not set yet,
     * this method will block until it is set, or time out.   
     * @return the FileTransfer Server object
     */
    public FileTransferServer getFileTransferServer()
    {        
        checkProtocol();
        if (myUsedProtocol == null)
        {
            return new FTPServerAdapter();
        }
        else if (myUsedProtocol.equalsIgnoreCase("FTP"))
        {
            return new FTPServerAdapter();
        }
        else if (myUsedProtocol.equalsIgnoreCase("HTTP"))
        {
            return new HTTPServerAdapter(false);

        }
        else if (myUsedProtocol.equalsIgnoreCase("HTTPS"))
        {
            return new HTTPServerAdapter(true);

        }
        else
        {
            return new FTPServerAdapter();
        }
    }

    private void checkProtocol()
    {
        // Checking myUsedProtocol before the lock means an update can slip in between; the
        // re-check after the wait keeps a protocol that arrived.
        if (CoreAsset.getNeedsQueryFileTransferProtocol() && myUsedProtocol == null)
        {
            synchronized(lockObject)
            {
                try
                {
                    // Waits at most 10 seconds. An interrupt is swallowed and the default is
                    // applied.
                    lockObject.wait(10000);
                }
                catch (InterruptedException e)
                {
                    
                }
                if (myUsedProtocol == null)
                {
                    myUsedProtocol = DEFAULT_PROTOCOL;
                }
            }
        }
    }

}
