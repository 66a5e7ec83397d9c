/*
 * Builds the XML body of a request that changes a user's name and password, and flags whether the
 * request is an authentication-enable message. The constructor stores the four credentials and
 * sets the flag when both the old password and the old user name are empty. getContent later wraps
 * each value in its own element, escaping XML special characters through
 * validateXMLCharsInPassword.
 */
package com.nokia.em.bts.coreasset.message;

public class ModifyUserRequest extends BTSMessage {

    private char[] myOldPassword;
    private char[] myNewPassword;
    private String myOldUserName;
    private String myNewUserName;

    public ModifyUserRequest(final int intSeqNbr, final char[] oldPassword, final char[] newPassword,
            final String strOldUserName, final String strNewUserName) {
        super(intSeqNbr);
        myOldPassword = oldPassword;
        myNewPassword = newPassword;
        myOldUserName = strOldUserName;
        myNewUserName = strNewUserName;
        // Short-circuit evaluation means strOldUserName is read only when oldPassword is empty, so
        // oldPassword itself must not be null. For example, an old password "" with an old user
        // name "" sets the flag, while an old password "x" never does.
        if (oldPassword.length == 0 && strOldUserName.length() == 0) {
            myIsAuthEnableMessage = true;
        }
    }

    /**
     * Although declared after the constructor, this initialiser runs before the constructor body,
     * so the true written there is not overwritten by this false.
     */
    private boolean myIsAuthEnableMessage = false;

    public boolean isAuthEnableMessage() {
        return myIsAuthEnableMessage;
    }

    /**
     * <b>Description:</b>.<br> Gets message body
     * 
     * @return string containing message body
     */
    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();

        s.append("<ModifyUserRequest>");

        // An empty value becomes a self-closing element such as "<_oldPassword/>" rather than an
        // empty pair; all four fields must be non-null when this runs.
        if (myOldPassword.length == 0) {
            s.append("<_oldPassword/>");
        } else {
            s.append("<_oldPassword>");
            s.append(validateXMLCharsInPassword(myOldPassword));
            s.append("</_oldPassword>");
        }

        if (myNewPassword.length == 0) {
            s.append("<_newPassword/>");
        } else {
            s.append("<_newPassword>");
            s.append(validateXMLCharsInPassword(myNewPassword));
            s.append("</_newPassword>");
        }

        if (myOldUserName.length() == 0) {
            s.append("<_oldUserName/>");
        } else {
            s.append("<_oldUserName>");
            // User names go through the same escaping as passwords, so "a&b" is sent as "a&amp;b".
            s.append(validateXMLCharsInPassword(myOldUserName.toCharArray()));
            s.append("</_oldUserName>");
        }

        if (myNewUserName.length() == 0) {
            s.append("<_newUserName/>");
        } else {
            s.append("<_newUserName>");
            s.append(validateXMLCharsInPassword(myNewUserName.toCharArray()));
            s.append("</_newUserName>");
        }

        s.append("</ModifyUserRequest>");

        return s.toString();
    }

    /**
     * Replaces the five XML special characters with their entity references; e.g. "a<b&" becomes
     * "a&lt;b&amp;". All other chars are copied as they are.
     */
    private String validateXMLCharsInPassword(char[] password) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < password.length; i++) {
            if (password[i] == '<') {
                builder.append("&lt;");
            } else if (password[i] == '>') {
                builder.append("&gt;");
            } else if (password[i] == '&') {
                builder.append("&amp;");
            } else if (password[i] == '"') {
                builder.append("&quot;");
            } else if (password[i] == '\'') {
                builder.append("&apos;");
            } else {
                builder.append(password[i]);
            }
        }
        return builder.toString();
    }

}
