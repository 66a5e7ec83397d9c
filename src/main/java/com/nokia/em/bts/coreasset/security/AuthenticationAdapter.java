package com.nokia.em.bts.coreasset.security;

/**
 * An AuthenticationListener whose methods do nothing; subclasses override what they need.
 */
public class AuthenticationAdapter implements AuthenticationListener {

    public void loginGranted() {
    }

    public void loginDenied(final int reason) {
    }

    public void loginFailed() {
    }

    /**
     * Ignored like the others here; a subclass must override it to react to another active
     * session.
     */
    public void loginActiveConnectionExist(final String ipAddress, final String userName) {
    }

    public void superUserActionSucceeded() {
    }

    public void superUserActionFailed(final int reason) {
    }
}
