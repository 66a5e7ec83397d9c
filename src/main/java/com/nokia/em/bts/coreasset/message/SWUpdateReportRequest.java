/*
 * Builds an outbound request whose content is always a fixed element with separate open and close
 * tags and no body.
 */
package com.nokia.em.bts.coreasset.message;

public class SWUpdateReportRequest extends BTSMessage {
    
    public SWUpdateReportRequest(int intSeqNbr) {
        super(intSeqNbr);
    }
    
    @Override
    public String getContent(){
        return "<SWUpdateReportRequest></SWUpdateReportRequest>";
    }
}
