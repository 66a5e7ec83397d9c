// Stands in for the Poseidon framework's com.nokia.em.poseidon.util.security.UserCredentialsFactory.
package com.nokia.em.poseidon.util.security;

import java.security.SecureRandom;

/**
 * Makes temporary accounts with random names and passwords.
 */
public class UserCredentialsFactory
{
    private static final UserCredentialsFactory INSTANCE = new UserCredentialsFactory();
    private final SecureRandom myRandom = new SecureRandom();

    private UserCredentialsFactory()
    {
    }

    public static UserCredentialsFactory getInstance()
    {
        return INSTANCE;
    }

    /** @return a new account: "tmp" and 8 random hex digits, and a 16-digit random password */
    public UserCredentials generateTemporaryAccount()
    {
        return new UserCredentials("tmp" + randomHex(4), randomHex(8));
    }

    private String randomHex(int bytes)
    {
        byte[] value = new byte[bytes];
        myRandom.nextBytes(value);
        StringBuilder text = new StringBuilder();
        for (byte b : value)
        {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }
}
