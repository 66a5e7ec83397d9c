package testsupport;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.ConnectionInfoListener;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Assert;
import org.junit.rules.ExternalResource;

import standin.BTSStandIn;

/**
 * A BTS stand-in, CoreAsset's connection connected to it and the scenario manager on that
 * connection, as a library user starts them. Notes the content of each message sent and what
 * the listeners made by listener() hear. As a JUnit @Rule it stops after each test.
 */
public final class ScenarioRig extends ExternalResource {
    /** Each call heard: the method name, then its arguments. */
    public final List<Object[]> calls = new CopyOnWriteArrayList<>();
    /** The content of each message sent, in order. */
    public final List<String> sent = new CopyOnWriteArrayList<>();
    public BTSStandIn bts;
    public BTSConnection connection;
    public ScenarioManager manager;
    /** Whether snapshots() has set CoreAsset's snapshot manager. */
    private boolean myOwnSnapshots;

    /** Starts the stand-in with the Reply elements given, connects and starts the manager. */
    public ScenarioRig start(final String replies) throws Exception {
        // Wrapped in a single Replies root, so callers pass one or more Reply elements in a row.
        bts = BTSStandIns.start("<Replies>" + replies + "</Replies>");
        final BTSConnection real = CoreAsset.startBTSConnection();
        // Added before connecting, so the btsConnected event cannot be missed.
        real.addConnectionInfoListener(listener(ConnectionInfoListener.class));
        // A proxy on the interface only; anything cast to BTSConnectionImpl has to use the real
        // connection.
        connection = (BTSConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {BTSConnection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendToBTS")) {
                        // Noted before the call goes through, so a send that throws still shows in
                        // sent.
                        sent.add(((BTSMessage) args[0]).getContent());
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the connection's own exception instead of the reflection
                        // wrapper.
                        throw e.getCause();
                    }
                });
        connection.connect("localhost", bts.getPort());
        if (!heard("btsConnected")) {
            throw new IllegalStateException("not connected");
        }
        // The manager sends through the proxy, so its messages land in sent.
        manager = CoreAsset.startScenarioManager(connection);
        return this;
    }

    /** Disconnects and stops the stand-in. */
    public void stop() {
        if ((connection != null) && connection.isBTSConnected()) {
            // The count is taken before the disconnect, so only a new btsDisconnected ends the
            // wait.
            final long disconnects = count("btsDisconnected");
            connection.disconnect();
            // the next test may connect only once the connection's worker has ended
            Await.until(() -> count("btsDisconnected") > disconnects, 5000);
        }
        if (bts != null) {
            bts.stop();
        }
    }

    /** Stops, and drops the snapshot manager that snapshots() set. */
    @Override
    protected void after() {
        // JUnit runs this after every test, including failed ones.
        stop();
        if (myOwnSnapshots) {
            // Cleared so a later test never sees this test's snapshot manager.
            CoreAsset.initSnapshotManager(null);
        }
    }

    /** @return a new Snapshots, CoreAsset's snapshot manager until the test ends */
    public Snapshots snapshots() {
        myOwnSnapshots = true;
        return Snapshots.install();
    }

    /** @return a listener of the type that notes each call as the method name and arguments */
    public <T> T listener(final Class<T> type) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    // Object methods are answered here and not noted: equals by identity, hashCode
                    // by identity hash, toString as the type name.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? (Object) (proxy == args[0])
                                : method.getName().equals("hashCode")
                                        ? (Object) System.identityHashCode(proxy) : type.getName();
                    }
                    // args is null for a method with no parameters; the call then holds only the
                    // name.
                    final Object[] call = new Object[(args == null) ? 1 : args.length + 1];
                    call[0] = method.getName();
                    if (args != null) {
                        System.arraycopy(args, 0, call, 1, args.length);
                    }
                    calls.add(call);
                    // Every noted call returns null, so only methods returning void or an object
                    // can be heard; a primitive return throws NullPointerException.
                    return null;
                }));
    }

    /** @return the calls heard as text, such as "testFailed 6" */
    public List<String> events() {
        // Rebuilt from calls each time, so it is a snapshot taken at the moment of the call.
        final List<String> events = new CopyOnWriteArrayList<>();
        for (Object[] call : calls) {
            final StringBuilder s = new StringBuilder();
            for (Object o : call) {
                // Name and arguments are joined by single spaces using toString, as in "paramsSet
                // 36".
                s.append(s.length() > 0 ? " " : "").append(o);
            }
            events.add(s.toString());
        }
        return events;
    }

    public long count(final String event) {
        // Counts only exact matches of the whole event text.
        return events().stream().filter(event::equals).count();
    }

    /** Waits up to 5 s until the event has been heard. */
    public boolean heard(final String event) {
        return Await.until(() -> events().contains(event), 5000);
    }

    /** Waits up to 5 s until the event has been heard; fails naming all heard when it is not. */
    public void await(final String event) {
        final boolean heard = heard(event);
        Assert.assertTrue(event + " not in " + events(), heard);
    }

    /** @return the arguments of the first call of the method, null when none came */
    public Object[] args(final String method) {
        for (Object[] call : calls) {
            if (call[0].equals(method)) {
                return Arrays.copyOfRange(call, 1, call.length);
            }
        }
        return null;
    }

    /** Waits up to 5 s for a call of the method with an argument of the type; @return it, or null */
    public <T> T arg(final String method, final Class<T> type) {
        // Held in an array so the lambda can set it.
        final Object[] found = new Object[1];
        Await.until(() -> {
            for (Object[] call : calls) {
                // Calls of other methods are skipped by the loop condition; the first argument of
                // the type wins.
                for (int i = 1; call[0].equals(method) && (i < call.length); i++) {
                    if (type.isInstance(call[i])) {
                        found[0] = call[i];
                        return true;
                    }
                }
            }
            return false;
        }, 5000);
        // Null when nothing matched within 5 s.
        return type.cast(found[0]);
    }

    /** @return the content of the first message sent whose element is named so, or null */
    public String sent(final String element) {
        for (String content : sent) {
            // Matches "<X>" and "<X/>" but not "<XY>", and not an element that carries attributes.
            if (content.startsWith("<" + element + ">") || content.startsWith("<" + element + "/")) {
                return content;
            }
        }
        return null;
    }
}
