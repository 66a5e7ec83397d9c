/*
 * Tests log-in and account changes through the authentication manager. Each test scripts
 * LoginRequest or ModifyUserRequest replies, calls the manager, and checks the listener event, the
 * sent XML and the stored user profile. The account test checks that each change sends a
 * ModifyUserRequest with old and new passwords and user names. The last two tests use the
 * connection from the runtime instead of the rig's proxy. They show that creating a user holds
 * later requests until a log-in follows, and that a refused creation lets them through.
 */
package com.nokia.em.bts.coreasset.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.alarm.AlarmControlListener;
import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.connection.BTSConnectionImpl;
import com.nokia.em.poseidon.PoseidonRuntime;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import testsupport.Await;
import testsupport.ScenarioRig;

/**
 * Log-in and account changes through CoreAsset's authentication manager against the BTS stand-in.
 */
public class AuthenticationManagerTest {
    /**
     * A granting reply with the single role read-only, which getUserProfile returns after the
     * log-in.
     */
    private static final String GRANTED = "<Reply request=\"LoginRequest\"><LoginResponse>"
            + "<UserProfile><_role>read-only</_role></UserProfile></LoginResponse></Reply>";
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    /** @return the connection itself, not the rig's recording proxy, as the send block needs it */
    private static BTSConnection realConnection() {
        // Looked up from the runtime's services by its implementation class, so the result is not
        // the rig's proxy.
        return (BTSConnection) PoseidonRuntime.getRuntime().getService(BTSConnectionImpl.class);
    }

    @Test
    public void readOnlyLoginIsGrantedWithTheUsersRoles() throws Exception {
        myRig.start(GRANTED);
        final AuthenticationManager auth = CoreAsset.startAuthenticationManager(myRig.connection);
        // The trailing true goes out as _readOnly true, and the password characters appear as pw
        // in _password.
        auth.logIn(myRig.listener(AuthenticationListener.class), "oper", "pw".toCharArray(), true);
        assertTrue(myRig.events().toString(), myRig.heard("loginGranted"));
        assertEquals("<LoginRequest><_userName>oper</_userName><_password>pw</_password>"
                + "<_readOnly>true</_readOnly></LoginRequest>", myRig.sent("LoginRequest"));
        // The profile is the list of _role values taken from the reply.
        assertEquals(Arrays.asList("read-only"), auth.getUserProfile());
    }

    @Test
    public void refusedPasswordIsDenied() throws Exception {
        myRig.start("<Reply request=\"LoginRequest\"><LoginResponse>"
                + "<_failReason>invalidLogin</_failReason></LoginResponse></Reply>");
        final AuthenticationManager auth = CoreAsset.startAuthenticationManager(myRig.connection);
        auth.logIn(myRig.listener(AuthenticationListener.class), "oper", "bad".toCharArray());
        // invalidLogin is heard as loginDenied 75, and no profile is kept afterwards.
        assertTrue(myRig.events().toString(), myRig.heard("loginDenied 75"));
        assertNull(auth.getUserProfile());
    }

