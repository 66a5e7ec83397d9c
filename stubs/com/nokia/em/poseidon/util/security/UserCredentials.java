// Stands in for the Poseidon framework's com.nokia.em.poseidon.util.security.UserCredentials.
package com.nokia.em.poseidon.util.security;

/**
 * A user name with its password.
 */
public class UserCredentials
{
    private final String myName;
    private final String myPassword;

    public UserCredentials(String name, String password)
    {
        myName = name;
        myPassword = password;
    }

    public String getName()
    {
        return myName;
    }

    public String getPassword()
    {
        return myPassword;
    }
}
