// Stands in for the Poseidon framework's com.nokia.em.poseidon.comm.http.HttpConstants.
package com.nokia.em.poseidon.comm.http;

/**
 * Constants of the HTTP client and server.
 */
public final class HttpConstants
{
    private HttpConstants()
    {
    }

    /** The ways a user is authenticated. */
    public enum Authentication
    {
        AUTHENTICATION_BASIC
    }
}
