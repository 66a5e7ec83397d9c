/*
 * Reads a licensed-use acknowledgement. The result is positive unless some _licenceOptionState
 * child has the trimmed text useDenied, and all other children are ignored.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LicencedAck extends BTSInboundMessage {

	private boolean myAck = true;

	private static final String OPTIONSTATE_NODENAME = "_licenceOptionState";
	private static final String OPTIONSTATE_DENIED_NODEVALUE = "useDenied";

	public LicencedAck(int intSeqNbr, Node licencedAck) throws Exception {

		super(intSeqNbr);

		NodeList nList = licencedAck.getChildNodes();
		for (int i = 0; i < nList.getLength(); i++) {
			if (nList.item(i).getNodeName().compareTo(OPTIONSTATE_NODENAME) == 0 &&
					nList.item(i).getFirstChild() != null &&
					nList.item(i).getFirstChild().getNodeValue().trim().equals(OPTIONSTATE_DENIED_NODEVALUE)) {
				// Once false it stays false, so a single denial among several option states is
				// enough.
				myAck = false;
			}
		}
	}
	
	public final boolean isAck() {
		return myAck;
	}

}
