/*
 * Builds the scenario objects that the rest of the program runs against a BTS connection. Each
 * factory method creates a new scenario and passes it the manager's current connection, the
 * caller's listener or listeners, and the caller's parameters. Overloads differ in which arguments
 * they forward, and they fill the omitted ones with fixed values such as null, -1, false or true.
 * Instance state is limited to the connection, which setConnection can replace for later calls,
 * and a lazily created performance data handler that all performance data scenarios from one
 * manager share. A static FTP transfer record is shared by the whole class; it is set directly and
 * read back as a fresh object.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.connection.BTSConnection;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaTiltListener;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.SendScannedAntennaInterfacesScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.TiltCalibrateScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.TiltConfigureScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.TiltSetScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.VSWRThresholdListener;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.VSWRThresholdSetScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.VSWRThresholdTuningStartScenario;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.VSWRThresholdTuningStopScenario;
import com.nokia.em.bts.coreasset.scenario.batterybackup.BatteryBackupListener;
import com.nokia.em.bts.coreasset.scenario.batterybackup.BatteryBackupTimeScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.ActiveTestsScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BerTestScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTest;
import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;
import com.nokia.em.bts.coreasset.scenario.btstests.ResetToTestDedicatedStateScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.SelfTestInitScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.SelfTestListener;
import com.nokia.em.bts.coreasset.scenario.btstests.SelfTestTestingScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.TestAbortScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.TestControlListener;
import com.nokia.em.bts.coreasset.scenario.btstests.TestListener;
import com.nokia.em.bts.coreasset.scenario.btstests.TestModelScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.TestReportListener;
import com.nokia.em.bts.coreasset.scenario.btstests.WcdmaLoopTestScenario;
import com.nokia.em.bts.coreasset.scenario.btstests.WcdmaTestResultsScenario;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestListener;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestScenario;
import com.nokia.em.bts.coreasset.scenario.commissioning.GetCommissioningScenario;
import com.nokia.em.bts.coreasset.scenario.commissioning.SCFTransferListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.DeleteFilesFromBTSListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.DeleteFilesFromBTSScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileActivationListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileActivationScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSScenario;
import com.nokia.em.bts.coreasset.scenario.fileoperation.SendFileToBTSListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.SendFileToBTSScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.ChangeClockEnabledStateScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.ChangeDACWordScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.ClockEnabledStateListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.ClockOperationScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.DACWordListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FastTuningListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceDataListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceDataScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.ReadDACWordScenario;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.SaveDACWordScenario;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.ChangeGPSTakeOverModeScenario;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.GPSTakeOverModeListener;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.ResetModuleListener;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.ResetModuleScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeAutoconfEnabledStateScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeAutoconfStateListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeDirectAccessStatusScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeEthernetSecurityStatusScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeModeListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeModeScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.DirectAccessStatusListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.DownloadCertificatesListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.DownloadCertificatesScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.EACStateChangeListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.EACStateChangeScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.EthernetSecurityStatusListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.InputVoltageListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.InputVoltageMonitoringScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.PowerControlListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.PowerControlScenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.UpdateAutoConnectionParametersListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.UpdateAutoConnectionParametersScenario;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.DeleteLicenceScenario;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceListener;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.QueryLicenceScenario;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.UpdateLicenceScenario;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceDataListener;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceDataScenario;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceDataScenarioHandler;
import com.nokia.em.bts.coreasset.scenario.reset.ConfigurationResetScenario;
import com.nokia.em.bts.coreasset.scenario.reset.ResetScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.ResetCoverageListener;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SWUpdateReportScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SWUpdateScenario;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.SWVersionScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.BTSLogListener;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.CreateTroubleShootingDataScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ExtendedLoggingListener;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.GetExtendedLoggingCategoriesScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.LogCollectingListener;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.LogCollectingScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.LoggingCategory;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParamsGetScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParamsListener;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParamsSetScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RequestTechLogFilesScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.SetExtendedLoggingCategoriesScenario;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Implements ScenarioManager as a set of plain factories. Apart from the performance data path, no
 * call here depends on an earlier call, so scenarios can be requested in any order and as many
 * times as needed; every request returns a new object rather than a cached one.
 */
public class ScenarioManagerImpl implements ScenarioManager
{
	/**
	 * Connection forwarded to every scenario built from now on. Nothing here checks it for null,
	 * so a null given to the constructor or to setConnection reaches each scenario constructor
	 * unchanged.
	 */
	private BTSConnection myConnection;
	/**
	 * Stays null until the first getPerformanceDataScenario call creates it. After that, the same
	 * handler is given to every later performance data scenario from this manager.
	 */
	private PerformanceDataScenarioHandler myPerformanceDataScenarioHandler;

	/**
	 * Only stores the connection. The performance data handler is not created here, so a manager
	 * that never builds a performance data scenario never creates one.
	 */
	public ScenarioManagerImpl(BTSConnection connection)
	{
		myConnection = connection;
	}
	
	/**
	 * Replaces the connection used by later factory calls. Scenarios already built keep the
	 * connection reference that was passed to their constructors, so they are not moved to the new
	 * one.
	 */
	public void setConnection (BTSConnection connection) 
	{
		myConnection = connection;
		// The handler exists only after a performance data scenario has been requested. Before
		// that, swapping the field is enough, because the handler will later be created with the
		// new connection.
		if (myPerformanceDataScenarioHandler != null) {
			// The shared handler is cleaned up first and only then given the new connection. The
			// cleanup therefore runs while the handler still holds the old connection, and the
			// handler is then reused rather than replaced.
			myPerformanceDataScenarioHandler.cleanUp();
			myPerformanceDataScenarioHandler.setConnection(connection);
		}
	}
	
	/**
	 * Static, so the value is shared by every manager instance in the class loader. The caller's
	 * object itself is stored, not a copy, so null clears the record and later getters see it as
	 * unset.
	 */
	public static void setFTPTransferInfo (FTPTransferInfo ftpTransferInfo){
		myFTPTransferInfo = ftpTransferInfo;
	}
	
