/*
 * Turns one inbound alarm XML node into numeric codes and strings, or holds values handed to it
 * directly. The XML constructor stores the serialized node, fills every field with a sentinel (-1
 * or "Coreasset_Unknown"), then walks the top-level children and hands each recognized section to
 * a private parser. These parsers (object, unit, alarm, transport) only overwrite fields for
 * elements they recognize, so absent elements keep their sentinel. The alarm parser also picks the
 * observation time from the set or cancel timestamp after its loop. The getters return the stored
 * fields without further conversion.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.alarm.AlarmAdditionalInformation;
import com.nokia.em.bts.coreasset.alarm.AlarmCellularInformation;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Built either from explicit values (first constructor) or by parsing XML (second constructor);
 * the additional information is only populated on the XML path.
 */
public class AlarmObservation extends BTSInboundMessage {

	private int myAlarmNumber;
	private int myAlarmDetailNbr;
	/**
	 * XML path: 1 for "cancel", 2 for "set", 3 for "transient"; stays -1 when the element is
	 * absent or holds another word.
	 */
	private int myAlarmActivity;
	private int myUnitIndex;
	private int mySubUnitNumber;
	/**
	 * One entry per ObjectInformation child that yielded at least one usable value; on the
	 * explicit path this is the caller's list reference as passed.
	 */
	private List<AlarmCellularInformation> myCellularInformation;
	private int myRack;
	private int mySlot;
	private int myShelf;
	/**
	 * XML path codes are 22 to 26, mapped from the _eventType words in getAlarmInformation.
	 */
	private int myEventType;
	/**
	 * XML path codes are 16 (a1), 17 (a2), 18 (a3) and 19 (notice).
	 */
	private int mySeverity;
	private String myAlarmDetail;
	/**
	 * Only created by the XML constructor; the explicit constructor never assigns it, so it is
	 * null there.
	 */
	private AlarmAdditionalInformation myAdditionalInfo;
	private String myTypeOfPlugInUnit;
	/**
	 * May be replaced by the set or cancel timestamp, depending on the alarm activity, at the end
	 * of getAlarmInformation.
	 */
	private String myObservationTime;
	// transport information

	private int myProbableCause;
	private String myObject;
	private int myReportedNumber;
	private String myArgumentInfo;
	private int myNotificationId;
	// log
	private Logger myLogger = Logger.getLogger(getClass());
	
	/**
	 * Read from the "_id" element of UnitInformation.
	 */
	private int myUnitInformationId;

	private static final String OBJECT_INFORMATION_NODENAME = "ObjectInformation";
	private static final String CELLULAR_OBJECT_TYPE_NODENAME = "_cellularObjectType";

	/**
	 * Cellular object type words; getObjectInformation compares them case-insensitively and maps
	 * groups of them to one integer code.
	 */
	private static final String CELLULAR_OBJECT_TYPE_BS_NODEVALUE = "bs";
	private static final String CELLULAR_OBJECT_TYPE_LNBTS_NODEVALUE = "LNBTS";
	private static final String CELLULAR_OBJECT_TYPE_BTSSCW_NODEVALUE = "BTSSCW";
	private static final String CELLULAR_OBJECT_TYPE_CELL_NODEVALUE = "cell";
	private static final String CELLULAR_OBJECT_TYPE_LNCEL_NODEVALUE = "LNCEL";
	private static final String CELLULAR_OBJECT_TYPE_LCELW_NODEVALUE = "LCELW";
	private static final String CELLULAR_OBJECT_TYPE_CHANNEL_NODEVALUE = "channel";
	private static final String CELLULAR_OBJECT_TYPE_ADJ_NODEVALUE = "adj";

	private static final String CELLULAR_OBJECT_TYPE_LNADJ_NODEVALUE = "LNADJ";
	private static final String CELLULAR_OBJECT_TYPE_MME_NODEVALUE = "mme";

