package com.nokia.em.bts.coreasset.message;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

    /**<code><pre>
     * CLASS : FileTransferProtocolResponse
     *
     * DESCRIPTION:
     * This Class represents the inbound message 'FileTransferProtocolResponse' 
     * which carries the used file transfer protocol of the BTS
     * </pre></code>
     */

    public class FileTransferProtocolResponse extends BTSInboundMessage
    {

        /**<code><pre>
         * CONSTRUCTOR FileTransferProtocolResponse::FileTransferProtocolResponse
         * 
         * DESCRIPTION:
         * constructor for FileTransferProtocolResponse
         *  
         * ARGUMENTS: 
         *    - intSeqNbr : sequence number
         *    - node : XML node of the message
         *
         * RETURNS: 
         *    None
         * </pre></code>
         */

        public FileTransferProtocolResponse(int intSeqNbr, Node node)
        {
            super(intSeqNbr);
            
            // Searches the whole owner document, not just this node, and takes only the first
            // match.
            NodeList nodeList = node.getOwnerDocument().getElementsByTagName(TRANSFER_PROTOCOL_NODENAME);
            // With no match the protocol stays null and only an error is logged; no exception is
            // thrown.
            if(nodeList.getLength()==0){
            	      Logger.getLogger(getClass()).error("No protocols found");
            }else
            	      this.usedFileTransferProtocol = nodeList.item(0).getFirstChild().getNodeValue();
            
        }

        /**<code><pre>
         * PUBLIC FileTransferProtocolResponse::getUsedFileTransferProtocol
         *  
         * DESCRIPTION:
         * Gets used file transfer protocol 
         *   
         * ARGUMENTS: 
         *    None
         *
         * RETURNS: 
         *    - used file transfer protocol
         * </pre></code>
         */

        public String getUsedFileTransferProtocol()
        {
            return usedFileTransferProtocol;
        }

        private static final String TRANSFER_PROTOCOL_NODENAME = "_transferProtocol";
        private String usedFileTransferProtocol;

    }
