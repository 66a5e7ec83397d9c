/*
 * Reads a licence file delete reply into one integer result code, mapping the trimmed text of a
 * _licenceOperResult child to a fixed value and rejecting any other non-text child with
 * InstantiationException.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

    /**<code><pre>
     * CLASS: LicenceFileDeleteReply
     *
     * DESCRIPTION:
     * This class represents the data of the LicenceFileDeleteReply message 
     * received from the BTS.
     * </pre></code>
     */

    public class LicenceFileDeleteReply extends BTSInboundMessage
    {

        /**<code><pre>
         * CONSTRUCTOR LicenceFileDeleteReply::LicenceFileDeleteReply
         *  
         * DESCRIPTION:
         * Constructor for LicenceFileDeleteReply
         *   
         * ARGUMENTS: 
         *    - seqNbr : sequence number
         *    - node : XML node of the message
         *
         * RETURNS: 
         *    None
         * </pre></code>
         */

        public LicenceFileDeleteReply(int seqNbr, Node node) throws Exception
        {
            super(seqNbr);
            NodeList nList = node.getChildNodes();
            // Each child is checked in turn; with several result elements, the last recognized one
            // decides the code.
            for(int i = 0; i < nList.getLength(); i++)
            {
                // A result element with no content, such as an empty _licenceOperResult, fails
                // this test and, not being a text node, reaches the throw below.
                if(nList.item(i).getNodeName().compareTo(LICENCE_OPERATION_RESULT_NODENAME) == 0 && nList.item(i).getFirstChild() != null)
                {
                    String tempString = nList.item(i).getFirstChild().getNodeValue().trim();
                    // Matching is exact and case-sensitive, e.g. "successful" gives 36 and
                    // "missingLicence" 77; unrecognized text leaves the previous code.
                    if(tempString.compareTo(LICENCE_OPERATION_RESULT_SUCCESSFUL_NODEVALUE) == 0)
                    {
                        myOperationSuccess = 36;
                    } else
                    if(tempString.compareTo(LICENCE_OPERATION_RESULT_MISSING_LICENCE_NODEVALUE) == 0)
                    {
                        myOperationSuccess = 77;
                    } else
                    if(tempString.compareTo(LICENCE_OPERATION_RESULT_OPERATION_FAILED_NODEVALUE) == 0)
                    {
                        myOperationSuccess = 82;
                    }
                } else
                if(nList.item(i).getNodeType() != (short) 3)
                {
                    // Type 3 is the DOM text node type, so only text such as whitespace between
                    // elements is allowed.
                    throw new InstantiationException(" instantiation failed: LicenceFileDeleteReply");
                }
            }
        }

        public final int getOperationResult()
        {
            return myOperationSuccess;
        }

        private int myOperationSuccess;

        private static final String LICENCE_OPERATION_RESULT_NODENAME = "_licenceOperResult";
        private static final String LICENCE_OPERATION_RESULT_SUCCESSFUL_NODEVALUE = "successful";
        private static final String LICENCE_OPERATION_RESULT_MISSING_LICENCE_NODEVALUE = "missingLicence";
        private static final String LICENCE_OPERATION_RESULT_OPERATION_FAILED_NODEVALUE = "operationFailed";

        {
            // The initializer block runs before the constructor body, so -1 remains when no
            // recognized result text is found.
            myOperationSuccess = -1;
        }
    }
