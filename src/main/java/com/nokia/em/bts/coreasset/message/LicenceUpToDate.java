/*
 * Carries the integer result of a licence update, either passed in directly or read from the
 * _licenceOperResult child of a received XML element. Known texts map to fixed codes, and any
 * unexpected node at the top level aborts construction.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LicenceUpToDate extends BTSInboundMessage {

	private int myUpdateResult;

	private static final String LICENCE_OPERATION_RESULT_NODENAME = "_licenceOperResult";
	private static final String LICENCE_OPERATION_RESULT_SUCCESSFUL_NODEVALUE = "successful";
	private static final String LICENCE_OPERATION_RESULT_MISSING_LICENCE_NODEVALUE = "missingLicence";
	private static final String LICENCE_OPERATION_RESULT_LICENCE_ALREADY_EXISTS_NODEVALUE = "licenceAlreadyExists";
	private static final String LICENCE_OPERATION_RESULT_INVALID_LICENCE_NODEVALUE = "invalidLicence";
	private static final String LICENCE_OPERATION_RESULT_OPERATION_FAILED_NODEVALUE = "operationFailed";
	private static final String LICENCE_OPERATION_RESULT_UNKNOWN_FEATURE_CODE_NODEVALUE = "unknownFeatureCode";
	
	/**
   * Constructor with a given update result.
   */
	public LicenceUpToDate(int intSeqNbr, int intUpdateResult) {
		// The given code is stored as it is, with no check against the values the XML constructor
		// can produce.
		super(intSeqNbr);
		myUpdateResult = intUpdateResult;
	}
	
	/**
   * Constructor used for inbound messages; extracts the data from incoming messages.
   */
	public LicenceUpToDate(int intSeqNbr, Node licenceUpToDate) throws Exception {

		super(intSeqNbr);
		
		// -1 stays when there is no result element or its text is not one of the six known values.
		myUpdateResult = -1;
		NodeList nList = licenceUpToDate.getChildNodes();
		for (int i = 0; i < nList.getLength(); i++) {
			// An empty result element fails this test and, being an element and not text, falls
			// through to the throw.
			if (nList.item(i).getNodeName().compareTo(LICENCE_OPERATION_RESULT_NODENAME) == 0 &&
			    nList.item(i).getFirstChild() != null) {
				String tempString = nList.item(i).getFirstChild().getNodeValue().trim();
				if (tempString.compareTo(LICENCE_OPERATION_RESULT_SUCCESSFUL_NODEVALUE) == 0) {
					// successful gives 36, missingLicence 77, licenceAlreadyExists 79,
					// invalidLicence 80, operationFailed 82 and unknownFeatureCode 83. The texts
					// it shares with LicenceQueryReply map to the same codes.
					myUpdateResult = 36;
				} else if (tempString.compareTo(LICENCE_OPERATION_RESULT_MISSING_LICENCE_NODEVALUE) == 0) {
					myUpdateResult = 77;
				} else if (tempString.compareTo(LICENCE_OPERATION_RESULT_LICENCE_ALREADY_EXISTS_NODEVALUE) == 0) {
					myUpdateResult = 79;
				} else if (tempString.compareTo(LICENCE_OPERATION_RESULT_INVALID_LICENCE_NODEVALUE ) == 0) {
					myUpdateResult = 80;
				} else if (tempString.compareTo(LICENCE_OPERATION_RESULT_OPERATION_FAILED_NODEVALUE) == 0) {
					myUpdateResult = 82;
				} else if (tempString.compareTo(LICENCE_OPERATION_RESULT_UNKNOWN_FEATURE_CODE_NODEVALUE) == 0) {
					myUpdateResult = 83;
				}
			} else if (nList.item(i).getNodeType() == Node.TEXT_NODE) {
				// do nothing
			} else {
				throw new InstantiationException(" instantiation failed: LicenceUpToDate");
			}
		}
	} 
	
	/**
	 * Used to get the result of the licence delivery message.
	 */
	public final int getUpdateResult() {
		return myUpdateResult;
	}

}
