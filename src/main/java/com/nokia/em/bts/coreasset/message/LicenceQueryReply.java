/*
 * Turns a licence query reply XML element into an integer operation result and a list of
 * LicenceQueryData objects. The constructor stores the element as text through setCodedMessage and
 * then walks its direct children. The result element sets the code. Each LicenceQueryData element
 * becomes one LicenceQueryData, filled from its LicInfo children by getLicInfoFromNode and from
 * its LicFeatureInfo child by getLicFeatureInfoFromNode. The helpers catch and log errors field by
 * field, so a malformed value only leaves that field unset, but an unexpected child at the top
 * level aborts construction with InstantiationException.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceFeatureInfo;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceInfo;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceQueryData;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LicenceQueryReply extends BTSInboundMessage {

	public LicenceQueryReply(int intSeqNbr, Node licenceQueryReply) throws Exception {

		super(intSeqNbr);

		setCodedMessage(Tools.xmlToString(licenceQueryReply));

		myLicenceDataList = new ArrayList();
		// -1 stays when there is no result element or its text matches none of the four known
		// values.
		myOperationSuccess = -1;

		NodeList nList = licenceQueryReply.getChildNodes();
		for (int i = 0; i < nList.getLength(); i++) {
			// An empty result element fails the getFirstChild check and matches neither later
			// branch, because it is an element and not text, so it reaches the throw below.
			if (nList.item(i).getNodeName().compareTo(LICENCE_OPERATION_RESULT_NODENAME) == 0 &&
				nList.item(i).getFirstChild() != null) {
				String tempString = nList.item(i).getFirstChild().getNodeValue().trim();
				if (tempString.compareTo(LICENCE_OPERATION_RESULT_SUCCESSFUL_NODEVALUE) == 0) {
					// Known texts map to fixed codes: successful to 36, missingLicence to 77,
					// missingFeature to 78 and unknownFeatureCode to 83. If several result
					// elements appear, the last recognised one wins.
					myOperationSuccess = 36;
				} else if (tempString.compareTo(LICENCE_OPERATION_RESULT_MISSING_LICENCE_NODEVALUE) == 0) {
					myOperationSuccess = 77;
				} else if (tempString.compareTo(LICENCE_OPERATION_RESULT_MISSING_FEATURE_NODEVALUE) == 0) {
					myOperationSuccess = 78;
				} else if (tempString.compareTo(LICENCE_OPERATION_RESULT_UNKNOWN_FEATURE_CODE_NODEVALUE) == 0) {
					myOperationSuccess = 83;
				}
			} else if (nList.item(i).getNodeName().compareTo(LICENCE_QUERY_DATA_NODENAME) == 0) {
				LicenceQueryData licQueryData = new LicenceQueryData();
				NodeList licQueryDataNodeList = nList.item(i).getChildNodes();
				for (int j = 0; j < licQueryDataNodeList.getLength(); j++) {
					Node licQueryDataNode = licQueryDataNodeList.item(j);
					// Inside a LicenceQueryData element, children other than LicInfo and
					// LicFeatureInfo, including whitespace text, are ignored rather than rejected.
					if (licQueryDataNode.getNodeName().compareTo(LICENCE_INFO_NODENAME) == 0) {
						NodeList licenceInfoList = licQueryDataNode.getChildNodes();
						LicenceInfo licenceInfo = getLicInfoFromNode(licenceInfoList);
						licQueryData.addLicenceInfo(licenceInfo);
					} else if (licQueryDataNode.getNodeName().compareTo(LICENCE_FEATURE_INFO_NODENAME) == 0) {
						NodeList licenceFeatInfoList = licQueryDataNode.getChildNodes();
						LicenceFeatureInfo licenceFeatureInfo = getLicFeatureInfoFromNode(licenceFeatInfoList);
						// This sets rather than adds, so with several LicFeatureInfo children only
						// the last one is kept.
						licQueryData.setLicenceFeatureInfo(licenceFeatureInfo);
					}
				}
				// Every LicenceQueryData element adds one entry, even when it has no recognised
				// children.
				myLicenceDataList.add(licQueryData);
			} else if (nList.item(i).getNodeType() == Node.TEXT_NODE) {
				// do nothing
			} else {
				// Only text nodes, such as whitespace between elements, are tolerated here; a
				// comment node or any unknown element reaches this throw.
				throw new InstantiationException("instantiation failed: LicenceQueryReply");
			}
		}
	}

	public final int getOperationResult() {
		return myOperationSuccess;
	}

	public final LicenceQueryData[] getData() {
		// A new array is built on each call, in the order the LicenceQueryData elements appeared,
		// and it holds the same objects as the list.
		return (LicenceQueryData[]) myLicenceDataList.toArray(new LicenceQueryData[0]);
	}

	/**
	 * Shared by every instance. The pattern needs exactly 14 digits (4 for the year, then 2 each
	 * for month, day, hour, minute and second), which is why each time string is cut to its first
	 * 14 characters.
	 */
	private static final SimpleDateFormat DATA_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
	private int myOperationSuccess;
	private List myLicenceDataList;

	private static final String LICENCE_OPERATION_RESULT_NODENAME = "_licenceOperResult";
	private static final String LICENCE_OPERATION_RESULT_SUCCESSFUL_NODEVALUE = "successful";
	private static final String LICENCE_OPERATION_RESULT_MISSING_LICENCE_NODEVALUE = "missingLicence";
	private static final String LICENCE_OPERATION_RESULT_MISSING_FEATURE_NODEVALUE = "missingFeature";
	private static final String LICENCE_OPERATION_RESULT_UNKNOWN_FEATURE_CODE_NODEVALUE = "unknownFeatureCode";

	private static final String LICENCE_QUERY_DATA_NODENAME = "LicenceQueryData";
	private static final String LICENCE_INFO_NODENAME = "LicInfo";
	private static final String LICENCE_FEATURE_INFO_NODENAME = "LicFeatureInfo";

	private static final String FILE_ID_NODENAME = "_fileId";
	private static final String DOWNLOAD_TIME_NODENAME = "_downloadTime";
	private static final String START_TIME_NODENAME = "_startTime";
	private static final String END_TIME_NODENAME = "_endTime";
	private static final String CAPACITY_NODENAME = "_capacity";
	private static final String LICENCE_STATUS_NODENAME = "_licenceStatus";

	private static final String FEATURE_CODE_NODENAME = "_featureCode";
	private static final String FEATURE_NAME_NODENAME = "_featureName";
	private static final String CAPACITY_CODE_NODENAME = "_capacityCode";
	private static final String CAPACITY_CODE_LIMITED_NODEVALUE = "limited";
	private static final String CAPACITY_CODE_UNLIMITED_NODEVALUE = "unlimited";
	private static final String CAPACITY_CODE_UNUSED_NODEVALUE = "unused";
	private static final String MAX_CAPACITY_NODENAME = "_maxCapacity";
	private static final String BASIC_CAPACITY_NODENAME = "_basicCapacity";
	private static final String USED_CAPACITY_NODENAME = "_usedCapacity";
	private static final String FEATURE_STATUS_NODENAME = "_featureStatus";
	private static final String FEATURE_STATUS_UNKNOWN_NODEVALUE = "unknown";
	private static final String FEATURE_STATUS_ON_NODEVALUE = "on";
	private static final String FEATURE_STATUS_OFF_NODEVALUE = "off";
	private static final String FEATURE_STATUS_CONFIGURED_NODEVALUE = "configured";

	private Logger myLogger = Logger.getLogger(getClass());

	/**
	 * Builds one LicenceInfo from the children of a LicInfo element. Each child is handled in its
	 * own try block, so a failure on one field is logged and the loop goes on to the next;
	 * unrecognised names leave the object untouched.
	 */
	private LicenceInfo getLicInfoFromNode(NodeList nList) {
		LicenceInfo licenceInfo = new LicenceInfo();

		for (int i = 0; i < nList.getLength(); i++) {
			try {
				Node licenceInfoNode = nList.item(i);
				// Children with no first child, such as empty elements and the whitespace text
				// nodes between elements, are skipped.
				if (licenceInfoNode.getFirstChild() == null) {
					// do nothing
				} else if (licenceInfoNode.getNodeName().compareTo(FILE_ID_NODENAME) == 0) {
					licenceInfo.setFileId(licenceInfoNode.getFirstChild().getNodeValue().trim());
				} else if (licenceInfoNode.getNodeName().compareTo(DOWNLOAD_TIME_NODENAME) == 0) {
					String dateString = licenceInfoNode.getFirstChild().getNodeValue().trim();
					// Text shorter than 14 characters makes substring throw, which the general
					// catch logs; longer text has its tail dropped before parsing.
					licenceInfo.setDownloadTime(DATA_DATE_FORMAT.parse(dateString.substring(0, 14)));
				} else if (licenceInfoNode.getNodeName().compareTo(START_TIME_NODENAME) == 0) {
					String dateString = licenceInfoNode.getFirstChild().getNodeValue().trim();
					licenceInfo.setStartTime(DATA_DATE_FORMAT.parse(dateString.substring(0, 14)));
				} else if (licenceInfoNode.getNodeName().compareTo(END_TIME_NODENAME) == 0) {
					// Only the end time checks for a null node value, which DOM gives when the
					// first child is an element and not text; elsewhere trim would throw and the
					// catch would log it.
					String dateString = licenceInfoNode.getFirstChild().getNodeValue();
					if (dateString != null) {
						dateString = dateString.trim();
						licenceInfo.setEndTime(DATA_DATE_FORMAT.parse(dateString.substring(0, 14)));
					}
				} else if (licenceInfoNode.getNodeName().compareTo(CAPACITY_NODENAME) == 0) {
					// Non-numeric text throws NumberFormatException, which the general catch logs,
					// so the capacity stays unset.
					licenceInfo.setCapacity(Integer.parseInt(licenceInfoNode.getFirstChild().getNodeValue().trim()));
				} else if (licenceInfoNode.getNodeName().compareTo(LICENCE_STATUS_NODENAME) == 0) {
					licenceInfo.setStatus(Integer.parseInt(licenceInfoNode.getFirstChild().getNodeValue().trim()));
				}

			} catch (ParseException pE) {
				myLogger.error("Parse exception, ", pE);
			} catch (Exception e) {
				myLogger.error("Exception, ", e);
			}
		}
		return licenceInfo;
	}

	/**
	 * Builds one LicenceFeatureInfo from the children of a LicFeatureInfo element, with the same
	 * try block for each child as getLicInfoFromNode. Unknown element names are logged as errors
	 * and empty nodes are logged at debug level.
	 */
	private LicenceFeatureInfo getLicFeatureInfoFromNode(NodeList nList) {

		LicenceFeatureInfo licenceFeatureInfo = new LicenceFeatureInfo();

		for (int i = 0; i < nList.getLength(); i++) {
			try {
				Node licFeatureNode = nList.item(i);
				// Whitespace text nodes between elements have no children, so each one takes the
				// debug branch and is logged under the DOM name #text.
				if (licFeatureNode.hasChildNodes()) {
					String nodeName = licFeatureNode.getNodeName();
					// The value is read and trimmed before the name is checked, so a child whose
					// first child is not text throws NullPointerException here, and the catch logs
					// it.
					String nodeValue = licFeatureNode.getFirstChild().getNodeValue().trim();
					if (nodeName.compareTo(FEATURE_CODE_NODENAME) == 0) {
						licenceFeatureInfo.setFeatureCode(Long.parseLong(nodeValue));
					} else if (nodeName.compareTo(FEATURE_NAME_NODENAME) == 0) {
						licenceFeatureInfo.setFeatureName(nodeValue);
					} else if (nodeName.compareTo(CAPACITY_CODE_NODENAME) == 0) {
						licenceFeatureInfo.setCapacityCode(getCapacityCode(nodeValue));
					} else if (nodeName.compareTo(MAX_CAPACITY_NODENAME) == 0) {
						licenceFeatureInfo.setMaxCapacity(Long.parseLong(nodeValue));
					} else if (nodeName.compareTo(BASIC_CAPACITY_NODENAME) == 0) {
						licenceFeatureInfo.setBasicCapacity(Long.parseLong(nodeValue));
					} else if (nodeName.compareTo(USED_CAPACITY_NODENAME) == 0) {
						licenceFeatureInfo.setUsedCapacity(Long.parseLong(nodeValue));
					} else if (nodeName.equals(FEATURE_STATUS_NODENAME)) {
						licenceFeatureInfo.setFeatureStatus(getFeatureStatus(nodeValue));
					} else {
						myLogger.error("Invalid node '" + nodeName + "' in licence feature info");
					}
				} else {
					myLogger.debug("LicenceFeatureInfo node " + licFeatureNode.getNodeName() + " doesn't have a value.");
				}
			} catch (Exception e) {
				myLogger.error("Exception, ", e);
			}
		}
		return licenceFeatureInfo;
	}

	/**
	 * Maps the capacity text without regard to case: limited gives 1, unlimited 2 and unused 3, so
	 * "Unlimited" also gives 2. Any other text gives -1 and logs nothing.
	 */
	private int getCapacityCode(String capacityCode) {
		int code = -1;
		if (capacityCode.equalsIgnoreCase(CAPACITY_CODE_LIMITED_NODEVALUE)) {
			code = 1;
		} else if (capacityCode.equalsIgnoreCase(CAPACITY_CODE_UNLIMITED_NODEVALUE)) {
			code = 2;
		} else if (capacityCode.equalsIgnoreCase(CAPACITY_CODE_UNUSED_NODEVALUE)) {
			code = 3;
		}
		return code;
	}

	/**
	 * Maps the feature status with case-sensitive equals: unknown gives 1, on 2, off 3 and
	 * configured 4. Anything else, for example "On", gives -1 and is logged as an error.
	 */
	private int getFeatureStatus(String featureStatus) {
		int status = -1;
		if (featureStatus.equals(FEATURE_STATUS_UNKNOWN_NODEVALUE)) {
			status = 1;
		} else if (featureStatus.equals(FEATURE_STATUS_ON_NODEVALUE)) {
			status = 2;
		} else if (featureStatus.equals(FEATURE_STATUS_OFF_NODEVALUE)) {
			status = 3;
		} else if (featureStatus.equals(FEATURE_STATUS_CONFIGURED_NODEVALUE)) {
			status = 4;
		} else {
			myLogger.error("Invalid value " + featureStatus + " in feature status, using CoreAsset.UNKNOWN_INT.");
		}
		return status;
	}

}
