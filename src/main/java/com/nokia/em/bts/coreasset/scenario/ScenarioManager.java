/*
 * Declares the factory contract through which callers obtain Scenario objects for base station
 * operations: commissioning, clock and hardware configuration, antenna management, performance
 * data, software and licence handling, radio test models, resets, file transfer and log
 * collection. Every method returns a Scenario and takes at least one listener-typed parameter next
 * to its operation arguments. Several methods take a FileTransferListener beside their own
 * listener. Many operations come as overload families, where shorter signatures drop trailing
 * arguments such as a boolean flag, an identifier or a numeric code. The interface holds no
 * fields, so it shares no state and imposes no call order of its own.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.filetransfer.FileTransferListener;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.AntennaTiltListener;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.VSWRThresholdListener;
import com.nokia.em.bts.coreasset.scenario.batterybackup.BatteryBackupListener;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTest;
import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;
import com.nokia.em.bts.coreasset.scenario.btstests.SelfTestListener;
import com.nokia.em.bts.coreasset.scenario.btstests.TestControlListener;
import com.nokia.em.bts.coreasset.scenario.btstests.TestListener;
import com.nokia.em.bts.coreasset.scenario.btstests.TestReportListener;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestListener;
import com.nokia.em.bts.coreasset.scenario.commissioning.SCFTransferListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.DeleteFilesFromBTSListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.FileActivationListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.GetFileFromBTSListener;
import com.nokia.em.bts.coreasset.scenario.fileoperation.SendFileToBTSListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.ClockEnabledStateListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.DACWordListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FastTuningListener;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceDataListener;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.GPSTakeOverModeListener;
import com.nokia.em.bts.coreasset.scenario.gpsmanagement.ResetModuleListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeAutoconfStateListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeModeListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.DirectAccessStatusListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.DownloadCertificatesListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.EACStateChangeListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.EthernetSecurityStatusListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.InputVoltageListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.PowerControlListener;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.UpdateAutoConnectionParametersListener;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceListener;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.PerformanceDataListener;
import com.nokia.em.bts.coreasset.scenario.softwaremanagement.ResetCoverageListener;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.BTSLogListener;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ExtendedLoggingListener;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.LogCollectingListener;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.LoggingCategory;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParamsListener;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Members written without an explicit public modifier, such as the test model factories, are still
 * public, because interface methods are implicitly public.
 */
public interface ScenarioManager
{
   /* Commissioning Scenarios */
   public Scenario getGetCommissioningScenario(SCFTransferListener listener);

   /* Configuration Scenarios */
   public Scenario getChangeClockEnabledStateScenario(ClockEnabledStateListener listener, ClockEnabledStateListener.Clock clock, ClockEnabledStateListener.State state, ClockEnabledStateListener.AutomaticActivation automaticActivation);
   /**
    * Same as the form above but without the AutomaticActivation value, for callers that have only
    * a clock and a target state to give.
    */
   public Scenario getChangeClockEnabledStateScenario(ClockEnabledStateListener listener, ClockEnabledStateListener.Clock clock, ClockEnabledStateListener.State state);
   /**
    * Here device is typed by the nested EAC_TYPE, while maskId and instanceId are plain ints. The
    * signature therefore puts no range on them, and two swapped ints would still compile.
    */
   public Scenario getEACStateChangeScenario(EACStateChangeListener listener, EACStateChangeListener.EAC_TYPE device, int maskId, int instanceId, EACStateChangeListener.EAC_STATE state);
   /**
    * A single boolean carries the requested status, with no unit or instance selector.
    */
   public Scenario getChangeDirectAccessStatusScenario(DirectAccessStatusListener listener, boolean enabled);
   /**
    * Values arrive as a Map from Long to Long, scoped by a category string and an instance id. A
    * Map holds one value per key, so any duplicate keys a caller had are already collapsed before
    * this call.
    */
   public Scenario getRadParamsSetScenario(RadParamsListener listener, String category, int instanceId, Map<Long, Long> params);
   /**
    * List-based alternative to the map form. It takes RadParam objects and an instance id but no
    * category, and unlike the Map it can carry ordered or repeated entries.
    */
   public Scenario getRadParamsSetScenenario(RadParamsListener listener, int instanceId, List<RadParam> params);
   /**
    * The reset form and the get form below take only the category string, with no instance id or
    * values.
    */
   public Scenario getRadParamsResetScenario(RadParamsListener listener, String category);
   public Scenario getRadParamsGetScenario(RadParamsListener listener, String category);

