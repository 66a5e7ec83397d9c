// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.http.server.Handler; a JDK
// com.sun.net.httpserver.HttpHandler.
package com.nokia.em.poseidon.comm.http.server;

import com.nokia.em.poseidon.comm.common.TransferInfo;
import com.nokia.em.poseidon.comm.common.TransferListener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Vector;

/**
 * Serves the files below a root folder by GET to one user with Basic authentication, telling its
 * TransferListeners of each request: TRANSFER_INITIALIZING (200), TRANSFER_ONGOING,
 * TRANSFER_COMPLETED, or TRANSFER_ERROR with the reply code (401, 403, 404, 405).
 */
public class Handler implements HttpHandler
{
    private final File myRoot;
    private final String myUserName;
    private final String myPassword;
    private final Vector<TransferListener> myListeners = new Vector<TransferListener>();

    Handler(String rootPath, String userName, String password)
    {
        myRoot = new File(rootPath);
        myUserName = userName;
        myPassword = password;
    }

    public void addFileTransferListener(TransferListener listener)
    {
        myListeners.add(listener);
    }

    public void removeFileTransferListener(TransferListener listener)
    {
        myListeners.remove(listener);
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        String user = "";
        String password = null;
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Basic "))
        {
            String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8);
            int colon = credentials.indexOf(':');
            user = colon < 0 ? credentials : credentials.substring(0, colon);
            password = colon < 0 ? null : credentials.substring(colon + 1);
        }
        File file = new File(myRoot, exchange.getRequestURI().getPath());
        int code = 200;
        if (!myUserName.equals(user) || !myPassword.equals(password))
        {
            code = 401;
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"files\"");
        }
        else if (!"GET".equals(exchange.getRequestMethod()))
        {
            code = 405;
        }
        else if (!file.getCanonicalPath().startsWith(myRoot.getCanonicalPath() + File.separator))
        {
            code = 403;
        }
        else if (!file.isFile())
        {
            code = 404;
        }
        if (code != 200)
        {
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            fire(user, file, 0, 0, TransferInfo.TransferStatus.TRANSFER_ERROR, code);
            return;
        }
        long length = file.length();
        fire(user, file, length, 0, TransferInfo.TransferStatus.TRANSFER_INITIALIZING, code);
        long done = 0;
        exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody())
        {
            byte[] buffer = new byte[65536];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
            {
                out.write(buffer, 0, n);
                done += n;
                fire(user, file, length, (double) done / length, TransferInfo.TransferStatus.TRANSFER_ONGOING, code);
            }
        }
        catch (IOException e)
        {
            fire(user, file, length, (double) done / length, TransferInfo.TransferStatus.TRANSFER_ERROR, code);
            return;
        }
        fire(user, file, length, 1, TransferInfo.TransferStatus.TRANSFER_COMPLETED, code);
    }

    private void fire(String user, File file, long length, double share,
            TransferInfo.TransferStatus status, int code)
    {
        TransferInfo info = new TransferInfo(user, file, length, share, status, Integer.valueOf(code));
        for (TransferListener listener : new ArrayList<TransferListener>(myListeners))
        {
            listener.transferUpdated(info);
        }
    }
}
