package com.nokia.em.bts.coreasset.security;

import java.util.List;

/**
 * Interface for core asset authentication functions. Core asset authentication
 * manager interface class
 */
public interface AuthenticationManager {
	/**
	 * Releases all resources.
	 */
	void destroy();

	/**
	 * Sends a log in request to BTS.
	 * 
	 * @param listener
	 *            Object implementing AuthenticationListener interface
	 * @param strUserName
	 *            User name
	 * @param strPassword
	 *            Password
	 */
	void logIn(final AuthenticationListener listener, final String strUserName,
			final char[] strPassword);

	/**
	 * Sends a log in request to BTS in readonly mode.
	 * 
	 * @param listener
	 *            Object implementing AuthenticationListener interface
	 * @param strUserName
	 *            User name
	 * @param strPassword
	 *            Password
	 * @param readOnly
	 *            true if read only non SuperUser profile is needed
	 */
	void logIn(final AuthenticationListener listener, final String strUserName,
			final char[] strPassword, final boolean readOnly);

	/**
	 * Returns a list of user's roles i.e., RW(Read write) and/or RO(Read only)
	 * 
	 * @return A user's role i.e., RW(Read write) and/or RO(Read only)
	 */
	List<String> getUserProfile();

	/**
	 * Disables authentication at BTS. Old user name and password must be given.
	 * 
	 * @param listener
	 *            Object implementing AuthenticationListener interface.
	 * @param currentUserName
	 *            Current user name
	 * @param currentUserPassword
	 *            Current password
	 */
	void disableAuthentication(final AuthenticationListener listener,
			final String currentUserName, final char[] currentUserPassword);

	/**
	 * Creates the first user account. UserName and password values must
	 * follow the BTS requirements for new users.
	 * 
	 * @param listener
	 *            Object implementing AuthenticationListener interface.
	 * @param userName
	 *            User name of new user
	 * @param password
	 *            Password for new user.
	 */
	void createUser(final AuthenticationListener listener,
			final String userName, final char[] password);

	/**
	 * Changes the USER password. Old user name and password must be given.
	 * 
	 * @param listener
	 *            Object implementing AuthenticationListener interface.
	 * @param userName
	 *            User name
	 * @param oldPassword
	 *            Old password is required
	 * @param newPassword
	 *            New password for the user.
	 */
	void changePassword(final AuthenticationListener listener,
			final String userName, final char[] oldPassword,
			final char[] newPassword);

	/**
	 * Change the USER's username. Old user name and password must be given.
	 * 
	 * @param listener
	 *            Object implementing AuthenticationListener interface.
	 * @param oldUserName
	 *            User name
	 * @param oldPassword
	 *            Old password is required
	 * @param newUserName
	 *            New username for the user.
	 */
	void changeUserName(final AuthenticationListener listener,
			final String oldUserName, final char[] oldPassword,
			final String newUserName);

	/**
	 * Changes the Super USER account. Old user name and password must be
	 * given.
	 * 
	 * @param listener
	 *            Object implementing AuthenticationListener interface.
	 * @param oldUserName
	 *            Super-User's old user name
	 * @param oldPassword
	 *            Old password is required
	 * @param superUserName
	 *            Super-User's New user name
	 * @param superUserPassword
	 *            New password for the user.
	 */
	void changeSuperUserAccount(final AuthenticationListener listener,
			final String oldUserName, final char[] oldPassword,
			final String superUserName, final char[] superUserPassword);
}
