package com.nokia.em.bts.coreasset.ascu;

import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.AsyncCallback;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;

/**
 * Hears the answer of an asynchronous ascu.updateFiles and tells the listeners whether the
 * ASCU has updated its software files.
 */
public class AntennaUpdateFilesHandler implements AsyncCallback {

   private Vector myAntennaConfigListeners;
   private Logger myLogger = Logger.getLogger(getClass());

   /**
    * @param vecListeners the manager's AntennaConfigListeners
    * @param xmlRpcClient the client that sent the call
    */
   public AntennaUpdateFilesHandler(Vector vecListeners, XmlRpcClient xmlRpcClient) {
      // The client is not kept. The vector is shared with the manager, not copied, so later
      // listener changes are seen.
      myAntennaConfigListeners = vecListeners;
   }

   @Override
   public void handleResult(Object result, URL url, String method) {
      // Any answer counts as success; the result is only logged.
      myLogger.info("in > " + method + ": " + result);
      for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
         ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).swFilesUpdated();
      }
   }

   @Override
   public void handleError(Exception exception, URL url, String method) {
      myLogger.error(method + " failed: ", exception);
      // The code is kept as an int, unlike the tilt and calibration handlers, and is -1 when the
      // failure is not an XML-RPC fault.
      int intCode = exception instanceof XmlRpcException ? ((XmlRpcException) exception).code : -1;
      for (int i = 0; i < myAntennaConfigListeners.size(); i++) {
         ((AntennaConfigListener)myAntennaConfigListeners.elementAt(i)).swFilesUpdateFailed(intCode, exception.toString());
      }
   }
}
