package com.nokia.em.bts.coreasset.ascu;

import com.nokia.em.bts.coreasset.alarm.Alarm;
import com.nokia.em.bts.coreasset.alarm.AlarmAdditionalInformation;
import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * This class provides functionality for providing antenna configuration
 * information.
 */
public class AntennaConfigurationManagerImpl implements AntennaConfigurationManager {

   private String myServerUrl = "http://localhost:8080";
   private String myASCU_IPAddress = "";
   private String myASCU_ServerPort = "";
   /**
    * Holds AntennaImpl objects rebuilt by updateAntennaVector, and several methods cast elements
    * to AntennaImpl.
    */
   private Vector myAntennas = new Vector();
   /**
    * The same Vector object is handed to the async handlers and to the status poller when they are
    * created.
    */
   private Vector myAntennaConfigListeners = new Vector();
   private WebServer myAlarmServer = null;
   private XmlRpcClient myXmlRpcClient = null;
   private AscuStatusPoller myAscuStatusPoller = null;
   private boolean myBlnConnected = false;
   private ASCUConnectionWatcher myAscuConnectionWatcher = null;
   private String myASCU_URLTail = "";
   
   /**
    * Passed to every watcher that connect creates. setPollingInterval can change the interval
    * afterwards.
    */
   private static final int CONNECTION_WATCHER_POLLING_INTERVAL = 15000;
   
   private Logger myLogger = Logger.getLogger(getClass());
   
   
   /**
    * Negative sentinels. connect relies on the in-service-time ones being below zero.
    */
   public static final float TILT_NUMBER_FORMAT_EXCEPTION = -1;
   public static final float TILT_OTHER_EXCEPTION = -2;
   public static final int IN_SERVICE_TIME_NUMBER_FORMAT_EXCEPTION = -1;
   public static final int IN_SERVICE_TIME_OTHER_EXCEPTION = -2;

   /**
    * AntennaConfigurationManagerImpl constructor.
    */
   public AntennaConfigurationManagerImpl() {
      this("", "", "");
   }
   