    /**
     * Returns a new FTPTransferInfo built from the stored file id, server address, user name and
     * password. Callers therefore never get the stored object itself, and replacing fields on what
     * they receive does not touch the shared record.
     */
    public static FTPTransferInfo getFTPTransferInfo () {
    	
    	// With nothing stored yet, or after the record was set to null, the getter returns null
    	// instead of throwing, so callers must check the result.
    	if (myFTPTransferInfo == null) {
    		return null;
    	}
    	
    	// Only these four values are carried over through the four-argument constructor. Any other
    	// state the stored object holds is not part of the returned instance.
    	FTPTransferInfo ftpTransferInfo = new FTPTransferInfo (
    			myFTPTransferInfo.getFileId(), 
    			myFTPTransferInfo.getServerAddress(),
    			myFTPTransferInfo.getUserName(),
    			myFTPTransferInfo.getPassword());
    	
    	return ftpTransferInfo;

    }
	
	/**
	 * Declared after the methods that use it, but as a static field it is initialised to null when
	 * the class loads, before any of those methods can run.
	 */
	private static FTPTransferInfo myFTPTransferInfo = null;

	
	@Override
	public final Scenario getGetCommissioningScenario (SCFTransferListener listener)
	{
		// Argument order here is listener first, connection second, which is the reverse of most
		// other factories in this class.
		return new GetCommissioningScenario(listener, myConnection);
	}
	
	@Override
	public final Scenario getChangeClockEnabledStateScenario(ClockEnabledStateListener listener, 
			ClockEnabledStateListener.Clock clock,
			ClockEnabledStateListener.State state,
			ClockEnabledStateListener.AutomaticActivation auto)
	{
		// Passes the AutomaticActivation value straight through. The shorter overload below omits
		// it, so the constructor chosen there decides how that case is handled.
		return new ChangeClockEnabledStateScenario(myConnection, listener, clock, state, auto);
	}
	
	@Override
	public final Scenario getChangeClockEnabledStateScenario(ClockEnabledStateListener listener, 
			ClockEnabledStateListener.Clock clock,
			ClockEnabledStateListener.State state)
	{
		// Reaches a different constructor of the same scenario class, with only clock and state.
		return new ChangeClockEnabledStateScenario(myConnection, listener, clock, state);
	}
	
	//getEACStateChangeScenario
	@Override
	public final Scenario getEACStateChangeScenario(EACStateChangeListener listener, 
			EACStateChangeListener.EAC_TYPE eacType,
			int eacId,
			int unitId,
			EACStateChangeListener.EAC_STATE state)
	{
		// The EAC type, EAC id, unit id and target state are forwarded in that order. No range
		// check is made here, so any int id reaches the scenario.
		return new EACStateChangeScenario(myConnection, listener, eacType, eacId, unitId, state);
	}
		
	//getChangeDirectAccessStatusScenario
	@Override
	public final Scenario getChangeDirectAccessStatusScenario(DirectAccessStatusListener listener, boolean enableState)
	{
		// The boolean is forwarded unchanged. Enabling and disabling both go through this one
		// factory.
		return new ChangeDirectAccessStatusScenario(myConnection, listener, enableState);
	}
	
	//getChangeGPSTakeOverModeScenario
	@Override
	public final Scenario getChangeGPSTakeOverModeScenario(GPSTakeOverModeListener listener, int unitId, boolean activated)
	{
		// Unit id and activation flag go straight to the scenario. Turning takeover off uses the
		// same call with activated set to false.
		return new ChangeGPSTakeOverModeScenario(myConnection, listener, unitId, activated);
	}
		
	//getResetModuleScenario
	@Override
	public final Scenario getResetModuleScenario(ResetModuleListener listener, int unitId)
	{
		// Only the unit id picks the target. Any int is accepted here without checking.
		return new ResetModuleScenario(myConnection, listener, unitId);
	}
	
	//getRadParamsSetScenario
	@Override
	public final Scenario getRadParamsSetScenario(RadParamsListener radParamsListener, String btsSwSC, int settingType, Map<Long, Long> radParams)
	{
		// Map-based variant that carries btsSwSC. The map of Long keys to Long values is passed by
		// reference, so later changes the caller makes to it before the scenario reads it are
		// visible to the scenario.
		return new RadParamsSetScenario(myConnection, radParamsListener, btsSwSC, settingType, radParams);
	}
	
	//getRadParamsSetScenenario
	@Override
	public final Scenario getRadParamsSetScenenario(RadParamsListener radParamsListener, int settingType, List<RadParam> radParams)
	{
		// List-based variant with no btsSwSC argument. It reaches a different constructor of the
		// same class, told apart by List<RadParam> versus Map<Long, Long>.
		return new RadParamsSetScenario(myConnection, radParamsListener, settingType, radParams);
	}
		
	//getRadParamsResetScenario
	@Override
	public final Scenario getRadParamsResetScenario(RadParamsListener radParamsListener, String btsSwSC)
	{
		// A reset is built from RadParamsSetScenario with only btsSwSC, with no setting type and
		// no parameters. The choice between set and reset therefore rests entirely on which
		// constructor receives the call.
		return new RadParamsSetScenario(myConnection, radParamsListener, btsSwSC);
	}
	
	//getRadParamsGetScenario
	@Override
	public final Scenario getRadParamsGetScenario(RadParamsListener radParamsListener, String btsSwSC)
	{
		// Reads parameters for the given btsSwSC. The result goes to the same RadParamsListener
		// type that the set and reset variants use.
		return new RadParamsGetScenario(myConnection, radParamsListener, btsSwSC);
	}
	
	//getVSWRThresholdTuningStartScenario
	@Override
	public final Scenario getVSWRThresholdTuningStartScenario(VSWRThresholdListener vswrThresholdListener, int configObjectId)
	{
		// Start, set and stop of threshold tuning share one listener type and the same
		// configObjectId key. A caller normally passes the same id to all three so that they
		// address one object.
		return new VSWRThresholdTuningStartScenario(myConnection, vswrThresholdListener, configObjectId);
	}
	
	//getVSWRThresholdSetScenario
	@Override
	public final Scenario getVSWRThresholdSetScenario(VSWRThresholdListener vswrThresholdListener, int configObjectId, float thresholdMajor, float thresholdMinor)
	{
		// Major and minor thresholds are forwarded as floats in that order. Swapping them at the
		// call site would not be caught here.
		return new VSWRThresholdSetScenario(myConnection, vswrThresholdListener, configObjectId, thresholdMajor, thresholdMinor);
	}
	
