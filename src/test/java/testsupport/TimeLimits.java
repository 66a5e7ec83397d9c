package testsupport;

import com.nokia.em.bts.coreasset.connection.BTSConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Shortens the reply time limits that scenarios ask of a connection, so that timeouts come fast.
 */
public final class TimeLimits {

    private TimeLimits() {
    }

    /** @return the connection as seen through a wrapper that gives receiveFromBTS millis as limit */
    public static BTSConnection capped(final BTSConnection connection, final long millis) {
        // Equals, hashCode and toString also pass through this handler to the connection.
        return (BTSConnection) Proxy.newProxyInstance(TimeLimits.class.getClassLoader(),
                new Class<?>[] {BTSConnection.class}, (proxy, method, args) -> {
                    // Only the two-argument receiveFromBTS changes; its second argument is
                    // replaced whatever the caller asked.
                    if (method.getName().equals("receiveFromBTS") && (args.length == 2)) {
                        args[1] = millis;
                    }
                    try {
                        return method.invoke(connection, args);
                    } catch (InvocationTargetException e) {
                        // Rethrows the connection's own exception, which the proxy would otherwise
                        // wrap in UndeclaredThrowableException.
                        throw e.getCause();
                    }
                });
    }
}
