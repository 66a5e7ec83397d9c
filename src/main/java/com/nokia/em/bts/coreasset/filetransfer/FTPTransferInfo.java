/*
 * Mutable holder of the remote file id, server address ("host" or "host:port"), user name and
 * password read by FTPClientAdapter. The password is never null, and arrays are stored and
 * returned by reference, so caller edits show through.
 */
package com.nokia.em.bts.coreasset.filetransfer;

public class FTPTransferInfo
{
    private String myFileId;
    private String myServerAddress;
    private String myUsername;
    /**
     * Null input becomes an empty array, so new String(getPassword()) yields an empty string.
     */
    private char[] myPassword;

    public FTPTransferInfo(String strFileId, String strServerAddress,
            String strUsername, char[] password)
    {
        myFileId = strFileId;
        myServerAddress = strServerAddress;
        myUsername = strUsername;

        if (password == null)
        {
            myPassword = new char[0];
        }
        else
        {
            myPassword = password;
        }
    }
    
    public FTPTransferInfo()
    {
        // Fills every field with the same placeholder text.
        this("Coreasset_Unknown", "Coreasset_Unknown", "Coreasset_Unknown", 
                "Coreasset_Unknown".toCharArray());
    }
    
    public final String getFileId()
    {
        return myFileId;
    }
    
    public final String getServerAddress()
    {
        return myServerAddress;
    }

    public final String getUserName()
    {
        return myUsername;
    }

    public final char[] getPassword()
    {
        return myPassword;
    }
    
    /**
     * Sets the file id that getFileId returns.
     */
    public final void setFileName(String strFileName)
    {
        myFileId = strFileName;
    }
    
    public final void setServerAddress(String strServerAddress)
    {
        myServerAddress = strServerAddress;
    }

    public final void setUserName(String strUsername)
    {
        myUsername = strUsername;
    }

    public final void setPassword(char[] password)
    {
        if (password == null)
        {
            myPassword = new char[0];
        }
        else
        {
            myPassword = password;
        }

    }

}
