/*
 * Parses a received performance-data response into an operation result code and a list of FTP
 * transfer details. The constructor walks the direct children of the given node once. A
 * _pmOperSuccess element sets the result, each FTPTransferInfo element adds one FTPTransferInfo
 * built from its child elements, whitespace text is skipped, and any other node aborts
 * construction. The getters then expose what was collected.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <b>Description:</b>.<br> Message PerformanceDataResponse
 */
public class PerformanceDataResponse extends BTSInboundMessage {
    public PerformanceDataResponse(int seqNbr, Node xmlNode) throws Exception {
        super(seqNbr);
        String tempString;

        NodeList nList = xmlNode.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++) {
            // The result maps "successful" to 36, "failed" to 37 and "cancelled" to 1; any other
            // text leaves the default -1. If several such elements appear, the last recognised one
            // wins. An empty _pmOperSuccess element fails this test, also fails the next one, and
            // makes the final branch throw.
            if (nList.item(i).getNodeName().compareTo(PM_OPER_SUCCESS_NODENAME) == 0
                    && nList.item(i).getFirstChild() != null) {
                tempString = nList.item(i).getFirstChild().getNodeValue().trim();

                if (tempString.compareTo(PM_OPER_SUCCESS_SUCCESSFUL_NODEVALUE) == 0) {
                    myOperationSuccess = 36;
                } else if (tempString.compareTo(PM_OPER_SUCCESS_FAILED_NODEVALUE) == 0) {
                    myOperationSuccess = 37;
                } else if (tempString.compareTo(PM_OPER_SUCCESS_CANCELLED_NODEVALUE) == 0) {
                    myOperationSuccess = 1;
                }
            }

            else if (nList.item(i).getNodeName().compareTo(FTP_TRANSFER_INFO_NODENAME) == 0) {
                FTPTransferInfo tempFTPTransferInfo = new FTPTransferInfo();

                NodeList trInfoNodeList = nList.item(i).getChildNodes();
                for (int j = 0; j < trInfoNodeList.getLength(); j++) {
                    Node trInfoNode = trInfoNodeList.item(j);
                    // Only children with content set a field, and unknown names are ignored, so a
                    // transfer info that lacks, say, _password is still added with that field
                    // unset.
                    if (trInfoNode.hasChildNodes()) {
                        if (trInfoNode.getNodeName().compareTo(FILE_ID_NODENAME) == 0) {
                            tempFTPTransferInfo.setFileName(trInfoNode.getFirstChild().getNodeValue().trim());
                        } else if (trInfoNode.getNodeName().compareTo(SERVER_ADDRESS_NODENAME) == 0) {
                            tempFTPTransferInfo.setServerAddress(trInfoNode.getFirstChild().getNodeValue().trim());
                        } else if (trInfoNode.getNodeName().compareTo(USER_NAME_NODENAME) == 0) {
                            tempFTPTransferInfo.setUserName(trInfoNode.getFirstChild().getNodeValue().trim());
                        } else if (trInfoNode.getNodeName().compareTo(PASSWORD_NODENAME) == 0) {
                            tempFTPTransferInfo.setPassword(trInfoNode.getFirstChild().getNodeValue().trim()
                                    .toCharArray());
                        }

                    }
                }
                myFtpTransferInfos.add(tempFTPTransferInfo);
            }

            else if (nList.item(i).getNodeType() != Node.TEXT_NODE) {
                throw (new InstantiationException(" instantiation failed: PerformanceDataResponse"));
            }
        }
    }

    public final int getOperationResult() {
        return myOperationSuccess;
    }

    /**
     * Returns the list held by this object itself.
     */
    public final List<FTPTransferInfo> getFTPTransferInformations() {
        return myFtpTransferInfos;
    }

    /**
     * This field is initialised before the constructor body runs, so the adds in the constructor
     * never see a null list.
     */
    private List<FTPTransferInfo> myFtpTransferInfos = new ArrayList<FTPTransferInfo>();

    private int myOperationSuccess = -1;

    private static final String PM_OPER_SUCCESS_NODENAME = "_pmOperSuccess";

    private static final String PM_OPER_SUCCESS_SUCCESSFUL_NODEVALUE = "successful";

    private static final String PM_OPER_SUCCESS_FAILED_NODEVALUE = "failed";

    private static final String PM_OPER_SUCCESS_CANCELLED_NODEVALUE = "cancelled";

    private static final String FTP_TRANSFER_INFO_NODENAME = "FTPTransferInfo";

    private static final String FILE_ID_NODENAME = "_fileId";

    private static final String SERVER_ADDRESS_NODENAME = "_serverAddress";

    private static final String USER_NAME_NODENAME = "_userName";

    private static final String PASSWORD_NODENAME = "_password";
}
