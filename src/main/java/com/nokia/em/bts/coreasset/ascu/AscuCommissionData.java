/*
 * Wraps a Hashtable so the ASCU commissioning values can be read and written by name. Each getter
 * casts the map's entry for its key to String, and each setter puts the value under the same key.
 * toString shows the whole map, entries not covered by an accessor included.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/**
 * The ASCU's own commissioning data, kept under the keys that ascu.commission and
 * ascu.getCommissionData use.
 */
public class AscuCommissionData {

   /**
    * The map passed to the constructor is kept, not copied, so setters write into the caller's map
    * and the caller's later changes show here.
    */
   private Hashtable myData;

   public AscuCommissionData() {
      // Starts from an empty map, so every getter returns null until its setter is called.
      this(new Hashtable());
   }

   /** @param hshtData the answer of ascu.getCommissionData */
   public AscuCommissionData(Hashtable hshtData) {
      // The map is not checked; a null map makes every accessor throw NullPointerException.
      myData = hshtData;
   }

   public String getASCU_Name() {
      // A missing key gives null, and a non-String value under the key throws ClassCastException.
      return (String) myData.get("ASCU_Name");
   }

   public void setASCU_Name(String strName) {
      // Hashtable.put throws NullPointerException on a null value, so a setter cannot clear a key.
      myData.put("ASCU_Name", strName);
   }

   public String getASCU_IPAddress() {
      return (String) myData.get("ASCU_IPAddress");
   }

   public void setASCU_IPAddress(String strIPAddress) {
      myData.put("ASCU_IPAddress", strIPAddress);
   }

   public String getASCU_IPGateway() {
      return (String) myData.get("ASCU_IPGateway");
   }

   public void setASCU_IPGateway(String strIPGateway) {
      myData.put("ASCU_IPGateway", strIPGateway);
   }

   public String getASCU_IPSubnetMask() {
      return (String) myData.get("ASCU_IPSubnetMask");
   }

   public void setASCU_IPSubnetMask(String strIPSubnetMask) {
      myData.put("ASCU_IPSubnetMask", strIPSubnetMask);
   }

   public String getASCU_MACAddress() {
      return (String) myData.get("ASCU_MACAddress");
   }

   public void setASCU_MACAddress(String strMACAddress) {
      myData.put("ASCU_MACAddress", strMACAddress);
   }

   public String getASCU_UserDefinedInUse() {
      return (String) myData.get("ASCU_UserDefinedInUse");
   }

   public void setASCU_UserDefinedInUse(String strUserDefinedInUse) {
      myData.put("ASCU_UserDefinedInUse", strUserDefinedInUse);
   }

   @Override
   public String toString() {
      // Uses Hashtable's own format, such as {ASCU_Name=x}, with no set key order.
      return myData.toString();
   }
}
