/*
 * Holds a reply carrying a success flag and file transfer details. It is built either from given
 * values or by scanning the direct children of an XML node for _fileVersionReplyResult and
 * FTPTransferInfo. The trimmed texts of _fileId, _serverAddress, _userName and _password go into a
 * fresh FTPTransferInfo. The flag starts false and becomes true only for the exact text
 * "successful".
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SWVersionReply extends BTSInboundMessage {
    
    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     * @param ftpTransferInfo
     * @param blnReplyResult
     */
    public SWVersionReply(int intSeqNbr, FTPTransferInfo ftpTransferInfo, boolean blnReplyResult){
        super(intSeqNbr);
        // The given object is stored by reference, so later changes the caller makes to it show
        // through getFTPTransferInfo.
        myFTPTransferInfo = ftpTransferInfo;
        myReplyResult = blnReplyResult;
    } // instance constructor END
    
    /**
     * Constructor for message structure
     * 
     * Takes a compilation of children subtrees from xmlTree as parameter
     * and finds the relevant information from it.
     */
    public SWVersionReply(int intSeqNbr, Node xmlNode) throws Exception {
        
        super(intSeqNbr);
        
        // Fields absent from the XML keep FTPTransferInfo's defaults. Unlike
        // SWUpdateReportResponse, the file name is not preset to an empty string.
        myFTPTransferInfo = new FTPTransferInfo();
        myReplyResult = false;

        // get all children (_fileVersionReplyResult and FTPTransferInfo subtrees)
        NodeList nList = xmlNode.getChildNodes();
        
        for (int i = 0; i < nList.getLength(); i++) { 
            if(nList.item(i).getNodeName().compareTo(FILE_VERSION_REPLY_RESULT_NODENAME) == 0) {
                // An empty result element has no first child, so this dereference throws a
                // NullPointerException that propagates out of the constructor.
                if (nList.item(i).getFirstChild().getNodeValue().trim().
                        compareTo(FILE_VERSION_REPLY_RESULT_SUCCESSFUL_NODEVALUE) == 0) 
                {
                    myReplyResult = true;
                } else if (nList.item(i).getFirstChild().getNodeValue().trim().
                        compareTo(FILE_VERSION_REPLY_RESULT_FAILED_NODEVALUE) == 0)
                {    
                    // "failed" sets false explicitly. Any other text leaves the flag as it was, so
                    // with repeated result elements the last recognized one wins.
                    myReplyResult = false;
                }
            } else if ( nList.item(i).getNodeName().compareTo(FTP_TRANSFER_INFO_NODENAME) == 0) {
                NodeList trInfoNodeList = nList.item(i).getChildNodes(); // in case FTPTransferInfo child nodes
                // There is no hasChildNodes guard here. Whitespace text nodes pass harmlessly
                // because their name, #text, matches none of the element names, but a recognized
                // element with no content would throw on getFirstChild.
                for (int j = 0; j < trInfoNodeList.getLength(); j++) { 
                    Node trInfoNode = trInfoNodeList.item(j);
                    
                    if (trInfoNode.getNodeName().compareTo(FILE_ID_NODENAME) == 0) {
                        myFTPTransferInfo.setFileName(trInfoNode.getFirstChild().getNodeValue().trim());           
                    } else {
                        if (trInfoNode.getNodeName().compareTo(SERVER_ADDRESS_NODENAME) == 0) {
                            myFTPTransferInfo.setServerAddress(trInfoNode.getFirstChild().getNodeValue().trim());    
                        } else {
                            if (trInfoNode.getNodeName().compareTo(USER_NAME_NODENAME) == 0) {
                                myFTPTransferInfo.setUserName(trInfoNode.getFirstChild().getNodeValue().trim());                
                            } else if (trInfoNode.getNodeName().compareTo(PASSWORD_NODENAME) == 0) {
                                // The password is stored as a char array built from the trimmed
                                // text. Elements with other names inside FTPTransferInfo are
                                // ignored.
                                myFTPTransferInfo.setPassword(trInfoNode.getFirstChild().getNodeValue().trim().toCharArray());
                            }
                        }
                    }
                }
            }
        }                
    } // constructor END
    
    public final boolean isSuccessful(){
        return myReplyResult;
    }
    
    public final FTPTransferInfo getFTPTransferInfo(){
        return myFTPTransferInfo;
    }
    
    private boolean myReplyResult;
    private FTPTransferInfo myFTPTransferInfo;
    
    // WARN: Node names are case sensitive
    private static final String FILE_VERSION_REPLY_RESULT_NODENAME = "_fileVersionReplyResult";
    private static final String FILE_VERSION_REPLY_RESULT_SUCCESSFUL_NODEVALUE = "successful";
    private static final String FILE_VERSION_REPLY_RESULT_FAILED_NODEVALUE = "failed";
    private static final String FTP_TRANSFER_INFO_NODENAME = "FTPTransferInfo";
    private static final String FILE_ID_NODENAME = "_fileId";
    private static final String SERVER_ADDRESS_NODENAME = "_serverAddress";
    private static final String USER_NAME_NODENAME = "_userName";
    private static final String PASSWORD_NODENAME = "_password";    
}
