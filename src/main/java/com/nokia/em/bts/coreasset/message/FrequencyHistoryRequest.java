package com.nokia.em.bts.coreasset.message;

    /**<code><pre>
     * CLASS : FrequencyHistoryRequest
     *
     * DESCRIPTION:
     * This class represents the data of the frequency history request 
     * message which is sent to the BTS.
     * </pre></code>
     */

    public class FrequencyHistoryRequest extends BTSMessage
    {

        /**<code><pre>
         * CONSTRUCTOR FrequencyHistoryRequest::FrequencyHistoryRequest
         *  
         * DESCRIPTION:
         * Constructor for FrequencyHistoryRequest.
         *   
         * ARGUMENTS: 
         *    - intSeqNbr : sequence number
         *
         * RETURNS: 
         *    None
         * </pre></code>
         */

        public FrequencyHistoryRequest(int intSeqNbr)
        {
            super(intSeqNbr);
        }

        /**
         * Carries no data; the message type alone makes the request.
         */
        @Override
        public String getContent()
        {
            return "<FrequencyHistoryRequest></FrequencyHistoryRequest>";
        }
    }
