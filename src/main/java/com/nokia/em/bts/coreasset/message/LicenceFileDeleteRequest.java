package com.nokia.em.bts.coreasset.message;

    /**<code><pre>
     * CLASS: LicenceFileDeleteRequest
     *
     * DESCRIPTION:
     * This class represents the data of the LicenceFileDeleteRequest message 
     * which is sent to the BTS to delete a licence file.
     * </pre></code>
     */

    public class LicenceFileDeleteRequest extends BTSMessage
    {

        /**<code><pre>
         * CONSTRUCTOR LicenceFileDeleteRequest::LicenceFileDeleteRequest
         *  
         * DESCRIPTION:
         * Constructor for LicenceFileDeleteRequest
         *   
         * ARGUMENTS: 
         *    - seqNbr : sequence number
         *    - fileId : id of the file to delete
         *
         * RETURNS: 
         *    None
         * </pre></code>
         */

        public LicenceFileDeleteRequest(int seqNbr, String fileId)
        {
            super(seqNbr);
            myFileId = fileId;
        }

        @Override
        public String getContent()
        {
        	// Always sends a single _fileId element inside the request element.
        	StringBuilder s = new StringBuilder();
        	s.append("<LicenceFileDeleteRequest>");
        	s.append("<_fileId>");
        	// A null id is written as the text "null".
        	s.append(myFileId);
        	s.append("</_fileId>");
        	s.append("</LicenceFileDeleteRequest>");
        	return s.toString();
        }

        private String myFileId;
    }
