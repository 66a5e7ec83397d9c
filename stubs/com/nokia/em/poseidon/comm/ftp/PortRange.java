// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.ftp.PortRange.
package com.nokia.em.poseidon.comm.ftp;

/**
 * A range of TCP ports, both ends included, for a server to listen on.
 */
public class PortRange
{
    private final int myStart;
    private final int myEnd;

    public PortRange(int start, int end)
    {
        myStart = start;
        myEnd = end;
    }

    public int getStart()
    {
        return myStart;
    }

    public int getEnd()
    {
        return myEnd;
    }
}
