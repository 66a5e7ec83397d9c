package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

/**
 * licence update request class
 */
public class LicenceUpdateRequest extends BTSMessage {

    private FTPTransferInfo myFtpInfo;

    /*** constructor */
    public LicenceUpdateRequest(int intSeqNbr,
                                FTPTransferInfo ftpTransferInfo) {
        super(intSeqNbr);
        myFtpInfo = ftpTransferInfo;
    }

    /**
     * gets the content of the message
     * @return the message String, empty if no transfer info is set
     */
    @Override
    public String getContent() {
        // With no transfer info the content is an empty string, not an empty element.
        StringBuilder s = new StringBuilder();
        if (myFtpInfo != null) {
            s.append("<LicenceUpdateRequest><FTPTransferInfo><_fileId>");
            // Values are XML-escaped, as in LoginRequest, so markup characters
            // in them keep the document well formed.
            s.append(validateXMLChars(String.valueOf(myFtpInfo.getFileId()).toCharArray()));
            s.append("</_fileId><_serverAddress>");
            s.append(validateXMLChars(String.valueOf(myFtpInfo.getServerAddress()).toCharArray()));
            s.append("</_serverAddress><_userName>");
            s.append(validateXMLChars(String.valueOf(myFtpInfo.getUserName()).toCharArray()));
            s.append("</_userName><_password>");
            s.append(validateXMLChars(myFtpInfo.getPassword()));
            s.append("</_password></FTPTransferInfo></LicenceUpdateRequest>");
        }
        return s.toString();
    }
}
