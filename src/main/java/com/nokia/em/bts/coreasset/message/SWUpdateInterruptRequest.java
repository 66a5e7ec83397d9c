/*
 * Builds an outbound request whose content is always the fixed empty element
 * <SWUpdateInterruptRequest/>.
 */
package com.nokia.em.bts.coreasset.message;

public class SWUpdateInterruptRequest extends BTSMessage {

    public SWUpdateInterruptRequest(int intSeqNbr) {
        super(intSeqNbr);
    }
    
    @Override
    public String getContent(){
        return "<SWUpdateInterruptRequest/>";
    }
}
