package com.nokia.em.bts.coreasset.message;

/**
 * the login class
 */
public class LoginRequest extends BTSMessage {


  /** 
   * creates the Login without read-only mode
   */
  public LoginRequest(int intSeqNbr,
                      String strUserName,
                      char[] password) {
    this(intSeqNbr, strUserName, password, false);
  }
  
  
  
  /** 
   * creates the Login
   */
  public LoginRequest(int intSeqNbr,
                      String strUserName,
                      char[] password,
                      boolean readOnly) {
    super(intSeqNbr);
    myUsername = strUserName;
    myPassword = password;
    myReadOnly = readOnly;
  }

  /**
   * gets the content of the message in XML formatted String
   * @return the message String
   */
  @Override
  public String getContent() {
    StringBuilder s = new StringBuilder();
    s.append("<LoginRequest><_userName>");
    // Username and password are escaped so that markup characters cannot end the element early,
    // e.g. "a<b" is sent as "a&lt;b".
    s.append(validateXMLChars(myUsername.toCharArray()));
    s.append("</_userName><_password>");
    s.append(validateXMLChars(myPassword));
    s.append("</_password>");
    // The element is left out entirely when read-only is false, so the peer's default decides that
    // case.
    if (myReadOnly == true) {
    	s.append("<_readOnly>true</_readOnly>");
    }
    s.append("</LoginRequest>");
    return s.toString();
  }

  public boolean isReadOnly() {
    return myReadOnly;
  }

  private String myUsername;

  /**
   * The char array is stored as given, not copied, so later changes by the caller show up in the
   * message.
   */
  private char[] myPassword;

  private boolean myReadOnly = false;


}
