package com.nokia.em.bts.coreasset.message;

/**
 * This class represents Battery Backup time request messages
 */
public class BatteryBackupTimeNotifRequest extends BTSMessage {

    public BatteryBackupTimeNotifRequest(final int intSeqNbr) {
        super(intSeqNbr);
    }

    @Override
    public String getContent() {
        // Request with no parameters; the body is a fixed empty element.
        return "<BatteryBackupTimeNotifRequest></BatteryBackupTimeNotifRequest>";
    }
}
