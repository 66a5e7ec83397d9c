package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FileTransferFactory;

    /**<code><pre>
     * CLASS: FileTransferProtocolRequest
     *
     * DESCRIPTION:
     * This Class represents the outbound message 'FileTransferProtocolRequest' used to 
     * request the used file transfer protocol from the BTS.
     * The message lists the supported file transfer protocols.
     * </pre></code>
     */

    public class FileTransferProtocolRequest extends BTSMessage
    {

        /**<code><pre>
         * CONSTRUCTOR FileTransferProtocolRequest::FileTransferProtocolRequest
         *  
         * DESCRIPTION:
         * Constructor for FileTransferProtocolRequest
         *   
         * ARGUMENTS: 
         *    - intSeqNbr : sequence number
         *
         * RETURNS: 
         *    None
         * </pre></code>
         */

        public FileTransferProtocolRequest(int intSeqNbr)
        {
            super(intSeqNbr);
        }

        /**
         * One _transferProtocol element is written per supported protocol, in the order the
         * factory returns them.
         */
        @Override
        public String getContent()
        {
        	StringBuilder s = new StringBuilder();
            s.append("<FileTransferProtocolRequest>");
            // If the factory returns an empty array, the message carries only the enclosing
            // element.
            String [] protocols = FileTransferFactory.getSupportedProtocols();
            for(int i=0;i<protocols.length;i++){
            	s.append("<_transferProtocol>")
            		.append(protocols[i])
            		.append("</_transferProtocol>");
            }
            s.append("</FileTransferProtocolRequest>");
            return s.toString();
        }
    }
