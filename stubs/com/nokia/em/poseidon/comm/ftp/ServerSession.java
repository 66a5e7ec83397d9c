// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.ftp.ServerSession; hands on to
// an Apache FtpServer session.
package com.nokia.em.poseidon.comm.ftp;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;

import java.io.File;
import java.util.Vector;

import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * One logged-in client of an FtpServer; tells its TransferListeners of the files it fetches.
 */
public class ServerSession
{
    private final FtpSession mySession;
    private final Listener myListener;
    private final Vector<TransferListener> myTransferListeners = new Vector<TransferListener>();

    ServerSession(FtpSession session, Listener listener)
    {
        mySession = session;
        myListener = listener;
    }

    public UserProfile getUser()
    {
        return new UserProfile(new BaseUser(mySession.getUser()), null);
    }

    public void addTransferListener(TransferListener listener)
    {
        myTransferListeners.add(listener);
    }

    public void removeTransferListener(TransferListener listener)
    {
        myTransferListeners.remove(listener);
    }

    /** Closes the client's connection. */
    public void close()
    {
        for (FtpIoSession session : myListener.getActiveSessions())
        {
            if (session.getSessionId().equals(mySession.getSessionId()))
            {
                session.closeNow();
            }
        }
    }

    /**
     * Tells the listeners of a fetch of the given path; a missing file has length 0.
     */
    void transferUpdated(String path, TransferInfo.TransferStatus status, double share,
            Object replyCode) throws org.apache.ftpserver.ftplet.FtpException
    {
        FtpFile file = mySession.getFileSystemView().getFile(path);
        long length = file.doesExist() && file.isFile() ? file.getSize() : 0;
        TransferInfo info = new TransferInfo(mySession.getUser().getName(),
                (File) file.getPhysicalFile(), length, share, status, replyCode);
        for (TransferListener listener : new Vector<TransferListener>(myTransferListeners))
        {
            listener.transferUpdated(info);
        }
    }
}
