package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents Alarm Status Reply message received from BTS
 */
public class AlarmStatusReply extends BTSInboundMessage {

  private static final String FAIL_REASON_NODENAME = "_failReason";

  private int myFailReason;

  /**
   * Marshalling-constructor: Used when a Alarm Status Reply message is received from System Under Test.
   * 
   * @param intSeqNbr Sequence number of this message.
   * @param xmlMsg Message received in xml-format.
   * @throws InstantiationException
   */
  public AlarmStatusReply(int intSeqNbr, Node xmlMsg) throws InstantiationException {

    super(intSeqNbr);

    // The search covers the whole owner document, not only xmlMsg, and only the first match is
    // read.
    NodeList nodeList = xmlMsg.getOwnerDocument().getElementsByTagName(FAIL_REASON_NODENAME);
    // No fail reason at all means success, coded as 34; exactly "failed" gives 37, and any other
    // text rejects the message.
    if (nodeList.getLength() == 0) {
      myFailReason = 34;
    }
    else {
      if (0 == nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo("failed")) {
        myFailReason = 37;
      }
      else {
        throw new InstantiationException(" instantiation failed: AlarmStatusReply");
      }
    }
  }

  /**
   * Constructor.
   * 
   * @param intSeqNbr
   * @param intFailReason
   */
  public AlarmStatusReply(int intSeqNbr, int intFailReason) {

    super(intSeqNbr);
    myFailReason = intFailReason;
  }

  /**
   * Returns the Reason code of this message, if opertion was failed
   * 
   * @return myFailReason
   */
  public int getFailReason() {

    return myFailReason;

  }

}
