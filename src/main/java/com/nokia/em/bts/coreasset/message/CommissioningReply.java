package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents the CommissioningReply CCSS message.
 * 
 */
public class CommissioningReply extends BTSInboundMessage
{
    /**
     * Default Constructor for the CommissioningReply object. Used when FTP
     * transfer information is received in event
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param ftpTransferInfo
     *            FTP transfer information for the configuration file
     */
    public CommissioningReply(int intSeqNbr, FTPTransferInfo ftpTransferInfo)
    {
        // Wraps a single transfer info that was received from an event instead of parsing XML.
        super(intSeqNbr);
        myFTPTransferInfos.add(ftpTransferInfo);
    }

    /**
     * Default Constructor for the CommissioningReply object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param node
     *            DOM processed XML message
     */
    public CommissioningReply(int intSeqNbr, Node node)
    {
        super(intSeqNbr);
        // Each direct FTPTransferInfo child gives one list entry, in document order. Any other
        // child element is skipped.
        NodeList nList = node.getChildNodes();
        for (int i = 0; i < nList.getLength(); i++)
        {
            if (nList.item(i).getNodeName().compareTo(FTP_TRANSFER_INFO_NODENAME) == 0)
            {
                FTPTransferInfo ftpTransferInfo = new FTPTransferInfo();
                NodeList trInfoNodeList = ((Node) nList.item(i))
                        .getChildNodes();
                for (int j = 0; j < trInfoNodeList.getLength(); j++)
                {
                    Node trInfoNode = trInfoNodeList.item(j);
                    // Only the file id is guarded against an empty element. An empty server
                    // address, user name or password element throws a NullPointerException at
                    // getFirstChild().getNodeValue().
                    if (trInfoNode.getNodeName().compareTo(FILE_ID_NODENAME) == 0
                            && (trInfoNode.getFirstChild() != null))
                    {
                        String file = trInfoNode.getFirstChild().getNodeValue()
                                .trim();
                        ftpTransferInfo.setFileName(file);
                    }
                    else if (trInfoNode.getNodeName().compareTo(
                            SERVER_ADDRESS_NODENAME) == 0)
                    {
                        ftpTransferInfo.setServerAddress(trInfoNode
                                .getFirstChild().getNodeValue().trim());
                    }
                    else if (trInfoNode.getNodeName().compareTo(
                            USER_NAME_NODENAME) == 0)
                    {
                        ftpTransferInfo.setUserName(trInfoNode.getFirstChild()
                                .getNodeValue().trim());
                    }
                    else if (trInfoNode.getNodeName().compareTo(
                            PASSWORD_NODENAME) == 0)
                    {
                        // The password is stored as a char array rather than a String.
                        ftpTransferInfo.setPassword(trInfoNode.getFirstChild()
                                .getNodeValue().trim().toCharArray());
                    }
                }
                // The entry is added even when no fields matched, so some of its fields may remain
                // unset.
                myFTPTransferInfos.add(ftpTransferInfo);
            }
        }
    }

    /**
     * Returns information related to FTP.
     * 
     * @return information related to FTP
     */
    public final List<FTPTransferInfo> getFTPTransferInfo()
    {
        // Returns the internal list itself, so a caller's changes are seen by this object.
        return myFTPTransferInfos;
    }

    /**
     * FTP information received.
     */
    private List<FTPTransferInfo> myFTPTransferInfos = new ArrayList<FTPTransferInfo>();

    private static final String FTP_TRANSFER_INFO_NODENAME = "FTPTransferInfo";
    private static final String FILE_ID_NODENAME           = "_fileId";
    private static final String SERVER_ADDRESS_NODENAME    = "_serverAddress";
    private static final String USER_NAME_NODENAME         = "_userName";
    private static final String PASSWORD_NODENAME          = "_password";

}
