package com.nokia.em.bts.coreasset.connection;

/**
 * What the BTS answered to the handshake: its interface version, whether authorisation is
 * required, and the host that holds the BTS when another client does.
 */
public class HandShakeInformation {
    private String myInterfaceMajorVersion;
    /**
     * Null when the version has no dot, e.g. "3".
     */
    private String myInterfaceMinorVersion;
    /**
     * Starts true. connect sets it to false when the answer has no interfaceVersion.
     */
    private boolean myInterfaceKnown = true;
    /**
     * False when the answer lacks authorisationRequired.
     */
    private boolean myAuthorisationRequired;
    /**
     * A non-null value means another client holds the BTS, and connect then leaves the connection
     * down.
     */
    private String myActiveHost;

    public String getInterfaceMajorVersion() {
        return myInterfaceMajorVersion;
    }

    public void setInterfaceMajorVersion(final String version) {
        myInterfaceMajorVersion = version;
    }

    public String getInterfaceMinorVersion() {
        return myInterfaceMinorVersion;
    }

    public void setInterfaceMinorVersion(final String version) {
        myInterfaceMinorVersion = version;
    }

    /**
     * @return false when the BTS gave no interface version
     */
    public boolean isInterfaceKnown() {
        return myInterfaceKnown;
    }

    public void setInterfaceKnown(final boolean known) {
        myInterfaceKnown = known;
    }

    public boolean isAuthorisationRequired() {
        return myAuthorisationRequired;
    }

    public void setAuthorisationRequired(final boolean required) {
        myAuthorisationRequired = required;
    }

    /**
     * @return the host that holds the BTS connection, null when the BTS is free
     */
    public String getActiveHost() {
        return myActiveHost;
    }

    public void setActiveHost(final String host) {
        myActiveHost = host;
    }
}
