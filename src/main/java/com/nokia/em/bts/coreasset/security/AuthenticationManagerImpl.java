/*
 * Runs authentication requests against the BTS connection, each on a CoreAssetThread worker that
 * takes a sequence number from createScenario, sends a request, waits for the reply, deletes the
 * scenario and reports the outcome through AuthenticationListener callbacks. The account changes
 * (disable, create, change password, name or super-user account) all go through modifyUser with
 * different pairs of old and new names and passwords, where an empty string or empty char array
 * marks the missing side. Login keeps a static in-progress flag and stores the granted user's
 * profile. createUser sets an auth-enable block on the connection, which modifyUser turns off on
 * failure, or which AuthEnableAdapter turns off after the follow-up login.
 */
package com.nokia.em.bts.coreasset.security;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.BTSConnectionImpl;
import com.nokia.em.bts.coreasset.message.BTSMessage;
import com.nokia.em.bts.coreasset.message.FileTransferProtocolRequest;
import com.nokia.em.bts.coreasset.message.FileTransferProtocolResponse;
import com.nokia.em.bts.coreasset.message.LoginRequest;
import com.nokia.em.bts.coreasset.message.LoginResponse;
import com.nokia.em.bts.coreasset.message.ModifyUserRequest;
import com.nokia.em.bts.coreasset.message.ModifyUserResponse;
import com.nokia.em.bts.coreasset.message.Timeout;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Core asset authentication functions. Implementation class of coreasset
 * AuthenticationManager.
 */
public class AuthenticationManagerImpl implements AuthenticationManager {
	/**
	 * Creates a new authentication manager.
	 * 
	 * @param btsConnection
	 *            Connection to the network element
	 */
	public AuthenticationManagerImpl(final BTSConnection btsConnection) {
		myLogger = Logger.getLogger(getClass());
		myBtsConnection = btsConnection;
	}

	/**
	 * Sets BTS connection to null
	 */
	@Override
	public void destroy() {
		myBtsConnection = null;
	}

	/**
	 * @return true if login is ongoing
	 */
	public static boolean isLoginOngoing() {
		// Static, so it is shared by all instances; set inside the login worker and cleared in its
		// finished hook.
		return (myLoginOngoing);
	}

	/** BTSConnection object reference */
	private BTSConnection myBtsConnection;

	private static final String EMPTY_STRING = "";

	/**
	 * Zero-length array passed as the absent password by disableAuthentication and createUser.
	 */
	private static final char[] EMPTY_CHAR_BUFFER = EMPTY_STRING.toCharArray();

	/** Logger for this class object */
	private final Logger myLogger;

	/**
	 * Wait argument handed to receiveFromBTS for the login reply only; the file transfer query
	 * uses its own value of 30000.
	 */
	private static final int LOGIN_RETRY_INTERVAL = 60000;

	/** Flag to indicate is we are running login loop or not */
	private static boolean myLoginOngoing = false;

	/** Roles of logged user */
	private List<String> myUserProfile = null;

