package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.InputVoltage;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

    /**<code><pre>
     * CLASS:InputVoltageNotification
     *
     * DESCRIPTION:
     * This class represents the data of the Input Voltage message received
     * from the BTS.
     * The class contains InputVoltage list.
     * </pre></code>
     */

    
    public class InputVoltageNotification extends BTSInboundMessage
    {
     
        
    	
        /**
         * Leaves the voltage list null, so getInputVoltages returns null on an instance made this
         * way.
         */
        public InputVoltageNotification(int intSeqNbr)
        {
            super(intSeqNbr);
        }

        
        
        /**<code><pre>
         * CONSTRUCTOR InputVoltageNotification::InputVoltageNotification
         *  
         * DESCRIPTION:
         * Constructor.
         *   
         * ARGUMENTS: 
         *    - intSeqNbr : sequence number
         *    - XML Node containing the Input Voltage information
         *
         * RETURNS: 
         *    None
         * </pre></code>
         */
        public InputVoltageNotification(int intSeqNbr, Node xmlNode) throws Exception
        {
            super(intSeqNbr);
            // Finds InputVoltage elements anywhere in the owner document, not only below xmlNode.
            NodeList nodeList = xmlNode.getOwnerDocument().getElementsByTagName(INPUT_VOLTAGE_NODENAME);
            myVoltages = new ArrayList<InputVoltage>();
            for(int i=0;i < nodeList.getLength();i++){
            	NodeList tagNodes = nodeList.item(i).getChildNodes();
            	// -1 is kept when an element lacks _id or _voltage, so one entry is still added
            	// per element.
            	int id = -1;
            	float voltage = -1f;
            	for (int j = 0 ; j < tagNodes.getLength() ; j++){
            		Node node = tagNodes.item(j);
            		if(node.hasChildNodes()){
            			String nodeName = node.getNodeName();
            			String nodeValue = node.getFirstChild().getNodeValue().trim();
            			// Child names are matched case-insensitively, unlike the other messages
            			// here.
            			if(ID_NODENAME.equalsIgnoreCase(nodeName)){
            				// A non-numeric value throws NumberFormatException and aborts the
            				// whole parse.
            				id = Integer.valueOf(nodeValue);
            			}else if (VOLTAGE_NODENAME.equalsIgnoreCase(nodeName)){
            				voltage = Float.valueOf(nodeValue);
            			}
            		}
            	}
            	// For example, an entry with _id 2 and _voltage 48.5 gives InputVoltage(2, 48.5f).
            	myVoltages.add(new InputVoltage(id, voltage));
            }
        }



		/**<code><pre>
         * PUBLIC InputVoltageNotification::getInputVoltages
         *  
         * DESCRIPTION:
         * Returns the InputVoltage list
         *   
         * ARGUMENTS: 
         *	None
         *
         * RETURNS: 
         *    - List<InputVoltage> : list of InputVoltage
         * </pre></code>
         */
        public final List<InputVoltage> getInputVoltages()
        {
            return myVoltages;
        }

        private List<InputVoltage> myVoltages;

        private static final String INPUT_VOLTAGE_NODENAME = "InputVoltage";
        private static final String ID_NODENAME = "_id";
        private static final String VOLTAGE_NODENAME = "_voltage";
        
        
    }
