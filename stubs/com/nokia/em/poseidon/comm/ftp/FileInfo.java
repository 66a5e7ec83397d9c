// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.ftp.FileInfo.
package com.nokia.em.poseidon.comm.ftp;

/**
 * One entry of a remote folder's listing.
 */
public class FileInfo
{
    private final String myName;

    public FileInfo(String name)
    {
        myName = name;
    }

    public String getName()
    {
        return myName;
    }
}
