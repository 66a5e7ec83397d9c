/*
 * Outbound message with no fields of its own, whose content is always the empty element
 * <ExtendedLoggingModeStatusEndRequest/>.
 */
package com.nokia.em.bts.coreasset.message;

public class ExtendedLoggingModeStatusEndRequest extends BTSMessage {

    public ExtendedLoggingModeStatusEndRequest(int aSequenceNbr) {
        super(aSequenceNbr);
    }

    @Override
    public String getContent() {
        return "<ExtendedLoggingModeStatusEndRequest/>";
    }
}