	//getVSWRThresholdTuningStopScenario
	@Override
	public final Scenario getVSWRThresholdTuningStopScenario(VSWRThresholdListener vswrThresholdListener, int configObjectId, boolean saveNewValues)
	{
		// saveNewValues chooses whether the stop keeps the tuned values. It is passed through
		// without interpretation.
		return new VSWRThresholdTuningStopScenario(myConnection, vswrThresholdListener, configObjectId, saveNewValues);
	}
	
	//getAntennaTiltConfigureScenario
	@Override
	public final Scenario getAntennaTiltConfigureScenario(AntennaTiltListener antennaTiltListener, int configObjectId, Float mechanicalTiltAngle, Byte[] deviceData)
	{
		// Overload told apart by a boxed Float and a Byte[] array. Either may be null, and both
		// are forwarded without checking.
		return new TiltConfigureScenario(myConnection, antennaTiltListener, configObjectId, mechanicalTiltAngle, deviceData);
	}
	
	//getAntennaTiltConfigureScenario
	@Override
	public final Scenario getAntennaTiltConfigureScenario(AntennaTiltListener antennaTiltListener, int configObjectId, float tiltAngleMin, float tiltAngleMax)
	{
		// Same scenario class reached through two primitive floats for the minimum and maximum
		// angle. Because of the primitive types, this call always lands on a different constructor
		// from the Float/Byte[] overload above.
		return new TiltConfigureScenario(myConnection, antennaTiltListener, configObjectId, tiltAngleMin, tiltAngleMax);
	}
	
	//getAntennaTiltCalibrateScenario
	@Override
	public final Scenario getAntennaTiltCalibrateScenario(AntennaTiltListener antennaTiltListener, int configObjectId, int btsType)
	{
		// btsType is forwarded here and also in the set call below. Calibration and set therefore
		// both know the BTS type alongside the config object id.
		return new TiltCalibrateScenario(myConnection, antennaTiltListener, configObjectId, btsType);
	}
	
	//getAntennaTiltSetScenario
	@Override
	public final Scenario getAntennaTiltSetScenario(AntennaTiltListener antennaTiltListener, int configObjectId, int btsType, float tiltAngle)
	{
		// The tilt angle is a primitive float, so a value is always supplied. Unlike the configure
		// overload, there is no nullable form.
		return new TiltSetScenario(myConnection, antennaTiltListener, configObjectId, btsType, tiltAngle);
	}
			
	//getPerformanceDataScenario
	@Override
	public final Scenario getPerformanceDataScenario(PerformanceDataListener perfListener, FileTransferListener ftpListener, String counterType, Map groupMap, boolean storeOldResults)
	{
		// The handler is created lazily, on the first call only, with the connection current at
		// that moment. Later connection changes reach it only through setConnection.
		if (myPerformanceDataScenarioHandler == null) {
			myPerformanceDataScenarioHandler = new PerformanceDataScenarioHandler(myConnection);
		}
		// Every call creates a new scenario, but all of them share one handler. Example: after a
		// first request on connection A, then setConnection(B), then a second request, the second
		// scenario gets B and the handler was cleaned up and rebound to B in between. groupMap is
		// a raw Map and is passed by reference.
		return new PerformanceDataScenario(myConnection, perfListener, ftpListener, myPerformanceDataScenarioHandler, counterType, groupMap, storeOldResults);
	}
    
    //getFrequencyDifferenceDataScenario
	@Override
	public final Scenario getFrequencyDifferenceDataScenario(FrequencyDifferenceDataListener frequencyListener, 
	        FileTransferListener ftpListener)
	{
		// The constructor takes the FTP listener before the frequency listener, which is the
		// reverse of this method's parameter order. Any change to either signature must keep that
		// swap.
		return new FrequencyDifferenceDataScenario(myConnection, ftpListener, frequencyListener);
	}
	
	/**
	 * Overload without a ResetCoverageListener. The file and the activation flag are forwarded as
	 * given, and a null file is not checked here.
	 */
	@Override
	public final Scenario getSWUpdateScenario(FileTransferListener ftpListener,
			File swFile,
			boolean automaticActivation)
	{
		return new SWUpdateScenario(myConnection, ftpListener, swFile, automaticActivation);
	}
	
	@Override
	public final Scenario getSWUpdateScenario(FileTransferListener ftpListener,
			ResetCoverageListener resetCoverageListener,
			File swFile,
	        boolean automaticActivation)
	{
		// Adds a ResetCoverageListener ahead of the file. Both overloads build SWUpdateScenario,
		// so they differ only in the constructor chosen.
		return new SWUpdateScenario(myConnection, ftpListener, resetCoverageListener, swFile, automaticActivation);
	}
	
	//getSWUpdateReportScenario
	@Override
	public final Scenario getSWUpdateReportScenario(FileTransferListener ftpListener)
	{
		// Only the FTP listener is given. No file or flag is needed to build the report scenario.
		return new SWUpdateReportScenario(myConnection, ftpListener);
	}
	
	@Override
	public final Scenario getDeleteLicenceScenario( LicenceListener licenceListener, String fileId)
	{
		// The file id goes through unchecked. Deletion is addressed by file id only, not by
		// feature code.
		return new DeleteLicenceScenario(myConnection, licenceListener, fileId);
	}

	@Override
	public final Scenario getQueryLicenceScenario(LicenceListener licenceListener, long featureCode)
	{
		// Queries by feature code and passes null for the file id. A call with an int literal such
		// as getQueryLicenceScenario(l, 5) widens to this long overload and yields (connection, l,
		// null, 5L).
		return new QueryLicenceScenario(myConnection, licenceListener, null, featureCode);
	}
	
	@Override
	public final Scenario getQueryLicenceScenario(LicenceListener licenceListener, String fileId)
	{
		// Queries by file id and passes -1L in place of a feature code. A call with a literal null
		// as second argument resolves here, because null cannot be a long.
		return new QueryLicenceScenario(myConnection, licenceListener, fileId, -1l);
	}
	
