/*
 * Holds the commissioning data of one antenna. An instance is either built empty and filled
 * through the setters, or read from one Hashtable by the package-private constructor, which turns
 * the tilt limits from tenths of a degree into degrees. The getters return the stored values
 * unchanged, and toString joins all six fields on one line.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/**
 * The commissioning data of one antenna (ETA); tilt limits in degrees.
 */
public class EtaUnitCommissionData {

   private String myAntennaId;
   private String myAntennaType;
   private String myAntennaSerialNumber;
   private float myAntennaMinTilt;
   private float myAntennaMaxTilt;
   private String myLCRId;

   /**
    * Leaves the strings null and both tilts at 0.0 until the setters fill them.
    */
   public EtaUnitCommissionData() {
   }

   /** @param hshtData one antenna as the ASCU sends it, tilt limits in tenths of a degree */
   EtaUnitCommissionData(Hashtable hshtData) {
      // String values are cast straight from the table, so a missing key leaves that field null.
      myAntennaId = (String) hshtData.get("AntennaId");
      myAntennaType = (String) hshtData.get("AntennaType");
      myAntennaSerialNumber = (String) hshtData.get("AntennaSerialNumber");
      // Dividing by 10f gives a float, so 25 becomes 2.5 and -15 becomes -1.5; a missing key
      // throws NullPointerException and a non-Integer value throws ClassCastException.
      myAntennaMinTilt = ((Integer) hshtData.get("AntennaMinTilt")).intValue() / 10f;
      myAntennaMaxTilt = ((Integer) hshtData.get("AntennaMaxTilt")).intValue() / 10f;
      myLCRId = (String) hshtData.get("LCRId");
   }

   public String getAntennaId() {
      return myAntennaId;
   }

   public void setAntennaId(String strAntennaId) {
      myAntennaId = strAntennaId;
   }

   public String getAntennaType() {
      return myAntennaType;
   }

   public void setAntennaType(String strAntennaType) {
      myAntennaType = strAntennaType;
   }

   public String getAntennaSerialNumber() {
      return myAntennaSerialNumber;
   }

   public void setAntennaSerialNumber(String strAntennaSerialNumber) {
      myAntennaSerialNumber = strAntennaSerialNumber;
   }

   public float getAntennaMinTilt() {
      return myAntennaMinTilt;
   }

   public void setAntennaMinTilt(float fAntennaMinTilt) {
      myAntennaMinTilt = fAntennaMinTilt;
   }

   public float getAntennaMaxTilt() {
      return myAntennaMaxTilt;
   }

   public void setAntennaMaxTilt(float fAntennaMaxTilt) {
      myAntennaMaxTilt = fAntennaMaxTilt;
   }

   public String getLCRId() {
      return myLCRId;
   }

   public void setLCRId(String strLCRId) {
      myLCRId = strLCRId;
   }

   @Override
   public String toString() {
      // A null field prints as "null"; with limits 25 and 100 from the table the text reads "tilt
      // 2.5..10.0".
      return myAntennaId + " (" + myAntennaType + ", " + myAntennaSerialNumber + ", tilt "
             + myAntennaMinTilt + ".." + myAntennaMaxTilt + ", LCR " + myLCRId + ")";
   }
}
