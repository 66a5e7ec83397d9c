/*
 * Exercises AntennaConfigurationManagerImpl against an ASCUStandIn listening on a free local port.
 * Before each test the manager is pointed at that port, a proxy listener is registered and the
 * connection is awaited; after each test both sides are shut down. The proxy turns every listener
 * call into an array of method name then arguments on a blocking queue, and await drains that
 * queue until the wanted name appears, so asynchronous results are checked as they arrive. The
 * commission helper sets up one ASCU and two antennas, and most tests call it.
 */
package com.nokia.em.bts.coreasset.ascu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nokia.em.bts.coreasset.CoreAsset;
import com.nokia.em.bts.coreasset.alarm.Alarm;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import standin.ASCUStandIn;

public class AntennaConfigurationManagerImplTest {

    /**
     * Filled by the proxy's handler on whichever thread the manager calls back on, hence a
     * thread-safe queue; await is its only reader.
     */
    private final BlockingQueue<Object[]> myEvents = new LinkedBlockingQueue<>();
    private final AntennaConfigListener myListener = (AntennaConfigListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] {AntennaConfigListener.class}, (proxy, method, args) -> {
                // equals is answered by identity, so comparisons the manager makes against this
                // listener match only itself; other calls are recorded as events.
                if (method.getName().equals("equals")) {
                    return proxy == args[0];
                }
                // A call without arguments gives args as null, so the event is then just the
                // one-element name array.
                Object[] event = new Object[args == null ? 1 : args.length + 1];
                event[0] = method.getName();
                if (args != null) {
                    System.arraycopy(args, 0, event, 1, args.length);
                }
                myEvents.add(event);
                return null;
            });
    private int myPort;
    private ASCUStandIn myStandIn;
    private AntennaConfigurationManager myManager;

    private static int freePort() throws Exception {
        // Port 0 lets the system pick an unused port; the socket is closed on return, so the
        // number is only likely to be free when used later.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The name and arguments of the next call of the listener's method name, skipping others. */
    private Object[] await(String name) throws InterruptedException {
        // Each poll waits up to 5 seconds, so the total wait grows while unrelated events keep
        // arriving; events with other names are discarded, and 5 seconds of silence ends the loop
        // in fail.
        for (Object[] event = myEvents.poll(5, TimeUnit.SECONDS); event != null; event = myEvents.poll(5, TimeUnit.SECONDS)) {
            if (event[0].equals(name)) {
                return event;
            }
        }
        fail(name + " not heard");
        // fail throws, so this return is only there to complete the method.
        return null;
    }

    @Before
    public void connect() throws Exception {
        myPort = freePort();
        myStandIn = new ASCUStandIn(myPort);
        myManager = CoreAsset.startAntennaConfigurationManager();
        myManager.setASCU_URL("localhost");
        myManager.setASCU_Port(Integer.toString(myPort));
        myManager.addAntennaConfigListener(myListener);
        // The listener is added before connect so that ascuConnected cannot be missed.
        myManager.connect();
        await("ascuConnected");
    }

    @After
    public void disconnect() {
        myManager.disconnect();
        myStandIn.stop();
    }

    /** Commissions the ASCU and the antennas A1 (0 to 8 degrees) and A2 (0 to 16); awaits heard. */
    private void commission(String heard) throws Exception {
        AscuCommissionData ascu = new AscuCommissionData();
        ascu.setASCU_Name("RET1");
        ascu.setASCU_IPAddress("127.0.0.1");
        ascu.setASCU_IPGateway("127.0.0.1");
        ascu.setASCU_IPSubnetMask("255.0.0.0");
        ascu.setASCU_MACAddress("0e 00 00 02 01 02");
        ascu.setASCU_UserDefinedInUse("1");
        EtaCommissionData etas = new EtaCommissionData();
        for (int i = 1; i <= 2; i++) {
            EtaUnitCommissionData eta = new EtaUnitCommissionData();
            eta.setAntennaId("A" + i);
            eta.setAntennaType(i == 1 ? "Small" : "Big");
            eta.setAntennaSerialNumber("SN" + i);
            eta.setAntennaMinTilt(0f);
            // Max tilt is i times 8, so A1 gets 8 and A2 16; A1's limit of 8 is what makes the
            // later 9-degree setTilt fail.
            eta.setAntennaMaxTilt(i * 8f);
            eta.setLCRId("10000");
            etas.addUnit(eta);
        }
        myManager.commission(ascu, etas);
        await(heard);
    }

    @Test
    public void disconnectsAndFailsToConnectWhereNoAscuIs() throws Exception {
        myManager.disconnect();
        await("ascuDisconnected");
        // A fresh free port has no server bound, so connecting there must fail; the constructor
        // takes host and port as strings, like the setters.
        AntennaConfigurationManagerImpl absent = new AntennaConfigurationManagerImpl("localhost", Integer.toString(freePort()));
        absent.addAntennaConfigListener(myListener);
        absent.connect();
        await("ascuConnectionFailed");
    }

    @Test
    public void commissionsAndReadsTheCommissionData() throws Exception {
        commission("ascuCommissioned");
        myManager.getCommissionData();
        assertEquals("RET1", ((AscuCommissionData) await("ascuCommissionDataReceived")[1]).getASCU_Name());
        EtaCommissionData etas = (EtaCommissionData) await("etaCommissionDataReceived")[1];
        assertEquals(2, etas.getUnitAmount());
        // Index 1 is the second unit, A2, whose max tilt was commissioned as 16.
        assertEquals(16f, etas.getEta(1).getAntennaMaxTilt(), 0f);
        assertEquals(Arrays.asList("SN1", "SN2"), myManager.getSerialNumbers());
        // getSerialNumber returns a list even for one antenna id.
        assertEquals(Arrays.asList("SN2"), myManager.getSerialNumber("A2"));
        assertEquals("SN1", myManager.getAntenna("A1").getSerialNumber());
    }

    @Test
    public void tiltsAndCalibrates() throws Exception {
        commission("ascuCommissioned");
        // setTilt returns the requested angle at once and reports completion separately through
        // setTiltReady.
        assertEquals(4.5f, myManager.setTilt("A1", 4.5f), 0f);
        assertEquals("A1", await("setTiltReady")[1]);
        assertEquals(4.5f, myManager.getTilt("A1"), 0f);
        assertEquals(4.5f, myManager.getAntenna("A1").getAntennaTiltAngle(), 0f);
        myManager.setTilt("A1", 9f);
        // 9 degrees is above A1's maximum of 8, so the tilt is refused; the failure's second
        // argument is a code sent as text, here 3.
        assertEquals("3", await("setTiltFailed")[2]);
        myManager.calibrate("A2");
        assertEquals("A2", await("calibrationReady")[1]);
    }

    @Test
    public void readsAndPollsStatusesAndClearsErrors() throws Exception {
        commission("ascuCommissioned");
        assertEquals("A1", ((Hashtable) myManager.getStatus("A1").elementAt(0)).get("AntennaId"));
        assertEquals("OK", myManager.getAscuStatus());
        myStandIn.setAscuStatus("BUSY");
        // Polling for READY while the ASCU reports BUSY still hands the status read to the
        // listener.
        myManager.pollAscuStatus("READY");
        assertEquals("BUSY", await("ascuStatus")[1]);
        myManager.stopAscuStatusPoller();
        // Nothing arriving within 1.2 seconds after stopAscuStatusPoller shows the poller no
        // longer reports.
        assertNull(myEvents.poll(1200, TimeUnit.MILLISECONDS));
        myStandIn.setAscuStatus("READY");
        myManager.pollAscuStatus("READY");
        assertEquals("READY", await("ascuStatus")[1]);

        // Errors come back as antenna id, colon, then the error text.
        myStandIn.addError("A1", "motor stuck");
        assertEquals(Arrays.asList("A1: motor stuck"), myManager.getErrorStatuses());
        assertEquals("OK", myManager.clearErrorStatus("A1"));
        assertTrue(myManager.getErrorStatuses().isEmpty());
    }

    @Test
    public void resetsRebootsAndKeepsTheAscuClock() throws Exception {
        commission("ascuCommissioned");
        assertEquals("OK", myManager.reset());
        assertEquals("OK", myManager.reboot());
        // 0 is expected here, unlike IN_SERVICE_TIME_OTHER_EXCEPTION, which is returned while the
        // ASCU is unreachable.
        assertEquals(0, myManager.getInServiceTime());
        Date date = new Date(1000000000000L);
        assertEquals("OK", myManager.setDateTime(date));
        // The clock read back may differ from the one set by up to 5 seconds, since time passes
        // between the two calls.
        assertTrue(Math.abs(myManager.getDateTime().getTime() - date.getTime()) < 5000);
        // selfTest lists the ASCU first, then one entry per commissioned antenna in commissioning
        // order.
        assertEquals(Arrays.asList("ASCU: OK", "A1: 0", "A2: 0"), myManager.selfTest());
        // The antenna type table is separate data: it gives 160 for type Big, not the 16
        // commissioned for A2.
        assertEquals(160, ((Hashtable) myManager.getAntennaTypes("Big").elementAt(0)).get("AntennaMaxTilt"));
    }

    @Test
    public void readsHwAndSwInfoAndUpdatesFiles() throws Exception {
        commission("ascuCommissioned");
        myManager.getHwInfo();
        assertEquals(3, ((AscuHwInfo) await("hwInfoReceived")[1]).getAscuHwUnitInfos().size());
        assertEquals("ETA-STANDIN", ((Hashtable) myManager.getHashtableAntennas().elementAt(0)).get("HwVersion"));

        // The Hashtable layout AscuSwInfo is built from: one file entry, wrapped in a Vector under
        // the Files key.
        Hashtable file = new Hashtable();
        file.put("Name", "eta.bin");
        file.put("Path", "/sw");
        file.put("Version", "2");
        file.put("HwUnit", "ETA");
        file.put("NumberOfBlocks", 4);
        file.put("CheckSum", "abcd");
        Hashtable sw = new Hashtable();
        sw.put("SoftwareReleaseVersion", "2.0");
        sw.put("BuildDescriptorId", "B7");
        sw.put("Files", new Vector(Arrays.asList(file)));
        // The update is only awaited as swFilesUpdated; getSwInfo afterwards shows that the
        // release, build and file name sent are now reported back.
        myManager.updateFiles(new FTPTransferData("localhost", "user", "secret", 21), new AscuSwInfo(sw));
        await("swFilesUpdated");
        myManager.getSwInfo();
        AscuSwInfo info = (AscuSwInfo) await("swInfoReceived")[1];
        assertEquals("2.0", info.getSoftwareReleaseVersion());
        assertEquals("B7", info.getBuildDescriptorId());
        assertEquals("eta.bin", info.getUnitSwInfo(0).getFileName());
    }

    @Test
    public void passesAlarmsOnWhileSubscribed() throws Exception {
        // The ASCU clock is set first because the alarm's observation time is expected to carry
        // it, checked below by its leading digits.
        assertEquals("OK", myManager.setDateTime(new GregorianCalendar(2021, Calendar.JUNE, 15, 15, 30).getTime()));
        // Notifications come back on a second free port, to the same proxy listener.
        assertEquals("OK", myManager.subscribeNotifications(freePort(), myListener));
        assertEquals("OK", myStandIn.sendAlarm("7101", "a1", "Set", "Tilt motor stuck"));
        Alarm alarm = (Alarm) await("alarmReceived")[1];
        assertEquals(7101, alarm.getAlarmNumber());
        // Severity text a1 and activity Set are expected as 16 and 2, the same numbers
        // AlarmManagerTest expects for a1 and set.
        assertEquals(16, alarm.getSeverity());
        assertEquals(2, alarm.getAlarmActivity());
        assertEquals("Tilt motor stuck", alarm.getAlarmDetail());
        assertEquals("ASCU", alarm.getTypeOfPlugInUnit());
        // The observation time is compared as a string prefix of year, month, day, hour and minute
        // digits, so seconds and anything after them are ignored.
        assertTrue(alarm.getObservationTime(), alarm.getObservationTime().startsWith("202106151530"));
        assertEquals("OK", myManager.unsubscribeNotifications());
    }

    @Test
    public void reportsFailuresWhileTheAscuIsDown() throws Exception {
        myStandIn.stop();
        // A 50 ms polling interval makes the manager notice the stopped ASCUStandIn quickly.
        myManager.setPollingInterval(50);
        await("ascuConnectionDropped");
        // While the ASCU is down, synchronous getters return the class's exception constants or an
        // empty status instead of throwing, and asynchronous requests report through their failed
        // callbacks.
        assertEquals(AntennaConfigurationManagerImpl.TILT_OTHER_EXCEPTION, myManager.getTilt("A1"), 0f);
        assertEquals(AntennaConfigurationManagerImpl.IN_SERVICE_TIME_OTHER_EXCEPTION, myManager.getInServiceTime());
        assertEquals("", myManager.getAscuStatus());
        myManager.setTilt("A1", 1f);
        assertEquals("A1", await("setTiltFailed")[1]);
        myManager.getHwInfo();
        await("hwInfoReceiveFailed");
        myManager.getCommissionData();
        await("etaCommissionDataReceiveFailed");
        commission("ascuCommissioningFailed");

        // A new ASCUStandIn on the same port brings the ASCU back, and it is this one that the
        // @After method stops.
        myStandIn = new ASCUStandIn(myPort);
        await("ascuConnectionResumed");
    }

    @Test
    public void antennaClientExecutesTheSelectedMethod() throws Exception {
        // AntennaClient is a window, so the test is skipped where no display exists.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        commission("ascuCommissioned");
        AntennaClient client = new AntennaClient();
        try {
            // The client is given this manager directly and registered as its listener, so its
            // button works on the commissioned session.
            client.antennaManager = (AntennaConfigurationManagerImpl) myManager;
            myManager.addAntennaConfigListener(client);
            client.executeButton.doClick();
            // With no method selected, executing writes nothing.
            assertEquals("", client.outputTextArea.getText());
            client.methodList.setSelectedValue("getHwInfo", false);
            client.executeButton.doClick();
            // The pattern expects the received text, then a bracketed list containing SN2, then HW
            // info requested, each ending in a newline.
            assertTrue(client.outputTextArea.getText(), client.outputTextArea.getText().matches("HW info received. \n\\[.*SN2.*\\]\nHW info requested.\n"));
        } finally {
            client.dispose();
        }
    }
}
