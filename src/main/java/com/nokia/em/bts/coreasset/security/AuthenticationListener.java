package com.nokia.em.bts.coreasset.security;

/**
 * Hears the outcome of the AuthenticationManager's log-in and account requests. Failure reasons
 * are the library's integer result codes.
 */
public interface AuthenticationListener {

    /**
     * The BTS granted the log-in.
     */
    void loginGranted();

    /**
     * The BTS refused the log-in, or the reply was wrong or missing.
     * 
     * @param reason the reason code
     */
    void loginDenied(int reason);

    /**
     * No reply came to the log-in request in time.
     */
    void loginFailed();

    /**
     * Another session is active on the BTS.
     * 
     * @param ipAddress address of the active session
     * @param userName user of the active session
     */
    void loginActiveConnectionExist(String ipAddress, String userName);

    /**
     * The account change was done.
     */
    void superUserActionSucceeded();

    /**
     * The account change failed.
     * 
     * @param reason the reason code
     */
    void superUserActionFailed(int reason);
}