	@Override
	public final Scenario getQueryLicenceScenario(LicenceListener licenceListener)
	{
		// Neither selector is given, so it passes null and -1L together. These are the same
		// placeholders the two single-selector overloads use for the value they omit.
		return new QueryLicenceScenario(myConnection, licenceListener, null, -1l);
	}
	
	@Override
	public final Scenario getUpdateLicenceScenario(LicenceListener licenceListener, String fileId) 
	{
		// Update takes a file id like delete, but builds its own scenario class.
		return new UpdateLicenceScenario(myConnection, licenceListener, fileId);
	}

	@Override
	public final Scenario getReadDACWordScenario(DACWordListener dacWordListener)
    {
		// Read, save and change share DACWordListener. Only the change call carries a value.
		return new ReadDACWordScenario(myConnection, dacWordListener);
	}
	
	@Override
	public final Scenario getSaveDACWordScenario(DACWordListener dacWordListener)
    {
		// No value argument is given. Which word is saved is left entirely to the scenario.
		return new SaveDACWordScenario(myConnection, dacWordListener);
	}
	
	@Override
	public final Scenario getChangeDACWordScenario(DACWordListener dacWordListener, int dacWord)
    {
		// The DAC word is an int forwarded without range checking.
		return new ChangeDACWordScenario(myConnection, dacWordListener, dacWord);
	}
	
	//getWcdmaLoopTestScenario
	@Override
	public final Scenario getWcdmaLoopTestScenario(TestListener testListener, int numberOfSequences, float dataRate, 
			Vector coverageWAM,
			Vector coverageTRX,
			Vector coverageATM,
			Vector coverageWSP,
			Vector coverageDSP,
			boolean optimizedVariation,
			String reportFile,
			int filter, 
			int progressInterval)
	{
		// Variant with five separate coverage Vectors and no test type string. It is the only loop
		// test factory declared final, so subclasses cannot override it. The raw Vectors are
		// passed by reference.
		return new WcdmaLoopTestScenario(myConnection, testListener, numberOfSequences, dataRate, coverageWAM, coverageTRX, coverageATM, coverageWSP, coverageDSP
				, optimizedVariation, reportFile, filter, progressInterval);
	}

	//getWcdmaLoopTestScenario
	@Override
	public Scenario getWcdmaLoopTestScenario (TestListener testListener, int numberOfSequences, float userDataRate,
			Vector coverageModules, boolean optimizedVariation, String reportFile, int filter, int progressInterval, String testType)
	{
		// Runs by number of sequences and data rate, with a single coverage Vector and a test type
		// string instead of the five Vectors above.
		return new WcdmaLoopTestScenario(myConnection, testListener, numberOfSequences, userDataRate, coverageModules, optimizedVariation 
				, reportFile, filter, progressInterval, testType);
	}
	
	//getWcdmaLoopTestScenario
	@Override
	public Scenario getWcdmaLoopTestScenario (TestListener testListener, int duration, Vector coverageModules,
			boolean optimizedVariation, String reportFile, int filter, int progressInterval, String testType)
	{
		// Uses duration in place of a sequence count and data rate. It is told apart from the next
		// overload only by the extra optimizedVariation boolean.
		return new WcdmaLoopTestScenario(myConnection, testListener, duration, coverageModules, optimizedVariation 
				, reportFile, filter, progressInterval, testType);
	}
	

	//getWcdmaLoopTestScenario
	@Override
	public Scenario getWcdmaLoopTestScenario (TestListener testListener, int duration, Vector coverageModules,
			String reportFile, int filter, int progressInterval, String testType)
	{
		// Same as the duration variant but without optimizedVariation, so a different constructor
		// decides that setting.
		return new WcdmaLoopTestScenario(myConnection, testListener, duration, coverageModules 
				, reportFile, filter, progressInterval, testType);
	}
		
	//getWcdmaLoopTestScenario
	@Override
	public Scenario getWcdmaLoopTestScenario(TestListener testListener, Vector coverageModules, int unitId,
			String reportFile, int filter, int progressInterval, String testType)
	{
		// Puts coverageModules first and adds a unit id. With int and Vector swapped against the
		// duration overloads, argument order alone selects this one.
		return new WcdmaLoopTestScenario(myConnection, testListener, coverageModules, unitId
				, reportFile, filter, progressInterval, testType);
	}
	
	//getWcdmaTestResultsScenario
	@Override
	public final Scenario getWcdmaTestResultsScenario(TestReportListener testReportListener, String strReportFile, int intFilter)
	{
		// The report file name and filter are forwarded, and only a report listener is attached.
		// Results are fetched from a report rather than from a running test.
		return new WcdmaTestResultsScenario(myConnection, testReportListener, strReportFile, intFilter);
	}
	
	//getSelfTestInitScenario
	@Override
	public final Scenario getSelfTestInitScenario(SelfTestListener selfTestListener, SelfTestListener.DSPPostFlag testLevel, 
			String btsSwSC)
	{
		// Init takes a typed DSPPostFlag level, while the testing step below takes a raw long
		// postFlag.
		return new SelfTestInitScenario(myConnection, selfTestListener, testLevel, btsSwSC);
	}
	
	//getSelfTestTestingScenario
	@Override
	public final Scenario getSelfTestTestingScenario(SelfTestListener selfTestListener, long postFlag, String btsSwSC)
	{
		// The raw long post flag is forwarded untouched, alongside the same btsSwSC string used by
		// init.
		return new SelfTestTestingScenario(myConnection, selfTestListener, postFlag, btsSwSC);
	}
	
	//getActiveTestsScenario
	@Override
	public final Scenario getActiveTestsScenario(TestControlListener testControlListener)
	{
		// Needs only the control listener; no test or id is given.
		return new ActiveTestsScenario(myConnection, testControlListener);
	}
	
	//getTestAbortScenario
	@Override
	public final Scenario getTestAbortScenario(TestListener testListener, BtsTest test)
	{
		// The BtsTest object passed in names which test to abort. A null test is forwarded without
		// checking.
		return new TestAbortScenario(myConnection, testListener, test);
	}
	
	//getBerTestScenario
	@Override
	public final Scenario getBerTestScenario(TestListener testListener, TestReportListener reportListener, int lcrId, int uarfcn, int duration, long scramblingCode, int interval)
	{
		// WCDMA BER test with uarfcn, duration, scrambling code and reporting interval. lcrId
		// comes before uarfcn here, and the Wimax and LTE BER calls below reach other constructors
		// of the same class.
		return new BerTestScenario(myConnection, testListener, reportListener, lcrId, uarfcn, duration, scramblingCode, interval);
	}
	