   /* Antenna Management Scenarios */
   public Scenario getVSWRThresholdTuningStartScenario(VSWRThresholdListener listener, int id);
   /**
    * Both thresholds are primitive floats, so neither can be null. The signature itself places no
    * order between lowerThreshold and upperThreshold.
    */
   public Scenario getVSWRThresholdSetScenario(VSWRThresholdListener listener, int id, float lowerThreshold, float upperThreshold);
   /**
    * Pairs with the start form through the same int id. The boolean store is the only input beyond
    * that id.
    */
   public Scenario getVSWRThresholdTuningStopScenario(VSWRThresholdListener listener, int id, boolean store);
   /**
    * Float and Byte[] are boxed types, so maxTilt and the azimuth entries can be null at compile
    * time, unlike the primitive overload that follows. The int operation is a code whose values
    * are not defined in this interface.
    */
   public Scenario getAntennaTiltConfigureScenario(AntennaTiltListener listener, int operation, Float maxTilt, Byte[] azimuths);
   /**
    * Takes a single tilt and azimuth as primitive floats, rather than a maximum tilt and an array
    * of azimuths.
    */
   public Scenario getAntennaTiltConfigureScenario(AntennaTiltListener listener, int operation, float tilt, float azimuth);
   public Scenario getAntennaTiltCalibrateScenario(AntennaTiltListener listener, int id, int operation);
   /**
    * The int order here is mode then id, while the calibrate form puts id first. Callers must
    * match each position, since swapped ints still compile and select the same method.
    */
   public Scenario getAntennaTiltSetScenario(AntennaTiltListener listener, int mode, int id, float tilt);

   /* Performance Management Scenarios */
   public Scenario getPerformanceDataScenario(PerformanceDataListener performanceListener, FileTransferListener fileListener, String PerfFileCategoryIds, Map form, boolean compressed);

   /* Frequency Difference Data Scenario */
   public Scenario getFrequencyDifferenceDataScenario(FrequencyDifferenceDataListener fddListener, FileTransferListener fileListener);

   /* Software Management Scenarios */
   public Scenario getSWUpdateScenario(FileTransferListener core, File ssw, boolean fileActivate);
   /**
    * Adds a ResetCoverageListener between the core listener and the file. The shorter form above
    * takes the same file and fileActivate flag without it.
    */
   public Scenario getSWUpdateScenario(FileTransferListener core, ResetCoverageListener resetCoverage, File sswFile, boolean fileActivate);
   /**
    * Takes only the core FileTransferListener, with no file and no flag.
    */
   public Scenario getSWUpdateReportScenario(FileTransferListener core);

   /*  Licence Management Scenarios */
   public Scenario getDeleteLicenceScenario(LicenceListener licenceListener, String fileKey);
   /**
    * The query overloads choose the licence by a numeric identity, by a key string, or not at all.
    * Java picks among them by argument type and count alone.
    */
   public Scenario getQueryLicenceScenario(LicenceListener licenceListener, long licenceIdentity);
   public Scenario getQueryLicenceScenario(LicenceListener licenceListener, String licenceKey);
   public Scenario getQueryLicenceScenario(LicenceListener licenceListener);
   /**
    * licenceKey is a plain String, the same type as fileKey in the delete form, so the compiler
    * cannot tell a key of one kind from the other.
    */
   public Scenario getUpdateLicenceScenario(LicenceListener licenceListener, String licenceKey);

   /* DAC Word Scenarios */
   public Scenario getReadDACWordScenario(DACWordListener dacWordListener);
   /**
    * Reading and saving take only the listener. Only the change form below carries a value, the
    * int dacWord.
    */
   public Scenario getSaveDACWordScenario(DACWordListener dacWordListener);
   public Scenario getChangeDACWordScenario(DACWordListener dacWordListener, int dacWord);

