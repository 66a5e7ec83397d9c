/*
 * Wraps a binary-data notification from the BTS. The element's whole text content is kept as the
 * payload string, and its compression and encoding attributes select enum values that the getters
 * expose.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class represents message from BTS "BinDataNotification".
 */
public class BinDataNotification extends BTSInboundMessage  {

 /**
  * The node is cast to Element, so it must be an element node. getAttribute yields an empty string
  * for a missing attribute, which matches neither value and leaves the field defaults in place.
  * Matching is case-sensitive, so "GZIP" also leaves compression at NONE.
  */
 public BinDataNotification(int seqNum, Node xmlNode) {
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
 /**
  * Field initializers run before the constructor body, so these defaults hold whenever an
  * attribute is missing or unrecognized.
  */
 private Compression compression = Compression.NONE;
 private Encoding encoding = Encoding.BASE64;

 private static final String ENCODING_ATTRIBUTE = "encoding";
 private static final String ENCODING_BASE64 = "base64";
 private static final String COMPRESSION_ATTRIBUTE = "compression";
 private static final String COMPRESSION_GZIP = "gzip";
 private static final String COMPRESSION_BZIP = "bzip";
}
