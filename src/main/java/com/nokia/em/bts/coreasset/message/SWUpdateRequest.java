package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

/**
 * Request to start a software update from the given FTP location.
 */
public class SWUpdateRequest extends BTSMessage {
    
    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     * @param blnAutomaticActivation
     * @param ftpTransferInfo
     */
    public SWUpdateRequest(int intSeqNbr, boolean blnAutomaticActivation,
            FTPTransferInfo ftpTransferInfo)
    {
        super(intSeqNbr);
        myActivation = blnAutomaticActivation;
        myFtpInfo = ftpTransferInfo;
    }
    
   
    /**
     * Returns whole the content in the message in a string format.
     * 
     * @return String: the content in the message
     */
    public String getContent(){
        
        
        StringBuilder s = new StringBuilder();
        
        // Without FTP info the content is an empty string rather than an element.
        if ( myFtpInfo != null ) {
            s.append("<SWUpdateRequest>");
            s.append("<_automaticActivation>");
            // The boolean is written as "true" or "false".
            s.append(myActivation);
            s.append("</_automaticActivation>");
            s.append("<FTPTransferInfo>");
            s.append("<_fileId>");        
            // Field values are XML escaped, so characters such as < or & in them
            // do not change the structure of the message.
            s.append(validateXMLChars(String.valueOf(myFtpInfo.getFileId()).toCharArray()));
            s.append("</_fileId>");
            s.append("<_serverAddress>");
            s.append(validateXMLChars(String.valueOf(myFtpInfo.getServerAddress()).toCharArray()));
            s.append("</_serverAddress>");
            s.append("<_userName>");
            s.append(validateXMLChars(String.valueOf(myFtpInfo.getUserName()).toCharArray()));
            s.append("</_userName>");
            s.append("<_password>");
            s.append(validateXMLChars(myFtpInfo.getPassword()));
            s.append("</_password>");
            s.append("</FTPTransferInfo>");
            s.append("</SWUpdateRequest>");
            
        }
        
        return s.toString();
        
    } // getContent END
    
    private FTPTransferInfo myFtpInfo;
    private boolean myActivation;
}