	//getInputVoltageMonitoringScenario
	@Override
	public final Scenario getInputVoltageMonitoringScenario(InputVoltageListener listener, int id)
	{
		// Only a listener and an int id. The id is passed as is.
		return new InputVoltageMonitoringScenario(myConnection, listener, id);
	}
	//get Wimax Test Model Scenario
	@Override
	public final Scenario getWimaxTestModelScenario(TestListener testListener, TestReportListener reportListener, int testModelNumber, int lcrId, String txrxTestType, int interval)
	{
		// Exact, case-sensitive match on "tx": "TX" or any other string takes the BER branch. A
		// null txrxTestType throws NullPointerException before any scenario is built.
		if (txrxTestType.equals("tx"))
		{
			// The transmit branch ignores reportListener and interval. testModelNumber is passed
			// before lcrId, under the fixed name "testModelWimax".
			return new TestModelScenario(myConnection, testListener, "testModelWimax", testModelNumber, lcrId);	
		}
		else
		{
			// Receive or other types go to BerTestScenario together with the type string, so that
			// scenario sees the exact value that failed the "tx" test.
			return new BerTestScenario(myConnection, testListener, reportListener, testModelNumber, lcrId, txrxTestType, interval);				
		}
	}
	
	//getTestModel1Scenario
	@Override
	public Scenario getTestModel1Scenario(TestListener testListener, int lcrId,
			int txrfcn, int duration, long primaryScrCode, long numberOfDpch)
	{
		// The (Boolean)null cast fixes which constructor receives the null for the VAM flag. This
		// overload leaves that flag unset, while the next one passes the caller's boolean.
		return new TestModelScenario(myConnection, testListener, "testModel1"
				,lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, (Boolean)null);
	}
	
	//getTestModel1Scenario
	@Override
	public Scenario getTestModel1Scenario(TestListener testListener, int lcrId,
			int txrfcn, int duration, long primaryScrCode, long numberOfDpch, boolean vamDedicated)
	{
		// Same as the one above, but with the caller's vamDedicated boolean in the place that held
		// (Boolean)null.
		return new TestModelScenario(myConnection, testListener, "testModel1"
				,lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, vamDedicated);
	}
	
	//getTestModel1MIMOScenario
	@Override
	public Scenario getTestModel1MIMOScenario(TestListener testListener,
			int lcrId, int txrfcn, int duration, long primaryScrCode,
			long numberOfDpch, int mimoPhase, String mimoStream)
	{
		// MIMO uses the same "testModel1" name as the plain call. Only the extra mimoPhase and
		// mimoStream arguments set the two apart.
		return new TestModelScenario(myConnection, testListener, "testModel1", 
				lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, mimoPhase, mimoStream, (Boolean)null);
	}
	
	//getTestModel1MIMOScenario
	@Override
	public Scenario getTestModel1MIMOScenario(TestListener testListener,
			int lcrId, int txrfcn, int duration, long primaryScrCode,
			long numberOfDpch, int mimoPhase, String mimoStream, boolean vamDedicated)
	{
		// MIMO test model 1 with an explicit VAM flag instead of the null placeholder.
		return new TestModelScenario(myConnection, testListener, "testModel1", 
				lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, mimoPhase, mimoStream, vamDedicated);
	}
	
	//getTestModel2Scenario
	@Override
	public Scenario getTestModel2Scenario(TestListener testListener, int lcrId,
			int txrfcn, int duration, long primaryScrCode, long numberOfDpch
			, float tpcDlStepSize, long dlTxPower)
	{
		// Test model 2 adds the downlink TPC step size and downlink transmit power after the DPCH
		// count, and leaves the VAM flag null.
		return new TestModelScenario(myConnection, testListener, "testModel2"
				,lcrId, txrfcn, duration, primaryScrCode, numberOfDpch
				,tpcDlStepSize, dlTxPower, (Boolean)null);
	}
	
	//getTestModel2Scenario
	@Override
	public Scenario getTestModel2Scenario(TestListener testListener, int lcrId,
			int txrfcn, int duration, long primaryScrCode, long numberOfDpch
			, float tpcDlStepSize, long dlTxPower, boolean vamDedicated)
	{
		// Same test model 2 arguments, with the caller's VAM flag.
		return new TestModelScenario(myConnection, testListener, "testModel2"
				,lcrId, txrfcn, duration, primaryScrCode, numberOfDpch
				,tpcDlStepSize, dlTxPower, vamDedicated);
	}
	//getTestModel3Scenario
	@Override
	public Scenario getTestModel3Scenario(TestListener testListener, int lcrId,
			int txrfcn, int duration, long primaryScrCode, long numberOfDpch)
	{
		// Apart from the name string, the argument list is the same as test model 1, so
		// "testModel3" alone marks the difference.
		return new TestModelScenario(myConnection, testListener, "testModel3"
				,lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, (Boolean)null);
	}
	
	//getTestModel3Scenario
	@Override
	public Scenario getTestModel3Scenario(TestListener testListener, int lcrId,
			int txrfcn, int duration, long primaryScrCode, long numberOfDpch, boolean vamDedicated)
	{
		// Test model 3 with the VAM flag supplied.
		return new TestModelScenario(myConnection, testListener, "testModel3"
				,lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, vamDedicated);
	}
	
	//getTestModel4Scenario
	@Override
	public Scenario getTestModel4Scenario(TestListener testListener, int lcrId,
			int txrfcn, int duration, long primaryScrCode, long txPowerOfPrimaryCcpch)
	{
		// The only test model call with the name string last. Its fifth value is the primary CCPCH
		// power instead of a DPCH count, it has no VAM variant, and it reaches its own
		// constructor.
		return new TestModelScenario(myConnection, testListener, lcrId, txrfcn
				,duration, primaryScrCode, txPowerOfPrimaryCcpch, "testModel4");
	}
	
	//getTestModel5Scenario
	@Override
	public Scenario getTestModel5Scenario(TestListener testListener, int lcrId,
			int txrfcn, int duration, long primaryScrCode, long numberOfDpch, long numberOfHsPdch)
	{
		// Adds the HS-PDCH count after the DPCH count and passes a null VAM flag through the
		// Boolean cast.
		return new TestModelScenario(myConnection, testListener, "testModel5",
				lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, numberOfHsPdch, (Boolean)null);
	}
	
