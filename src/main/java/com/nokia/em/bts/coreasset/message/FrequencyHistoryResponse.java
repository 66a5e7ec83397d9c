/*
 * Parses a frequency history response into a list of FTP transfer details, one entry per
 * FTPTransferInfo child of the message node, in document order. Text nodes between elements are
 * skipped, while any other child makes the constructor throw, so a partly read message never
 * yields an object.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

    /**<code><pre>
     * CLASS: FrequencyHistoryResponse
     *
     * DESCRIPTION:
     * This class represents the data of the frequency history response 
     * message received from the BTS.
     * This message contains a FTP Transfer Info sequence.
     * </pre></code>
     */

    public class FrequencyHistoryResponse extends BTSInboundMessage
    {

        /**<code><pre>
         * CONSTRUCTOR FrequencyHistoryResponse::FrequencyHistoryResponse
         *  
         * DESCRIPTION:
         * Constructor for FrequencyHistoryResponse
         *   
         * ARGUMENTS: 
         *    - seqNbr : sequence number
         *    - node : XML node of the message
         *
         * RETURNS: 
         *    None
         * </pre></code>
         */

        public FrequencyHistoryResponse(int seqNbr, Node node) throws Exception
        {
            super(seqNbr);
            // The list field already exists here, since field initializers run right after super
            // returns and before the rest of the constructor body.
            NodeList nList = node.getChildNodes();

            for(int i = 0; i < nList.getLength(); i++)
            {
                FTPTransferInfo tempFTPTransferInfo;
                if(nList.item(i).getNodeName().compareTo(FTP_TRANSFER_INFO_NODENAME) == 0)
                {
                    tempFTPTransferInfo = new FTPTransferInfo();
                    // The file name starts explicitly null, so it stays null when the block has no
                    // _fileId element or an empty one.
                    tempFTPTransferInfo.setFileName(null);
                    NodeList trInfoNodeList = nList.item(i).getChildNodes();
                    for(int j = 0; j < trInfoNodeList.getLength(); j++)
                    {
                        Node trInfoNode = trInfoNodeList.item(j);
                        // Children without content, such as an empty element or a whitespace text
                        // node, are skipped; children with other names are ignored.
                        if(trInfoNode.hasChildNodes()){
                        	if(trInfoNode.getNodeName().compareTo(FILE_ID_NODENAME) == 0)
                        	{
                        		tempFTPTransferInfo.setFileName(trInfoNode.getFirstChild().getNodeValue().trim());
                        	}
                        	else
                        		if(trInfoNode.getNodeName().compareTo(SERVER_ADDRESS_NODENAME) == 0)
                        		{
                        			tempFTPTransferInfo.setServerAddress(trInfoNode.getFirstChild().getNodeValue().trim());
                        		}
                        	else
                        		if(trInfoNode.getNodeName().compareTo(USER_NAME_NODENAME) == 0)
                        		{
                        			tempFTPTransferInfo.setUserName(trInfoNode.getFirstChild().getNodeValue().trim());
                        		}
                        	else
                        		if(trInfoNode.getNodeName().compareTo(PASSWORD_NODENAME) == 0)
                        		{
                        			tempFTPTransferInfo.setPassword(trInfoNode.getFirstChild().getNodeValue().trim().toCharArray());
                        		}
                        }
                        
                    }
                    myFtpTransferInfos.add(tempFTPTransferInfo);
                } else
                if(nList.item(i).getNodeType() != (short) 3)
                {
                    throw new InstantiationException(" instantiation failed: FrequencyHistoryResponse");
                }
            }
        }

        /**
         * Returns the field itself, not a copy; it is empty when the message had no
         * FTPTransferInfo children.
         */
        public final List<FTPTransferInfo> getFtpTransferInfos()
        {
            return myFtpTransferInfos;
        }

        private List<FTPTransferInfo> myFtpTransferInfos = new ArrayList<FTPTransferInfo>();
        private static final String FTP_TRANSFER_INFO_NODENAME = "FTPTransferInfo";
        private static final String FILE_ID_NODENAME = "_fileId";
        private static final String SERVER_ADDRESS_NODENAME = "_serverAddress";
        private static final String USER_NAME_NODENAME = "_userName";
        private static final String PASSWORD_NODENAME = "_password";


    }
