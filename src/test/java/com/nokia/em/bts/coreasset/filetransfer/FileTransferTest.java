/*
 * Checks each protocol FileTransferFactory lists as supported. For each one it starts that
 * protocol's FileTransferServer on loopback over a temporary folder holding 200000 seeded random
 * bytes, fetches through the matching FileTransferClient, and compares the bytes and the listener
 * events on both sides. serve() pins CoreAsset's FTP server port range to one chosen port, so
 * startServer must return exactly that port; tearDown stops any server still running and clears
 * the range. The HTTPS fetch from the BTS goes through ScenarioRig's scenario manager instead. The
 * failure paths are a missing file, a wrong password and an abort from inside the server's started
 * callback.
 */
package com.nokia.em.bts.coreasset.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener;
import com.nokia.em.poseidon.comm.ftp.PortRange;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import testsupport.ScenarioRig;

/**
 * Files fetched by FTP, HTTP and HTTPS on loopback from the manager's own file servers, and by
 * HTTPS from the BTS stand-in.
 * HTTPClientAdapter always fetches from port 6000 (HTTP) or 6001 (HTTPS).
 */
public class FileTransferTest
{
    @Rule
    public TemporaryFolder myFolder = new TemporaryFolder();
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    private final FileTransferFactory myFactory = new FileTransferFactory();
    /**
     * Filled in setUp from Random(1), so the content is identical on every run; the first test
     * expects the HTTP clients to report at least one progress update while fetching it.
     */
    private byte[] myBytes = new byte[200000];
    /**
     * Set by serve() and nulled after each explicit stop, so tearDown stops only a server that a
     * failed assertion left running.
     */
    private FileTransferServer myServer;

    /** Records the events as "name:file". */
    private static class Events extends FileTransferAdapter
    {
        /**
         * A synchronized Vector, since await polls the list while transfer threads may still be
         * adding to it.
         */
        final List<String> myEvents = new Vector<String>();

        public void fileTransferStarted(String strFileId, long lSize)
        {
            myEvents.add("started:" + strFileId);
        }

        public void fileTransferUpdated(String strFileId, float fPercentage)
        {
            myEvents.add("updated:" + strFileId);
        }

        public void fileTransferSucceeded(String strFileId)
        {
            myEvents.add("succeeded:" + strFileId);
        }

        public void fileTransferFailed(String strFileId)
        {
            myEvents.add("failed:" + strFileId);
        }

        /**
         * Polls up to 100 times at 20 ms intervals, about two seconds, and then fails with the
         * recorded events; the server side can report after the client call has already returned.
         */
        void await(String event) throws InterruptedException
        {
            for (int i = 0; i < 100 && !myEvents.contains(event); i++)
            {
                Thread.sleep(20);
            }
            assertTrue(event + " not in " + myEvents, myEvents.contains(event));
        }
    }

    @Before
    public void setUp() throws IOException
    {
        new Random(1).nextBytes(myBytes);
        Files.write(new File(myFolder.getRoot(), "data.bin").toPath(), myBytes);
    }

    @After
    public void tearDown()
    {
        if (myServer != null)
        {
            myServer.stopServer();
        }
        CoreAsset.setFTPServerPortRange(null);
    }

    private static int port(String protocol) throws IOException
    {
        // HTTP and HTTPS servers must sit on ports 6000 and 6001, the fixed ports the HTTP client
        // fetches from; other protocols, such as FTP, get a free port found by briefly binding
        // port 0.
        if (protocol.startsWith("HTTP"))
        {
            return protocol.equals("HTTP") ? 6000 : 6001;
        }
        try (ServerSocket socket = new ServerSocket(0))
        {
            return socket.getLocalPort();
        }
    }

    /** Starts the factory's server for the protocol in CoreAsset's port range of one port. */
    private int serve(String protocol, FileTransferListener listener) throws Exception
    {
        int port = port(protocol);
        // A range of one port leaves startServer no other choice, which is why the assert below
        // can demand that exact port.
        CoreAsset.setFTPServerPortRange(new PortRange(port, port));
        myFactory.setUsedProtocol(protocol);
        myServer = myFactory.getFileTransferServer();
        // Listener and served folder are given before startServer, so the server knows both from
        // its first request; requested names are looked up under the temporary folder root.
        myServer.initListenerAndPath(listener, myFolder.getRoot().getPath());
        assertEquals(port, myServer.startServer());
        return port;
    }

    private FileTransferClient client(int port, String file, String password)
    {
        FileTransferClient client = myFactory.getFileTransferClient();
        // The address is written as "host:port". The user name comes from the running server,
        // while the password is passed separately so a test can supply a wrong one.
        client.setFTPTransferInfo(new FTPTransferInfo(file, "127.0.0.1:" + port,
                myServer.getUserName(), password.toCharArray()));
        return client;
    }

