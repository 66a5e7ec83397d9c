/*
 * Parses a binary-data response from the BTS into its text payload plus the compression and
 * encoding settings taken from the element's attributes.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BinDataResponse extends BTSInboundMessage  {
  
 /**
  * getTextContent concatenates the text of all descendants, so nested markup inside the element is
  * flattened into the payload. Missing or unknown attribute values leave the defaults NONE and
  * BASE64. Only an exact lowercase "bzip" or "gzip" changes the compression.
  */
 public BinDataResponse(int seqNum, Node xmlNode) {
  super(seqNum);
  binMessage = xmlNode.getTextContent();
  String attributeValue = ((Element)xmlNode).getAttribute(COMPRESSION_ATTRIBUTE);
  if(attributeValue.equals(COMPRESSION_BZIP)) {
   compression = BTSMessage.Compression.BZIP;
  }
  else if (attributeValue.equals(COMPRESSION_GZIP)) {
   compression = BTSMessage.Compression.GZIP;
  }
  attributeValue = ((Element)xmlNode).getAttribute(ENCODING_ATTRIBUTE);
  if(attributeValue.equals(ENCODING_BASE64)) {
   encoding = BTSMessage.Encoding.BASE64;
  }
 }  
 
 public String getBinMessage() {
  return binMessage;
 }
  
 public Compression getCompression() {
  return compression;
 }
 
 public Encoding getEncoding() { 
  return encoding; 
 }
 
 private String binMessage;
 private Compression compression = Compression.NONE;
 private Encoding encoding = Encoding.BASE64;

 private static final String ENCODING_ATTRIBUTE = "encoding";
 private static final String ENCODING_BASE64 = "base64";
 private static final String COMPRESSION_ATTRIBUTE = "compression";
 private static final String COMPRESSION_GZIP = "gzip";
 private static final String COMPRESSION_BZIP = "bzip";
}