   /* WCDMA Test Model Scenarios */
   public Scenario getWcdmaLoopTestScenario(TestListener testListener, int deviceId, float power, Vector frequency, Vector distortion, Vector delay, Vector distortionControl, Vector carrier, boolean performTest, String identifier, int cycle, int totalTime);
   /**
    * Compared with the form above, this drops the distortion, delay, distortionControl and carrier
    * vectors and adds a useCurrentCarrier String. All these Vectors are raw, so their element
    * types go unchecked at compile time.
    */
   public Scenario getWcdmaLoopTestScenario(TestListener testListener, int deviceId, float power, Vector frequency, boolean performTest, String identifier, int cycle, int totalTime, String useCurrentCarrier);
   /**
    * Drops the float power from the previous overload and keeps everything else.
    */
   public Scenario getWcdmaLoopTestScenario(TestListener testListener, int deviceId, Vector frequency, boolean performTest, String identifier, int cycle, int totalTime, String useCurrentCarrier);
   /**
    * Drops performTest as well, leaving the frequency vector, identifier, cycle, totalTime and
    * useCurrentCarrier.
    */
   public Scenario getWcdmaLoopTestScenario(TestListener testListener, int deviceId, Vector frequency, String identifier, int cycle, int totalTime, String useCurrentCarrier);
   /**
    * Uses the same types as the form above with frequency and deviceId swapped. Java chooses
    * between these two by argument order, so (listener, int, Vector, …) and (listener, Vector,
    * int, …) reach different methods.
    */
   public Scenario getWcdmaLoopTestScenario(TestListener testListener, Vector frequency, int deviceId, String identifier, int cycle, int totalTime, String useCurrentCarrier);
   /**
    * Reports go to a TestReportListener rather than a TestListener. Results are selected by an
    * identifier string and an int cycle, the same types the loop test forms take.
    */
   public Scenario getWcdmaTestResultsScenario(TestReportListener testReportListener, String identifier, int cycle);

   /* Self Test Scenario */
   public Scenario getSelfTestInitScenario(SelfTestListener listener, SelfTestListener.DSPPostFlag flag, String testName);
   /**
    * The testing step selects tests with a long mask, where the init step above uses a
    * DSPPostFlag. Both steps take a test name string.
    */
   public Scenario getSelfTestTestingScenario(SelfTestListener listener, long mask, String testName);
   /**
    * Takes a TestControlListener and no other argument, unlike the neighbouring test factories.
    */
   public Scenario getActiveTestsScenario(TestControlListener listener);
   /**
    * A final modifier on a parameter of an abstract interface method binds nothing, so
    * implementations may declare type without it.
    */
   public Scenario getTestAbortScenario(TestListener listener, final BtsTest type);
   /**
    * Takes both a TestListener and a TestReportListener, followed by device, signal class, cycle,
    * a long modulation and a total time.
    */
   public Scenario getBerTestScenario(TestListener testListener, final TestReportListener testReportListener, int deviceId, int signalClass, int cycle, long modulation, int totalTime);

   /* Input Voltage Scenarios */
   public Scenario getInputVoltageMonitoringScenario(InputVoltageListener listener, int command);

   /* Power Control Scenario */
   public Scenario getPowerControlScenario(PowerControlListener listener, int cycle, String identifier, PowerControlListener.PowerLineState state);

