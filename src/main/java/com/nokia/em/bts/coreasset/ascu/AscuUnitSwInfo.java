package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;

/**
 * One software file of the ASCU, keyed as ascu.updateFiles takes it: Name, Path, Version,
 * HwUnit, NumberOfBlocks, CheckSum.
 */
public class AscuUnitSwInfo {

   private Hashtable myData;

   public AscuUnitSwInfo(Hashtable hshtData) {
      // The table is kept, not copied; later changes to it show through the getters.
      myData = hshtData;
   }

   public String getFileName() {
      return (String) myData.get("Name");
   }

   public String getSwPath() {
      return (String) myData.get("Path");
   }

   public String getSwVersion() {
      return (String) myData.get("Version");
   }

   /** @return the hardware unit that the file is for */
   public String getFileType() {
      return (String) myData.get("HwUnit");
   }

   public int getNumberOfBlocks() {
      // Throws NullPointerException when NumberOfBlocks is missing and ClassCastException when it
      // is not an Integer.
      return ((Integer) myData.get("NumberOfBlocks")).intValue();
   }

   public String getFileCheckSum() {
      return (String) myData.get("CheckSum");
   }

   @Override
   public String toString() {
      return myData.toString();
   }
}
