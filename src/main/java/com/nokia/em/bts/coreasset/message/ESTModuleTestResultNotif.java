/*
 * Builds an inbound message from an XML element by reading its `_unitId` and `_testVerdict`
 * children, after keeping the raw XML text through setCodedMessage. Verdict text "pass" or "fail"
 * becomes code 36 or 37, and getTestVerdictString maps the code back. The constructor throws
 * InstantiationException when there are no children, when the verdict text is not recognised, or
 * when either value is missing.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ESTModuleTestResultNotif extends BTSInboundMessage {

	private String myUnitId = "";
	/**
	 * -1 means no verdict has been read yet; the check after the loop relies on this.
	 */
	private int myTestVerdict = -1;
	
	private static final String TEST_VERDICT_PASS_NODEVALUE = "pass";
	private static final String TEST_VERDICT_FAIL_NODEVALUE = "fail";
	
	private static final String UNIT_ID = "_unitId";
	private static final String TEST_VERDICT = "_testVerdict";
	
	public ESTModuleTestResultNotif(int seqNbr, Node xmlNode) throws Exception {
		
		super(seqNbr);		
		
		setCodedMessage(Tools.xmlToString(xmlNode));
		
		NodeList nodeList = xmlNode.getChildNodes();
		
		if(nodeList.getLength() == 0)
		{
			throw new InstantiationException("Instantiation failed: No child nodes found.");
		}
		else
		{
			for(int index = 0; index < nodeList.getLength(); index++)
			{
				Node node = nodeList.item(index);
				String nodeName = node.getNodeName();
				
				// Element names must match exactly, including case. Children with no text are
				// skipped. If a name repeats, the last value wins.
				if(nodeName.equals(UNIT_ID))
				{
					Node firstChild = node.getFirstChild();
					if(null != firstChild)
					{
						if(null != firstChild.getNodeValue())
						{
							myUnitId = firstChild.getNodeValue().trim();
						}
					}
				}
				else if(nodeName.equals(TEST_VERDICT))
				{
					Node firstChild = node.getFirstChild();
					if(null != firstChild)
					{
						if(null != firstChild.getNodeValue())
						{
							String result = firstChild.getNodeValue().trim();
							if(result.equalsIgnoreCase(TEST_VERDICT_PASS_NODEVALUE))
							{
								myTestVerdict = 36;
							}
							else if(result.equalsIgnoreCase(TEST_VERDICT_FAIL_NODEVALUE))
							{
								myTestVerdict = 37;
							}
							else
							{
								// Throws at once on bad verdict text. For example, "PASS" gives
								// 36, but "ok" throws.
								throw new InstantiationException("Instantiation failed: Invalid " + TEST_VERDICT + " value.");
							}
						}
					}
				}
			}
			
			// A unit id that is blank after trimming also counts as missing.
			if(myUnitId.length() == 0)
			{
				throw new InstantiationException("Instantiation failed: " + UNIT_ID + " parameter not found.");
			}
			
			if(myTestVerdict == -1)
			{
				throw new InstantiationException("Instantiation failed: " + TEST_VERDICT + " parameter not found.");
			}
		} 
	}

	public String getUnitId() { return myUnitId; }
	public int getTestVerdict() { return myTestVerdict; }
	
	public String getTestVerdictString() {
		
        String testVerdict;
        // Any code other than 36 or 37 gives "Coreasset_Unknown".
        switch(myTestVerdict) {
            case 36:
                testVerdict = TEST_VERDICT_PASS_NODEVALUE;
                break;
            case 37:
                testVerdict = TEST_VERDICT_FAIL_NODEVALUE;
                break;
            default:
                testVerdict = "Coreasset_Unknown";    
                break;
        }		
		return testVerdict;
	}
}
