package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The hardware of the ASCU and its antennas, as ascu.getHwInfo and eta.getHwInfo give it.
 */
public class AscuHwInfo {

   private Vector myUnits = new Vector();

   /**
    * @param hshtAscuHwInfo the ASCU's HwSerialNumber and HwVersion
    * @param vecEtaHwInfo the same for each antenna
    */
   public AscuHwInfo(Hashtable hshtAscuHwInfo, Vector vecEtaHwInfo) {
      // The ASCU's entry is always at index 0. A null antenna vector makes addAll throw.
      myUnits.addElement(hshtAscuHwInfo);
      myUnits.addAll(vecEtaHwInfo);
   }

   /** @return Vector of Hashtables: the ASCU's first, then each antenna's */
   public Vector getAscuHwUnitInfos() {
      // Returns the vector itself, not a copy.
      return myUnits;
   }
}
