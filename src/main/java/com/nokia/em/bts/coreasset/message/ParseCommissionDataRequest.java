/*
 * Outbound request whose body is always the fixed empty element below; it carries only a sequence
 * number.
 */
package com.nokia.em.bts.coreasset.message;

public class ParseCommissionDataRequest extends BTSMessage {
    public ParseCommissionDataRequest(int intSeqNbr) {
        super(intSeqNbr);
    }

    @Override
    public String getContent() {
        return "<ParseCommissionDataRequest/>";
    }
}
