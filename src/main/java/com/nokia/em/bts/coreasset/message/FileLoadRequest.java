package com.nokia.em.bts.coreasset.message;

    /**<code><pre>
     * CLASS: FileLoadRequest
     *
     * DESCRIPTION:
     * This class represents file load request message which is sent
     * to the BTS.
     * Message is sent to get the file from the BTS.
     * </pre></code>
     */

    public class FileLoadRequest extends BTSMessage
    {
    	
    	
    	/**
    	 * Leaves out the file id, so the request names only the file type.
    	 */
    	public FileLoadRequest(int seqNbr, int fileType){
    		this(seqNbr, fileType, null);
    	}

        /**<code><pre>
         * CONSTRUCTOR FileLoadRequest::FileLoadRequest
         *  
         * DESCRIPTION:
         * Constructor for FileLoadRequest
         *   
         * ARGUMENTS: 
         *    - seqNbr : sequence number
         *    - fileType : file type
         *    - fileId (optional) : id of a certain file to load, may be null
         *
         * RETURNS: 
         *    None
         * </pre></code>
         */

        public FileLoadRequest(int seqNbr, int fileType, String fileId)
        {
            super(seqNbr);
            myFileType = fileType;
            myFileId = fileId;
        }

        /**
         * Element order is fixed: _fileType first, then the optional _fileId.
         */
        @Override
        public String getContent(){
        	StringBuilder s = new StringBuilder();
            s.append("<FileLoadRequest>");
            s.append("<" + "_fileType" + ">");
            s.append(valueOf(myFileType));
            s.append("</_fileType>");
            // A null id omits the _fileId element altogether rather than writing an empty one.
            if(myFileId != null){
            	s.append("<_fileId>");
            	s.append(myFileId);
            	s.append("</_fileId>");
            }
            s.append("</FileLoadRequest>");
            return s.toString();
            
        }

        private int myFileType;
        private String myFileId = null;
    }
