// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.ftp.FtpReply.
package com.nokia.em.poseidon.comm.ftp;

/**
 * An FTP server's reply: its three-digit code and its text.
 */
public class FtpReply
{
    private final String myCode;
    private final String myMessage;

    public FtpReply(String code, String message)
    {
        myCode = code;
        myMessage = message;
    }

    public String getCode()
    {
        return myCode;
    }

    public String getMessage()
    {
        return myMessage;
    }

    public String toString()
    {
        return myCode + " " + myMessage;
    }
}
