package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import java.util.Map;

import org.w3c.dom.Node;

/**
 * Reply to StartTestRequest; getSuccessCode() gives 34 when the test started. A cabinet test
 * start also gives its _estimatedDuration (seconds) and the FTPTransferInfo of the test
 * definition file.
 */
public class StartTestResponse extends TestResponse {

    private final long myEstimatedDuration;
    private final FTPTransferInfo myFTPTransferInfo;

    public StartTestResponse(int seqNbr, Node node) {
        super(seqNbr, node);
        // -1 marks a missing _estimatedDuration. An empty element reads as missing too, since
        // childTexts skips it.
        Map<String, String> texts = childTexts(node);
        // A non-numeric duration throws, which the factory turns into InstantiationException.
        myEstimatedDuration = texts.containsKey("_estimatedDuration") ? Long.parseLong(texts.get("_estimatedDuration")) : -1;
        // Null when the reply carries no FTPTransferInfo element.
        myFTPTransferInfo = childFTPTransferInfo(node);
    }

    /**
     * @return the estimated cabinet test duration in seconds, -1 when not given
     */
    public long getCabinetTestEstimatedDuration() {
        return myEstimatedDuration;
    }

    /**
     * @return where to fetch the cabinet test definition, null when not given
     */
    public FTPTransferInfo getCabinetTestFTPTransferInfo() {
        return myFTPTransferInfo;
    }
}