	/**
	 * Modifies user profile at BTS. Old user name and password must be given.
	 * 
	 * @param listener
	 *            Object implementing AuthenticationListener interface.
	 * @param oldPassword
	 *            Old password is required
	 * @param newPassword
	 *            New password for the user.
	 * @param strOldUserName
	 *            User name
	 * @param strNewUserName
	 *            User name for a new user
	 */
	private void modifyUser(final AuthenticationListener listener,
			final char[] oldPassword, final char[] newPassword,
			final String strOldUserName, final String strNewUserName) {

		// The request runs on the worker thread, so callers return at once and learn the result
		// only through the listener.
		final CoreAssetThread worker = new CoreAssetThread() {

			@Override
			protected Object construct() {
				if (CoreAsset.isSnapshotOpening()) {
					myLogger.debug("Not supported in snapshot open mode.");
					// invalid context
					listener.superUserActionFailed(85);
					return true;
				}

				// The copy is taken before ModifyUserRequest gets the array and is kept for the
				// follow-up login, so that login does not depend on what the request does with the
				// original.
				final char[] newPasswordClone = newPassword.clone();

				// The sequence number pairs the reply with this request; the scenario is deleted
				// right after receiving, whatever type of reply came back.
				final int seqNumber = myBtsConnection.createScenario();
				final ModifyUserRequest modifyUserRequest = new ModifyUserRequest(
						seqNumber, oldPassword, newPassword, strOldUserName,
						strNewUserName);

				myBtsConnection.sendToBTS(modifyUserRequest);
				final BTSMessage response = myBtsConnection
						.receiveFromBTS(seqNumber);
				myBtsConnection.deleteScenario(seqNumber);

				if (response instanceof ModifyUserResponse) {
					final ModifyUserResponse modifyUserResponse = (ModifyUserResponse) response;
					// 34 = success
					if (modifyUserResponse.getSuccessCode() == 34) {
						listener.superUserActionSucceeded();

						// After an auth-enable request succeeds, the new credentials are used to
						// log in at once, with AuthEnableAdapter as the listener so the block is
						// released when that login reports granted, denied or failed. The caller's
						// listener is told of success before this login starts.
						if (modifyUserRequest.isAuthEnableMessage()) {
							logIn(new AuthEnableAdapter(), strNewUserName,
									newPasswordClone);
						}

					} else {
						myLogger.debug("Operation failed, reason: "
								+ modifyUserResponse.getSuccessCode());

						// Releases the block set by createUser, so a failed auth-enable does not
						// leave it on.
						if (modifyUserRequest.isAuthEnableMessage()) {
							((BTSConnectionImpl) myBtsConnection)
									.setAuthEnableBlockOff();
						}
						listener.superUserActionFailed(modifyUserResponse
								.getSuccessCode());
					}
				} else {
					myLogger.error("Wrong reply received from BTS. "
							+ "ModifyUserResponse expected.");
					// unexpected reply
					if (modifyUserRequest.isAuthEnableMessage()) {
						((BTSConnectionImpl) myBtsConnection)
								.setAuthEnableBlockOff();
					}
					// Also reached when receiveFromBTS returns null, since null is not a
					// ModifyUserResponse.
					listener.superUserActionFailed(28);
				}

				return true;
			}
		};
		worker.start();
	}

	/**
	 * Used only for the follow-up login after auth-enable; each overridden outcome turns the block
	 * off, and the other callbacks keep AuthenticationAdapter's behaviour.
	 */
	private class AuthEnableAdapter extends AuthenticationAdapter {

		/**
		 * Login failed.
		 */
		@Override
		public void loginFailed() {
			myLogger.debug("Login failed.");
			((BTSConnectionImpl) myBtsConnection).setAuthEnableBlockOff();
		}

		/**
		 * Gets called if login was denied.
		 * 
		 * @param reason
		 *            The reason code
		 */
		@Override
		public void loginDenied(final int reason) {
			myLogger.debug("Login denied with reason " + reason);
			((BTSConnectionImpl) myBtsConnection).setAuthEnableBlockOff();
		}

		/**
		 * Gets called if login was allowed.
		 */
		@Override
		public void loginGranted() {
			myLogger.debug("Login OK");
			((BTSConnectionImpl) myBtsConnection).setAuthEnableBlockOff();
		}

	}

	@Override
	public void logIn(final AuthenticationListener listener,
			final String strUserName, final char[] password) {
		// Same as the four-argument form with readOnly false.
		logIn(listener, strUserName, password, false);

	}

