package com.nokia.em.bts.coreasset.scenario.batterybackup;

/**
 * Hears the battery backup time that the BTS reports, in reply and in later notifications.
 */
public interface BatteryBackupListener {

    /**
     * @param remainingTime the backup time left, as the BTS gives it
     */
    void batteryBackUpTimeLeftReceived(long remainingTime);
}
