/*
 * Outgoing request that wraps a payload string in a BinDataRequest element. Its compression and
 * encoding attributes are written from the given enum values, and the optional log trace string is
 * stored but never written into the XML.
 */
package com.nokia.em.bts.coreasset.message;

public class BinDataRequest extends GSMMessage {

 public BinDataRequest(int seqNum, String message, Compression compression, Encoding encoding) {
  super(seqNum);
  myMessage = message;
  myCompression = compression;
  myEncoding = encoding;  
 }
 
 public BinDataRequest(int seqNum, String message, Compression compression, Encoding encoding, String logTrace) {
  super(seqNum);
  myMessage = message;
  myCompression = compression;
  myEncoding = encoding;
  myLogTrace = logTrace;
 }
 
 public void setLogTrace(String logTrace) {
  myLogTrace = logTrace;
 }
 
 public String getLogTrace() {
  return myLogTrace;
 }
 
 @Override
 public String getContent() {
  
  // Attributes use each enum's string form. The payload goes between the tags exactly as given, so
  // it must already be valid XML text.
  StringBuilder s = new StringBuilder();
  s.append("<BinDataRequest compression=\"");
  s.append(myCompression);
  s.append("\" encoding=\"");
  s.append(myEncoding);
  s.append("\">");
  s.append(myMessage);
  s.append("</BinDataRequest>");     
  return s.toString();
 }
 
 private String myMessage;
 private Compression myCompression;
 private Encoding myEncoding;
 private String myLogTrace = null;
}