	@Override
	public void logIn(final AuthenticationListener listener,
			final String strUserName, final char[] password,
			final boolean readOnly) {

		final CoreAssetThread worker = new CoreAssetThread() {

			/** Sends request and waits for answer */
			@Override
			protected Object construct() {

				// In snapshot mode the caller is told login was granted without contacting the
				// BTS; the flag stays unset and the stored profile is not changed.
				if (CoreAsset.isSnapshotOpening()) {
					myLogger.debug("Not supported in snapshot open mode.");
					listener.loginGranted();
					return true;
				}
				myLoginOngoing = true;
				final int seqNumber = myBtsConnection.createScenario();
				LoginRequest loginRequest = new LoginRequest(seqNumber,
						strUserName, password, readOnly);

				myBtsConnection.sendToBTS(loginRequest);

				// Drops the local reference to the request, which was built with the password.
				loginRequest = null;

				final BTSMessage response = myBtsConnection.receiveFromBTS(
						seqNumber, LOGIN_RETRY_INTERVAL);
				myBtsConnection.deleteScenario(seqNumber);

				if (response instanceof LoginResponse) {
					final LoginResponse loginResponse = (LoginResponse) response;
					// Checked before the success code, so an active-connection reply never reaches
					// the granted branch and leaves the stored profile unchanged.
					if (loginResponse.isActiveConnection()) {
						final String ipAddress = loginResponse.getIPAddress();
						final String userName = loginResponse.getUserName();
						myLogger.debug("Had active connection with ip:"
								+ ipAddress + " user:" + userName);

						listener.loginActiveConnectionExist(ipAddress, userName);

					// 34 = login granted
					} else if (loginResponse.getSuccessCode() == 34) {

						// The protocol query runs in its own scenario; the factory's protocol is
						// set only when a FileTransferProtocolResponse comes back, and the login
						// is granted either way.
						if (CoreAsset.getNeedsQueryFileTransferProtocol()) {

							final int seqNbr = myBtsConnection.createScenario();
							myBtsConnection
									.sendToBTS(new FileTransferProtocolRequest(
											seqNbr));

							final BTSMessage fileTransferResponse = myBtsConnection
									.receiveFromBTS(seqNbr, 30000);

							if (fileTransferResponse instanceof FileTransferProtocolResponse) {
								myBtsConnection.getFileTransferFactory()
										.setUsedProtocol(
												((FileTransferProtocolResponse) fileTransferResponse)
														.getUsedFileTransferProtocol());
							}
						}

						myUserProfile = loginResponse.getUserProfile();

						listener.loginGranted();
					} else {
						myLogger.debug("BTS replied Nack to LoginRequest with reason "
								+ loginResponse.getSuccessCode());

						listener.loginDenied(loginResponse.getSuccessCode());
					}
				} else if (response instanceof Timeout) {
					myLogger.error("Login timeout reached.");
					listener.loginFailed();
				} else if (response == null) {
					myLogger.error("LoginResponse expected "
							+ "but connection lost.");
					// network failure
					listener.loginDenied(30);
				} else {
					myLogger.error("Wrong reply received from BTS. "
							+ "LoginResponse expected but got " + response);

					listener.loginDenied(30);
				}

				return (true);

			}

			/** Set the myLoginOngoing flag to false */
			@Override
			protected void finished() {
				// Clears the flag that construct set, ending the in-progress window seen by
				// isLoginOngoing.
				myLoginOngoing = false;
			}
		};

		worker.start();
	}

	/* (non-Javadoc)
	 * @see com.nokia.em.bts.coreasset.security.AuthenticationManager#getUserProfile()
	 */
	@Override
	public final List<String> getUserProfile() {
		return myUserProfile;
	}

	@Override
	public void disableAuthentication(final AuthenticationListener listener,
			final String currentUserName, final char[] currentUserPassword) {
		// Empty new name and empty new password make up the disable request.
		modifyUser(listener, currentUserPassword, EMPTY_CHAR_BUFFER,
				currentUserName, EMPTY_STRING);

	}

	@Override
	public void createUser(final AuthenticationListener listener,
			final String userName, final char[] password) {

		// If setting the block throws, the error is only logged and the request is still sent.
		try {
			((BTSConnectionImpl) myBtsConnection).setAuthEnableBlockOn();

		} catch (final Exception e) {
			myLogger.error("Cannot set auth block on.", e);

		}
		// Empty old name and old password mark a first-user creation.
		modifyUser(listener, EMPTY_CHAR_BUFFER, password, EMPTY_STRING,
				userName);

	}

	@Override
	public void changePassword(final AuthenticationListener listener,
			final String currentUserName, final char[] currentPassword,
			final char[] newPassword) {
		// The name goes in as both old and new, so only the password changes.
		modifyUser(listener, currentPassword, newPassword, currentUserName,
				currentUserName);

	}

	@Override
	public void changeUserName(final AuthenticationListener listener,
			final String currentUserName, final char[] currentPassword,
			final String newUserName) {
		// The current password goes in as both old and new, so only the name changes.
		modifyUser(listener, currentPassword, currentPassword,
				currentUserName, newUserName);

	}

	@Override
	public void changeSuperUserAccount(final AuthenticationListener listener,
			final String currentUserName, final char[] currentPassword,
			final String superUserName, final char[] superUserPassword) {
		// New name and password for the super user both replace the current ones in one request.
		modifyUser(listener, currentPassword, superUserPassword,
				currentUserName, superUserName);

	}
}
