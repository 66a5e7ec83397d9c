package com.nokia.em.bts.coreasset.ascu;

/**
 * An antenna (ETA) connected to the ASCU, as known from its commissioning data.
 */
public interface Antenna {

   String getAntennaId();

   /**
    * As given in the commissioning data; AntennaImpl returns it unchanged.
    */
   String getSerialNumber();

   /** The tilt angle in degrees last read or set, or a TILT_..._EXCEPTION value of the manager. */
   float getAntennaTiltAngle();
}
