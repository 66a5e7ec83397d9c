/*
 * A Swing test frame for calling an antenna controller's configuration operations by hand and
 * watching the results. The constructor runs initData, then jbInit: initData creates the
 * AntennaConfigurationManagerImpl, registers this frame as its listener and fills the operation
 * list, and jbInit builds the window around that list. Pressing Execute sends the selected list
 * label to executeButton_actionPerformed, which calls the matching manager method and appends any
 * direct return value to outputTextArea. The listener methods further down print the manager's
 * callbacks to that same text area. All output therefore shares one text area, and the manager is
 * the single route to the device.
 */
package com.nokia.em.bts.coreasset.ascu;

import com.nokia.em.bts.coreasset.alarm.Alarm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Tool for testing antenna configuration API XMLRPC messages using a GUI. 
 * 
 */
public class AntennaClient extends JFrame implements AntennaConfigListener {
	/**
	 * Holds the operation list. Its preferred width of 185 sets how wide the WEST region of the
	 * frame is.
	 */
	JPanel leftPanel = new JPanel();
	BorderLayout mainBorderLayout = new BorderLayout();
	JPanel rightPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JPanel outputPanel = new JPanel();
	BorderLayout rightBorderLayout = new BorderLayout();
	JButton executeButton = new JButton();
	FlowLayout buttonFlowLayout = new FlowLayout();
	BorderLayout outputBorderLayout = new BorderLayout();
	JScrollPane outputScrollPane = new JScrollPane();
	JTextArea outputTextArea = new JTextArea();
	BorderLayout leftBorderLayout = new BorderLayout();
	JScrollPane methodScrollPane = new JScrollPane();
	/**
	 * Stays null until initData creates it, so nothing may touch it before initData has run.
	 */
	JList methodList;
	/**
	 * Every Execute action goes through this one manager, and this frame is registered with it as
	 * listener. Its callbacks therefore end up in outputTextArea as well.
	 */
	AntennaConfigurationManagerImpl antennaManager;
	
	/**
	 * Constructing the frame is enough, because jbInit makes it visible and EXIT_ON_CLOSE ends the
	 * program when the window closes.
	 */
	public static void main(String[] args) {
		new AntennaClient();
	}

