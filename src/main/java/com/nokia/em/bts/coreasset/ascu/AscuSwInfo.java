package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The software of the ASCU as ascu.getSwInfo gives it: SoftwareReleaseVersion, BuildDescriptorId
 * and Files, one Hashtable per file (see AscuUnitSwInfo). The same data describes an update.
 */
public class AscuSwInfo {

   private Hashtable myData;
   private Vector myUnits = new Vector();

   public AscuSwInfo(Hashtable hshtData) {
      myData = hshtData;
      Vector files = (Vector) hshtData.get("Files");
      // Without a Files entry there are no units, and getAscuUnitAmount returns 0.
      for (int i = 0; files != null && i < files.size(); i++) {
         myUnits.addElement(new AscuUnitSwInfo((Hashtable) files.elementAt(i)));
      }
   }

   public String getSoftwareReleaseVersion() {
      return (String) myData.get("SoftwareReleaseVersion");
   }

   public String getBuildDescriptorId() {
      return (String) myData.get("BuildDescriptorId");
   }

   public int getAscuUnitAmount() {
      return myUnits.size();
   }

   public AscuUnitSwInfo getUnitSwInfo(int intIndex) {
      // Throws ArrayIndexOutOfBoundsException outside 0..getAscuUnitAmount()-1.
      return (AscuUnitSwInfo) myUnits.elementAt(intIndex);
   }

   /** @return Vector of AscuUnitSwInfo */
   public Vector getAscuUnitSwInfos() {
      // The internal Vector itself is returned; changes by the caller show in this object.
      return myUnits;
   }
}