	private static final String CELLULAR_OBJECT_TYPE_LNMME_NODEVALUE = "LNMME";
	private static final String CELLULAR_OBJECT_TYPE_SCTP_NODEVALUE = "sctp";
	private static final String CELLULAR_OBJECT_TYPE_GTPU_NODEVALUE = "gtpu";

	private static final String ALARM_ADDITIONAL_INFO_SHARED_NODENAME = "shared";
	private static final String ALARM_ADDITIONAL_INFO_SOURCE_IP_ADDR_NODENAME = "sourceIPAddr";
	private static final String ALARM_ADDITIONAL_INFO_DEST_IP_ADDR_NODENAME = "destinationIPAddr";
	private static final String ALARM_ADDITIONAL_INFO_FEATURE_CODE_NODENAME = "featureCode";
	private static final String ALARM_ADDITIONAL_INFO_ADDITIONL_DEST_IP_ADDR_NODENAME = "supplDestinationIPAddr";
	private static final String ALARM_ADDITIONAL_INFO_ADDITIONL_FAULT_REASON_NODENAME = "additionalFaultReason";
	private static final String ALARM_ADDITIONAL_INFO_SUPPLY_INFO_NODENAME = "supplAlarmInfo";

	private static final String CELLULAR_OBJECT_INDEX_NODENAME = "_cellularObjectIndex";

	private static final String UNIT_INFORMATION_NODENAME = "UnitInformation";
	// alarm information
	private static final String ALARM_INFORMATION_NODENAME = "AlarmInformation";

	// transport information
	private static final String TRANSPORT_INFORMATION_NODENAME = "TransportInformation";
	private static final String PROBABLE_CAUSE_NODENAME = "_probableCause";
	private static final String OBJECT_NODENAME = "_object";
	private static final String REPORTED_NUMBER_NODENAME = "_reportedNumber";
	private static final String ARGUMENT_INFO_NODENAME = "_argumentInfo";
	private static final String NOTIFICATION_ID_NODENAME = "_notificationId";
	// unit information
	private static final String RACK_NODENAME = "_rack";
	private static final String SHELF_NODENAME = "_shelf";
	private static final String SLOT_NODENAME = "_slot";
	private static final String TYPE_OF_PLUGIN_UNIT_NODENAME = "_typeOfPlugInUnit";
	private static final String UNIT_NUMBER_NODENAME = "_unitNumber";
	private static final String UNIT_INDEX_NODENAME = "_unitIndex";
	private static final String SUB_UNIT_NUMBER_NODENAME = "_subUnitNumber";
	// alarm information
	private static final String ALARM_NUMBER_NODENAME = "_alarmNumber";
	private static final String ALARM_ACTIVITY_NODENAME = "_alarmActivity";
	/**
	 * Activity and severity words are compared with equals, so their case must match exactly.
	 */
	private static final String ALARM_ACTIVITY_CANCEL_NODEVALUE = "cancel";
	private static final String ALARM_ACTIVITY_SET_NODEVALUE = "set";
	private static final String ALARM_ACTIVITY_TRANSIENT_NODEVALUE = "transient";
	private static final String SEVERITY_NODENAME = "_severity";
	private static final String SEVERITY_A1_NODEVALUE = "a1";
	private static final String SEVERITY_A2_NODEVALUE = "a2";
	private static final String SEVERITY_A3_NODEVALUE = "a3";
	private static final String SEVERITY_NOTICE_NODEVALUE = "notice";

