package com.nokia.em.bts.coreasset.ascu;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The commissioning data of the antennas (ETAs) connected to the ASCU.
 */
public class EtaCommissionData {

   private Vector myUnits = new Vector();

   /**
    * Starts with no units; fill it with addUnit.
    */
   public EtaCommissionData() {
   }

   /** @param vecData the answer of eta.getCommissionData: one Hashtable per antenna */
   public EtaCommissionData(Vector vecData) {
      // Every element must be a Hashtable, else ClassCastException; a null vecData throws
      // NullPointerException.
      for (int i = 0; i < vecData.size(); i++) {
         myUnits.addElement(new EtaUnitCommissionData((Hashtable) vecData.elementAt(i)));
      }
   }

   public void addUnit(EtaUnitCommissionData unit) {
      myUnits.addElement(unit);
   }

   public int getUnitAmount() {
      return myUnits.size();
   }

   public EtaUnitCommissionData getEta(int intIndex) {
      return (EtaUnitCommissionData) myUnits.elementAt(intIndex);
   }

   @Override
   public String toString() {
      return myUnits.toString();
   }
}
