package com.nokia.em.bts.coreasset.message;

    /**<code><pre>
     * 
     * CLASS: LTEMessage
     *
     * DESCRIPTION:
     * represents a base class for all LTE specific messages
     * </pre></code>
     */
    
    public abstract class LTEMessage extends BTSMessage
    {

        /**<code><pre>
         * CONSTRUCTOR LTEMessage::LTEMessage
         *  
         * DESCRIPTION:
         * Constructor for LTEMessage
         *   
         * ARGUMENTS: 
         *    - intSeqNbr : sequence number
         *
         * RETURNS: 
         *    None
         * </pre></code>
         */

        public LTEMessage(int intSeqNbr)
        {
            super(intSeqNbr);
            // Every subclass is tagged LTE here, so subclasses need not set the type.
            setType(BTSMessage.Type.LTE);
        }
    }
