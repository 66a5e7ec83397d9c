package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import org.w3c.dom.Node;

/**
 * <b>Description:</b>. <br>
 * RAML message wrapped in a RAMLRequest element.
 * 
 */
public class RAMLRequest extends TRSMessage {

    /**
     * The string is inserted into the body unescaped, so it must already be well-formed XML.
     */
    public RAMLRequest(int seqNum, String ramlMessage) {
        super(seqNum);
        myRAMLMessage = ramlMessage;
    }

    /**
     * Serialises the node once at construction; later changes to the node are not reflected.
     */
    public RAMLRequest(int seqNum, Node ramlMessage) {
        super(seqNum);
        myRAMLMessage = Tools.xmlToString(ramlMessage);
    }

    public RAMLRequest(int seqNum, Node ramlMessage, String logTrace) {
        super(seqNum);
        myRAMLMessage = Tools.xmlToString(ramlMessage);
        myLogTrace = logTrace;
    }

    /**
     * <b>Description:</b>.<br> Gets the message content
     * 
     * @return The message content
     */
    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();
        s.append("<RAMLRequest>");
        // The RAML payload is embedded verbatim inside the wrapper element.
        s.append(myRAMLMessage);
        s.append("</RAMLRequest>");
        return s.toString();
    }

    /**
     * Sets the log trace for this RAMLRequest.
     * 
     * @param logTrace
     *            The log trace
     */
    public void setLogTrace(String logTrace) {
        myLogTrace = logTrace;
    }

    /**
     * Gets the log trace that identifies this RAMLRequest.
     * 
     * @return The log trace that identifies this message
     */
    public String getLogTrace() {
        return myLogTrace;
    }

    private String myRAMLMessage;
    /**
     * Null unless set by the three-argument constructor or setLogTrace.
     */
    private String myLogTrace = null;

}