   /**
    * AntennaConfigurationManagerImpl constructor.
    */
   public AntennaConfigurationManagerImpl(String strASCU_IPAddress, 
                                          String strASCU_ServerPort)
   {
      this(strASCU_IPAddress, strASCU_ServerPort, "/RPC");
   }
   
   
   /**
    * AntennaConfigurationManagerImpl constructor.
    */
   public AntennaConfigurationManagerImpl(String strASCU_IPAddress, String strASCU_ServerPort, String strASCU_URLTail) {
      // Empty strings leave the field at its empty default. A null IP address or port throws a
      // NullPointerException from equals.
      if (!strASCU_IPAddress.equals("")) {
        myASCU_IPAddress = strASCU_IPAddress;
      }
      
      if (!strASCU_ServerPort.equals("")) {
        myASCU_ServerPort = strASCU_ServerPort;
      }
      
      // A null tail keeps the empty default. The two-argument constructor passes "/RPC" and the
      // no-argument one an empty tail.
      if (strASCU_URLTail != null) {
        myASCU_URLTail = strASCU_URLTail;
      }
   }
   
   
   public String getASCU_IPAddress() {
     return (myASCU_IPAddress);
   }
   
   
   /**
    * Unlike setASCU_URL, this writes even while connected. The value is used by the next connect,
    * by getLocalHost and by the first subscribeNotifications.
    */
   public void setASCU_IPAddress(String strASCU_IPAddress) {
     myASCU_IPAddress = strASCU_IPAddress;
   }
   
   
   /**
    * Returns the URL used in the current connection as a String.
    */
   public String getASCU_URL() {
     // The field holds its initial value until connect or setServerUrl assigns it.
     return (myServerUrl);
   }
   
   
   /**
    * Sets the ASCU address; ignored while connected.
    */
   public void setASCU_URL(String strURL) {
     // Despite its name, this sets the IP address field. The URL itself is rebuilt only by
     // connect.
     if (!myBlnConnected) {
       myASCU_IPAddress = strURL;
     }
   }
   
   
   /**
    * Returns the port used in the current connection as a String.
    */
   public String getASCU_Port() {
     return (myASCU_ServerPort);
   }
   
   
   /**
    * Sets the ASCU port; ignored while connected.
    */
   public void setASCU_Port(String strPort) {
     if (!myBlnConnected) {
       myASCU_ServerPort = strPort;
     }
   }

   
   /**
    * Sets the Apache XMLRPC client.
    * @param xmlRpcClient
    */
   void setXmlRpcClient(XmlRpcClient xmlRpcClient) {
      // The next connect replaces this client.
      myXmlRpcClient = xmlRpcClient;
      
   }
   
   
   /**
    * Returns true is a connection with the ASCU currently exist, false if not.
    * @return true is a connection with the ASCU currently exists, false if not
    */
   protected boolean isConnected() {
      return myBlnConnected;
   }
   
   
   /**
    * Called when the connection with the ASCU has been dropped.
    */
   protected void ascuConnectionDropped() {
      for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
         ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuConnectionDropped();
      }  
   }
   
   
   /**
    * Called when the connection with the ASCU has been resumed.
    */
   protected void ascuConnectionResumed() {
      for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
         ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuConnectionResumed();
      }  
   }
   
   
   /**
    * Commission antenna. Calls first commission(params) and if that
    * commission fails, it tries the commission(params, params) if the 
    * ASCU version is an older one.
    *
    * @param hshtASCUParams hash table containing the parameters needed for 
    * the ascu commissioning.
    * @param vecAntennaParams vector containing the parameters needed for 
    * antenna commissioning.
    */
   private void commission(Hashtable hshtASCUParams, Vector vecAntennaParams) {
     myLogger.info( "Starts to commission. ascu parameter: " + hshtASCUParams );
     myLogger.info( "and antenna parameters: " + vecAntennaParams ); 
       
       boolean blnReturnValue = false;
       
       try
       {
         myLogger.info( "try split commissioning" );
           // try split commissioning first
         if ( commission( vecAntennaParams) && commission( hshtASCUParams ) )
         {
           blnReturnValue = true;
         }
         else
         {
             // old style commission
           myLogger.warn( "oops, split commissioning is not supported, try old-stryle commissioning" );
           Vector params = new Vector();
           params.addElement(hshtASCUParams);
           params.addElement(vecAntennaParams);
           
           // The antenna list is rebuilt from the same parameters before the send, so it matches
           // what was sent whatever the ASCU answers.
           updateAntennaVector(vecAntennaParams);
   
           myLogger.info( "out > sending ascu.commission with params: " + params );
           Object response = myXmlRpcClient.execute("ascu.commission", params);
           myLogger.info( "in > gets response of ascu.commission: " + response );
           // The combined form needs exactly "OK", while the split calls accept any letter case.
           if (response.toString().equals("OK")) {
               blnReturnValue = true;
           } else {
               blnReturnValue = false;
           }
         }
       }
       catch (XmlRpcException exception)
       {
         blnReturnValue = false;
         myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                    ": ", exception);
       }
       catch (Exception exception)
       {
         blnReturnValue = false;
         myLogger.error(exception);
       }
       finally
       {
         // This runs after any catch, so the flag holds the final outcome. Every listener gets
         // exactly one of the two callbacks, and failures always carry code -1.
         if (blnReturnValue) {
           for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
             ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuCommissioned();
           }
         } else if (!blnReturnValue) {
           for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
             ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuCommissioningFailed(-1, "ASCU commission failed");
           }
         }
       }
   }

    /**
     * Commission the ETA.
     * If the version of ASCU is too old to support this method,
     * the other version (out of two) of commission will be applied.
     */
    private boolean commission( Vector vecAntennaParams )
    {
        myLogger.info( "Start to commission ETA" );
        Vector params = new Vector();
        params.addElement(vecAntennaParams);

        // myAntennas is replaced before the remote call, so it holds the new antennas even if the
        // ETA rejects them.
        updateAntennaVector(vecAntennaParams);
        
        boolean blnReturnValue = false;
        try
        {
            myLogger.info( "out > Sending eta.commission with parameters: " + params );
          Object response = myXmlRpcClient.execute("eta.commission", params);
            myLogger.info( "in > Gets reponse of eta.commission: " + response );
          if (response.toString().equalsIgnoreCase("OK")) {
            blnReturnValue = true;
          } else {
            blnReturnValue = false;
            myLogger.error( "Unrecognized response." );
          }   
        }
        catch (XmlRpcException exception)
        {
          blnReturnValue = false;
          myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                    ":  ", exception);    
        }
        catch (Exception exception)
        {
          // The result stays false here. A null response also ends here, through the
          // NullPointerException from toString.
          myLogger.error(exception);
        }
        
        return blnReturnValue;
    }

    /**
     * Commission the ASCU.
     * If the version of ASCU is too old to support this method,
     * the other version (out of two) of commission will be applied.
     */
    private boolean commission( Hashtable hshtASCUParams )
    {
    	myLogger.info( "Starts to commission ASCU" );
        Vector params = new Vector(10);
        params.addElement(hshtASCUParams);
        
        boolean blnReturnValue = false;
        try
        {
            myLogger.info( "out > sending ascu.commission with parameters: "+ params );  

          Object response = myXmlRpcClient.execute("ascu.commission", params);
          
          myLogger.info( "in > Gets response of ascu.commission: "+response );
          // A Hashtable answer counts as a fault only when it has a faultCode key. Any other table
          // counts as success.
          if( response instanceof Hashtable )
          {
              blnReturnValue = !checkForFaultCode( (Hashtable)response );
          }
          else if (response.toString().equalsIgnoreCase("OK")) 
          {
            blnReturnValue = true;
          } else {
            blnReturnValue = false;
            myLogger.error( "Unrecognized response." );
          }   
        }
        catch (XmlRpcException exception)
        {
          myLogger.error(" XML-RPC Fault #" + Integer.toString(exception.code) + ": ", exception);
        }
        catch (Exception exception)
        {
          myLogger.error(exception);
        }
        
        return blnReturnValue;
    }
   
   /**
    * Updates the SW files that should be downloaded to ASCU flash.
    * 
    * @param hshtFtpParams hash table containing the parameters needed for 
    * ftp connections.
    * @param hshtPackageParams hash table containing the parameters describing
    * the software package.
    * @param vecFilesParams vector containing the parameters for all files 
    * that should be updated.
    */
   private void updateFiles(Hashtable hshtFtpParams, Hashtable hshtPackageParams,
                            Vector vecFilesParams) 
   {
     Vector params = new Vector(10);   

     try
     {
       String strHost = null;
     
       strHost = getLocalHost();
         
       // Any ServerAddress from the caller is overwritten here with the local address the ASCU can
       // reach this host on, as found by getLocalHost.
       hshtFtpParams.put("ServerAddress", strHost);
       params.addElement(hshtFtpParams);
       params.addElement(hshtPackageParams);
       params.addElement(vecFilesParams);
       // This call is asynchronous, and AntennaUpdateFilesHandler reports the transfer's outcome
       // to listeners. The catch below covers only failures before dispatch, such as getLocalHost
       // throwing.
       myXmlRpcClient.executeAsync("ascu.updateFiles", params,
                                   new AntennaUpdateFilesHandler(myAntennaConfigListeners, myXmlRpcClient));
     }
     catch (Exception fte)
     {
       myLogger.error(fte);
       for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
         ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).swFilesUpdateFailed(-1, fte.toString());
       }
     }
   }   
   
   
   /**
    * Returns the local host address.
    * 
    * <p> This method will first try to find the local ip address by
    * using a socket to the ASCU. When that fails the getLocalHost method
    * is used. 
    * 
    * @return local ip address
    */
   private String getLocalHost() throws UnknownHostException {
     InetAddress address;
     
     try {
       // Connecting a TCP socket to the ASCU makes the OS pick the local interface that routes to
       // it. That interface's address is read and the socket is closed at once. An empty or
       // non-numeric port makes parseInt throw, which takes the fallback.
       Socket socket = new Socket(myASCU_IPAddress,
                                  Integer.parseInt(myASCU_ServerPort));
         
       address = socket.getLocalAddress();
       
       socket.close();
       
     } catch (Exception e) {
       myLogger.error(e);
       // This falls back to the host's own lookup, which may throw UnknownHostException;
       // updateFiles turns that into swFilesUpdateFailed.
       address = InetAddress.getLocalHost();
     }
     
     return address.getHostAddress();
   }   
   
   
   /**
    * Checks if the hashtable variable is a return value for a fault.
    * @param hshtResponse a return value for a successful call or an XML-RPC
    * fault
    * @return true if the response is a fault, false otherwise
    */
   private boolean checkForFaultCode(Hashtable hshtResponse) {
     // Only the presence of the key counts, never its value.
     if (hshtResponse.containsKey("faultCode")) {
       return true;
     } else {
       return false;
     }      
   }
   
   
   /**
    * Updates the hardware information for the antennas and stored in the
    * myAntennas object.
    * 
    * @param vecHwInfo vector containing hashtables with the HW info for each
    * antenna
    */
   private void updateHwInfo(Vector vecHwInfo) {

     Enumeration e;
     Hashtable hwInfo;
     AntennaImpl antenna;
     String hwSerialNumber;
     String hwVersion;
     
     // One bad entry, such as a non-Hashtable element, stops the whole update. Antennas updated
     // before it keep their new versions.
     try {
       e = vecHwInfo.elements();
       while (e.hasMoreElements()) {
         hwInfo = (Hashtable)e.nextElement();
         hwSerialNumber = (String)hwInfo.get("HwSerialNumber");
         hwVersion = (String)hwInfo.get("HwVersion");
         for (int i = 0; i < myAntennas.size(); i++) {
           antenna = (AntennaImpl)myAntennas.get(i);
           // Serial numbers are compared ignoring case, and every matching antenna is updated.
           // Info for a serial with no antenna is dropped, and a null HwSerialNumber matches
           // nothing.
           if (antenna.getSerialNumber().equalsIgnoreCase(hwSerialNumber)) {
             antenna.setHwVersion(hwVersion);
           }
         }
       }
     } catch (Exception e1){
       myLogger.error(e1);
     } 
   }
   

   /**
    * Updates the contents in the vector with antenna objects.
    *
    * @param vecAntennaParams vector containing hash tables with info about
    * the antennas
    */
   private void updateAntennaVector(Vector vecAntennaParams) {
     
     String antennaId = "";
     String antennaType = "";
     String antennaSerialNumber = "";
     String LCRId = "";
     Integer antennaMinTilt;
     Integer antennaMaxTilt;
     
     
     // Let's clear up the vector of all previous antenna objects
     myAntennas.clear();
     
     // The clear happens before parsing. If an entry fails, e.g. a missing tilt makes intValue
     // throw, the list keeps only the antennas before it and the error is only logged.
     try {
       // add new antenna objects
       for (int i = 0; i < vecAntennaParams.size(); i++) {
         antennaId =  (String) ((Hashtable)vecAntennaParams.
                               elementAt(i)).get("AntennaId");
         
         antennaType = (String) ((Hashtable)vecAntennaParams.
                                elementAt(i)).get("AntennaType");
   
         antennaSerialNumber = (String)((Hashtable)vecAntennaParams.
                                        elementAt(i)).get("AntennaSerialNumber");
   
         // On the commission path these are the integer tenths built by commission, e.g. 65 for
         // 6.5. They are passed to AntennaImpl without scaling back.
         antennaMinTilt = (Integer)((Hashtable)vecAntennaParams.
                                    elementAt(i)).get("AntennaMinTilt");
         antennaMaxTilt = (Integer)((Hashtable)vecAntennaParams.
                                    elementAt(i)).get("AntennaMaxTilt");
         LCRId = (String)((Hashtable)vecAntennaParams.
                          elementAt(i)).get("LCRId");
         myAntennas.addElement(new AntennaImpl(antennaId, antennaType,
                                               antennaSerialNumber,
                                               antennaMinTilt.intValue(),
                                               antennaMaxTilt.intValue(),
                                               LCRId));
       }
     } catch (Exception e) {
       myLogger.error(e);
     }
   }

      
   /**
    * Commissions ASCU and all the antennas connected to it.
    *
    * @param ascuCommissionData contract for the ASCU specific commission data
    * @param etaCommissionData contract for the ETA specific commission data
    */
   @Override
   public void commission(AscuCommissionData   ascuCommissionData, 
                          EtaCommissionData    etaCommissionData) {
     // If either argument is null, nothing is sent and every listener gets ascuCommissioningFailed
     // with code -1.
     if (ascuCommissionData != null &&
         etaCommissionData != null) {
       Hashtable ascuDataHashtable = new Hashtable();
       Vector antennaDataVector = new Vector();
       EtaUnitCommissionData currentEta;
       Hashtable currentEtaHashtable;

       try {
         
         // Hashtable rejects null values, so any getter returning null throws a
         // NullPointerException. The catch below reports it as ascuCommissioningFailed with the
         // exception text.
         ascuDataHashtable.put("ASCU_Name", 
                               ascuCommissionData.getASCU_Name());
         
         ascuDataHashtable.put("ASCU_IPAddress", 
                               ascuCommissionData.getASCU_IPAddress());      
         
         ascuDataHashtable.put("ASCU_IPGateway", 
                               ascuCommissionData.getASCU_IPGateway());
         
         ascuDataHashtable.put("ASCU_IPSubnetMask", 
                               ascuCommissionData.getASCU_IPSubnetMask());
         
         ascuDataHashtable.put("ASCU_MACAddress", 
                               ascuCommissionData.getASCU_MACAddress());
         
         ascuDataHashtable.put("ASCU_UserDefinedInUse", 
                               ascuCommissionData.getASCU_UserDefinedInUse());

         
         for (int i = 0; i < etaCommissionData.getUnitAmount(); i++) {
           currentEta = etaCommissionData.getEta(i);
           currentEtaHashtable = new Hashtable();
           currentEtaHashtable.put("AntennaId",
                                   currentEta.getAntennaId());
           currentEtaHashtable.put("AntennaType",
                                   currentEta.getAntennaType());
           currentEtaHashtable.put("AntennaSerialNumber",
                                   currentEta.getAntennaSerialNumber());
           // tilt values are sent multiplied by 10 as integers
           currentEtaHashtable.put("AntennaMinTilt",
                                   (int)(currentEta.getAntennaMinTilt() * 10));
           // Both tilt casts truncate toward zero: 6.57 is sent as 65 and -1.25 as -12.
           currentEtaHashtable.put("AntennaMaxTilt",
                                   (int)(currentEta.getAntennaMaxTilt() * 10));
           currentEtaHashtable.put("LCRId",
                                   currentEta.getLCRId());
           antennaDataVector.addElement(currentEtaHashtable);
         }
         // The private commission catches remote failures itself. The catch below sees only errors
         // raised while building the tables.
         commission(ascuDataHashtable, antennaDataVector);
       } catch (Exception exception) {
         for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
           ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuCommissioningFailed(-1, exception.toString());
         }
       }
     } else {
       for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
         ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuCommissioningFailed(-1, "ASCU commission failed");
       }
     }
   }   
   
   
   /**
    * Gets the serial numbers of the antennas.
    * 
    * @param strEta 
    * @return the serial numbers of the antennas connected to the ASCU
    */
   @Override
   public Vector getSerialNumber(String strEta) {
     Vector params = new Vector();
     params.addElement(strEta);
     Vector vecReturnValue = new Vector();
     
     try
     {
       Object response = myXmlRpcClient.execute("eta.getSerialNumber", params);
       // A reply that is not a Vector is caught and leaves the empty vector.
       vecReturnValue = (Vector)response;
     }
     catch (XmlRpcException exception)
     {
       myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + ": ", exception);
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
     }
     return vecReturnValue;
   }
   
   
   /**
    * Gets the serial numbers of the antennas. THIS IS A COPY OF ABOVE METHOD,
    * BUT THIS ONE SENDS AN EMPTY STRING INSTEAD OF A STRING FROM ARGUMENT LIST.
    * 
    * @return the serial numbers of the antennas connected to the ASCU
    */
   @Override
   public Vector getSerialNumbers() {
     Vector params = new Vector();
     // This is the same remote method as getSerialNumber, with a fixed empty-string argument.
     params.addElement("");
     Vector vecReturnValue = new Vector();
     
     try
     {
       Object response = myXmlRpcClient.execute("eta.getSerialNumber", params);
       vecReturnValue = (Vector)response;
     }
     catch (XmlRpcException exception)
     {
       myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                    ": ", exception);
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
     }
     return vecReturnValue;
   }   
   

   /**
    * Subscribes for receiving notifications from the ASCU.
    *
    * @param intPort the port that the RPC call listens for callbacks concerning
    * alarms
    */
   @Override
   public String subscribeNotifications(int intPort, AntennaConfigListener listener) {
     // Add listener to list of listeners to be notified
     if (!myAntennaConfigListeners.contains(listener)) {
       // The listener is kept even if the subscription below fails.
       myAntennaConfigListeners.addElement(listener);
     }
       
     Hashtable subscriptionParams = new Hashtable();
     subscriptionParams.put("TcpPort", intPort);
     Vector params = new Vector();
     params.addElement(subscriptionParams);  
     String strReturnValue = "";
     try
     {
       // Start own XML-RPC internal webserver to listen for alarms coming from
       // ASCU
       if (myAlarmServer == null) {
         String strAscuHost = InetAddress.getByName(myASCU_IPAddress).getHostAddress();
         myAlarmServer = new WebServer(intPort);
         // Paranoid mode accepts only clients added with acceptClient, here the ASCU's resolved
         // address.
         myAlarmServer.setParanoid(true);
         myAlarmServer.acceptClient(strAscuHost);
         // Registered as "omc", so the ASCU's callbacks arrive as omc.alarmNotification on this
         // object.
         myAlarmServer.addHandler("omc", this);
         myAlarmServer.start();
       }  
       
       Object response = myXmlRpcClient.execute("ascu.subscribeNotifications", params);
       // Returns the ASCU's answer as text, or the exception text. This method never throws.
       strReturnValue = response.toString();
     }
     catch (XmlRpcException exception)
     {
       myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + ": ", exception);
       strReturnValue = exception.toString();
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
       strReturnValue = exception.toString();
     }
     return strReturnValue;
   }

   
   /**
    * Unsubscribes for receiving notifications from the ASCU.
    */
   @Override
   public String unsubscribeNotifications() {
     String strReturnValue = "";
     try
     {
       // Neither the alarm server nor the listeners are removed here.
       Object response = myXmlRpcClient.execute("ascu.unsubscribeNotifications", new Vector());
       strReturnValue = response.toString();
     }
     catch (XmlRpcException exception)
     {
       myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                                       ": ", exception);
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
     }
     return strReturnValue;
   }
   
   
   /**
    * Updates the SW in all the controlled devices.
    * @param ftpTransferData data regarding the ftp server etc.
    * @param ascuSwInfo data describing the SW that need to be downloaded.
    */
   @Override
   public void updateFiles(FTPTransferData ftpTransferData, AscuSwInfo ascuSwInfo) {
    
     if (ftpTransferData != null && ascuSwInfo != null) {
       Hashtable ftpTransferDataHashtable = new Hashtable();
       Hashtable ascuSwInfoHashtable = new Hashtable();
       Vector swInfoVector = new Vector();
       AscuUnitSwInfo currentUnit;
       Hashtable currentUnitHashtable;
       
       try {
     
         ascuSwInfoHashtable.put("SoftwareReleaseVersion",
                                 ascuSwInfo.getSoftwareReleaseVersion());
         
         ascuSwInfoHashtable.put("BuildDescriptorId",
                                 ascuSwInfo.getBuildDescriptorId());
         
         
         ftpTransferDataHashtable.put("ServerAddress",
                                      ftpTransferData.getServerAddress());
   
         ftpTransferDataHashtable.put("UserName",
                                      ftpTransferData.getUserName());
   
         ftpTransferDataHashtable.put("Password",
                                      ftpTransferData.getPassword());
         
         ftpTransferDataHashtable.put("FtpPort",
                                      ftpTransferData.getFtpPort());
      
         
         for (int i = 0; i < ascuSwInfo.getAscuUnitAmount(); i++) {
           currentUnit = ascuSwInfo.getUnitSwInfo(i);
           currentUnitHashtable = new Hashtable();
           currentUnitHashtable.put("Name", currentUnit.getFileName());
           currentUnitHashtable.put("Path", currentUnit.getSwPath());
           currentUnitHashtable.put("Version", currentUnit.getSwVersion());
           currentUnitHashtable.put("HwUnit", currentUnit.getFileType());
           currentUnitHashtable.put("NumberOfBlocks",
                                    currentUnit.getNumberOfBlocks());
           currentUnitHashtable.put("CheckSum", currentUnit.getFileCheckSum());
           swInfoVector.addElement(currentUnitHashtable);
         }
   
         updateFiles(ftpTransferDataHashtable,
                     ascuSwInfoHashtable, swInfoVector);
       } catch (Exception exception) {
         for(int i = 0; i < myAntennaConfigListeners.size(); i++) {
           ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).swFilesUpdateFailed(-1, exception.toString());
         }
       }
     } else {
       for(int i = 0; i < myAntennaConfigListeners.size(); i++) {
         ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).swFilesUpdateFailed(-1, "File update failed");
       }
     }
   }
   
   
   /**
    * Gets the error statuses of all controlled devices
    * @return Vector with Strings, describing error statuses of each
    * controlled device.
    */
   @Override
   public Vector getErrorStatuses() {
     // Returned empty on any failure.
     Vector vecReturnValue = new Vector();
     
     try
     {
       Object response = myXmlRpcClient.execute("ascu.getErrorStatus", new Vector());
       vecReturnValue = (Vector)response;
     }
     catch (XmlRpcException exception)
     {
       myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                    ": ", exception);
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
     }
     
     myLogger.debug("Response for ascu.getErrorStatus: " + vecReturnValue);
     
     return vecReturnValue;
   }
   
   /**
    * Calibrates the antenna.
    * 
    * @param strAntennaId antenna id
    */
   @Override
   public void calibrate(String strAntennaId) {
    
     Vector params = new Vector();
     params.addElement(strAntennaId);
     
     try
     {
       // AntennaCalibrationHandler reports the result to listeners. A failure to dispatch is only
       // logged, and listeners hear nothing in that case.
       myXmlRpcClient.executeAsync("eta.calibrate", params, 
                                   new AntennaCalibrationHandler(strAntennaId,
                                                                 myAntennaConfigListeners,
                                                                 myXmlRpcClient));
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
     } 
   }
   
   
   /**
    * Applies the error recovery.
    * 
    * @param strDeviceId the device whose error status is cleared
    * @return the response of the ETA, or an empty string on failure
    */
   @Override
   public String clearErrorStatus(String strDeviceId) 
   {
       Vector params = new Vector();
       params.addElement(strDeviceId);       
       String strReturnValue = "";
         
       try
       {
         Object response = myXmlRpcClient.execute("eta.clearErrorStatus", params);
         strReturnValue = response.toString();
       }
       catch (XmlRpcException exception)
       {
         myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                 ": ", exception);
         // Only XML-RPC faults reach listeners, as ascuError with the fault code; other failures
         // are only logged. Either way the return is empty.
         for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
           ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuError(exception.code, exception.toString());
         }
       }
       catch (Exception exception)
       {
         myLogger.error(exception);
       }
       return strReturnValue;
   }
   

   /**
    * Resets all antennas. 
    */
   @Override
   public String reset() {
     // Returns an empty string on any failure.
     String strReturnValue = "";
     try
     {
       Object response = myXmlRpcClient.execute("eta.reset", new Vector());
       strReturnValue = response.toString();
     }
     catch (XmlRpcException exception)
     {
       myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + ": ", exception);
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
     }
     return strReturnValue;
   }

      
   /**
    * Reboots the controlled devices. 
    */
   @Override
   public String reboot() {
      String strReturnValue = "";
      try
      {
        
        myLogger.info( "Start to reboot, sending ascu.reboot" );
        Object response = myXmlRpcClient.execute("ascu.reboot", new Vector());
        strReturnValue = response.toString();
        myLogger.debug( "Get response of ascu.reboot: " + strReturnValue );
      }
      catch (XmlRpcException exception)
      {
        myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code), exception);
      }
      catch (Exception exception)
      {
        myLogger.error(exception);
      }    
      
      return strReturnValue;
   }


   /**
    * Returns the number of seconds in service. 
    * @return antenna in service time, 
    * -2 if exception occurred, -1 if number format exception occurred
    */
   @Override
   public int getInServiceTime() {
     // This starts at the generic sentinel, so any failure not caught as NumberFormatException
     // returns -2. A reply of "3600" returns 3600.
     int intReturnValue = IN_SERVICE_TIME_OTHER_EXCEPTION;
     
     try
     {
       Object response = myXmlRpcClient.execute("ascu.getInServiceTime", new Vector());
       intReturnValue = Integer.parseInt(response.toString());
     }
     catch (XmlRpcException exception)
     {
       myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + ": ", exception);
     }
     catch (NumberFormatException exception)
     {
       myLogger.error("Return value is not integer!", exception);
       intReturnValue = IN_SERVICE_TIME_NUMBER_FORMAT_EXCEPTION;
     }
     catch (Exception exception)
     {
       myLogger.error("Failed to get server time: ", exception);
     }
     return intReturnValue;
   }

   
   /**
    * Get antenna tilt angle for the selected antenna. 
    * @param strAntennaId antenna id 
    * @return antenna tilt angle (degrees), -2 if exception occurred, -1 if number format exception occurred
    */
   @Override
   public float getTilt(String strAntennaId) {
     Vector params = new Vector();
     params.addElement(strAntennaId);
     int intResponse = 0;
     float fReturnValue = TILT_OTHER_EXCEPTION;
     
     try
     {
       Object response = myXmlRpcClient.execute("eta.getTilt", params);
       intResponse = Integer.parseInt(response.toString());
       // The device reports tenths of a degree: "-25" becomes -2.5 and "37" becomes 3.7.
       fReturnValue = intResponse / 10f;
     }
     catch (XmlRpcException exception)
     {
       myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + ": ", exception);
     }
     catch (NumberFormatException exception)
     {
       myLogger.error("Return value is not integer!");
       fReturnValue = TILT_NUMBER_FORMAT_EXCEPTION;
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
       fReturnValue = TILT_OTHER_EXCEPTION;
     } finally {
       // This runs on failure too, so every antenna whose id matches ignoring case can get a -1 or
       // -2 sentinel as its cached tilt.
       for (int i = 0; i < myAntennas.size(); i++) {
         if (((Antenna)myAntennas.elementAt(i)).getAntennaId().equalsIgnoreCase(strAntennaId)) {
           ((AntennaImpl)myAntennas.elementAt(i)).setAntennaTiltAngle(fReturnValue);
         }
       }
     }

     return (fReturnValue);
   }

   
  
   /**
    * Set antenna tilt angle for selected antenna. 
    * @param strAntennaId antenna id
    * @param fAntennaTilt antenna tilt angle (degrees) 
    */
   @Override
   public float setTilt(String strAntennaId, float fAntennaTilt) {
     Hashtable tiltParams = new Hashtable();
     tiltParams.put("AntennaId", strAntennaId);
     // The tilt is sent in tenths, truncated toward zero: 3.75 goes as 37 and -0.25 as -2.
     tiltParams.put("AntennaTilt", (int) (fAntennaTilt * 10));
     Vector params = new Vector();
     params.addElement(tiltParams);
     float fReturnValue = TILT_OTHER_EXCEPTION;
     
     try
     {
       myXmlRpcClient.executeAsync("eta.setTilt", params, 
                                   new AntennaTiltHandler(strAntennaId,
                                                          myAntennaConfigListeners,
                                                          myXmlRpcClient));

       // executeAsync returns before the device answers, so the requested value is returned and
       // cached unconfirmed. AntennaTiltHandler reports the device's outcome to listeners.
       fReturnValue = fAntennaTilt;
     }
     catch (NumberFormatException exception)
     {
       myLogger.error("Return value is not integer!", exception);
       fReturnValue = TILT_NUMBER_FORMAT_EXCEPTION;
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
     } finally {
       // The cache is updated on failure too, and then holds the sentinel rather than the previous
       // tilt.
       for (int i = 0; i < myAntennas.size(); i++) {
         if (((Antenna)myAntennas.elementAt(i)).getAntennaId().equalsIgnoreCase(strAntennaId)) {
           ((AntennaImpl)myAntennas.elementAt(i)).setAntennaTiltAngle(fReturnValue);
         }
       }
     }  
     
     return fReturnValue;
   }

   
   /**
    * Gets the hardware datetime. 
    * 
    */
   @Override
   public Date getDateTime() {
     // The epoch, Date(0), is returned when the call fails or the reply is not a Date.
     Date dateReturnValue = new Date(0);
     try
     {
       Object response = myXmlRpcClient.execute("ascu.getDateTime", new Vector());
       myLogger.info( "in > " + response.toString() );
       dateReturnValue = (Date) response;
     }
     catch (XmlRpcException exception)
     {
       myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                 ": ", exception);
       // XML-RPC faults also go to listeners as ascuError.
       for(int i = 0; i < myAntennaConfigListeners.size(); i++) {
         ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuError(exception.code, exception.toString());
       }
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
     }
     return dateReturnValue;
   }

   
   /**
    * Sets the hardware datetime. 
    * 
    */
   @Override
   public String setDateTime(Date dateTime) {
     Vector params = new Vector();
     params.addElement(dateTime);     
     String strReturnValue = "";
     
     try
     {
       Object response = myXmlRpcClient.execute("ascu.setDateTime",  params);
       myLogger.error( "in > " + response.toString() );
       strReturnValue = response.toString();
     }
     catch (XmlRpcException exception)
     {
       myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                                 ": ", exception);
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
     }
     return strReturnValue;
   }

  /**
   * Self test for antennas.
   *
   * @return the returnValue from ASCU.selfTest
   */
  @Override
  public Vector selfTest() {
    Vector vecReturnValue = new Vector();
    try
    {
      Object response = myXmlRpcClient.execute("ascu.selfTest", new Vector());
      myLogger.error("in > " + response.toString());
      vecReturnValue = (Vector)response;
    }
    catch (XmlRpcException exception)
    {
      myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                     ": ", exception);
    }
    catch (Exception exception)
    {
      myLogger.error(exception);
    }
    return vecReturnValue;
  }
   
   
  /**
   * Requests antenna type information from the ETA.
   * @return the antenna type information returned by the ETA
   */
  @Override
  public Vector getAntennaTypes(String strAntennaType) {
    Vector params = new Vector();
    params.addElement(strAntennaType);
    Vector vecReturnValue = new Vector();
    
    try
    {
      Object response = myXmlRpcClient.execute("eta.getType", params);
      myLogger.error("in > " + response.toString());
      vecReturnValue = (Vector)response;
    }
    catch (XmlRpcException exception)
    {
      myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                    ": ", exception);
      // XML-RPC faults also go to listeners as etaError.
      for(int i = 0; i < myAntennaConfigListeners.size(); i++) {
        ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).etaError(exception.code, exception.toString());
      }
    }
    catch (Exception exception)
    {
      myLogger.error(exception);
    }
    return vecReturnValue;
  }
   
      
  /**
   * Requests for hardware information of ASCU and ETA.
   *
   */
  @Override
  public void getHwInfo() {

    boolean blnReturnValue = false;
    String strErrorString = "DEFAULT ERR STRING";
    Integer intErrorCode = -1;
    Hashtable hshtAscuReturnValue = new Hashtable();
    Vector vecEtaReturnValue = new Vector();
      
    
    // Both calls must succeed. If eta.getHwInfo fails after ascu.getHwInfo succeeded, listeners
    // get only hwInfoReceiveFailed and the ASCU data is dropped. Results reach callers only
    // through listeners.
    try
    {
      // First get ASCU info
      Object responseAscu = myXmlRpcClient.execute("ascu.getHwInfo", new Vector());
      myLogger.debug("inAscu > " + responseAscu.toString());
      hshtAscuReturnValue = (Hashtable)responseAscu;

      // Then get ETA info
      Object responseEta = myXmlRpcClient.execute("eta.getHwInfo", new Vector());
      myLogger.debug("inEta > " + responseEta.toString());
      vecEtaReturnValue = (Vector)responseEta;
      // Hardware versions are stored on the antennas before success is declared. updateHwInfo
      // catches its own errors, so they never turn this into a failure.
      updateHwInfo(vecEtaReturnValue);
      
      
      blnReturnValue = true;
    }
    catch (XmlRpcException exception)
    {
      blnReturnValue = false;
      strErrorString = exception.toString();
      intErrorCode = exception.code;
      myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                    ": ", exception);
    }
    catch (Exception exception)
    {
      blnReturnValue = false;
      strErrorString = exception.toString();
      intErrorCode = -1;
      myLogger.error(exception);
    } finally {
      if (blnReturnValue) {
        for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
          ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).hwInfoReceived(new AscuHwInfo (hshtAscuReturnValue,
                                                                                                       vecEtaReturnValue));
        }
      } else {
        // The code is the fault code for XML-RPC faults and -1 otherwise.
        for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
          ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).hwInfoReceiveFailed(intErrorCode, strErrorString);
        }
      }
    }
  }
 
  
  /**
   * Requests the software information of ASCU.
   *
   */
  @Override
  public void getSwInfo() {
    boolean blnReturnValue = false;
    String strErrorString = "DEFAULT ERR STRING";
    Integer intErrorCode = -1;
    Hashtable hshtReturnValue = new Hashtable();
    
    
    try
    {
      Object response = myXmlRpcClient.execute("ascu.getSwInfo", new Vector());
      myLogger.error("in > " + response.toString());
      hshtReturnValue = (Hashtable)response;
      
      blnReturnValue = true;
    }
    catch (XmlRpcException exception)
    {
      blnReturnValue = false;
      strErrorString = exception.toString();
      intErrorCode = exception.code;
      myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                                  " ", exception);
    }
    catch (Exception exception)
    {
      blnReturnValue = false;
      strErrorString = exception.toString();
      intErrorCode = -1;
      myLogger.error(exception);
    } finally {
      if (blnReturnValue) {
        for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
          ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).swInfoReceived(new AscuSwInfo(hshtReturnValue));
        }
      } else {
        for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
          ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).swInfoReceiveFailed(intErrorCode, strErrorString);
        }
      }
    }
  }
  
  
  /**
   * Requests the ASCU status.
   *
   * @return the status returned by the ASCU, or an empty string on failure
   */
  @Override
  public String getAscuStatus() {
    String strStatus = "";
    try
    {
      Object response = myXmlRpcClient.execute("ascu.getStatus", new Vector());
      myLogger.error("in > " + response.toString());
      strStatus = response.toString();
    }
    catch (XmlRpcException exception)
    {
      myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                    ": ", exception);
    }
    catch (Exception exception)
    {
      myLogger.error(exception);
    }
    
    return strStatus;
  }


  /**
   * Starts polling ASCU status.
   *
   * @param strStatusToEndPoll the status which when received will end the polling
   */
  @Override
  public void pollAscuStatus(String strStatusToEndPoll) {
    // The previous poller is asked to stop before its reference is replaced by the new one.
    if (myAscuStatusPoller != null) {
      // If an ASCUStatusPoller has been instantiated before and is active,
      // it should be stopped.
      myAscuStatusPoller.safeStop();
    }   
 
    // Instantiate new poller and start it.
    myAscuStatusPoller = new AscuStatusPoller(strStatusToEndPoll, 
                                           myAntennaConfigListeners, 
                                           myXmlRpcClient);
   
    myAscuStatusPoller.start();
    
  }


  /**
   * Stops polling ASCU status.
   */
  @Override
  public void stopAscuStatusPoller() {
    // The reference is kept after stopping, so later calls invoke safeStop on the same poller
    // again.
    if (myAscuStatusPoller != null) {
      // If an ASCUStatusPoller has been instantiated before and is active,
      // it should be stopped.
      myAscuStatusPoller.safeStop();
    }   
  }
  
  
  /**
     * Requests antenna device status.
     *
     * @param strEta ETA
     * @return Vector status of the antenna device
     */    
  @Override
  public Vector getStatus(String strEta) {
    Vector params = new Vector();
    params.addElement(strEta);
    Vector vecReturnValue = new Vector();
    
    try
    {
      Object response = myXmlRpcClient.execute("eta.getStatus", params);
      myLogger.error("in > " + response.toString());
      vecReturnValue = (Vector)response;
    }
    catch (XmlRpcException exception)
    {
      myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                         ": ", exception);
      for(int i = 0; i < myAntennaConfigListeners.size(); i++) {
        ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).etaError(exception.code, exception.toString());
      }
    }
    catch (Exception exception)
    {
      myLogger.error(exception);
    } finally {
      // This runs on failure too, storing the empty vector on each antenna whose id matches
      // ignoring case.
      for (int i = 0; i < myAntennas.size(); i++) {
        if (((Antenna)myAntennas.elementAt(i)).getAntennaId().equalsIgnoreCase(strEta)) {
          ((AntennaImpl)myAntennas.elementAt(i)).setStatus(vecReturnValue);
        }
      }
    }
    return vecReturnValue;
  }
  
  
  /**
   * Requests the commission data.
   *
   */
  @Override
  public void getCommissionData() {
    boolean blnAscuReturnValue = false;
    boolean blnEtaReturnValue = false;
    String strErrorString = "DEFAULT ERR STRING";
    Integer intErrorCode = -1;
    AscuCommissionData ascuCommissionData = null;
    EtaCommissionData etaCommissionData = null;
    
    
    try
    {
      // This is a three-step lookup: the split ASCU and ETA calls first, then the combined
      // ascu.getCommissionData only if both of them failed.
      Hashtable hstbResponse = getAscuCommissionData();
      
      // The ASCU part counts only when the table is non-empty and has no faultCode. A reply that
      // is not a Hashtable ends in a caught ClassCastException and an empty table, so it counts as
      // failed too.
      if (!checkForFaultCode(hstbResponse) && !hstbResponse.isEmpty()) {
        ascuCommissionData = new AscuCommissionData(hstbResponse);
        blnAscuReturnValue = true;  
      }
      
      Vector vecResponse = getEtaCommissionData();
      
      // An empty vector means the ETA part failed, including the empty one returned after any
      // failure. A non-empty one also rebuilds myAntennas.
      if (!vecResponse.isEmpty()) {
        updateAntennaVector(vecResponse);
        etaCommissionData = new EtaCommissionData(vecResponse);
        blnEtaReturnValue = true;  
      }
      
      if (!blnEtaReturnValue && !blnAscuReturnValue) {
        // The combined reply must be a Vector with the ASCU Hashtable at index 0 and the ETA
        // Vector at index 1. Any other shape throws, and both parts are then reported failed.
        Object response = myXmlRpcClient.execute("ascu.getCommissionData", new Vector());
        myLogger.error("in > " + response.toString());
        updateAntennaVector((Vector)((Vector)response).elementAt(1));
        ascuCommissionData = new AscuCommissionData((Hashtable)((Vector)response).elementAt(0));
        etaCommissionData = new EtaCommissionData((Vector)((Vector)response).elementAt(1));
        blnAscuReturnValue = true;
        blnEtaReturnValue = true;
      }
    }
    catch (XmlRpcException exception)
    {
      strErrorString = exception.toString();
      intErrorCode = exception.code;
      blnAscuReturnValue = false;
      blnEtaReturnValue = false;
      myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                          ": ", exception);
    }
    catch (Exception exception)
    {
      strErrorString = exception.toString();
      intErrorCode = -1;
      blnAscuReturnValue = false;
      blnEtaReturnValue = false;
      myLogger.error(exception);
    } finally {
      // Each listener gets one ASCU callback and one ETA callback, ASCU first. When only one part
      // failed without an exception, that part is reported with code -1 and "DEFAULT ERR STRING".
      for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
        if (blnAscuReturnValue) {
          ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuCommissionDataReceived(ascuCommissionData);
        } else {
          ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuCommissionDataReceiveFailed(intErrorCode, strErrorString);
        }
        if (blnEtaReturnValue) {
          ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).etaCommissionDataReceived(etaCommissionData);
        } else {
          ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).etaCommissionDataReceiveFailed(intErrorCode, strErrorString);
        }
      }  
    }
  }

  
  /**
    * Requests for commission data of ASCU.
    * @return Hashtable the ASCU commission data returned from XML-RPC server
    */
  private Hashtable getAscuCommissionData() {
    Hashtable hstbReturnValue = new Hashtable();
    
    try
    {
      Object response = myXmlRpcClient.execute("ascu.getCommissionData", new Vector());
      myLogger.error("in > " + response.toString());
      hstbReturnValue = (Hashtable)response;
    }
    catch (XmlRpcException exception)
    {
      myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                        ": ", exception);
      for(int i = 0; i < myAntennaConfigListeners.size(); i++) {
        ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuError(exception.code, exception.toString());
      }
      // This marks the fault in the returned table so getCommissionData treats it as failed. Only
      // the key matters to checkForFaultCode, not the 0.
      hstbReturnValue.put("faultCode", 0);
    }
    catch (Exception exception)
    {
      // Other failures return an empty table, which getCommissionData also treats as failed.
      myLogger.error(exception.toString());
    }
    
    return hstbReturnValue;
  }

  
  /**
   * Requests for commission data of ETA.
   *
   * @return Vector the ETA commission data returned from XML-RPC server
   */
  private Vector getEtaCommissionData() {
    Vector vecReturnValue = new Vector();
    try
    {
      Object response = myXmlRpcClient.execute("eta.getCommissionData", new Vector());
      myLogger.error("in > "+response.toString());
      vecReturnValue = (Vector)response;
    }
    catch (XmlRpcException exception)
    {
      myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + 
                                    ": ", exception);
      for(int i = 0; i < myAntennaConfigListeners.size(); i++) {
        ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuError(exception.code, exception.toString());
      }
    }
    catch (Exception exception)
    {
      myLogger.error(exception);
    }

    return vecReturnValue;
  }
  
  
  /**
   * Returns a Vector with all Antenna objects represented as Hashtables
   * for connected antennas.
   *
   * @return Vector List of antennas 
   */
  @Override
  public Vector getHashtableAntennas() {
    AntennaImpl antenna;
    Vector hashtableAntennas = new Vector();

    
    Enumeration e = myAntennas.elements();
    while (e.hasMoreElements()) {
      antenna = (AntennaImpl)e.nextElement();
      hashtableAntennas.addElement(antenna.getHashtablePresentation());
    }
    return hashtableAntennas;
  }


  /**
   * Sets Antennas vector
   *
   * @param vecAntennas vector containing antenna information
   */
  public void setAntennas(Vector vecAntennas) {
    // The vector is kept, not copied, so the next updateAntennaVector clears and refills the
    // caller's vector. Its elements must be AntennaImpl, since getTilt, setTilt, getStatus and
    // updateHwInfo cast them.
    myAntennas = vecAntennas;
  }
  
  
  /**
   * Does nothing; debug mode is not supported.
   *
   * @param blnDebug ignored
   */
  public void setDebug(boolean blnDebug) {
  }
  
  
  /**
   * Sets the server URL.
   *
   * @param strServerUrl XMLRPC server URL
   */
  public void setServerUrl(String strServerUrl) {
    // connect overwrites this from the IP address, port and tail on every call.
    myServerUrl = strServerUrl;
  }

  
  /**
   * Returns the Antenna object for the specified Antenna Id.
   *
   * @param strAntennaId antenna id
   * @return Antenna
   */
  @Override
  public Antenna getAntenna(String strAntennaId) {
    
    Antenna antenna = null;
    Enumeration e = myAntennas.elements();
    while (e.hasMoreElements()) {
      antenna = (Antenna)e.nextElement();
      // This is an exact, case-sensitive match, while getTilt, setTilt and getStatus match
      // ignoring case. It returns the first match or null, and a null id throws
      // NullPointerException.
      if (strAntennaId.equals(antenna.getAntennaId())) {
        return antenna;
      }
    }
    return null;
  }
     
  /**
   * Used to add a listener on the events that the ASCU produces.
   * If the listener object already exists, it is not added again.
   * 
   * @param antennaConfigListener listener to antenna configuration 
   */
  @Override
  public void addAntennaConfigListener(AntennaConfigListener
                                     antennaConfigListener) {
    // Duplicates are judged by equals, and listeners are called in the order they were added.
    if (!myAntennaConfigListeners.contains(antennaConfigListener)) {
      myAntennaConfigListeners.addElement(antennaConfigListener);
    }
  }
   
  
  /**
   * Used to remove a particular antennaConfigListener.
   * If no such object exists, the method does nothing.
   * 
   * @param antennaConfigListener listener to antenna configuration 
   */
  @Override
  public void removeAntennaConfigListener(AntennaConfigListener
                                     antennaConfigListener) 
  {
    if (myAntennaConfigListeners.contains(antennaConfigListener)) {
      myAntennaConfigListeners.remove(antennaConfigListener);
    }    
  }

  
  /**
   * The method is used to retrieve a Vector with Antenna objects for each 
   * antenna device connected to the ASCU. 
   * @return Vector of antennas
   */  
  @Override
  public Vector getAntennas() {
    // Returns the live vector, not a copy, and commission and getCommissionData clear and refill
    // it.
    return myAntennas;
  }

  
  /**
   * Connects to the ASCU in a worker thread. The connection is considered
   * established when the in service time can be read from the ASCU.
   */
  @Override
  public void connect() {
    CoreAssetThread worker = new CoreAssetThread() {
      @Override
      protected Object construct() throws Exception {          
        // Holds this object's monitor, the same one setPollingInterval locks, so two connects, or
        // a connect and an interval change, never interleave. connect() itself returns at once,
        // and callers learn the outcome only through the listener callbacks below.
        synchronized (AntennaConfigurationManagerImpl.this) {
          
          // This is rebuilt on every call, even when already connected. It is the http scheme, the
          // IP, a colon, the port, then the tail appended with no separator, so a non-empty tail
          // must begin with a slash, as the default "/RPC" does.
          myServerUrl =  "http://" + myASCU_IPAddress + ":" + 
                          myASCU_ServerPort + myASCU_URLTail;
          
          if (!myBlnConnected) {
            try
            {
             // The client is replaced before the probe and stays replaced even when the attempt
             // fails. Every later remote call uses the new client.
             myXmlRpcClient = null;
             
             myXmlRpcClient = new XmlRpcClient(myServerUrl);

             int time;
             // The in-service-time query doubles as the connection probe. Both of its failure
             // sentinels are negative, so only a real reading of zero or more counts as connected.
             time = getInServiceTime();

             //Check if we successfully got time from ASCU.
             if (time >= 0) {
               myBlnConnected = true;

               // A watcher left from an earlier connect, or one created unstarted by
               // setPollingInterval, is interrupted and replaced. The replacement always gets
               // CONNECTION_WATCHER_POLLING_INTERVAL, so an interval set before connecting does
               // not carry over.
               if (myAscuConnectionWatcher != null) {
                 myAscuConnectionWatcher.interrupt();
               }

               myAscuConnectionWatcher = new ASCUConnectionWatcher(AntennaConfigurationManagerImpl.this,
                        myXmlRpcClient,
                        CONNECTION_WATCHER_POLLING_INTERVAL);

               myAscuConnectionWatcher.start();

               for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
                 ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuConnected();
               }

             } else {

               //The connection attempt failed.

               for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
                 ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuConnectionFailed(-1, "XML RPC client instantiation failed");
               }
             }
            }
            catch (Exception exc)
            {
              myLogger.error(exc);
              for (int i = 0; i < myAntennaConfigListeners.size(); i++)
              {
                ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuConnectionFailed(-1, exc.toString());
              }
            }
          }
        }
        return null;
      }
    };
    worker.start();    
  }
  
  
  /**
   * Disconnects from the ASCU.
   */
  @Override
  public void disconnect() {
    // Acts only when connected. connect creates a watcher whenever it sets the flag, so the
    // watcher is non-null here and is stopped before the flag is cleared. The client and the alarm
    // server are left as they are.
    if (myBlnConnected) {
      try {
        myAscuConnectionWatcher.safeStop();
        // Clearing the flag re-enables setASCU_URL and setASCU_Port and lets the next connect
        // build a new client.
        myBlnConnected = false;
        
        for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
          ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuDisconnected();
        }

      } catch (Exception e) {
        myLogger.error(e);
        for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
          ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).ascuDisconnectionFailed(-1, e.toString());
        }
      }
    }
  } 
  

  /**
   * Sets the polling interval for connection watching.
   *
   * @param intInterval the polling interval for connection watcher
   */
  @Override
  public synchronized void setPollingInterval(int intInterval) {
    try {
      // Before any connect, this creates a watcher but does not start it. The watcher holds the
      // current client, which may still be null.
      if (myAscuConnectionWatcher == null) {
        myAscuConnectionWatcher = new ASCUConnectionWatcher(AntennaConfigurationManagerImpl.this,
                                                          myXmlRpcClient, intInterval);
      } 
      
      myAscuConnectionWatcher.setInterval(intInterval);
      
    } catch (Exception e) {
      myLogger.error(e);
    }
  }
  
  
  /**
   * Method called by ASCU when a new alarm occures.
   * This method should NOT be called by any other class that this 
   * ASCU RPC server.
   * The signature of this method is dictated by the naming convention used
   * by the XML-RPC API. See JavaDoc for {@link 
   * org.apache.xmlrpc.WebServer.execute} for further information
   *
   * @param hshtAlarm Hashtable containing information about the alarm that
   * occured
   */
  @Override
  public String alarmNotification(Hashtable hshtAlarm) {
      try {   
       myLogger.error("in > " + hshtAlarm.toString()); 
       // SimpleDateFormat is not thread-safe, so one is built per call rather than shared.
       // AlarmCode must be a decimal string, or parseInt throws and the exception text is
       // returned.
       SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    
  
       // alarmSeverity
       String strSeverity = (String) hshtAlarm.get("AlarmSeverity");     
       // Severity strings are matched ignoring case, and unrecognised ones leave -1. A missing
       // AlarmSeverity throws, and the method returns the exception text instead of "OK".
       int severity = -1;
       if ( strSeverity.equalsIgnoreCase("a3") ) 
       {
         severity = 18;
       } 
       else if ( strSeverity.equalsIgnoreCase("a2") )
       {
         severity = 17;
       }
       else if ( strSeverity.equalsIgnoreCase("a1") )
       {
         severity = 16;
       }
       else if ( strSeverity.equalsIgnoreCase("notice") )
       {
         severity = 19;
       } 
       
       
       // alarmNumber
       int alarmNumber = Integer.parseInt(((String) hshtAlarm.get("AlarmCode")));
       
  
       // activity
       //activity: 1=cancel 2=set 3=transient
       String strActivity = (String) hshtAlarm.get("Event");
       // Cancel, Set and Transient map to 1, 2 and 3, ignoring case, and anything else stays -1.
       // The Transient test is a separate if, which gives the same result because the three
       // strings differ.
       int activity = -1;
       if ( strActivity.equalsIgnoreCase("Cancel") )
       {
         activity = 1;
       }
       else if( strActivity.equalsIgnoreCase("Set") )
       {
         activity = 2;
       }
       if ( strActivity.equalsIgnoreCase("Transient") )
       {
         activity = 3;
       }   
       
     
       // info
       String description = (String) hshtAlarm.get("AlarmDescription");
       
    
       // time (must be converted to string)
       Date datetime = (Date) hshtAlarm.get("Time");
       // This gives a 14-digit string of year, month, day, hour (0-23), minute and second in the
       // JVM's default time zone. A missing Time throws.
       String time = format.format(datetime);
    
    
       // Ascu specific data
       String componentId = (String) hshtAlarm.get("ComponentId");
    
       Alarm receivedAlarm    = new Alarm (
                                  severity,
                                  alarmNumber,
                                  activity,
                                  -1,
                                  -1,
                                  description,
                                  new AlarmAdditionalInformation(),
                                  time,
                                  componentId,
                                  -1,
                                  -1,
                                  -1,
                                  -1,
                                  -1,
                                  -1,
                                  "Coreasset_Unknown",
                                  -1,
                                  "Coreasset_Unknown",
                                  -1,
                                  new ArrayList(),
                                  -1);
       // A listener that throws stops delivery to the ones after it, and the ASCU receives the
       // exception text.
       Enumeration e = myAntennaConfigListeners.elements();
       while (e.hasMoreElements()) {
         AntennaConfigListener listener = (AntennaConfigListener)e.nextElement();
         listener.alarmReceived(receivedAlarm);        
       }
     } catch (Exception e) {
       // The return string is the XML-RPC reply to the ASCU: "OK" on success, the exception text
       // otherwise. Nothing is thrown back.
       return e.toString();
     }
     return "OK"; 
  }
  

   /**
    * Sends the status code to the ETA.
    * 
    * @param intStatusCode status code
    */
   public void setStatus(int intStatusCode) {
     try
     {     
       Vector params = new Vector();
       params.addElement(intStatusCode);
       // The reply is only logged. Failures are logged too and never reported to callers or
       // listeners.
       Object response = myXmlRpcClient.execute("eta.setStatus", params);
       myLogger.error("in > " + response.toString());
     }
     catch (XmlRpcException exception)
     {
       myLogger.error("XML-RPC Fault #" + Integer.toString(exception.code) + ": ", exception);
     }
     catch (Exception exception)
     {
       myLogger.error(exception);
     }
   }


  /** Handle a message and return a response.  
   *
   * @param message the intercepted message
   */
  public void sendMessage(String message) {
    // Only logs at debug level; nothing is sent.
    myLogger.debug("Message received: " + message);
  }

}  // end AntennaConfigurationManagerImpl