    @Test
    public void serversServeAndClientsFetchByEachProtocol() throws Exception
    {
        for (String protocol : FileTransferFactory.getSupportedProtocols())
        {
            Events served = new Events();
            Events fetched = new Events();
            int port = serve(protocol, served);

            // The returned file is read immediately, so getFile has completed the download by the
            // time it returns.
            File file = client(port, "data.bin", myServer.getPassword()).getFile(fetched);

            assertArrayEquals(protocol, myBytes, Files.readAllBytes(file.toPath()));
            assertTrue(protocol + fetched.myEvents, fetched.myEvents.get(0).startsWith("started:"));
            assertTrue(protocol + fetched.myEvents,
                    fetched.myEvents.get(fetched.myEvents.size() - 1).startsWith("succeeded:"));
            // Only the HTTP and HTTPS clients report progress, so the second client event is an
            // update exactly when the protocol name starts with HTTP.
            assertEquals(protocol + fetched.myEvents, protocol.startsWith("HTTP"),
                    fetched.myEvents.get(1).startsWith("updated:"));
            // The server side reports on its own thread, hence the wait rather than a direct
            // check.
            served.await("succeeded:data.bin");
            assertEquals("started:data.bin", served.myEvents.get(0));

            myServer.stopServer();
            myServer = null;
            // Connecting to the port of the stopped server must fail; reaching fail() means the
            // connection was accepted.
            try (Socket socket = new Socket("127.0.0.1", port))
            {
                fail(protocol + " server still open");
            }
            catch (IOException e)
            {
                // closed as expected
            }
        }
    }

    @Test
    public void httpsFetchFromTheBtsTakesItsSelfSignedKey() throws Exception
    {
        // the stand-in's key names localhost, not the address it is reached at
        myRig.start("<Reply request=\"FileTransferProtocolRequest\"><FileTransferProtocolResponse>"
                + "<_transferProtocol>HTTPS</_transferProtocol></FileTransferProtocolResponse></Reply>"
                + "<Reply request=\"FileLoadRequest\"><FileLoadPrepare><_cause>successful</_cause>"
                + "<FTPTransferInfo><_fileId>data.bin</_fileId></FTPTransferInfo></FileLoadPrepare></Reply>");
        // The BTSStandIn serves the file from its own folder; the scripted FileLoadPrepare reply
        // names data.bin, and the protocol reply chooses HTTPS.
        Files.write(new File(myRig.bts.getFolder(), "data.bin").toPath(), myBytes);
        myRig.manager.getGetFileFromBTSScenario(myRig.listener(GetFileFromBTSListener.class), 7).execute();
        myRig.await("filesetTransferFinished");
        // fileTransferSucceeded's first argument is the local path of the downloaded file, which
        // is compared byte for byte with the source.
        assertArrayEquals(myRig.events().toString(), myBytes,
                Files.readAllBytes(new File((String) myRig.args("fileTransferSucceeded")[0]).toPath()));
    }

    @Test
    public void missingFileAndWrongPasswordFail() throws Exception
    {
        for (String protocol : FileTransferFactory.getSupportedProtocols())
        {
            Events served = new Events();
            int port = serve(protocol, served);
            // Each server is tried twice: a file that does not exist with the right password, and
            // the existing file with a wrong password.
            for (String[] fileAndPassword : new String[][] {{"missing.bin", myServer.getPassword()},
                {"data.bin", "wrong"}})
            {
                Events fetched = new Events();
                FileTransferClient client = client(port, fileAndPassword[0], fileAndPassword[1]);
                try
                {
                    client.getFile(fetched);
                    fail("no exception for " + fileAndPassword[0]);
                }
                catch (FileTransferException e)
                {
                    // expected; the HTTP client also tells its listener
                    assertTrue(protocol + fetched.myEvents, protocol.equals("FTP")
                        || fetched.myEvents.get(0).startsWith("failed:"));
                }
            }
            // Only the missing file must reach the server's failed event. The check after it
            // requires that the wrong password never leads to data.bin being served.
            served.await("failed:missing.bin");
            assertTrue(protocol + served.myEvents, !served.myEvents.contains("succeeded:data.bin"));
            myServer.stopServer();
            myServer = null;
        }
    }

    @Test
    public void abortStopsATransfer() throws Exception
    {
        for (String protocol : FileTransferFactory.getSupportedProtocols())
        {
            final CountDownLatch ended = new CountDownLatch(1);
            // A one-element array lets the anonymous listener reach the client, which is created
            // only after serve() returns.
            final FileTransferClient[] client = new FileTransferClient[1];
            int port = serve(protocol, new FileTransferAdapter()
            {
                public void fileTransferStarted(String strFileId, long lSize)
                {
                    // The server holds the file back until the client has given up.
                    client[0].abort();
                    try
                    {
                        // Blocks the server thread for at most five seconds; the finally below
                        // releases it as soon as getFile has thrown.
                        ended.await(5, TimeUnit.SECONDS);
                    }
                    catch (InterruptedException e)
                    {
                        // ends the wait
                    }
                }
            });
            client[0] = client(port, "data.bin", myServer.getPassword());
            try
            {
                client[0].getFile(new Events());
                fail(protocol + " transfer not aborted");
            }
            catch (FileTransferException e)
            {
                // expected
            }
            finally
            {
                // Releases the waiting server callback before stopping the server, whether getFile
                // threw or not.
                ended.countDown();
                myServer.stopServer();
                myServer = null;
            }
        }
    }
}
