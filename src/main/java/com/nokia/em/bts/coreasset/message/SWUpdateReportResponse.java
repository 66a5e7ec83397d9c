/*
 * Parses a report response by finding FTPTransferInfo children of the given node. The trimmed text
 * of their _fileId, _serverAddress, _userName and _password children is copied into one
 * FTPTransferInfo object, which getFTPInformation returns. The file name is preset to an empty
 * string so it is set even when no _fileId appears, and the other fields keep FTPTransferInfo's
 * own defaults.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SWUpdateReportResponse extends BTSInboundMessage {
    
    public SWUpdateReportResponse(int intSeqNbr, Node xmlNode) throws Exception {
        super(intSeqNbr);
                
        NodeList nList = xmlNode.getChildNodes();
        myFTPTransferInfo = new FTPTransferInfo();
        myFTPTransferInfo.setFileName("");
        
        for (int i = 0; i < nList.getLength(); i++){            
            // Several FTPTransferInfo elements all write into the same object, so later values
            // overwrite earlier ones.
            if(nList.item(i).getNodeName().compareTo(FTP_TRANSFER_INFO_NODENAME) == 0) {
                NodeList trInfoNodeList = nList.item(i).getChildNodes();
                
                for (int j = 0; j < trInfoNodeList.getLength(); j++) { 
                    Node trInfoNode = trInfoNodeList.item(j);
                    
                    // Text nodes and empty elements have no children, so whitespace and elements
                    // such as <_userName/> are skipped before getFirstChild is dereferenced,
                    // leaving those fields untouched.
                    if (trInfoNode.hasChildNodes()) { // FTPTransferInfo child node       
                        if (trInfoNode.getNodeName().compareTo(FILE_ID_NODENAME) == 0) {
                            myFTPTransferInfo.setFileName(
                                    trInfoNode.getFirstChild().getNodeValue().trim());           
                        } else if (trInfoNode.getNodeName().compareTo(SERVER_ADDRESS_NODENAME) == 0) {
                            myFTPTransferInfo.setServerAddress(
                                    trInfoNode.getFirstChild().getNodeValue().trim());    
                        } else if (trInfoNode.getNodeName().compareTo(USER_NAME_NODENAME) == 0) {
                            myFTPTransferInfo.setUserName(
                                    trInfoNode.getFirstChild().getNodeValue().trim());                
                        } else if (trInfoNode.getNodeName().compareTo(PASSWORD_NODENAME) == 0) {
                            // The password is handed over as a char array built from the trimmed
                            // text.
                            myFTPTransferInfo.setPassword(
                                    trInfoNode.getFirstChild().getNodeValue().trim().toCharArray());
                        }
                    }
                }
            }
        }
    }

    public FTPTransferInfo getFTPInformation() {
        return myFTPTransferInfo;
    }

    
    private FTPTransferInfo myFTPTransferInfo;
    
    // WARN: Node names are case sensitive
    private static final String FTP_TRANSFER_INFO_NODENAME = "FTPTransferInfo";
    private static final String FILE_ID_NODENAME = "_fileId";
    private static final String SERVER_ADDRESS_NODENAME = "_serverAddress";
    private static final String USER_NAME_NODENAME = "_userName";
    private static final String PASSWORD_NODENAME = "_password";
        
}
