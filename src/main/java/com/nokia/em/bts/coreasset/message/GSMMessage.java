package com.nokia.em.bts.coreasset.message;

    /**<code><pre>
     * 
     * CLASS: GSMMessage
     *
     * DESCRIPTION:
     * represents a base class for all GSM specific messages
     * </pre></code>
     */

    public abstract class GSMMessage extends BTSMessage
    {

        /**<code><pre>
         * CONSTRUCTOR GSMMessage::GSMMessage
         *
         * DESCRIPTION:
         * Constructor for GSMMessage
         *
         * ARGUMENTS:
         *    - intSeqNbr : sequence number
         *
         * RETURNS:
         *    None
         * </pre></code>
         */

        public GSMMessage(int intSeqNbr)
        {
            super(intSeqNbr);
            // Every subclass is tagged GSM here, so subclasses need not set the type.
            setType(BTSMessage.Type.GSM);
        }
    }
