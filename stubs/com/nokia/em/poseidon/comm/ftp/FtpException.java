// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.ftp.FtpException.
package com.nokia.em.poseidon.comm.ftp;

/**
 * An FTP connection, login or command failed.
 */
public class FtpException extends Exception
{
    public FtpException(String message)
    {
        super(message);
    }

    public FtpException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
