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
            s.append(escapeXml(myFtpInfo.getFileId()));
            s.append("</_fileId><_serverAddress>");
            s.append(escapeXml(myFtpInfo.getServerAddress()));
            s.append("</_serverAddress><_userName>");
            s.append(escapeXml(myFtpInfo.getUserName()));
            s.append("</_userName><_password>");
            s.append(escapeXml(String.valueOf(myFtpInfo.getPassword())));
            s.append("</_password></FTPTransferInfo></LicenceUpdateRequest>");
        }
        return s.toString();
    }

    private static String escapeXml(Object value) {
        return String.valueOf(value).replace("&", "&amp;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }
}