   /* Test Model 1 Scenarios */
   Scenario getTestModel1Scenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain);
   /**
    * The test model families follow one pattern. The longer form appends a boolean
    * transmitBleacher, and the shorter form takes the same arguments without it.
    */
   Scenario getTestModel1Scenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, boolean transmitBleacher);
   /**
    * The MIMO forms insert an int cellUsage and a String identifier after gain.
    */
   Scenario getTestModel1MIMOScenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, int cellUsage, String identifier);
   Scenario getTestModel1MIMOScenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, int cellUsage, String identifier, boolean transmitBleacher);

   /* Test Model 2 Scenarios */
   Scenario getTestModel2Scenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, float pa, long phase);
   /**
    * Test model 2 inserts a float pa and a long phase after gain, before the optional
    * transmitBleacher flag.
    */
   Scenario getTestModel2Scenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, float pa, long phase, boolean transmitBleacher);

   /* Test Model 3 Scenarios */
   Scenario getTestModel3Scenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain);
   Scenario getTestModel3Scenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, boolean transmitBleacher);

   /* Test Model 4 Scenarios */
   Scenario getTestModel4Scenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain);

   /* Test Model 5 Scenarios */
   Scenario getTestModel5Scenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, long frequency);
   /**
    * Here frequency is a single long, not the raw Vector of frequencies the loop test forms take.
    */
   Scenario getTestModel5Scenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, long frequency, boolean transmitBleacher);

   /* Test Model 5 MIMO Scenarios */
   Scenario getTestModel5MIMOScenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, long frequency, int cellUsage, String identifier);
   /**
    * Same as the shorter MIMO form with a trailing transmitBleacher flag.
    */
   Scenario getTestModel5MIMOScenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, long frequency, int cellUsage, String identifier, boolean transmitBleacher);

   /* Test Model 6 MIMO Scenarios */
   Scenario getTestModel6MIMOScenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, long frequency, int cellUsage, String identifier);
   /**
    * Test model 6 MIMO repeats the test model 5 MIMO parameter list exactly, so only the method
    * name decides which factory is called.
    */
   Scenario getTestModel6MIMOScenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, long frequency, int cellUsage, String identifier, boolean transmitBleacher);

   /* Test Model 6 Scenarios */
   Scenario getTestModel6Scenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, long frequency);
   /**
    * Test model 6 likewise shares its parameter lists with test model 5, so the method name alone
    * selects between them.
    */
   Scenario getTestModel6Scenario(TestListener testListener, int deviceId, int signalClass, int cycle, long modulation, long gain, long frequency, boolean transmitBleacher);

   /* LTE DL Test Model Scenarios */
   public Scenario getLTEDLTestModelScenario(TestListener testListener, int deviceId, String ptfId);
   /**
    * Adds an int operation code to the listener, device and ptfId form. The next overload appends
    * an int baseStation.
    */
   public Scenario getLTEDLTestModelScenario(TestListener testListener, int deviceId, String ptfId, int operation);
   public Scenario getLTEDLTestModelScenario(TestListener testListener, int deviceId, String ptfId, int operation, int baseStation);

   /* LTE UL BER Scenarios */
   public Scenario getLTEUplinkTPBerTestScenario(TestListener testListener, TestReportListener testReportListener, int deviceId, String ptfId, int cycle, int totalTime);
   /**
    * Appends an int berTest to the TP form above.
    */
   public Scenario getLTEUplinkTPBerTestScenario(TestListener testListener, TestReportListener testReportListener, int deviceId, String ptfId, int cycle, int totalTime, int berTest);
   /**
    * Many adjacent ints share one type here: sector, packet, power, cycle, testModel, berTest and
    * entity. An argument placed in the wrong position still compiles.
    */
   public Scenario getLTEUplinkCCMBerTestScenario(TestListener testListener, TestReportListener testReportListener, int deviceId, String ptfId, int sector, int packet, int power, boolean ul, int cycle, int testModel, int berTest, int entity, String identifier);

   /* Reset To Test Dedicated State Scenario */
   public Scenario getResetToTestDedicatedStateScenario(ResetListener resetListener, Boolean enabled);

   /**
    * Takes only the listener, with no unit or device selector.
    */
   public Scenario getBatteryBackupTimeScenario(BatteryBackupListener batteryBackupListener);

   /* Clock Operation Scenario */
   public Scenario getClockOperationScenario(FastTuningListener fdd);

   /* BTS Events Scenarios */
   public Scenario getRequestTechLogFilesScenario(BTSLogListener listener, FileTransferListener core, String name, String type, boolean deleteAfter);
   /**
    * Takes a checkSignature boolean before the delete flag. Both tech log forms start with two
    * Strings, so their order must follow the parameter names.
    */
   public Scenario getRequestTechLogFilesScenario(BTSLogListener listener, FileTransferListener fileTransferListener, String identifier, String technology, boolean checkSignature, boolean deleteAfterCollecting);
   /**
    * Takes only a FileTransferListener, like the software update report form.
    */
   public Scenario getSWVersionScenario(FileTransferListener core);


   /* Reset Scenarios Scenario */
   public Scenario getResetScenario(ResetListener resetListener, Boolean flag);
   public Scenario getConfigurationResetScenario( ResetListener resetListener );
   /**
    * Adds an int technology code to the listener-only configuration reset form.
    */
   public Scenario getConfigurationResetScenario( ResetListener resetListener, int technology );
   /**
    * Takes only the listener, with no target mode argument.
    */
   public Scenario getChangeModeScenario(final ChangeModeListener changeModeListener);

   /* Cabinet Test Scenario */
   public Scenario getCabinetTestScenario(CabinetTestListener cabinetTestListener, int cabinetId, boolean testModel, int duration, int carrier, int ptfId, int power, int uSST, int channel, int mode);

   /* WiMAX Test Scenarios */
   public Scenario getWimaxTestModelScenario(TestListener testListener, final TestReportListener testReportListener, int deviceId, int signalClass, String identifier, int cycle);

   /* GPS Take Over Scenario */
   public Scenario getChangeGPSTakeOverModeScenario(final GPSTakeOverModeListener gpsTakeOverModeListener, final int unitIndex, final boolean unitState);

   /* Reset Module */
   public Scenario getResetModuleScenario(final ResetModuleListener listener, final int unitIndex);

   /* file operations */
   public Scenario getGetFileFromBTSScenario(GetFileFromBTSListener listener, int fileType);
   /**
    * The send overloads grow by trailing arguments: first activateCurrentFile; then
    * currentFileName, fileId and signature; then currentFileSize in the form declared further
    * down.
    */
   public Scenario getSendFileToBTSScenario(SendFileToBTSListener listener, int fileType, String fileName);
   public Scenario getSendFileToBTSScenario(SendFileToBTSListener listener, int fileType, String fileName, boolean activateCurrentFile);
   /**
    * currentFileName, fileId and signature are three adjacent Strings, so a swapped argument still
    * compiles.
    */
   public Scenario getSendFileToBTSScenario(SendFileToBTSListener listener, int fileType, String fileName, boolean activateCurrentFile, String currentFileName, String fileId, String signature);
   /**
    * The activation overload below adds a long reason after fileIdentity.
    */
   public Scenario getFileActivationScenario(FileActivationListener listener, int fileType, long fileIdentity);
   public Scenario getFileActivationScenario(FileActivationListener listener, int fileType, long fileIdentity, long reason);
   /**
    * Takes a FileTransferListener and a File, like the software update forms, instead of a
    * SendFileToBTSListener and a file name.
    */
   public Scenario getSendScannedAntennaInterfacesScenario(FileTransferListener core, File aifFile);
   /**
    * The longest send form, appending a long currentFileSize. It is declared apart from the other
    * send overloads.
    */
   public Scenario getSendFileToBTSScenario(SendFileToBTSListener listener, int fileType, String fileName, boolean activateCurrentFile, String currentFileName, String fileId, String signature, long currentFileSize);

   /* Auto Connection */
   public Scenario getUpdateAutoConnectionParatemersScenario(UpdateAutoConnectionParametersListener listener, int connIndex, String confName);
   /**
    * These overloads select by connIndex plus confName, by an int enable alone, or by confName
    * alone. With a single argument, its type, int or String, decides which overload Java calls.
    */
   public Scenario getUpdateAutoConnectionParatemersScenario(UpdateAutoConnectionParametersListener listener, int enable);
   public Scenario getUpdateAutoConnectionParatemersScenario(UpdateAutoConnectionParametersListener listener, String confName);

   /**
    * The target state comes from the EnabledState type nested in ChangeAutoconfStateListener.
    */
   public Scenario getChangeAutoconfEnabledStateScenario(ChangeAutoconfStateListener listener, ChangeAutoconfStateListener.EnabledState state);

   /* HW Mng */
   public Scenario getDownloadCertificatesScenario(DownloadCertificatesListener listener, String externalURL);

   /* Ethernet Security */
   public Scenario getChangeEthernetSecurityStatusScenario(EthernetSecurityStatusListener listener, boolean flag, String inFileName);

   /**
    * Appends a List<String> fileType to the five-argument tech log form. An empty list is a legal
    * argument here.
    */
   public Scenario getRequestTechLogFilesScenario(BTSLogListener listener, FileTransferListener core, String name, String type, boolean deleteAfter, List<String> fileType);
   /**
    * List form of the six-argument overload, with logFiles inserted between checkSignature and
    * deleteAfterCollecting.
    */
   public Scenario getRequestTechLogFilesScenario(BTSLogListener listener, FileTransferListener fileTransferListener, String identifier, String technology, boolean checkSignature, List<String> logFiles, boolean deleteAfterCollecting);

   /**
    * Same parameter shape as the list-taking tech log form above, minus checkSignature.
    */
   public Scenario getCreateTroubleShootingDataScenario(BTSLogListener listener, FileTransferListener fileTransferListener, String identifier, String technology, List<String> logFiles, boolean deleteAfterCollecting );

   /**
    * The set form takes a List of LoggingCategory values, while the get form below takes only the
    * listener.
    */
   public Scenario getExtendedLoggingSetScenario(ExtendedLoggingListener listener, List<LoggingCategory> loggingCategories);
   public Scenario getExtendedLoggingGetScenario(ExtendedLoggingListener listener);

   /**
    * Log names arrive as a List<String>, and results go to a DeleteFilesFromBTSListener.
    */
   public Scenario getBTSLogDeletingScenario( DeleteFilesFromBTSListener listener, List<String> logNames );

   /**
    * Takes only a LogCollectingListener.
    */
   public Scenario getReadBTSLogCollectingScenario( LogCollectingListener listener );
   /**
    * logFileName is a String while archiveFileName is a java.io.File. The GetFileFromBTSListener
    * type is shared with getGetFileFromBTSScenario.
    */
   public Scenario getBTSLogFetchingScenario( GetFileFromBTSListener listener, String logFileName, java.io.File archiveFileName );
}