	//getTestModel5Scenario
	@Override
	public Scenario getTestModel5Scenario(TestListener testListener, int lcrId,
			int txrfcn, int duration, long primaryScrCode, long numberOfDpch, long numberOfHsPdch, boolean vamDedicated)
	{
		// Test model 5 with the caller's VAM flag.
		return new TestModelScenario(myConnection, testListener, "testModel5",
				lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, numberOfHsPdch, vamDedicated);
	}
	
	
	//getTestModel6MIMOScenario
	@Override
	public Scenario getTestModel6MIMOScenario(TestListener testListener,
			int lcrId, int txrfcn, int duration, long primaryScrCode,
			long numberOfDpch, long numberOfHsPdch, int mimoPhase,
			String mimoStream)
	{
		// "testModel6" is shared with the non-MIMO call further down. Phase and stream follow the
		// two channel counts.
		return new TestModelScenario(myConnection, testListener, "testModel6", 
				lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, numberOfHsPdch, mimoPhase, mimoStream, (Boolean)null);
	}
	
	//getTestModel6MIMOScenario
	@Override
	public Scenario getTestModel6MIMOScenario(TestListener testListener,
			int lcrId, int txrfcn, int duration, long primaryScrCode,
			long numberOfDpch, long numberOfHsPdch, int mimoPhase,
			String mimoStream, boolean vamDedicated)
	{
		// MIMO test model 6 with an explicit VAM flag.
		return new TestModelScenario(myConnection, testListener, "testModel6", 
				lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, numberOfHsPdch, mimoPhase, mimoStream, vamDedicated);
	}
	
	//getTestModel5MIMOScenario
	@Override
	public Scenario getTestModel5MIMOScenario(TestListener testListener,
			int lcrId, int txrfcn, int duration, long primaryScrCode,
			long numberOfDpch, long numberOfHsPdch, int mimoPhase,
			String mimoStream)
	{
		// MIMO form of test model 5 under the plain "testModel5" name. Phase and stream are what
		// set it apart.
		return new TestModelScenario(myConnection, testListener, "testModel5", 
				lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, numberOfHsPdch, mimoPhase, mimoStream, (Boolean)null);
	}
	
	//getTestModel5MIMOScenario
	@Override
	public Scenario getTestModel5MIMOScenario(TestListener testListener,
			int lcrId, int txrfcn, int duration, long primaryScrCode,
			long numberOfDpch, long numberOfHsPdch, int mimoPhase,
			String mimoStream, boolean vamDedicated)
	{
		// MIMO test model 5 with the VAM flag supplied.
		return new TestModelScenario(myConnection, testListener, "testModel5", 
				lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, numberOfHsPdch, mimoPhase, mimoStream, vamDedicated);
	}
	
	//getTestModel6Scenario
	@Override
	public Scenario getTestModel6Scenario(TestListener testListener, int lcrId,
			int txrfcn, int duration, long primaryScrCode, long numberOfDpch, long numberOfHsPdch)
	{
		// Non-MIMO test model 6 with a null VAM flag. Its argument list matches test model 5
		// except for the name string.
		return new TestModelScenario(myConnection, testListener, "testModel6",
				lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, numberOfHsPdch, (Boolean)null);
	}
	
	//getTestModel6Scenario
	@Override
	public Scenario getTestModel6Scenario(TestListener testListener, int lcrId,
			int txrfcn, int duration, long primaryScrCode, long numberOfDpch, 
			long numberOfHsPdch, boolean vamDedicated)
	{
		// Test model 6 with the caller's VAM flag.
		return new TestModelScenario(myConnection, testListener, "testModel6",
				lcrId, txrfcn, duration, primaryScrCode, numberOfDpch, numberOfHsPdch, vamDedicated);
	}
	
	//getLTEDLTestModelScenario
	@Override
	public Scenario getLTEDLTestModelScenario(TestListener testListener,
			int lcrId, String tmId)
	{
		// LTE downlink model identified by a string tmId instead of WCDMA codes.
		return new TestModelScenario(myConnection, testListener, "testModelLTEDownLink",lcrId, tmId);
	}
	
	//getLTEDLTestModelScenario
	@Override
	public Scenario getLTEDLTestModelScenario(TestListener testListener,
			int lcrId, String tmId, int earfcn)
	{
		// Adds earfcn after tmId.
		return new TestModelScenario(myConnection, testListener, "testModelLTEDownLink", lcrId, tmId, earfcn);
	}
	
	@Override
	public Scenario getLTEDLTestModelScenario(TestListener testListener,
			int lcrId, String tmId, int earfcn, int phyCellId)
	{
		// Adds phyCellId after earfcn. The three LTE downlink overloads extend one another only by
		// trailing arguments.
		return new TestModelScenario(myConnection, testListener, "testModelLTEDownLink", lcrId, tmId, earfcn, phyCellId);
	}
	
	//getLTEUplinkTPBerTestScenario
	@Override
	public Scenario getLTEUplinkTPBerTestScenario(TestListener testListener,
			TestReportListener testReportListener, int lcrId, String frcId, int startRB,
			int reportingInterval)
	{
		// LTE uplink throughput BER test. It is told apart from the Wimax BER constructor by its
		// String frcId sitting after lcrId and followed by two ints.
		return new BerTestScenario(myConnection, testListener,
				testReportListener, lcrId, frcId, startRB, reportingInterval);
	}
	
	//getLTEUplinkTPBerTestScenario
	@Override
	public Scenario getLTEUplinkTPBerTestScenario(TestListener testListener,
			TestReportListener testReportListener, int lcrId, String frcId, int startRB,
			int reportingInterval, int earfcn)
	{
		// Same as the one above, with earfcn added at the end.
		return new BerTestScenario(myConnection, testListener,
				testReportListener, lcrId, frcId, startRB, reportingInterval, earfcn);
	}

