package com.nokia.em.bts.coreasset.message;

/**
 * Cancels the tech log upload that runs under this sequence number.
 */
public class UploadBTSTechLogCancelRequest extends BTSMessage {

    public UploadBTSTechLogCancelRequest(int seqNbr) {
        super(seqNbr);
    }

    @Override
    public String getContent() {
        // An empty element: the upload to cancel is named only by the sequence number passed to
        // super.
        return "<UploadBTSTechLogCancelRequest/>";
    }
}
