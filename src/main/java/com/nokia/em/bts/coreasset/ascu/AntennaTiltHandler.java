package com.nokia.em.bts.coreasset.ascu;

import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.AsyncCallback;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Hears the answer of an asynchronous eta.setTilt and tells the listeners whether the antenna
 * has been tilted.
 */
public class AntennaTiltHandler implements AsyncCallback {

   private String myAntennaId;
   private Vector myAntennaConfigListeners;
   private Logger myLogger = Logger.getLogger(getClass());

   /**
    * @param strAntennaId the antenna being tilted
    * @param vecListeners the manager's AntennaConfigListeners
    * @param xmlRpcClient the client that sent the call
    */
   public AntennaTiltHandler(String strAntennaId, Vector vecListeners, XmlRpcClient xmlRpcClient) {
      // Only the antenna id and the listeners are kept; the client is not.
      myAntennaId = strAntennaId;
      // The vector is shared with the manager, not copied, so the listeners present when the
      // answer arrives are told.
      myAntennaConfigListeners = vecListeners;
   }

   @Override
   public void handleResult(Object result, URL url, String method) {
      // Any answer counts as a completed tilt; the result itself is only logged.
      myLogger.info("in > " + method + ": " + result);
      for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
         ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).setTiltReady(myAntennaId);
      }
   }

   @Override
   public void handleError(Exception exception, URL url, String method) {
      myLogger.error(method + " failed: ", exception);
      // This is the XML-RPC fault code as text, so a code of 7 gives "7". Any other failure, such
      // as an IOException, gives "-1".
      String strCode = exception instanceof XmlRpcException ? Integer.toString(((XmlRpcException) exception).code) : "-1";
      for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
         ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).setTiltFailed(myAntennaId, strCode, exception.toString());
      }
   }
}
