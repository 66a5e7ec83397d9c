package com.nokia.em.bts.coreasset.message;

/**
 * Request to update the autoconnection parameters; the parameters (_btsId, _siteId) are XML
 * elements put into the request as they are.
 */
public class AutoconnParamsUpdateRequest extends BTSMessage {

    private final String myParameters;

    public AutoconnParamsUpdateRequest(int seqNbr, String parameters) {
        super(seqNbr);
        myParameters = parameters;
    }

    @Override
    public String getContent() {
        // The parameters are not escaped, so they must already be well-formed XML elements or the
        // coded message is broken.
        return "<AutoconnParamsUpdateRequest>" + myParameters + "</AutoconnParamsUpdateRequest>";
    }
}
