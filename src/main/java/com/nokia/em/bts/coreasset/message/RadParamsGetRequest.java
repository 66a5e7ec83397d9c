/*
 * Outbound request asking for the radio parameters of the given software identifier, which
 * getContent inserts verbatim into _btsSwSC. A null identifier appears as the text "null".
 */
package com.nokia.em.bts.coreasset.message;

public class RadParamsGetRequest extends BTSMessage {

    public RadParamsGetRequest(int intSeqNbr, String btsSwSC) {
        super(intSeqNbr);
        myBtsSwSc = btsSwSC;
    }

    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();

        s.append("<RadParamsGetRequest><_btsSwSC>");
        s.append(myBtsSwSc);
        s.append("</_btsSwSC>");
        s.append("</RadParamsGetRequest>");

        return s.toString();
    }

    private String myBtsSwSc;
}
