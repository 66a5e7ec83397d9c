package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An antenna of the ASCU. Tilt limits are kept as the ASCU sends them (tenths of a degree).
 */
public class AntennaImpl implements Antenna {

   private String myAntennaId;
   private String myAntennaType;
   private String mySerialNumber;
   /**
    * Limits are in tenths of a degree, so 25 means 2.5 degrees, while the tilt angle is kept in
    * degrees.
    */
   private int myMinTilt;
   private int myMaxTilt;
   private String myLCRId;
   /**
    * These are placeholders until set: "Coreasset_Unknown" for the version, and -1.0 until the
    * tilt is read or set.
    */
   private String myHwVersion = "Coreasset_Unknown";
   private float myAntennaTiltAngle = -1.0F;
   private Vector myStatus = new Vector();

   public AntennaImpl(String strAntennaId, String strAntennaType, String strSerialNumber,
                      int intMinTilt, int intMaxTilt, String strLCRId) {
      myAntennaId = strAntennaId;
      myAntennaType = strAntennaType;
      mySerialNumber = strSerialNumber;
      myMinTilt = intMinTilt;
      myMaxTilt = intMaxTilt;
      myLCRId = strLCRId;
   }

   @Override
   public String getAntennaId() {
      return myAntennaId;
   }

   @Override
   public String getSerialNumber() {
      return mySerialNumber;
   }

   @Override
   public float getAntennaTiltAngle() {
      return myAntennaTiltAngle;
   }

   /**
    * These setters are package-private, so only classes of this package update the antenna.
    */
   void setAntennaTiltAngle(float fAntennaTiltAngle) {
      myAntennaTiltAngle = fAntennaTiltAngle;
   }

   void setHwVersion(String strHwVersion) {
      myHwVersion = strHwVersion;
   }

   /** @param vecStatus the answer of eta.getStatus */
   void setStatus(Vector vecStatus) {
      // Kept as passed, not copied; the presentation hands out this same vector.
      myStatus = vecStatus;
   }

   /**
    * Returns the antenna keyed as in the commissioning data, with HwVersion, AntennaTilt
    * (degrees) and Status added.
    */
   public Hashtable getHashtablePresentation() {
      Hashtable antenna = new Hashtable();
      // Hashtable rejects null values, so a null id, type, serial number, LCR id, version or
      // status makes this throw NullPointerException.
      antenna.put("AntennaId", myAntennaId);
      antenna.put("AntennaType", myAntennaType);
      antenna.put("AntennaSerialNumber", mySerialNumber);
      // The limits are boxed as Integer and the tilt as Float.
      antenna.put("AntennaMinTilt", myMinTilt);
      antenna.put("AntennaMaxTilt", myMaxTilt);
      antenna.put("LCRId", myLCRId);
      antenna.put("HwVersion", myHwVersion);
      antenna.put("AntennaTilt", myAntennaTiltAngle);
      antenna.put("Status", myStatus);
      return antenna;
   }
}