	//getLTEUplinkCCMBerTestScenario
	@Override
	public Scenario getLTEUplinkCCMBerTestScenario(TestListener testListener,
			TestReportListener testReportListener, int lcrId, String measurementType, int idleSubframes,
			int reportingInterval, int prachConfIndex,boolean highSpeed,int burstFormat,int acceptedTimingError,
			int constantOffset,int delayPatternDuration,String frcId)
	{
		// The CCM variant has the most arguments of any BER call. They are positional, so
		// reordering any int here, such as burstFormat and acceptedTimingError, would silently
		// change their meaning.
		return new BerTestScenario(myConnection, testListener,
				testReportListener, lcrId, measurementType, idleSubframes, reportingInterval, 
				prachConfIndex, highSpeed, burstFormat, acceptedTimingError, constantOffset, delayPatternDuration,frcId);
	}
	
	//getResetToTestDedicatedStateScenario
	@Override
	public Scenario getResetToTestDedicatedStateScenario(ResetListener resetListener, Boolean fullReset)
	{
		// fullReset is a boxed Boolean and may be null. It is forwarded without being unboxed, so
		// no NullPointerException arises here.
		return new ResetToTestDedicatedStateScenario(myConnection, resetListener, fullReset);
	}
	
	@Override
	public Scenario getBatteryBackupTimeScenario(BatteryBackupListener batteryBackupListener) {
	    // Needs only a listener.
	    return new BatteryBackupTimeScenario(myConnection, batteryBackupListener);
	}
		
	@Override
	public Scenario getClockOperationScenario(FastTuningListener fastTuningListener) {
		// Uses the fast tuning listener; nothing else is given.
		return new ClockOperationScenario(myConnection, fastTuningListener);		
	}
	
	@Override
	public Scenario getSWVersionScenario(FileTransferListener ftpListener)
	{
		// Needs only the file transfer listener; no file is given.
		return new SWVersionScenario(myConnection, ftpListener);
	}
	
	@Override
	public Scenario getResetScenario(ResetListener listener, Boolean fullReset)
	{
		// Same boxed fullReset handling as the test dedicated reset, but it builds the general
		// ResetScenario.
		return new ResetScenario(myConnection, listener, fullReset);
	}
	
	@Override
	public Scenario getConfigurationResetScenario(ResetListener listener)
	{
		// Without an id, the scenario's own constructor chooses the target.
		return new ConfigurationResetScenario(myConnection, listener);
	}
	
	@Override
	public Scenario getConfigurationResetScenario(ResetListener listener, int id)
	{
		// With an int id that is passed through unchecked.
		return new ConfigurationResetScenario(myConnection, listener, id);
	}

	@Override
	public Scenario getChangeModeScenario(ChangeModeListener listener) 
	{
		// Needs only a listener; no mode value is given.
		return new ChangeModeScenario(myConnection, listener);
	}
	
	@Override
	public Scenario getCabinetTestScenario(CabinetTestListener listener,
			int cabTestDuration, boolean antennaTiltExcerciseIncluded,
			int antennaPackAmount, int antennaSuccessLimitPromille,
			int antennaMaxConsecutiveFailures, int ethernetPackAmount,
			int ethernetPackSize, int ethernetPackInterval,
			int ethernetSuccessLimitPromille) 
	{
		// Nine parameters go through in declaration order. The promille limits and packet counts
		// are not range-checked here, so any int reaches the scenario.
		return new CabinetTestScenario(myConnection, listener,
				cabTestDuration, antennaTiltExcerciseIncluded,
				antennaPackAmount, antennaSuccessLimitPromille,
				antennaMaxConsecutiveFailures, ethernetPackAmount,
				ethernetPackSize, ethernetPackInterval,
				ethernetSuccessLimitPromille);
	}

	@Override
	public Scenario getFileActivationScenario(FileActivationListener listener,
			int fileType, long planId)
	{
		// Has no timeout argument, which leaves the timeout to the constructor.
		return new FileActivationScenario(myConnection, listener, fileType,
				planId);
	}

	@Override
	public Scenario getFileActivationScenario(FileActivationListener listener,
			int fileType, long planId, long timeout) {
		// Adds a long timeout after planId.
		return new FileActivationScenario(myConnection, listener, fileType,
				planId, timeout);
	}

	@Override
	public Scenario getGetFileFromBTSScenario(GetFileFromBTSListener listener,
			int fileType)
	{
		// Requests by file type alone. The BTS log fetch below reaches a different constructor
		// with an id and a path.
		return new GetFileFromBTSScenario(myConnection, listener, fileType);
	}
	
	@Override
	public Scenario getSendFileToBTSScenario(SendFileToBTSListener listener,
			int fileType, String fileId)
	{
		// Always passes true for the file info flag. The four-argument overload lets the caller
		// choose it.
		return new SendFileToBTSScenario(myConnection, listener, fileType,
				fileId, true);
	}
	
    @Override
    public Scenario getSendFileToBTSScenario(SendFileToBTSListener listener,
			int fileType, String fileId, boolean blnFileInfo, String savingTask, String savingFolder, String scfName) {
    	// Delegates with timeout -1 through this object's own eight-argument method. Because that
    	// method is not final, a subclass that overrides it also changes this one.
    	return getSendFileToBTSScenario(listener, fileType, fileId, 
    			blnFileInfo, savingTask, savingFolder, scfName, -1);

    }

    @Override
    public Scenario getSendFileToBTSScenario(SendFileToBTSListener listener,
			int fileType, String fileId, boolean blnFileInfo, String savingTask, String savingFolder, String scfName, long timeout)
	{
		// Forwards every argument, including savingTask, savingFolder, scfName and the timeout,
		// unchanged.
		return new SendFileToBTSScenario(myConnection, listener, fileType, 
				fileId, blnFileInfo, savingTask, savingFolder, scfName, timeout);
	}
    
	@Override
	public Scenario getSendFileToBTSScenario(SendFileToBTSListener listener,
			int fileType, String fileId, boolean blnFileInfo)
	{
		// Like the three-argument form, but with the file info flag taken from the caller.
		return new SendFileToBTSScenario(myConnection, listener, fileType, 
				fileId, blnFileInfo);
	}

	@Override
	public Scenario getSendScannedAntennaInterfacesScenario(FileTransferListener fileTransferListener, File antennaInterfacesFile) {
		// The file is forwarded as given; a null is not checked here.
		return new SendScannedAntennaInterfacesScenario(myConnection, fileTransferListener, antennaInterfacesFile);
	}

