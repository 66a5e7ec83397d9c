/*
 * Parses a performance-data update notification into the FTP transfer details it announces. The
 * constructor scans the direct children of the node and turns each FTPTransferInfo element into
 * one FTPTransferInfo, filled from its _fileId, _serverAddress, _userName and _password children.
 * Any other child is ignored rather than rejected. getFTPTransferInfo returns the collected
 * entries in document order.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <b>Description:</b>.<br> Performance data update notification.
 */
public class PerformanceDataUpdatedNotif extends BTSInboundMessage {
    public PerformanceDataUpdatedNotif(int intSeqNbr, Node xmlNode) throws Exception {
        super(intSeqNbr);

        NodeList nList = xmlNode.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++) {

            if (nList.item(i).getNodeName().compareTo(FTP_TRANSFER_INFO_NODENAME) == 0) {

                FTPTransferInfo tempFTPTransferInfo = new FTPTransferInfo();

                NodeList trInfoNodeList = nList.item(i).getChildNodes();
                for (int j = 0; j < trInfoNodeList.getLength(); j++) {
                    Node trInfoNode = trInfoNodeList.item(j);
                    // Empty children are skipped and unknown names are ignored, so missing fields
                    // stay unset on the stored object.
                    if (trInfoNode.hasChildNodes()) {
                        if (trInfoNode.getNodeName().compareTo(FILE_ID_NODENAME) == 0) {
                            tempFTPTransferInfo.setFileName(trInfoNode.getFirstChild().getNodeValue().trim());
                        } else if (trInfoNode.getNodeName().compareTo(SERVER_ADDRESS_NODENAME) == 0) {
                            tempFTPTransferInfo.setServerAddress(trInfoNode.getFirstChild().getNodeValue().trim());
                        } else if (trInfoNode.getNodeName().compareTo(USER_NAME_NODENAME) == 0) {
                            tempFTPTransferInfo.setUserName(trInfoNode.getFirstChild().getNodeValue().trim());
                        } else if (trInfoNode.getNodeName().compareTo(PASSWORD_NODENAME) == 0) {
                            // The password text is trimmed and then stored as a char array.
                            tempFTPTransferInfo.setPassword(trInfoNode.getFirstChild().getNodeValue().trim()
                                    .toCharArray());
                        }

                    }
                }
                myFTPTransferInfo.add(tempFTPTransferInfo);
            }
        }
    }

    public final FTPTransferInfo[] getFTPTransferInfo() {
        // Builds a new array on each call; when there are no transfer info elements the result is
        // empty, not null.
        return (FTPTransferInfo[]) myFTPTransferInfo.toArray(new FTPTransferInfo[0]);
    }

    /**
     * Raw list that holds only FTPTransferInfo objects, which the cast in getFTPTransferInfo
     * depends on.
     */
    private ArrayList myFTPTransferInfo = new ArrayList(1);

    private static final String FTP_TRANSFER_INFO_NODENAME = "FTPTransferInfo";

    private static final String FILE_ID_NODENAME = "_fileId";

    private static final String SERVER_ADDRESS_NODENAME = "_serverAddress";

    private static final String USER_NAME_NODENAME = "_userName";

    private static final String PASSWORD_NODENAME = "_password";
}
