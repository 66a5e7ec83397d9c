package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import org.w3c.dom.Node;

/**
 * Reply to UploadBTSTechLogRequest: the FTPTransferInfo of one tech log file, and whether it is
 * the last one (_lastMessage; when absent it is).
 */
public class UploadBTSTechLogResponse extends BTSInboundMessage {

    private final FTPTransferInfo myFTPTransferInfo;
    private final boolean myLastMsg;

    public UploadBTSTechLogResponse(int seqNbr, Node node) {
        super(seqNbr);
        setCodedMessage(Tools.xmlToString(node));
        myFTPTransferInfo = childFTPTransferInfo(node);
        String last = childTexts(node).get("_lastMessage");
        // An absent _lastMessage counts as last. "TRUE" in any case also counts. Any other text,
        // such as "yes" or "1", counts as not last.
        myLastMsg = last == null || Boolean.parseBoolean(last);
    }

    /**
     * @return where to fetch the file, null when the reply names none
     */
    public FTPTransferInfo getFTPTransferInfo() {
        return myFTPTransferInfo;
    }

    public boolean isLastMsg() {
        return myLastMsg;
    }
}