	@Override
	public Scenario getUpdateAutoConnectionParatemersScenario(UpdateAutoConnectionParametersListener autoConnListener, int btsId, String siteId) {
		// Updates both the BTS id and the site id.
		return new UpdateAutoConnectionParametersScenario(myConnection, autoConnListener, btsId, siteId);
	}

	@Override
	public Scenario getUpdateAutoConnectionParatemersScenario(UpdateAutoConnectionParametersListener autoConnListener, int btsId) {
		// Only the BTS id; the int parameter selects this overload.
		return new UpdateAutoConnectionParametersScenario(myConnection, autoConnListener, btsId);
	}

	@Override
	public Scenario getUpdateAutoConnectionParatemersScenario(UpdateAutoConnectionParametersListener autoConnListener, String siteId) {
		// Only the site id. A String argument selects this overload instead of the int one.
		return new UpdateAutoConnectionParametersScenario(myConnection, autoConnListener, siteId);
	}
	@Override
	public Scenario getChangeAutoconfEnabledStateScenario(ChangeAutoconfStateListener listener,
			ChangeAutoconfStateListener.EnabledState enabledState) {
		// The enum state is forwarded as given.
		return new ChangeAutoconfEnabledStateScenario(myConnection, listener, enabledState);
	}

	@Override
	public Scenario getDownloadCertificatesScenario(DownloadCertificatesListener listener, String ramlRequest) {
		// The request string is passed verbatim, with no parsing or validation here.
		return new DownloadCertificatesScenario(myConnection, listener, ramlRequest);
	}
	
	//getChangeEthernetSecurityStatusScenario
	@Override
	public final Scenario getChangeEthernetSecurityStatusScenario(EthernetSecurityStatusListener listener, boolean enableState, String unitId)
	{
		// Unlike the direct access change, this one also takes a unit id as a String.
		return new ChangeEthernetSecurityStatusScenario(myConnection, listener, enableState, unitId);
	}
	
	@Override
	public Scenario getPowerControlScenario(PowerControlListener listener,
			int systemModuleId, String lineId, PowerControlListener.PowerLineState state)
	{
	    // The module id, line id and target PowerLineState are forwarded in order.
	    return new PowerControlScenario(myConnection, listener, systemModuleId, lineId, state);
	}
	
    @Override
    public Scenario getRequestTechLogFilesScenario(BTSLogListener btsLogListener, FileTransferListener fileTransferListener,
			String strLogCoverage, String strFileName, boolean blnUseThreads, List<String> modules) {
		// Module-list form. It passes false for sending a cancel request on abort.
		return new RequestTechLogFilesScenario(myConnection, btsLogListener, fileTransferListener, strLogCoverage,
				strFileName, blnUseThreads, modules, false);
	}

    @Override
    public Scenario getRequestTechLogFilesScenario(BTSLogListener btsLogListener, FileTransferListener fileTransferListener,
			String strLogCoverage, String strFileName, boolean blnUseThreads, List<String> modules, boolean sendCancelRequestOnAbort) {
		// Module-list form with the cancel-on-abort flag supplied by the caller.
		return new RequestTechLogFilesScenario(myConnection, btsLogListener, fileTransferListener, strLogCoverage,
				strFileName, blnUseThreads, modules, sendCancelRequestOnAbort);
	}
    
    @Override
    public Scenario getRequestTechLogFilesScenario(BTSLogListener btsLogListener, FileTransferListener fileTransferListener,
			String strLogCoverage, String strFileName, boolean blnUseThreads) {
		// No module list, and it passes false for cancel on abort. Without the List argument it
		// reaches a different constructor.
		return new RequestTechLogFilesScenario(myConnection, btsLogListener, fileTransferListener, strLogCoverage,
				strFileName, blnUseThreads, false);
	}
	
    @Override
    public Scenario getRequestTechLogFilesScenario(BTSLogListener btsLogListener, FileTransferListener fileTransferListener,
			String strLogCoverage, String strFileName, boolean blnUseThreads, boolean sendCancelRequestOnAbort) {
		// No module list, with the caller's cancel-on-abort flag.
		return new RequestTechLogFilesScenario(myConnection, btsLogListener, fileTransferListener, strLogCoverage,
				strFileName, blnUseThreads, sendCancelRequestOnAbort);
	}

    @Override
    public Scenario getCreateTroubleShootingDataScenario(BTSLogListener btsLogListener, FileTransferListener fileTransferListener,
			String strLogCoverage, String strFileName, List<String> modules, boolean zipFiles) {
		// Unlike the tech log requests, this always takes a module list and adds a zip flag.
		return new CreateTroubleShootingDataScenario(myConnection, btsLogListener, fileTransferListener, strLogCoverage,
				strFileName, modules, zipFiles);
	}
    
    @Override
    public Scenario getExtendedLoggingSetScenario(ExtendedLoggingListener listener, List<LoggingCategory> categories) {
		// The category list is passed by reference without copying here.
		return new SetExtendedLoggingCategoriesScenario(myConnection, listener, categories);
	}
    
    @Override
    public Scenario getExtendedLoggingGetScenario(ExtendedLoggingListener listener) {
		// Needs only a listener; the categories come back through it.
		return new GetExtendedLoggingCategoriesScenario(myConnection, listener);
	}

    // 121 is the file type of BTS log files
    @Override
    public Scenario getBTSLogDeletingScenario(DeleteFilesFromBTSListener listener, List<String> fileIds){
    	// The fetch factory at the end of this class uses the same literal 121. If this file type
    	// changes, both calls must change together.
    	return new DeleteFilesFromBTSScenario(myConnection, listener, 121, fileIds);
	}

	@Override
	public Scenario getReadBTSLogCollectingScenario(LogCollectingListener listener) {
		// Needs only a listener; no file type or id is given.
		return new LogCollectingScenario(myConnection, listener);
	}

	@Override
	public Scenario getBTSLogFetchingScenario(GetFileFromBTSListener listener, String fileId, File filePath) {
		// Fixes the file type at 121, like the deletion above, and adds a file id and a local File
		// path. That puts it on a different GetFileFromBTSScenario constructor from the plain
		// fileType overload.
		return new GetFileFromBTSScenario(myConnection, listener, 121, fileId, filePath);
	}
}
