/*
 * Holds the read-only values of one alarm. Every field is final and is set once by the private
 * constructor. The two public constructors both delegate to it: one takes every value as an
 * argument and leaves the coded message null, the other copies each getter of an AlarmObservation,
 * coded message included. The getters just return the stored fields, and nothing is checked or
 * changed on the way in.
 */
package com.nokia.em.bts.coreasset.alarm;

import com.nokia.em.bts.coreasset.message.AlarmObservation;

import java.util.List;

/**
 * One alarm of the BTS or the ASCU. Activity: 1 cancel, 2 set, 3 transient; severity: 16 to 19
 * for a1, a2, a3 and notice; values not known are -1 or "Coreasset_Unknown".
 */
public class Alarm {
    private final int mySeverity;
    private final int myAlarmNumber;
    private final int myAlarmActivity;
    private final int myAlarmDetailNbr;
    private final int myEventType;
    private final String myAlarmDetail;
    private final AlarmAdditionalInformation myAdditionalInfo;
    private final String myObservationTime;
    private final String myTypeOfPlugInUnit;
    private final int myUnitIndex;
    private final int mySubUnitNumber;
    private final int myRack;
    private final int mySlot;
    private final int myShelf;
    private final int myProbableCause;
    private final String myObject;
    private final int myReportedNumber;
    private final String myArgumentInfo;
    private final int myNotificationId;
    /**
     * The list reference is stored as given, not copied. Later changes to that list show through
     * getCellularInformation, and null is accepted.
     */
    private final List<AlarmCellularInformation> myCellularInformation;
    private final int myUnitInformationId;
    /** The observation's XML, as saved in the alarm snapshot; null for an alarm built from values. */
    private final String myCodedMessage;

    /**
     * Delegates with a null coded message, so getCodedMessage returns null for alarms built this
     * way.
     */
    public Alarm(final int severity, final int alarmNumber, final int alarmActivity,
            final int alarmDetailNbr, final int eventType, final String alarmDetail,
            final AlarmAdditionalInformation additionalInfo, final String observationTime,
            final String typeOfPlugInUnit, final int unitIndex, final int subUnitNumber,
            final int rack, final int slot, final int shelf, final int probableCause,
            final String object, final int reportedNumber, final String argumentInfo,
            final int notificationId, final List<AlarmCellularInformation> cellularInformation,
            final int unitInformationId) {
        // The arguments must follow the private constructor's parameter order exactly. Many
        // neighbouring parameters are ints, so a swapped pair still compiles and stores values in
        // the wrong fields.
        this(severity, alarmNumber, alarmActivity, alarmDetailNbr, eventType, alarmDetail,
                additionalInfo, observationTime, typeOfPlugInUnit, unitIndex, subUnitNumber, rack,
                slot, shelf, probableCause, object, reportedNumber, argumentInfo, notificationId,
                cellularInformation, unitInformationId, null);
    }

    /**
     * An alarm as the BTS reported it.
     */
    public Alarm(final AlarmObservation obs) {
        // obs must not be null. Its getRackOfUnit, getSlotOfUnit and getShelfOfUnit values go to
        // the rack, slot and shelf parameters, and its coded message is kept.
        this(obs.getSeverity(), obs.getAlarmNumber(), obs.getAlarmActivity(),
                obs.getAlarmDetailNbr(), obs.getEventType(), obs.getAlarmDetail(),
                obs.getAdditionalInfo(), obs.getObservationTime(), obs.getTypeOfPlugInUnit(),
                obs.getUnitIndex(), obs.getSubUnitNumber(), obs.getRackOfUnit(),
                obs.getSlotOfUnit(), obs.getShelfOfUnit(), obs.getProbableCause(),
                obs.getObject(), obs.getReportedNumber(), obs.getArgumentInfo(),
                obs.getNotificationId(), obs.getCellularInformation(),
                obs.getUnitInformationId(), obs.getCodedMessage());
    }

    /**
     * Private, so a coded message can only come from an AlarmObservation.
     */
    private Alarm(final int severity, final int alarmNumber, final int alarmActivity,
            final int alarmDetailNbr, final int eventType, final String alarmDetail,
            final AlarmAdditionalInformation additionalInfo, final String observationTime,
            final String typeOfPlugInUnit, final int unitIndex, final int subUnitNumber,
            final int rack, final int slot, final int shelf, final int probableCause,
            final String object, final int reportedNumber, final String argumentInfo,
            final int notificationId, final List<AlarmCellularInformation> cellularInformation,
            final int unitInformationId, final String codedMessage) {
        // Plain assignments with no checks: -1 and unknown markers are kept as they came.
        mySeverity = severity;
        myAlarmNumber = alarmNumber;
        myAlarmActivity = alarmActivity;
        myAlarmDetailNbr = alarmDetailNbr;
        myEventType = eventType;
        myAlarmDetail = alarmDetail;
        myAdditionalInfo = additionalInfo;
        myObservationTime = observationTime;
        myTypeOfPlugInUnit = typeOfPlugInUnit;
        myUnitIndex = unitIndex;
        mySubUnitNumber = subUnitNumber;
        myRack = rack;
        mySlot = slot;
        myShelf = shelf;
        myProbableCause = probableCause;
        myObject = object;
        myReportedNumber = reportedNumber;
        myArgumentInfo = argumentInfo;
        myNotificationId = notificationId;
        myCellularInformation = cellularInformation;
        myUnitInformationId = unitInformationId;
        myCodedMessage = codedMessage;
    }

    public int getSeverity() { return mySeverity; }
    public int getAlarmNumber() { return myAlarmNumber; }
    public int getAlarmActivity() { return myAlarmActivity; }
    public int getAlarmDetailNbr() { return myAlarmDetailNbr; }
    public int getEventType() { return myEventType; }
    public String getAlarmDetail() { return myAlarmDetail; }
    public AlarmAdditionalInformation getAdditionalInfo() { return myAdditionalInfo; }
    public String getObservationTime() { return myObservationTime; }
    public String getTypeOfPlugInUnit() { return myTypeOfPlugInUnit; }
    public int getUnitIndex() { return myUnitIndex; }
    public int getSubUnitNumber() { return mySubUnitNumber; }
    /**
     * The three location getters carry an OfUnit suffix that their fields lack, matching the
     * AlarmObservation getters used by the observation constructor.
     */
    public int getRackOfUnit() { return myRack; }
    public int getSlotOfUnit() { return mySlot; }
    public int getShelfOfUnit() { return myShelf; }
    public int getProbableCause() { return myProbableCause; }
    public String getObject() { return myObject; }
    public int getReportedNumber() { return myReportedNumber; }
    public String getArgumentInfo() { return myArgumentInfo; }
    public int getNotificationId() { return myNotificationId; }
    /**
     * Returns the same list reference that was stored, so callers can change the alarm's list
     * through it.
     */
    public List<AlarmCellularInformation> getCellularInformation() { return myCellularInformation; }
    public int getUnitInformationId() { return myUnitInformationId; }
    public String getCodedMessage() { return myCodedMessage; }
}
