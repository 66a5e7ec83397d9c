/*
 * Outbound message that renders a file type and a list of file ids as a FileDeleteRequest element,
 * with one _fileId child per id in list order.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

public class FileDeleteRequest extends BTSMessage {

    public FileDeleteRequest(int aSequenceNbr, int aFileType, List<String> aFileIds) {
        super(aSequenceNbr);
        myFileType = aFileType;
        // The list is stored by reference, so changes the caller makes before getContent runs
        // appear in the output.
        myFileIds = aFileIds;
    }

    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();
        s.append("<FileDeleteRequest>");
        s.append("<_fileType>").append(valueOf(myFileType)).append("</_fileType>");
        // A null list yields a request holding only _fileType; an empty list gives the same
        // result.
        if (null != myFileIds) {
            for (String fileId : myFileIds) {
                s.append("<_fileId>").append(fileId).append("</_fileId>");
            }
        }
        s.append("</FileDeleteRequest>");
        return s.toString();
    }

    private int myFileType;
    private List<String> myFileIds;

}