    @Test
    public void accountChangesSendTheRequestAndReportTheAnswer() throws Exception {
        myRig.start("<Reply request=\"ModifyUserRequest\"><ModifyUserResponse/></Reply>");
        final AuthenticationManager auth = CoreAsset.startAuthenticationManager(myRig.connection);
        final AuthenticationListener listener = myRig.listener(AuthenticationListener.class);
        // One scripted ModifyUserResponse is expected to answer all four requests. Each later call
        // waits for the success count to grow, so the requests go out one at a time.
        auth.changePassword(listener, "u", "p".toCharArray(), "q".toCharArray());
        assertTrue(myRig.heard("superUserActionSucceeded"));
        // Changing only the name sends the current password as both old and new, here q and q.
        auth.changeUserName(listener, "u", "q".toCharArray(), "v");
        assertTrue(Await.until(() -> myRig.count("superUserActionSucceeded") == 2, 5000));
        auth.changeSuperUserAccount(listener, "v", "q".toCharArray(), "w", "r".toCharArray());
        assertTrue(Await.until(() -> myRig.count("superUserActionSucceeded") == 3, 5000));
        // Disabling sends the old password and name with empty _newPassword and _newUserName
        // elements.
        auth.disableAuthentication(listener, "w", "r".toCharArray());
        assertTrue(Await.until(() -> myRig.count("superUserActionSucceeded") == 4, 5000));
        final List<String> expected = Arrays.asList(
                modify("<_oldPassword>p</_oldPassword><_newPassword>q</_newPassword>", "u", "u"),
                modify("<_oldPassword>q</_oldPassword><_newPassword>q</_newPassword>", "u", "v"),
                modify("<_oldPassword>q</_oldPassword><_newPassword>r</_newPassword>", "v", "w"),
                "<ModifyUserRequest><_oldPassword>r</_oldPassword><_newPassword/>"
                        + "<_oldUserName>w</_oldUserName><_newUserName/></ModifyUserRequest>");
        // Only the last four sent messages are compared, so anything sent before the account
        // changes is ignored.
        assertEquals(expected, myRig.sent.subList(myRig.sent.size() - 4, myRig.sent.size()));
    }

    /**
     * Builds the expected request with the password elements first, then the old and new user
     * names, in the order the assertion compares them.
     */
    private static String modify(final String passwords, final String oldName, final String newName) {
        return "<ModifyUserRequest>" + passwords + "<_oldUserName>" + oldName
                + "</_oldUserName><_newUserName>" + newName + "</_newUserName></ModifyUserRequest>";
    }

    @Test
    public void createUserHoldsOtherMessagesUntilTheNewUserIsLoggedIn() throws Exception {
        // The ModifyUserResponse answers the creation, and GRANTED answers the log-in that follows
        // it.
        myRig.start(GRANTED + "<Reply request=\"ModifyUserRequest\"><ModifyUserResponse/></Reply>");
        // Both managers share this one connection, so the alarm request meets the block that
        // createUser turns on.
        final BTSConnection connection = realConnection();
        CoreAsset.startAuthenticationManager(connection)
                .createUser(myRig.listener(AuthenticationListener.class), "admin", "pw".toCharArray());
        // sent while the block is on: held until the log-in that follows the new user ends it
        CoreAsset.startAlarmManager(connection)
                .requestActiveAlarms(myRig.listener(AlarmControlListener.class));
        assertTrue(myRig.events().toString(), myRig.heard("activeAlarmsRequested"));
        assertTrue(myRig.events().contains("superUserActionSucceeded"));
        final List<String> requests = myRig.bts.getRequests();
        // LoginRequest coming before AlarmStatusRequest in the rig's BTS request log shows the
        // alarm request was held until after the log-in.
        assertTrue(requests.toString(),
                requests.indexOf("LoginRequest") < requests.indexOf("AlarmStatusRequest"));
    }

    @Test
    public void refusedNewUserReleasesTheBlock() throws Exception {
        myRig.start("<Reply request=\"ModifyUserRequest\"><ModifyUserResponse>"
                + "<_failReason>invalidFormat</_failReason></ModifyUserResponse></Reply>");
        final BTSConnection connection = realConnection();
        CoreAsset.startAuthenticationManager(connection)
                .createUser(myRig.listener(AuthenticationListener.class), "a", "b".toCharArray());
        // invalidFormat is heard as superUserActionFailed 76.
        assertTrue(myRig.events().toString(), myRig.heard("superUserActionFailed 76"));
        // the 15 s failsafe would come too late for heard's 5 s
        CoreAsset.startAlarmManager(connection)
                .requestActiveAlarms(myRig.listener(AlarmControlListener.class));
        assertTrue(myRig.events().toString(), myRig.heard("activeAlarmsRequested"));
        // No log-in follows a refused creation, yet the alarm request still reaches the BTS.
        assertFalse(myRig.bts.getRequests().contains("LoginRequest"));
    }
}
