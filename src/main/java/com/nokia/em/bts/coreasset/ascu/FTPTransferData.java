package com.nokia.em.bts.coreasset.ascu;

/**
 * Where the ASCU fetches its software files from in ascu.updateFiles. The manager replaces the
 * server address with its own host's address.
 */
public class FTPTransferData {

   /**
    * All fields are set once in the constructor; there are no setters.
    */
   private String myServerAddress;
   private String myUserName;
   private String myPassword;
   private int myFtpPort;

   /**
    * Values are held as given; neither null nor the port range is checked.
    */
   public FTPTransferData(String strServerAddress, String strUserName, String strPassword,
                          int intFtpPort) {
      myServerAddress = strServerAddress;
      myUserName = strUserName;
      myPassword = strPassword;
      myFtpPort = intFtpPort;
   }

   public String getServerAddress() {
      return myServerAddress;
   }

   public String getUserName() {
      return myUserName;
   }

   public String getPassword() {
      return myPassword;
   }

   public int getFtpPort() {
      return myFtpPort;
   }
}
