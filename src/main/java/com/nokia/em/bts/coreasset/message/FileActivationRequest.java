/*
 * Outbound message that renders a file type and a plan id as a FileActivationRequest element with
 * _fileType and _planId children.
 */
package com.nokia.em.bts.coreasset.message;

public class FileActivationRequest extends BTSMessage {
    
    public FileActivationRequest(int aSequenceNbr, int aFileType, long planId) {
        super(aSequenceNbr);
        myFileType = aFileType;
        myPlanId = planId;
    }

    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();
        s.append("<FileActivationRequest>");
        // The file type is rendered through valueOf, while the plan id is appended as its decimal
        // digits, e.g. planId 42 gives <_planId>42</_planId>.
        s.append("<_fileType>").append(valueOf(myFileType)).append("</_fileType>");
        s.append("<_planId>").append(myPlanId).append("</_planId>");
        s.append("</FileActivationRequest>");
        return s.toString();
    }

    private int myFileType;
    private long myPlanId;
}