	private static final String ALARM_TEXT_NODENAME = "AlarmText";
	private static final String ALARM_DETAIL_NODENAME = "_alarmDetail";
	private static final String ALARM_DETAIL_NUMBER_NODENAME = "_alarmDetailNbr";
	private static final String ALARM_ADDITIONAL_INFO_NODENAME = "_alarmAdditionalInfo";
	private static final String EVENT_TYPE_NODENAME = "_eventType";
	private static final String EVENT_TYPE_EQUIPMENT_FAILURE_NODEVALUE = "equipmentFailure";
	private static final String EVENT_TYPE_COMMUNICATION_FAILURE_NODEVALUE = "communicationFailure";
	private static final String EVENT_TYPE_QUALITY_OF_SERVICE_NODEVALUE = "qualityOfService";
	private static final String EVENT_TYPE_PROCESSING_FAILURE_NODEVALUE = "processingFailure";
	private static final String EVENT_TYPE_ENVIRONMENT_FAILURE_NODEVALUE = "environmentFailure";
	private static final String TIMESTAMP_SET_NODENAME = "_timeStampSet";
	private static final String TIMESTAMP_CANCEL_NODENAME = "_timeStampCancel";
	private static final String OBSERVATION_TIME_NODENAME = "_observationTime";

	private static final String ID_NODENAME = "_id";

	private static final String CELLULAR_OBJECT_LCRID_NODENAME = "_lcrId";

	/**
	 * Stores each argument unchanged, with no range checks or mapping; setCodedMessage is not
	 * called and myAdditionalInfo stays null.
	 */
	public AlarmObservation(int intSeqNbr, int intAlarmNumber,
			int intAlarmDetailNbr, int intAlarmActivity, int intUnitIndex,
			int intSubUnitNumber,
			int intRack, int intSlot, int intShelf, int intEventType,
			int intSeverity, String strAlarmDetail,
			String strTypeOfPlugInUnit, String strObservationTime,
			// transport information
			int probableCause, String object, int reportedNumber,
			String argumentInfo, int notificationId,
			List<AlarmCellularInformation> cellularInformation,
			int unitInformationId) {

		super(intSeqNbr);
		// alarm information
		myAlarmNumber = intAlarmNumber;
		myAlarmDetailNbr = intAlarmDetailNbr;
		myAlarmActivity = intAlarmActivity;
		// subunit information
		myUnitIndex = intUnitIndex;
		mySubUnitNumber = intSubUnitNumber;

		// unit information
		myRack = intRack;
		mySlot = intSlot;
		myShelf = intShelf;

		// alarm information
		myEventType = intEventType;
		mySeverity = intSeverity;
		myAlarmDetail = strAlarmDetail;
		myTypeOfPlugInUnit = strTypeOfPlugInUnit;
		myObservationTime = strObservationTime;

		// transport information
		myProbableCause = probableCause;
		myObject = object;
		myReportedNumber = reportedNumber;
		myArgumentInfo = argumentInfo;
		myNotificationId = notificationId;

		// cellular information, may contain multiple cellular instances
		myCellularInformation = cellularInformation;

		myUnitInformationId = unitInformationId;
	}

