package com.nokia.em.bts.coreasset.filetransfer;

/**
 * A file server on the manager's side from which the BTS fetches files, with a temporary account.
 */
public interface FileTransferServer
{
    /**
     * Sets the listener of the served transfers and the folder that is served.
     * @param listener hears the transfers; may be null
     * @param path the served folder
     */
    void initListenerAndPath(FileTransferListener listener, String path);

    /**
     * Starts the server.
     * @return the port the server listens on
     * @throws FileTransferException if the server cannot start
     */
    int startServer() throws FileTransferException;

    /** Stops the server. */
    void stopServer();

    /** @return the user name of the server's temporary account */
    String getUserName();

    /** @return the password of the server's temporary account */
    String getPassword();
}
