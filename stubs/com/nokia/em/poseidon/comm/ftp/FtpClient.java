// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.ftp.FtpClient; hands on to
// commons-net's FTPClient (passive mode).
package com.nokia.em.poseidon.comm.ftp;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * An FTP client session: connect, login, fetch and list files, disconnect.
 */
public class FtpClient
{
    private final FTPClient myClient = new FTPClient();

    public void connect(String host, int port) throws FtpException
    {
        try
        {
            myClient.connect(host, port);
        }
        catch (IOException e)
        {
            throw new FtpException("Cannot connect to " + host + ":" + port, e);
        }
        myClient.enterLocalPassiveMode();
    }

    public void login(String userName, String password) throws FtpException
    {
        try
        {
            if (!myClient.login(userName, password))
            {
                throw new FtpException("Login refused: " + myClient.getReplyString());
            }
        }
        catch (IOException e)
        {
            throw new FtpException("Login failed", e);
        }
    }

    /**
     * @param type "I" for binary, "A" for ASCII
     */
    public void setTransferType(String type) throws FtpException
    {
        try
        {
            if (!myClient.setFileType("A".equals(type) ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE))
            {
                throw new FtpException("Type refused: " + myClient.getReplyString());
            }
        }
        catch (IOException e)
        {
            throw new FtpException("Setting the type failed", e);
        }
    }

    /**
     * Fetches a remote file into a local one.
     * @return the server's final reply (226 on success)
     */
    public FtpReply getFile(String remoteFile, String localFile) throws FtpException
    {
        try (OutputStream out = new FileOutputStream(localFile))
        {
            myClient.retrieveFile(remoteFile, out);
        }
        catch (IOException e)
        {
            throw new FtpException("Fetching " + remoteFile + " failed", e);
        }
        return new FtpReply(String.valueOf(myClient.getReplyCode()), myClient.getReplyString().trim());
    }

    /**
     * Lists a remote folder.
     * @param namePattern a regular expression the names must match, or null for all
     * @param order the order of the entries, or null for the server's order
     * @return the FileInfo entries
     */
    public Collection getFileList(String path, String namePattern, Comparator<FileInfo> order)
            throws FtpException
    {
        List<FileInfo> result = new ArrayList<FileInfo>();
        try
        {
            for (FTPFile file : myClient.listFiles(path))
            {
                if (namePattern == null || file.getName().matches(namePattern))
                {
                    result.add(new FileInfo(file.getName()));
                }
            }
        }
        catch (IOException e)
        {
            throw new FtpException("Listing " + path + " failed", e);
        }
        if (order != null)
        {
            result.sort(order);
        }
        return result;
    }

    /** Closes the connection; a transfer under way on another thread fails. */
    public void disconnect() throws FtpException
    {
        try
        {
            myClient.disconnect();
        }
        catch (IOException e)
        {
            throw new FtpException("Disconnect failed", e);
        }
    }
}