	/**
	 * Any NumberFormatException from the unit, alarm or transport parsers propagates out of this
	 * constructor; only the object parser catches its own errors.
	 */
	public AlarmObservation(int nSeqNumber, Node xmlMsg) throws Exception {
		super(nSeqNumber);

		this.setCodedMessage(Tools.xmlToString(xmlMsg));

		// Default values
		myAlarmActivity = -1;
		myAlarmDetailNbr = -1;
		myAlarmNumber = -1;
		myEventType = -1;
		myRack = -1;
		mySeverity = -1;
		myShelf = -1;
		mySlot = -1;
		myUnitIndex = -1;
		mySubUnitNumber = -1;
		myAlarmDetail = "Coreasset_Unknown";
		myAdditionalInfo = new AlarmAdditionalInformation();
		myObservationTime = "Coreasset_Unknown";
		myTypeOfPlugInUnit = "Coreasset_Unknown";
		myProbableCause = -1;
		myObject = "Coreasset_Unknown";
		myReportedNumber = -1;
		myArgumentInfo = "Coreasset_Unknown";
		myNotificationId = -1;
		// The list has to exist before getObjectInformation appends to it.
		myCellularInformation = new ArrayList<AlarmCellularInformation>();
		myUnitInformationId = -1;

		NodeList nodeList = xmlMsg.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node nodeChild = nodeList.item(i);
			// Skips empty elements and text nodes such as whitespace between elements, which have
			// no children.
			if (nodeChild.hasChildNodes()) {
				// Section names match case-insensitively; if a section repeats, its scalar fields
				// are overwritten by the later one, while cellular entries accumulate.
				if (nodeChild.getNodeName().equalsIgnoreCase(
						OBJECT_INFORMATION_NODENAME)) {
					getObjectInformation(nodeChild.getChildNodes());
				} else if (nodeChild.getNodeName().equalsIgnoreCase(
						UNIT_INFORMATION_NODENAME)) {
					getUnitInformation(nodeChild.getChildNodes());
				} else if (nodeChild.getNodeName().equalsIgnoreCase(
						ALARM_INFORMATION_NODENAME)) {
					getAlarmInformation(nodeChild.getChildNodes());
				} else if (nodeChild.getNodeName().equalsIgnoreCase(
						TRANSPORT_INFORMATION_NODENAME)) {
					getTransportInformation(nodeChild.getChildNodes());
				}
			}
		}
	}

	public final List<AlarmCellularInformation> getCellularInformation() {
		return myCellularInformation;
	}

	public final int getProbableCause() {
		return myProbableCause;
	}

	public final String getObject() {
		return myObject;
	}

	public final int getReportedNumber() {
		return myReportedNumber;
	}

	public final String getArgumentInfo() {
		return myArgumentInfo;
	}

	public final int getNotificationId() {
		return myNotificationId;
	}

	public final int getSeverity() {
		return mySeverity;
	}

	public final int getAlarmNumber() {
		return myAlarmNumber;
	}

	public final int getAlarmActivity() {
		return myAlarmActivity;
	}

	public final String getAlarmDetail() {
		return myAlarmDetail;
	}

	public final AlarmAdditionalInformation getAdditionalInfo() { 
		return myAdditionalInfo;
	}

	public final int getAlarmDetailNbr() {
		return myAlarmDetailNbr;
	}

	public final int getEventType() {
		return myEventType;
	}

	/**
	 * On the XML path this holds whichever of _unitNumber or _unitIndex came last.
	 */
	public final int getUnitIndex() {
		return myUnitIndex;
	}

	public final int getSubUnitNumber() {
		return mySubUnitNumber;
	}

	/**
	 * The null guard only matters on the explicit path, since the XML path starts from
	 * "Coreasset_Unknown" and only assigns trimmed text.
	 */
	public final String getObservationTime() {
		return (myObservationTime != null) ? myObservationTime : "";
	}

	public final String getTypeOfPlugInUnit() {
		return myTypeOfPlugInUnit;
	}

	public final int getRackOfUnit() {
		return myRack;
	}

	public final int getShelfOfUnit() {
		return myShelf;
	}

	public final int getSlotOfUnit() {
		return mySlot;
	}

	public final int getUnitInformationId() {
		return myUnitInformationId;
	}

	/**
	 * Treats each child of ObjectInformation as one cellular object and scans that child's own
	 * children for type, index and lcrId. Whitespace text children have no children, so they yield
	 * nothing and are dropped by the check at the end.
	 */
	private void getObjectInformation(NodeList objectList) {
		for (int i = 0; i < objectList.getLength(); i++) {
			Node objectInfo = objectList.item(i);
			NodeList objectNodeList = objectInfo.getChildNodes();
			// cellular information
			int cellularObjectTypeValue = -1;
			int cellularObjectIndexValue = -1;
			int cellularObjectLcrIdValue = -1;
			for (int nIndex = 0; nIndex < objectNodeList.getLength(); nIndex++) {
				Node cellularInfo = objectNodeList.item(nIndex);
				if (cellularInfo.getNodeName().equalsIgnoreCase(
						CELLULAR_OBJECT_TYPE_NODENAME)) {
					// An empty element makes getFirstChild return null; the resulting exception is
					// caught and logged, and the type stays -1.
					try {
						String strValue = cellularInfo.getFirstChild()
								.getNodeValue().trim();
						if (strValue.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_BS_NODEVALUE)
								|| strValue
										.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LNBTS_NODEVALUE)
								|| strValue
										.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_BTSSCW_NODEVALUE)) {
							// bs, LNBTS and BTSSCW share code 7; cell, LNCEL and LCELW share 8. An
							// unlisted word leaves the type at -1 without logging.
							cellularObjectTypeValue = 7;
						} else if (strValue
								.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_CELL_NODEVALUE)
								|| strValue
										.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LNCEL_NODEVALUE)
								|| strValue
										.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LCELW_NODEVALUE)) {
							cellularObjectTypeValue = 8;
						} else if (strValue
								.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_CHANNEL_NODEVALUE)) {
							cellularObjectTypeValue = 9;
						} else if (strValue
								.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_ADJ_NODEVALUE)) {
							cellularObjectTypeValue = 101;
						} else if (strValue
								.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LNADJ_NODEVALUE)) {
							// LNADJ gets its own code 1011, separate from adj (101); likewise
							// LNMME is 1021 versus mme at 102.
							cellularObjectTypeValue = 1011;
						} else if (strValue
								.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_MME_NODEVALUE)) {
							cellularObjectTypeValue = 102;
						} else if (strValue
								.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_LNMME_NODEVALUE)) {
							cellularObjectTypeValue = 1021;
						} else if (strValue
								.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_SCTP_NODEVALUE)) {
							cellularObjectTypeValue = 111;
						} else if (strValue
								.equalsIgnoreCase(CELLULAR_OBJECT_TYPE_GTPU_NODEVALUE)) {
							cellularObjectTypeValue = 112;
						}
					} catch (Exception ex) {
						myLogger.error("cannot set object type.", ex);
					}

				} else if (cellularInfo.getNodeName().equalsIgnoreCase(
						CELLULAR_OBJECT_INDEX_NODENAME)) {
					try {
						String strObjectIndex = cellularInfo.getFirstChild()
								.getNodeValue().trim();
						// Text "  12 " is trimmed and parsed to 12; non-numeric text is logged and
						// leaves -1.
						cellularObjectIndexValue = Integer
								.parseInt(strObjectIndex);
					} catch (Exception ex) {
						myLogger.error("cannot set object index.", ex);
					}
				} else if (cellularInfo.getNodeName().equalsIgnoreCase(
						CELLULAR_OBJECT_LCRID_NODENAME)) {
					try {
						String strObjectLcrId = cellularInfo.getFirstChild()
								.getNodeValue().trim();
						cellularObjectLcrIdValue = Integer
								.parseInt(strObjectLcrId);
					} catch (Exception ex) {
						myLogger.error("cannot se object lcrId.", ex);
					}
				}
			}

			// An entry is kept if any one of the three values differs from -1. A value that really
			// parses to -1 cannot be told apart from absence, so an object whose only value is
			// index "-1" is dropped.
			if (cellularObjectIndexValue != -1
					|| cellularObjectTypeValue != -1
					|| cellularObjectLcrIdValue != -1) {
				// Arguments go in the order type, index, lcrId.
				myCellularInformation.add(new AlarmCellularInformation(
						cellularObjectTypeValue, cellularObjectIndexValue,
						cellularObjectLcrIdValue));
			}
		}
	}

	// transport information
	private void getTransportInformation(NodeList transportInformation) {
		// Element names match case-insensitively here; parse errors are not caught and reach the
		// constructor.
		for (int i = 0; i < transportInformation.getLength(); i++) {
			Node transportInfo = transportInformation.item(i);
			// Guarding on child nodes keeps getFirstChild from returning null for empty elements.
			if (transportInfo.hasChildNodes()) {
				if (transportInfo.getNodeName().equalsIgnoreCase(
						PROBABLE_CAUSE_NODENAME)) {
					myProbableCause = Integer.parseInt(transportInfo
							.getFirstChild().getNodeValue().trim());
				} else if (transportInfo.getNodeName().equalsIgnoreCase(
						OBJECT_NODENAME)) {
					// Only the first child's trimmed text is kept.
					myObject = transportInfo.getFirstChild().getNodeValue()
							.trim();
				} else if (transportInfo.getNodeName().equalsIgnoreCase(
						REPORTED_NUMBER_NODENAME)) {
					myReportedNumber = Integer.parseInt(transportInfo
							.getFirstChild().getNodeValue().trim());
				} else if (transportInfo.getNodeName().equalsIgnoreCase(
						ARGUMENT_INFO_NODENAME)) {
					myArgumentInfo = transportInfo.getFirstChild()
							.getNodeValue().trim();
				} else if (transportInfo.getNodeName().equalsIgnoreCase(
						NOTIFICATION_ID_NODENAME)) {
					myNotificationId = Integer.parseInt(transportInfo
							.getFirstChild().getNodeValue().trim());
				}
			}
		}
	}

	/**
	 * Unlike the object and transport parsers, names here must match exactly, including case.
	 */
	private void getUnitInformation(NodeList unitInfoNodeList) {
		for (int i = 0; i < unitInfoNodeList.getLength(); i++) {
			Node unitInfo = unitInfoNodeList.item(i);
			if (unitInfo.hasChildNodes()) {
				if (unitInfo.getNodeName().equals(RACK_NODENAME)) {
					myRack = Integer.parseInt(unitInfo.getFirstChild()
							.getNodeValue().trim());
				} else if (unitInfo.getNodeName().equals(SHELF_NODENAME)) {
					myShelf = Integer.parseInt(unitInfo.getFirstChild()
							.getNodeValue().trim());
				} else if (unitInfo.getNodeName().equals(SLOT_NODENAME)) {
					mySlot = Integer.parseInt(unitInfo.getFirstChild()
							.getNodeValue().trim());
				} else if (unitInfo.getNodeName().equals(
						TYPE_OF_PLUGIN_UNIT_NODENAME)) {
					myTypeOfPlugInUnit = unitInfo.getFirstChild()
							.getNodeValue().trim();
				} else if (unitInfo.getNodeName().equals(UNIT_NUMBER_NODENAME)) {
					// _unitNumber and _unitIndex both write myUnitIndex, so whichever appears
					// later in the document wins.
					myUnitIndex = Integer.parseInt(unitInfo.getFirstChild()
							.getNodeValue().trim());
				} else if (unitInfo.getNodeName().equals(UNIT_INDEX_NODENAME)) {

					myUnitIndex = Integer.parseInt(unitInfo.getFirstChild()
							.getNodeValue().trim());
				} else if (unitInfo.getNodeName().equals(
						SUB_UNIT_NUMBER_NODENAME)) {
					mySubUnitNumber = Integer.parseInt(unitInfo.getFirstChild()
							.getNodeValue().trim());
				} else if (unitInfo.getNodeName().equals(
						ID_NODENAME)) {
					myUnitInformationId = Integer.parseInt(unitInfo
							.getFirstChild().getNodeValue().trim());
				}
			}
		}
	}

	/**
	 * Scans AlarmInformation children and maps words to codes. Timestamps are collected first and
	 * applied to the observation time only after the loop, so their position relative to
	 * _alarmActivity does not matter.
	 */
	private void getAlarmInformation(NodeList alarmNodeList) {

		// Empty string means the timestamp was not present.
		String strTimeStampSet = "";
		String strTimeStampCancel = "";
		for (int i = 0; i < alarmNodeList.getLength(); i++) {
			Node alarmNode = alarmNodeList.item(i);
			if (alarmNode.hasChildNodes()) {
				if (alarmNode.getNodeName().equals(ALARM_NUMBER_NODENAME)) {
					myAlarmNumber = Integer.parseInt(alarmNode.getFirstChild()
							.getNodeValue().trim());
				} else if (alarmNode.getNodeName().equals(
						ALARM_ACTIVITY_NODENAME)) {
					// An unrecognized activity word leaves the previous value, -1 by default.
					if (alarmNode.getFirstChild().getNodeValue().trim().equals(
							ALARM_ACTIVITY_CANCEL_NODEVALUE)) {
						myAlarmActivity = 1;
					} else if (alarmNode.getFirstChild().getNodeValue().trim()
							.equals(ALARM_ACTIVITY_SET_NODEVALUE)) {
						myAlarmActivity = 2;
					} else if (alarmNode.getFirstChild().getNodeValue().trim()
							.equals(ALARM_ACTIVITY_TRANSIENT_NODEVALUE)) {
						myAlarmActivity = 3;
					}
				} else if (alarmNode.getNodeName().equals(SEVERITY_NODENAME)) {
					if (alarmNode.getFirstChild().getNodeValue().trim().equals(
							SEVERITY_A1_NODEVALUE)) {
						mySeverity = 16;
					} else if (alarmNode.getFirstChild().getNodeValue().trim()
							.equals(SEVERITY_A2_NODEVALUE)) {
						mySeverity = 17;
					} else if (alarmNode.getFirstChild().getNodeValue().trim()
							.equals(SEVERITY_A3_NODEVALUE)) {
						mySeverity = 18;
					} else if (alarmNode.getFirstChild().getNodeValue().trim()
							.equals(SEVERITY_NOTICE_NODEVALUE)) {
						mySeverity = 19;
					}

				} else if (alarmNode.getNodeName().equals(ALARM_TEXT_NODENAME)) {
					NodeList alarmTextList = alarmNode.getChildNodes();
					for (int j = 0; j < alarmTextList.getLength(); j++) {
						Node alarmTextNode = alarmTextList.item(j);
						if (alarmTextNode.hasChildNodes()) {
							if (alarmTextNode.getNodeName().equals(
									ALARM_DETAIL_NODENAME)) {
								myAlarmDetail = alarmTextNode.getFirstChild()
										.getNodeValue().trim();
							} else if (alarmTextNode.getNodeName().equals(
									ALARM_DETAIL_NUMBER_NODENAME)) {
								myAlarmDetailNbr = Integer
										.parseInt(alarmTextNode.getFirstChild()
												.getNodeValue().trim());
							} else if (alarmTextNode.getNodeName().equals(
									ALARM_ADDITIONAL_INFO_NODENAME)) {

								// Hands the whole _alarmAdditionalInfo element over, since it may
								// hold either plain text or named sub-elements.
								parseAdditionalInfos(alarmTextNode);
							}
						}
					}
				}
				else if (alarmNode.getNodeName().equals(ALARM_DETAIL_NODENAME)) {
					myAlarmDetail = alarmNode.getFirstChild().getNodeValue()
							.trim();
				} else if (alarmNode.getNodeName().equals(EVENT_TYPE_NODENAME)) {
					if (alarmNode.getFirstChild().getNodeValue().trim().equals(
							EVENT_TYPE_EQUIPMENT_FAILURE_NODEVALUE)) {
						// Mapping: equipmentFailure to 25, communicationFailure to 22,
						// qualityOfService to 23, processingFailure to 24, environmentFailure to
						// 26; other words leave -1.
						myEventType = 25;
					} else if (alarmNode.getFirstChild().getNodeValue().trim()
							.equals(EVENT_TYPE_COMMUNICATION_FAILURE_NODEVALUE)) {
						myEventType = 22;
					} else if (alarmNode.getFirstChild().getNodeValue().trim()
							.equals(EVENT_TYPE_QUALITY_OF_SERVICE_NODEVALUE)) {
						myEventType = 23;
					} else if (alarmNode.getFirstChild().getNodeValue().trim()
							.equals(EVENT_TYPE_PROCESSING_FAILURE_NODEVALUE)) {
						myEventType = 24;
					} else if (alarmNode.getFirstChild().getNodeValue().trim()
							.equals(EVENT_TYPE_ENVIRONMENT_FAILURE_NODEVALUE)) {
						myEventType = 26;
					}
				} else if (alarmNode.getNodeName().equals(
						TIMESTAMP_SET_NODENAME)) {
					strTimeStampSet = alarmNode.getFirstChild().getNodeValue()
							.trim();
				} else if (alarmNode.getNodeName().equals(
						TIMESTAMP_CANCEL_NODENAME)) {
					strTimeStampCancel = alarmNode.getFirstChild()
							.getNodeValue().trim();
				} else if (alarmNode.getNodeName().equals(
						OBSERVATION_TIME_NODENAME)) {
					// This value survives only if the rule after the loop does not replace it.
					myObservationTime = alarmNode.getFirstChild()
							.getNodeValue().trim();
				}
			}
		}

		// if cancel timestamp not empty and activity is cancel
		if (myAlarmActivity == 1 && !strTimeStampCancel.equals("")) {
			myObservationTime = strTimeStampCancel;
			// if set timestamp not empty and activity is set or transient
		} else if ((myAlarmActivity == 2 || myAlarmActivity == 3)
				&& !strTimeStampSet.equals("")) {
			myObservationTime = strTimeStampSet;
		}
	}

	/**
	 * Fills the additional information either from a plain text value or
	 * from its named child elements.
	 * 
	 * @param infoNodes
	 */
	private void parseAdditionalInfos(Node infoNodes) {

		// A non-blank text first child means the whole value is stored as one info string and any
		// sub-elements are ignored. A whitespace-only first child, such as indentation before
		// nested elements, falls through to the named-child branch.
		Node firstNode = infoNodes.getFirstChild();
		if (firstNode != null && Node.TEXT_NODE == firstNode.getNodeType()
				&& firstNode.getNodeValue().trim().length() > 0) {
			myAdditionalInfo.setInfoValue(firstNode.getNodeValue().trim());
		} else {
			NodeList infoList = infoNodes.getChildNodes();
			for (int k = 0; k < infoList.getLength(); k++) {

				Node info = infoList.item(k);
				// Empty sub-elements yield an empty string, so their setter is still called.
				String nodeValue = (info.hasChildNodes()) ? info
						.getFirstChild().getNodeValue().trim() : "";

				// Names match case-insensitively; unmatched children, including whitespace text
				// nodes, call no setter.
				if (ALARM_ADDITIONAL_INFO_SOURCE_IP_ADDR_NODENAME
						.equalsIgnoreCase(info.getNodeName())) {
					myAdditionalInfo.setSourceIPAddr(nodeValue);
				}

				if (ALARM_ADDITIONAL_INFO_DEST_IP_ADDR_NODENAME
						.equalsIgnoreCase(info.getNodeName())) {
					myAdditionalInfo.setDestinationIPAddr(nodeValue);
				}

				if (ALARM_ADDITIONAL_INFO_FEATURE_CODE_NODENAME
						.equalsIgnoreCase(info.getNodeName())) {
					myAdditionalInfo.setFeatureCode(nodeValue);
				}

				if (ALARM_ADDITIONAL_INFO_SHARED_NODENAME
						.equalsIgnoreCase(info.getNodeName())) {
					myAdditionalInfo.setShared(nodeValue);
				}

				if (ALARM_ADDITIONAL_INFO_ADDITIONL_DEST_IP_ADDR_NODENAME
						.equalsIgnoreCase(info.getNodeName())) {
					myAdditionalInfo.setAdditionalDestIPAddr(nodeValue);
				}

				if (ALARM_ADDITIONAL_INFO_ADDITIONL_FAULT_REASON_NODENAME
						.equalsIgnoreCase(info.getNodeName())) {
					myAdditionalInfo.setAdditionalFaultReason(nodeValue);
				}

				if (ALARM_ADDITIONAL_INFO_SUPPLY_INFO_NODENAME
						.equalsIgnoreCase(info.getNodeName())) {
					myAdditionalInfo.setSupplyInfo(nodeValue);
				}
			}
		}
	}

}
