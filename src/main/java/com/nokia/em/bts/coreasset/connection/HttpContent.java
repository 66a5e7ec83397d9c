package com.nokia.em.bts.coreasset.connection;

/**
 * One HTTP answer of the BTS: its body, its status code and the time of its Date header.
 */
public class HttpContent {
    private final String myContent;
    private final int myStatusCode;
    /**
     * 0 means the answer had no Date header, so do not read 0 as a real time.
     */
    private final long myDate;

    /**
     * @param content the body
     * @param statusCode HTTP status code
     * @param date the Date header in milliseconds, 0 when there is none
     */
    public HttpContent(final String content, final int statusCode, final long date) {
        myContent = content;
        myStatusCode = statusCode;
        myDate = date;
    }

    public String getContent() {
        return myContent;
    }

    public int getStatusCode() {
        return myStatusCode;
    }

    public long getDate() {
        return myDate;
    }
}
