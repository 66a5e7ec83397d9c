package com.nokia.em.bts.coreasset.message;

/**
 * Represents Alarm Status Request message to be sent to BTS
 */
public class AlarmStatusRequest extends BTSMessage {
  /**
   * Alarm Status Request message
   * 
   * @param seqNbr
   */
  public AlarmStatusRequest(int seqNbr) {
    super(seqNbr);
  }

  /**
   * The request body is fixed; the sequence number is kept by the superclass and not written into
   * this content.
   */
  @Override
  public String getContent() {
    return "<AlarmStatusRequest/>";
  }
}
