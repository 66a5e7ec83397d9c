package com.nokia.em.bts.coreasset.message;

/**
 * Request to calibrate the antenna tilt device of one TX, for a "GSM" or "WCDMA" BTS.
 */
public class TiltCalibrateRequest extends BTSMessage {

    private final int myTxId;
    private final String myBtsType;

    public TiltCalibrateRequest(int seqNbr, int txId, String btsType) {
        super(seqNbr);
        myTxId = txId;
        myBtsType = btsType;
    }

    @Override
    public String getContent() {
        // For txId 3 and "GSM" this gives _txId 3 and _btsType GSM. The type is written as given
        // and is not checked.
        return "<TiltCalibrateRequest><_txId>" + myTxId + "</_txId><_btsType>" + myBtsType
                + "</_btsType></TiltCalibrateRequest>";
    }
}
