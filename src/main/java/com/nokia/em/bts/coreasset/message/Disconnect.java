package com.nokia.em.bts.coreasset.message;

/**
 * Class for Disconnect messages
 *
 * Disconnect message can be sent to BTS-TM at any time and the result 
 * will be an immediate shutdown of the connection 
 */
public class Disconnect extends BTSMessage {

    /**
     * Constructor
     * @param intSeqNbr The sequence number for this message
     */
    public Disconnect(int intSeqNbr) {
        super(intSeqNbr);
    }

    /**
     * Returns content of this message
     * @return Message content as a string
     */
    public String getContent() { 
        // Carries no fields, so the sequence number does not appear in the content.
        return  
              "<Disconnect/>";
    }
}
