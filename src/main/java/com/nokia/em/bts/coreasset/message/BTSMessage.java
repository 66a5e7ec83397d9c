package com.nokia.em.bts.coreasset.message;

/**
 * Base of every BTS message. An outbound message gives its element through getContent();
 * construct() wraps it into the BTSMessage document with the BTSMessageHdr header
 * (_seqNumber, _btsId and, once a session exists, _sessionId) that BTSMessageFactory reads back.
 */
public abstract class BTSMessage {

    /** Radio technology of a message. */
    public enum Type { GSM, LTE }

    /** Compression of binary data, written as the XML attribute value. */
    public enum Compression {
        NONE, GZIP, BZIP;

        /**
         * The lower-case name is the attribute value, e.g. GZIP is written as gzip.
         */
        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    /** Encoding of binary data, written as the XML attribute value. */
    public enum Encoding {
        BASE64;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    private static final String XML_VERSION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private final int mySeqNbr;
    /**
     * -1 until set. It is still written into the header, because _btsId is always emitted.
     */
    private int myBtsId = -1;
    /**
     * -1 means no session; construct() leaves _sessionId out for any value of 0 or below.
     */
    private int mySessionId = -1;
    private boolean myUnauthorized = false;
    private Type myType;
    private String myCodedMessage;

    public BTSMessage(final int seqNbr) {
        mySeqNbr = seqNbr;
    }

    /**
     * @return the message element, such as "&lt;Disconnect/&gt;"
     */
    public abstract String getContent();

    /**
     * Builds the coded message from the header values and getContent().
     */
    public void construct() {
        // Call construct() after setBtsId and setSessionId, since it copies them into the text.
        // Later changes do not reach the coded message until construct() runs again.
        final StringBuilder s = new StringBuilder(getXMLVersion());
        s.append("<BTSMessage><BTSMessageHdr><_seqNumber>").append(mySeqNbr).append("</_seqNumber>");
        s.append("<_btsId>").append(myBtsId).append("</_btsId>");
        if (mySessionId > 0) {
            s.append("<_sessionId>").append(mySessionId).append("</_sessionId>");
        }
        // getContent() goes in without escaping, so subclasses must escape their own text, for
        // example with validateXMLChars.
        s.append("</BTSMessageHdr>").append(getContent()).append("</BTSMessage>");
        myCodedMessage = s.toString();
    }

    /**
     * The text form in which messages write a code, e.g. "12" for 12.
     */
    protected static String valueOf(final int code) {
        return String.valueOf(code);
    }

    /**
     * Escapes the five XML predefined entities. Other characters pass through unchanged, control
     * characters included.
     */
    protected static String validateXMLChars(char[] data) {
        // Example: a<b&'c' becomes a&lt;b&amp;&apos;c&apos;.
        StringBuilder builder = new StringBuilder();
        for (int i=0; i<data.length; i++) {
            if(data[i] == '<')
                builder.append("&lt;");
            else if(data[i] == '>')
                builder.append("&gt;");
            else if(data[i] == '&')
                builder.append("&amp;");
            else if(data[i] == '\"')
                builder.append("&quot;");
            else if(data[i] == '\'')
                builder.append("&apos;");
            else 
                builder.append(data[i]);
        }
        return builder.toString();
    }

    public String getXMLVersion() {
        return XML_VERSION;
    }

    public String getCodedMessage() {
        return myCodedMessage;
    }

    public void setCodedMessage(final String codedMessage) {
        myCodedMessage = codedMessage;
    }

    public int getSeqNbr() {
        return mySeqNbr;
    }

    public int getBtsId() {
        return myBtsId;
    }

    public void setBtsId(final int btsId) {
        myBtsId = btsId;
    }

    public int getSessionId() {
        return mySessionId;
    }

    public void setSessionId(final int sessionId) {
        mySessionId = sessionId;
    }

    public boolean isUnauthorized() {
        return myUnauthorized;
    }

    public void setUnauthorized(final boolean unauthorized) {
        myUnauthorized = unauthorized;
    }

    public Type getType() {
        return myType;
    }

    public void setType(final Type type) {
        myType = type;
    }

    @Override
    public String toString() {
        // Before construct() the text form is only the element, without the header.
        return myCodedMessage != null ? myCodedMessage : getContent();
    }
}
