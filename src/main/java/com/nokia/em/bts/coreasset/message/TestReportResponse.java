package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import org.w3c.dom.Node;

/**
 * Reply to TestReportRequest; getSuccessCode() gives 34 when the report was written, and the
 * FTPTransferInfo tells where to fetch it.
 */
public class TestReportResponse extends TestResponse {

    private final FTPTransferInfo myFTPTransferInfo;

    public TestReportResponse(int seqNbr, Node node) {
        // The success code comes from TestResponse; check it before using the location.
        super(seqNbr, node);
        // Null when the reply carries no FTPTransferInfo element.
        myFTPTransferInfo = childFTPTransferInfo(node);
    }

    /**
     * @return where to fetch the report, null when the BTS gave no location
     */
    public FTPTransferInfo getFTPTransferInfo() {
        return myFTPTransferInfo;
    }
}
