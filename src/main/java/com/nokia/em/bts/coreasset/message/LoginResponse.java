/*
 * Represents the reply to a login, either from a given success code or parsed from XML. Parsing
 * searches the whole owner document by tag name, not only the children of the passed node. With no
 * _failReason the code is 34 and the active connection and user profile are read; otherwise the
 * fail reason picks the code or construction fails.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoginResponse extends BTSInboundMessage {


  /**
   * This path leaves the user name and IP address null, the profile empty and the
   * active-connection flag false.
   */
  public LoginResponse(int intSeqNbr, int intSuccessCode) {
    super(intSeqNbr);
    mySuccessCode = intSuccessCode;
  }


  public LoginResponse(int intSeqNbr, Node xmlNode)
      throws Exception {
    super(intSeqNbr);

  	mySuccessCode = -1;
    // These placeholders stay unless an ActiveConnection element supplies the values.
    myIPAddress = "Coreasset_Unknown";
    myUserName = "Coreasset_Unknown";
  	myActiveConnection = false;
  	
  	// getElementsByTagName on the owner document finds matching elements anywhere in that
  	// document, including outside xmlNode.
  	NodeList nodeList = xmlNode.getOwnerDocument().getElementsByTagName(FAIL_REASON_NODENAME);
  	if (nodeList.getLength() == 0) {
  		mySuccessCode = 34;
  		
  		// Get the ActiveConnection data.
  		nodeList = xmlNode.getOwnerDocument().getElementsByTagName(ACTIVE_CONNECTION_NODENAME);
  		// Exactly one ActiveConnection is needed; zero or several leave the flag false and the
  		// placeholders in place.
  		if (nodeList.getLength() == 1) {
  			myActiveConnection = true;
  			NodeList activeConnectionList = nodeList.item(0).getChildNodes();
  			for (int i = 0; i < activeConnectionList.getLength(); i++) {
  				Node node = activeConnectionList.item(i);
  				if (node != null &&
  				node.getFirstChild() != null && 
  				node.getFirstChild().getNodeValue() != null) {
  					if (node.getNodeName().equals(ACTIVE_CONNECTION_IPADDRESS_NODENAME) ) {
  						myIPAddress = node.getFirstChild().getNodeValue().trim();
  					} else if (node.getNodeName().equals(ACTIVE_CONNECTION_USERNAME_NODENAME)) {
  						myUserName = node.getFirstChild().getNodeValue().trim();
  					}
  				}
  			}
  		}
  		
  		// Get the permissions for this user.
    	nodeList = xmlNode.getOwnerDocument().getElementsByTagName(USER_PROFILE_NODENAME);
  		if (nodeList.getLength() > 0) {
  			NodeList accessRights = (nodeList.item(0)).getChildNodes();
  			for (int i = 0; i < accessRights.getLength(); i++) {
  				Node n = accessRights.item(i);
  				if (n.hasChildNodes()) {
  					// Each child with content adds its first child's text, untrimmed and in
  					// document order, and only the first UserProfile element is read.
  					myUserProfile.add(n.getFirstChild().getNodeValue());
  				}
  			}
  		}
  	} else {
      // Only the first _failReason counts. If it is empty, getFirstChild returns null and the
      // constructor throws NullPointerException.
      String failReason = nodeList.item(0).getFirstChild().getNodeValue().trim();
      if (failReason.compareTo(FAIL_REASON_INVALID_LOGIN_NODEVALUE) == 0) {
        mySuccessCode = 75;
      } else if (failReason.compareTo(FAIL_REASON_EXECUTION_ERROR_NODEVALUE) == 0) {
        mySuccessCode = 30;
      } else if (failReason.compareTo(FAIL_REASON_WRITE_ACCESS_RESERVED_NODEVALUE) == 0) {
        mySuccessCode = 116;
      } else if (failReason.compareTo(FAIL_REASON_LOGIN_DELAY_ACTIVE_NODEVALUE) == 0 ||
          failReason.compareTo(FAIL_REASON_TOO_MANY_FAILED_LOGINS_NODEVALUE) == 0) {
        // The login-delay reason and the too-many-failures reason both give the same code, 118.
        mySuccessCode = 118;
      } else {
      	// An unknown fail reason aborts construction instead of leaving -1.
      	throw new InstantiationException("Unrecognized fail reason in LoginResponse: " + failReason);
      }
  	}
  }


  public final int getSuccessCode() {
    return mySuccessCode;
  }

  public final String getUserName() {
  	return myUserName;
  }
  
  public final String getIPAddress() {
  	return myIPAddress;
  }
  
  public final boolean isActiveConnection(){
  	return myActiveConnection;
  }
  
  /**
   * The internal list itself is returned, so this object sees any change a caller makes to it.
   */
  public final List<String> getUserProfile() {
  	return myUserProfile;
  }


  private int mySuccessCode;
  
  private String myUserName;
  
  private String myIPAddress;
  
  private List<String> myUserProfile = new ArrayList<String>();
  
  private boolean myActiveConnection;
  
  private static final String FAIL_REASON_NODENAME = "_failReason";
  private static final String FAIL_REASON_INVALID_LOGIN_NODEVALUE = "invalidLogin";
  private static final String FAIL_REASON_EXECUTION_ERROR_NODEVALUE = "executionError";
  private static final String FAIL_REASON_WRITE_ACCESS_RESERVED_NODEVALUE = "writeAccessReserved";
  private static final String FAIL_REASON_TOO_MANY_FAILED_LOGINS_NODEVALUE = "tooManyFailedLogins";
  private static final String FAIL_REASON_LOGIN_DELAY_ACTIVE_NODEVALUE = "loginDelayActive";
  
  private static final String ACTIVE_CONNECTION_NODENAME = "ActiveConnection";
  private static final String ACTIVE_CONNECTION_USERNAME_NODENAME = "_userName";
  private static final String ACTIVE_CONNECTION_IPADDRESS_NODENAME = "_ipAddress";
  
  private static final String USER_PROFILE_NODENAME = "UserProfile";  
  public static final String USER_PROFILE_WRITE_NODEVALUE = "write";
  public static final String USER_PROFILE_READ_ONLY_NODEVALUE = "read-only";  
  
}