	public AntennaClient() {
		// initData must run before jbInit, because jbInit calls methodList.setSelectionMode and
		// adds the list to its scroll pane. If the order were reversed, that would throw a
		// NullPointerException. Any exception is only printed, so a failure can leave the frame
		// half built or never shown.
		try {
			initData();
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

  /**
   * Echoes an incoming message with a fixed prefix and a newline. Nothing in this class calls it.
   */
  public void sendMessage(String message) {
			outputTextArea.append("Message received: " + message + "\n");
  }

	/** Handle clicks on the Execute button.
	 * 
	 * @param e ActionEvent
	 */
	void executeButton_actionPerformed(ActionEvent e) {
		// getSelectedValue is null when no row is selected, and then the click does nothing. With
		// single selection mode there is at most one value.
		String selectedMethod = (String) methodList.getSelectedValue();
		if(selectedMethod == null) {
			return;
		}
		
		// Each branch compares the selected label, ignoring case, with the strings added in
		// initData. A label that matches no branch falls through the whole chain and prints
		// nothing, so any new list entry needs its own branch here.
		if(selectedMethod.equalsIgnoreCase("setDateTime")) {
			// Sends the current local time. The reply is joined to a newline by string
			// concatenation, so a null reply prints as "null".
			outputTextArea.append(antennaManager.setDateTime(new Date())+"\n");
		}
		else if(selectedMethod.equalsIgnoreCase("getDateTime")) {
			outputTextArea.append(antennaManager.getDateTime()+"\n");
		}
		else if(selectedMethod.equalsIgnoreCase("setTilt")) {
			// Uses a fixed antenna id and a fixed tilt value of 1.2, since the GUI has no input
			// fields.
			outputTextArea.append(antennaManager.setTilt("Antenna1", 1.2f)+"\n");
		}
		else if(selectedMethod.equalsIgnoreCase("getTilt")) {
			outputTextArea.append(antennaManager.getTilt("Antenna1")+"\n");
		}
		else if(selectedMethod.equalsIgnoreCase("getInServiceTime")) {
			outputTextArea.append(antennaManager.getInServiceTime() + "\n");
		}
		else if(selectedMethod.equalsIgnoreCase("getAntennaTypes")) {
			// Each element of the returned Vector is cast to Hashtable, and each key is cast to
			// String and printed as "key: value". Hashtable key order is unspecified, so lines may
			// come out in any order. A non-String key would throw ClassCastException out of this
			// handler.
			Vector response = antennaManager.getAntennaTypes("");
			Enumeration en = response.elements();
			while(en.hasMoreElements()) {
				Hashtable ht = (Hashtable) en.nextElement();
				Enumeration enu = ht.keys();
				while(enu.hasMoreElements()) {
					String key = (String) enu.nextElement();
					outputTextArea.append(key + ": " + ht.get(key).toString() + "\n");
				}				
			}
		}
		else if(selectedMethod.equalsIgnoreCase("getCommissionData")) {
			// The return value is discarded. Anything the manager reports comes back only through
			// the listener methods below.
			antennaManager.getCommissionData();
			outputTextArea.append("Commission data requested");
		}
		else if(selectedMethod.equalsIgnoreCase("getStatus")) {
			// Handled exactly like getAntennaTypes: a list of maps, printed one "key: value" line
			// per entry.
			Vector response = antennaManager.getStatus("");
			Enumeration en = response.elements();
			while(en.hasMoreElements()) {
				Hashtable ht = (Hashtable) en.nextElement();
				Enumeration enu = ht.keys();
				while(enu.hasMoreElements()) {
					String key = (String) enu.nextElement();
					outputTextArea.append(key + ": " + ht.get(key).toString() + "\n");
				}				
			}
		}
		else if(selectedMethod.equalsIgnoreCase("getHwInfo")) {
			antennaManager.getHwInfo();
			outputTextArea.append("HW info requested.\n");
		}
		else if(selectedMethod.equalsIgnoreCase("getSwInfo")) {
			// Here the notice is printed before the call, whereas getHwInfo prints it after the
			// call.
			outputTextArea.append("SW info requested.\n");
			antennaManager.getSwInfo();
		}
		else if(selectedMethod.equalsIgnoreCase("selfTest")) {
			outputTextArea.append("Self test requested.\n");
			// Every returned element is cast to String and printed on its own line. An empty
			// Vector prints nothing after the notice.
			Vector response = antennaManager.selfTest();
			Enumeration en = response.elements();
			while(en.hasMoreElements()) {
				outputTextArea.append((String) en.nextElement() + "\n");
			}
		}
		else if(selectedMethod.equalsIgnoreCase("getErrorStatus")) {
			Vector response = antennaManager.getErrorStatuses();
			Enumeration en = response.elements();
			while(en.hasMoreElements()) {
				outputTextArea.append((String) en.nextElement() + "\n");
			}
		}
		else if(selectedMethod.equalsIgnoreCase("getSerialNumber")) {
			Vector response = antennaManager.getSerialNumber("");
			Enumeration en = response.elements();
			while(en.hasMoreElements()) {
				outputTextArea.append((String) en.nextElement() + "\n");
			}
		}
		else if(selectedMethod.equalsIgnoreCase("setPollingInterval(1s)")) {
			// The value is in milliseconds, matching the label: "1s" sends 1000, "100s" sends
			// 100000 and "1000s" sends 1000000.
			antennaManager.setPollingInterval(1000);
		}
		else if(selectedMethod.equalsIgnoreCase("setPollingInterval(10s)")) {
			antennaManager.setPollingInterval(10000);
		}
		else if(selectedMethod.equalsIgnoreCase("setPollingInterval(100s)")) {
			antennaManager.setPollingInterval(100000);
		}
		else if(selectedMethod.equalsIgnoreCase("setPollingInterval(1000s)")) {
			antennaManager.setPollingInterval(1000000);
		}
		else if(selectedMethod.equalsIgnoreCase("calibrate")) {
			antennaManager.calibrate("Antenna1");
		}
		else if(selectedMethod.equalsIgnoreCase("clearErrorStatus")) {
			// Uses a fixed antenna id string, passed exactly as written.
			outputTextArea.append(antennaManager.clearErrorStatus("Antenna 12") + "\n");
		}
		else if(selectedMethod.equalsIgnoreCase("reset")) {
			outputTextArea.append(antennaManager.reset() + "\n");
		}
		else if(selectedMethod.equalsIgnoreCase("reboot")) {
			outputTextArea.append(antennaManager.reboot() + "\n");
		}
		else if(selectedMethod.equalsIgnoreCase("subscribeNotifications")) {
			outputTextArea.append("Subscribing notifications to port 61012");
			// Registers this frame as the receiver for notifications on port 61012. The returned
			// string is appended with no newline added.
			outputTextArea.append(antennaManager.subscribeNotifications(61012, this));
		}
		else if(selectedMethod.equalsIgnoreCase("unsubscribeNotifications")) {
			outputTextArea.append(antennaManager.unsubscribeNotifications() + "\n");
		}
		else if(selectedMethod.equalsIgnoreCase("updateFiles")) {
			
		}
		else if(selectedMethod.equalsIgnoreCase("connect")) {
			outputTextArea.append("Connecting... \n");
			antennaManager.connect();
		}
		else if(selectedMethod.equalsIgnoreCase("disconnect")) {
			outputTextArea.append("Disconnecting... \n");
			antennaManager.disconnect();
		}
		else if(selectedMethod.equalsIgnoreCase("setStatusOK")) {
			outputTextArea.append("ETA status set OK... \n");
			// The three status labels map to the codes 0 (OK), 5 (BUSY) and 6 (FAILED), which are
			// sent unchanged.
			antennaManager.setStatus(0);
		}
		else if(selectedMethod.equalsIgnoreCase("setStatusBUSY")) {
			outputTextArea.append("ETA status set BUSY... \n");
			antennaManager.setStatus(5);
		}
		else if(selectedMethod.equalsIgnoreCase("setStatusFAILED")) {
			outputTextArea.append("ETA status set FAILED (6)... \n");
			antennaManager.setStatus(6);
		}
		else if(selectedMethod.equalsIgnoreCase("commission")) {
			// This label only prints a notice and calls nothing on the manager.
			outputTextArea.append("Outdated. Please use commissionNew.\n");
		}
		else if(selectedMethod.equalsIgnoreCase("commissionNew")) {
			outputTextArea.append("Commissioning... \n");

			// Builds one controller record and four antenna unit records from fixed test values,
			// then sends them all in a single commission call. The tilt limits in degrees are 0 to
			// 14, 0 to 8, 0 to 14 and 0 to 18 for antennas 1 to 4.
			EtaCommissionData ETAInfo = new EtaCommissionData();
			AscuCommissionData ASCUInfo = new AscuCommissionData();
			EtaUnitCommissionData antenna1 = new EtaUnitCommissionData();
			EtaUnitCommissionData antenna2 = new EtaUnitCommissionData();
			EtaUnitCommissionData antenna3 = new EtaUnitCommissionData();
			EtaUnitCommissionData antenna4 = new EtaUnitCommissionData();
			
			ASCUInfo.setASCU_Name("My RET1 Controller");
			ASCUInfo.setASCU_IPAddress("192.168.255.144");
			ASCUInfo.setASCU_IPGateway("192.168.255.254");
			ASCUInfo.setASCU_IPSubnetMask("255.255.255.0");
			ASCUInfo.setASCU_MACAddress("0e 00 00 02 01 02");
			ASCUInfo.setASCU_UserDefinedInUse("1");

			antenna1.setAntennaId("My Antenna1");
			antenna1.setAntennaType("Small Antenna");
			antenna1.setAntennaSerialNumber("ANT12349987-7863");
			// in degrees
			antenna1.setAntennaMinTilt((float)0.0);
			antenna1.setAntennaMaxTilt((float)14.0);       
			antenna1.setLCRId("10000");       

			antenna2.setAntennaId("My Antenna2");
			antenna2.setAntennaType("Big Antenna");
			antenna2.setAntennaSerialNumber("ANT12349987-7864");
			// in degrees
			antenna2.setAntennaMinTilt((float)0.0);
			antenna2.setAntennaMaxTilt((float)8.0);
			antenna2.setLCRId("10000");       

			antenna3.setAntennaId("My Antenna3");
			antenna3.setAntennaType("Small Antenna");
			antenna3.setAntennaSerialNumber("ANT12349987-7865");
			// in degrees
			antenna3.setAntennaMinTilt((float)0.0);
			antenna3.setAntennaMaxTilt((float)14.0);
			antenna3.setLCRId("10000");       

			antenna4.setAntennaId("My Antenna4");
			antenna4.setAntennaType("Big Antenna");
			antenna4.setAntennaSerialNumber("ANT12349987-7866");
			// in degrees
			antenna4.setAntennaMinTilt((float)0.0);
			antenna4.setAntennaMaxTilt((float)18.0);
			antenna4.setLCRId("10000");       

			// All four units must be added before the call on the last line of this branch,
			// because the ETA record is sent as it stands at that moment.
			ETAInfo.addUnit(antenna1);
			ETAInfo.addUnit(antenna2);
			ETAInfo.addUnit(antenna3);
			ETAInfo.addUnit(antenna4);

			antennaManager.commission(ASCUInfo, ETAInfo);			
		}
	}

	/**
	 * Handles information received about ASCU HW.
	 */ 
	public void hwInfoReceived(AscuHwInfo ascuHwInfo) {
		outputTextArea.append("HW info received. \n");
		// Prints the unit info collection by its toString, so the format depends on that
		// collection type.
		outputTextArea.append(ascuHwInfo.getAscuHwUnitInfos().toString() + "\n");
	}

	/**
	 * Handles hw info request error.
	 */ 
	public void hwInfoReceiveFailed(int intFaultCode, String strFaultString) {
		outputTextArea.append("HW info receiving failed. \n");
		// Fault reports share one format. For example, code 3 with string "timeout" prints
		// "Faultstring: timeout, Faultcode: 3".
		outputTextArea.append("Faultstring: " + strFaultString + ", Faultcode: " + intFaultCode + "\n");
	}

	/**
	 * Handles information received about ASCU.
	 */
	public void ascuCommissionDataReceived(AscuCommissionData CommissionData) {
		outputTextArea.append("ASCU commission data received. \n");
		// The whole record is printed by its toString.
		outputTextArea.append(CommissionData.toString() + "\n");
	}

	/**
	 * Handles ascuCommissionData request error.
	 */
	public void ascuCommissionDataReceiveFailed(int intFaultCode, String strFaultString) {
		outputTextArea.append("ASCU commission data receiving failed. \n");
		outputTextArea.append("Faultstring: " + strFaultString + ", Faultcode: " + intFaultCode + "\n");
	}

	/**
	 * Handles ASCU status notifications.
	 */
	public void ascuStatus(String strStatus) {
		
	}
	
	/**
	 * Handles information received about ETA.
	 */
	public void etaCommissionDataReceived(EtaCommissionData CommissionData) {
		outputTextArea.append("ETA commission data received. \n");
		outputTextArea.append(CommissionData.toString() + "\n");
	}

	/**
	 * Handles etaCommissionData request error.
	 */
	public void etaCommissionDataReceiveFailed(int intFaultCode, String strFaultString) {
		outputTextArea.append("ETA commission data receiving failed. \n");
		outputTextArea.append("Faultstring: " + strFaultString + ", Faultcode: " + intFaultCode + "\n");
	}

	/**
	 * SW files update started.
	 */ 
	public void swFilesUpdateStarted() {

		outputTextArea.append("SW files update started.\n");
	}

	/**
	 * SW files updated.
	 */ 
	public void swFilesUpdated() {
		outputTextArea.append("SW failed updated.\n");
	}
	
	/**
	 * SW files update failed.
	 */ 
	public void swFilesUpdateFailed(int intFaultCode, String strFaultString) {
		outputTextArea.append("SW files update failed. \n");
		outputTextArea.append("Faultstring: " + strFaultString + ", Faultcode: " + intFaultCode + "\n");

	}

	/**
	 * ASCU commissioned.
	 */ 
	public void ascuCommissioned() {
		outputTextArea.append("ASCU commissioned. \n");
	}
	
	/**
	 * New alarm received.
	 */ 
	public void alarmReceived(Alarm alarm) {
		outputTextArea.append("Alarm received. \n");
		// Only the alarm number and the alarm detail are printed, not the whole alarm.
		outputTextArea.append("Alarm number: " + alarm.getAlarmNumber() + ", detail: " + alarm.getAlarmDetail() + "\n");
	}
	
	/**
	 * ASCU commissioning failed.
	 */ 
	public void ascuCommissioningFailed(int intFaultCode, String strFaultString) {
		outputTextArea.append("Commisioning failed. Fault string: " + strFaultString + ".\n");
		// The fault string appears twice here: once in the summary line and once in the standard
		// fault line.
		outputTextArea.append("Faultstring: " + strFaultString + ", Faultcode: " + intFaultCode + "\n");
	}

	/**
	 * ASCU connected.
	 */ 
	public void ascuConnected() {
		outputTextArea.append("ASCU connected. \n");
	}

	/**
	 * ASCU disconnected.
	 */ 
	public void ascuDisconnected() {
		outputTextArea.append("ASCU disconnected. \n");
	}

	/**
	 * ASCU connection failed.
	 */ 
	public void ascuConnectionFailed(int intFaultCode, String strFaultString) {
		// Only the fault string is printed; the fault code is ignored.
		outputTextArea.append("Connection failed. Fault string: " + strFaultString + ".\n");
	}

	/**
	 * ASCU disconnection failed.
	 */ 
	public void ascuDisconnectionFailed(int intFaultCode, String strFaultString) {
		outputTextArea.append("Disconnection failed. Fault string: " + strFaultString + ".\n");		
	}

	/**
	 * ASCU connection dropped.
	 */ 
	public void ascuConnectionDropped() {
		outputTextArea.append("Connection dropped. \n");		
	}

	/**
	 * ASCU connection resumed.
	 */ 
	public void ascuConnectionResumed() {
		outputTextArea.append("Connection resumed. \n");		
	}

	/**
	 * ASCU tilting failed for given antenna.
	 */ 
	public void setTiltFailed(String strAntennaID, String strFaultCode, String strFaultString) {
		// The antenna id and fault string are printed; strFaultCode is not.
		outputTextArea.append("Tilting for " + strAntennaID + " failed: " + strFaultString + ".\n");
	}

	/**
	 * ASCU calibration failed for given antenna.
	 */ 
	public void calibrationFailed(String strAntennaID, String strFaultCode, String strFaultString) {
		// Same format as the tilt failure above, with "Calibration of" in place of "Tilting for".
		outputTextArea.append("Calibration of " + strAntennaID + " failed: " + strFaultString + ".\n");
	}
	
	/**
	 * An ASCU error occurred.
	 */ 
	public void ascuError(int intFaultCode, String strFaultString) {
		outputTextArea.append("Ascu error:" + strFaultString + "\n");
	}

	/**
	 * An ETA error occurred.
	 */ 
	public void etaError(int intFaultCode, String strFaultString) {
		outputTextArea.append("Eta error:" + strFaultString + "\n");
		
	}
	
	/**
	 * Antenna tilt for given antenna ready.
	 */ 
	public void setTiltReady(String strAntennaID) {
		outputTextArea.append("Antenna tilt for antenna " + strAntennaID + " ready.\n");
	}
	
	/**
	 * Calibration of given antenna ready.
	 */ 
	public void calibrationReady(String strAntennaID) {
		outputTextArea.append("Calibration of antenna " + strAntennaID + " ready.\n");
	}

	/**
	 * Handles information received about ASCU SW.
	 */
	public void swInfoReceived(AscuSwInfo ascuSwInfo) {
		outputTextArea.append("SW info received. \n");
		// Printed by the collection's toString, the same way as the HW info handler.
		outputTextArea.append(ascuSwInfo.getAscuUnitSwInfos().toString() + "\n");
	}


	/**
	 * Handles SW info request error.
	 */
	public void swInfoReceiveFailed(int intFaultCode, String strFaultString) {
		outputTextArea.append("SW info receiving failed error:" + strFaultString + "\n");
	}

	/** Create the antenna manager and the list of remote methods.
	 * 
	 */
	private void initData() {		
		// The port is passed as a string. The listener is registered before the window exists, so
		// callbacks caused by the very first Execute already reach the text area.
		antennaManager = new AntennaConfigurationManagerImpl("localhost", "61011");
		antennaManager.addAntennaConfigListener(this);
		
		// The order of these entries is the order shown in the list. Each label must match a
		// branch string in executeButton_actionPerformed, ignoring case.
		Vector methods = new Vector();
		methods.addElement("connect");
		methods.addElement("disconnect");
		methods.addElement("commission");
		methods.addElement("commissionNew");
		methods.addElement("getSerialNumber");
		methods.addElement("getInServiceTime");
		methods.addElement("getErrorStatus");
		methods.addElement("getDateTime");
		methods.addElement("setDateTime");
		methods.addElement("getTilt");
		methods.addElement("setTilt");
		methods.addElement("selfTest");
		methods.addElement("getAntennaTypes");
		methods.addElement("getCommissionData");
		methods.addElement("getHwInfo");
		methods.addElement("getSwInfo");
		methods.addElement("getStatus");
		methods.addElement("clearErrorStatus");
		methods.addElement("calibrate");
		methods.addElement("reset");
		methods.addElement("reboot");
		methods.addElement("updateFiles");
		methods.addElement("subscribeNotifications");
		methods.addElement("unsubscribeNotifications");
		methods.addElement("setPollingInterval(1s)");
		methods.addElement("setPollingInterval(10s)");
		methods.addElement("setPollingInterval(100s)");
		methods.addElement("setPollingInterval(1000s)");
		methods.addElement("setStatusOK");
		methods.addElement("setStatusBUSY");
		methods.addElement("setStatusFAILED");
		methods.addElement("getSome");
		
		// The list is built straight from the Vector. Later changes to the Vector are not meant to
		// reach the GUI, since nothing else holds it.
		methodList = new JList(methods);		
	}

	/** Initialize GUI.
	 * 
	 * @throws Exception
	 */
	private void jbInit() throws Exception {
		// The fixed 470 by 320 size applies before layout. Because pack is never called, the
		// panels' preferred sizes only divide this space between them.
		this.setSize(new Dimension(470, 320));
		this.setTitle("XMLRPC Demo");
		this.getContentPane().setLayout(mainBorderLayout);
		// A titled etched border wraps an empty inner border with padding of 0 top, 4 left, 10
		// bottom and 4 right.
		leftPanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), "Remote Methods"), BorderFactory.createEmptyBorder(0, 4, 10, 4)));
		// In BorderLayout WEST only the preferred width counts. The height of 10 is overridden,
		// because the region stretches to the frame height.
		leftPanel.setPreferredSize(new Dimension(185, 10));
		leftPanel.setLayout(leftBorderLayout);
		rightPanel.setLayout(rightBorderLayout);
		// In NORTH only the preferred height of 60 counts. The width stretches across the right
		// panel.
		buttonPanel.setPreferredSize(new Dimension(10, 60));
		buttonPanel.setLayout(buttonFlowLayout);
		executeButton.setText("Execute");
		// Forwards clicks to the dispatch method, so all handling stays in one place.
		executeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				executeButton_actionPerformed(e);
			}
		});
		buttonFlowLayout.setAlignment(FlowLayout.LEFT);
		buttonFlowLayout.setVgap(10);
		outputPanel.setLayout(outputBorderLayout);
		outputPanel.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)), "Output"), BorderFactory.createEmptyBorder(0, 10, 10, 10)));
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		methodScrollPane.setPreferredSize(new Dimension(140, 132));
		// Single selection guarantees that getSelectedValue returns one label and never several.
		methodList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.getContentPane().add(leftPanel, BorderLayout.WEST);
		leftPanel.add(methodScrollPane, BorderLayout.CENTER);
		// Adding to the viewport makes the list the scrolled view.
		methodScrollPane.getViewport().add(methodList, null);
		this.getContentPane().add(rightPanel, BorderLayout.CENTER);
		rightPanel.add(buttonPanel, BorderLayout.NORTH);
		buttonPanel.add(executeButton, null);
		rightPanel.add(outputPanel, BorderLayout.CENTER);
		outputPanel.add(outputScrollPane, BorderLayout.CENTER);		
		outputScrollPane.getViewport().add(outputTextArea, null);
		// Called last, so the frame first appears with all its components already in place.
		setVisible(true);
	}

	public void activationCompleted() {
		// This is the only activation or erasure callback that writes output; the others are left
		// empty.
		outputTextArea.append("Activation completed \n");
	}

	public void activationFailed(int intNackReason) {

	}

	public void erasureCompleted() {

	}

	public void erasureFailed(int intNackReason) {

	}

	public void filesUpdated() {

	}
	
	public void fileUpdateFailed(int intFaultCode) {
		// The fault code is not shown; only a fixed line is printed.
		outputTextArea.append("File update failed.\n");
	}

	public void fileUpdateCancellingFailed(int intFaultCode) {	
		outputTextArea.append("File update cancelling failed.\n");
	}
	
	public void fileUpdateCancelled() {
		outputTextArea.append("File update cancelled.\n");
	}

	public void comFileUpdated() {

	}

	public void comFileUpdateFailed(int intFaultCode) {

	}

	public void editComFile(String strFileId) {

	}

	public void fileTransferSucceeded(String strFileId) {		
		outputTextArea.append("File " + strFileId + " transfer succeeded.\n");
	}

	public void fileTransferFailed(String strFileId) {		
		outputTextArea.append("File " + strFileId + " transfer failed.\n");
	}

	public void fileTransferStarted(String strFileId, long lSize) {
		// The size argument is not printed; only the file id is shown.
		outputTextArea.append("File " + strFileId + "transfer started.\n");
	}
	
	public void fileTransferUpdated(float fPercentage) {
		// The percentage is printed as a float. For example, 42.5 gives "File transfer: 42.5%
		// completed."
		outputTextArea.append("File transfer: " + fPercentage + "% completed.\n");		
	}

	public void comFileDistributed() {

	}

	public void comFileDistributeFailed(int intFailReason) {

	}

}
