/*
 * Outbound message with no fields of its own, whose content is always the empty element
 * <ExtendedLoggingModeStatusRequest/>.
 */
package com.nokia.em.bts.coreasset.message;

public class ExtendedLoggingModeStatusRequest extends BTSMessage {

    public ExtendedLoggingModeStatusRequest(int aSequenceNbr) {
        super(aSequenceNbr);
    }

    @Override
    public String getContent() {
        return "<ExtendedLoggingModeStatusRequest/>";
    }
}
