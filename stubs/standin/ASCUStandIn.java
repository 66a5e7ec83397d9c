/*
 * Stand-in for the ASCU, the antenna controller that ascu/AntennaConfigurationManagerImpl talks
 * to: an XML-RPC server (xmlrpc 2.0.1 WebServer) on a port, any URL path (AntennaClient uses
 * http://localhost:61011/RPC), that answers every ascu.* and eta.* method the manager calls from
 * what it has been told, and keeps it:
 *   ascu.commission / eta.commission      keep the ASCU Hashtable / the Vector of antennas
 *                                         (ascu.commission with both is the old style)
 *   ascu.getCommissionData                the ASCU data; a fault before commissioning
 *   eta.getCommissionData, getSerialNumber, getType, getStatus, getHwInfo
 *                                         from the antennas, all of them for "" or one by id/type
 *   eta.setTilt / eta.getTilt             keep / give the tilt in tenths of a degree; a fault for
 *                                         a tilt outside the commissioned range or none known
 *   eta.setStatus / eta.reset             the status code (0 OK, 5 BUSY, 6 FAILED) / back to 0
 *   ascu.setDateTime / ascu.getDateTime   the ASCU's clock, kept as an offset to this computer's
 *   ascu.updateFiles / ascu.getSwInfo     the package and files of the last update (no download)
 *   ascu.getInServiceTime / ascu.reboot   seconds since the start / since the last reboot
 *   ascu.getStatus, getErrorStatus, selfTest, getHwInfo; eta.clearErrorStatus, calibrate
 *   ascu.subscribeNotifications / unsubscribeNotifications  keep / drop the subscriber's TcpPort
 * Alarms go to the subscriber as omc.alarmNotification at http://localhost:<TcpPort>/.
 *
 * Run:  java -cp <classes and libraries> standin.ASCUStandIn <port>
 * then type on standard input, one command a line:
 *   alarm <code> <a1|a2|a3|notice> <Set|Cancel|Transient> <description>
 *   status <text>            what ascu.getStatus answers from now on ("OK" at start)
 *   error <device> <text>    an error status, listed until eta.clearErrorStatus(<device>)
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.xmlrpc.WebServer;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;

public class ASCUStandIn implements XmlRpcHandler {

    private final WebServer myServer;
    private Hashtable myAscuData;
    private Vector myEtaData = new Vector();
    private final Hashtable myTilts = new Hashtable();
    private final Hashtable myErrors = new Hashtable();
    private Hashtable mySwInfo = new Hashtable();
    private String myStatus = "OK";
    private int myEtaStatus = 0;
    private long myDateOffset = 0;
    private long myStartTime = System.currentTimeMillis();
    private volatile int mySubscriberPort = 0;

    /** Starts serving on port. */
    public ASCUStandIn(int port) {
        mySwInfo.put("SoftwareReleaseVersion", "1.0");
        mySwInfo.put("BuildDescriptorId", "1");
        mySwInfo.put("Files", new Vector());
        myServer = new WebServer(port);
        myServer.addHandler("ascu", this);
        myServer.addHandler("eta", this);
        myServer.start();
    }

    public void stop() {
        myServer.shutdown();
    }

    public synchronized void setAscuStatus(String status) {
        myStatus = status;
    }

    public synchronized void addError(String device, String text) {
        myErrors.put(device, text);
    }

    /**
     * Sends an alarm to the subscriber.
     * @return the subscriber's answer
     */
    public String sendAlarm(String code, String severity, String event, String description) throws Exception {
        if (mySubscriberPort == 0) {
            throw new IllegalStateException("No subscriber");
        }
        Hashtable alarm = new Hashtable();
        alarm.put("AlarmCode", code);
        alarm.put("AlarmSeverity", severity);
        alarm.put("Event", event);
        alarm.put("AlarmDescription", description);
        alarm.put("Time", new Date(System.currentTimeMillis() + myDateOffset));
        alarm.put("ComponentId", "ASCU");
        Vector params = new Vector();
        params.addElement(alarm);
        return new XmlRpcClient("http://localhost:" + mySubscriberPort + "/").execute("omc.alarmNotification", params).toString();
    }

    @Override
    public synchronized Object execute(String method, Vector params) throws Exception {
        Object param = params.isEmpty() ? "" : params.elementAt(0);
        long now = System.currentTimeMillis();
        Vector answer = new Vector();
        switch (method) {
        case "ascu.commission":
            myAscuData = (Hashtable) param;
            if (params.size() > 1) {
                myEtaData = (Vector) params.elementAt(1);
            }
            return "OK";
        case "eta.commission":
            myEtaData = (Vector) param;
            return "OK";
        case "ascu.getCommissionData":
            if (myAscuData == null) {
                throw new XmlRpcException(1, "ASCU not commissioned");
            }
            return myAscuData;
        case "eta.getCommissionData":
            return myEtaData;
        case "eta.getSerialNumber":
            for (Enumeration e = antennas("AntennaId", param).elements(); e.hasMoreElements();) {
                answer.addElement(((Hashtable) e.nextElement()).get("AntennaSerialNumber"));
            }
            return answer;
        case "eta.getType":
            for (Enumeration e = antennas("AntennaType", param).elements(); e.hasMoreElements();) {
                Hashtable antenna = (Hashtable) e.nextElement();
                Hashtable type = new Hashtable();
                type.put("AntennaType", antenna.get("AntennaType"));
                type.put("AntennaMinTilt", antenna.get("AntennaMinTilt"));
                type.put("AntennaMaxTilt", antenna.get("AntennaMaxTilt"));
                answer.addElement(type);
            }
            return answer;
        case "eta.getStatus":
        case "eta.getHwInfo":
            boolean blnStatus = method.equals("eta.getStatus");
            for (Enumeration e = antennas("AntennaId", blnStatus ? param : "").elements(); e.hasMoreElements();) {
                Hashtable antenna = (Hashtable) e.nextElement();
                Hashtable info = new Hashtable();
                if (blnStatus) {
                    info.put("AntennaId", antenna.get("AntennaId"));
                    info.put("Status", myEtaStatus);
                } else {
                    info.put("HwSerialNumber", antenna.get("AntennaSerialNumber"));
                    info.put("HwVersion", "ETA-STANDIN");
                }
                answer.addElement(info);
            }
            return answer;
        case "eta.getTilt":
            if (!myTilts.containsKey(param)) {
                throw new XmlRpcException(2, "No tilt known for " + param);
            }
            return myTilts.get(param);
        case "eta.setTilt":
            Hashtable tilt = (Hashtable) param;
            int intTilt = (Integer) tilt.get("AntennaTilt");
            Vector range = antennas("AntennaId", tilt.get("AntennaId"));
            if (!range.isEmpty() && (intTilt < (Integer) ((Hashtable) range.elementAt(0)).get("AntennaMinTilt")
                    || intTilt > (Integer) ((Hashtable) range.elementAt(0)).get("AntennaMaxTilt"))) {
                throw new XmlRpcException(3, "Tilt " + intTilt + " out of range");
            }
            myTilts.put(tilt.get("AntennaId"), intTilt);
            return "OK";
        case "eta.setStatus":
            myEtaStatus = (Integer) param;
            return "OK";
        case "eta.reset":
            myEtaStatus = 0;
            return "OK";
        case "eta.calibrate":
            return "OK";
        case "eta.clearErrorStatus":
            myErrors.remove(param);
            return "OK";
        case "ascu.getErrorStatus":
            for (Enumeration e = myErrors.keys(); e.hasMoreElements();) {
                Object device = e.nextElement();
                answer.addElement(device + ": " + myErrors.get(device));
            }
            return answer;
        case "ascu.selfTest":
            answer.addElement("ASCU: " + myStatus);
            for (Enumeration e = myEtaData.elements(); e.hasMoreElements();) {
                answer.addElement(((Hashtable) e.nextElement()).get("AntennaId") + ": " + myEtaStatus);
            }
            return answer;
        case "ascu.getStatus":
            return myStatus;
        case "ascu.getInServiceTime":
            return (int) ((now - myStartTime) / 1000);
        case "ascu.reboot":
            myStartTime = now;
            return "OK";
        case "ascu.getDateTime":
            return new Date(now + myDateOffset);
        case "ascu.setDateTime":
            myDateOffset = ((Date) param).getTime() - now;
            return "OK";
        case "ascu.getHwInfo":
            Hashtable hw = new Hashtable();
            hw.put("HwSerialNumber", "ASCU-STANDIN");
            hw.put("HwVersion", "1");
            return hw;
        case "ascu.getSwInfo":
            return mySwInfo;
        case "ascu.updateFiles":
            mySwInfo = new Hashtable((Hashtable) params.elementAt(1));
            mySwInfo.put("Files", params.elementAt(2));
            return "OK";
        case "ascu.subscribeNotifications":
            mySubscriberPort = (Integer) ((Hashtable) param).get("TcpPort");
            return "OK";
        case "ascu.unsubscribeNotifications":
            mySubscriberPort = 0;
            return "OK";
        default:
            throw new XmlRpcException(-1, "Unknown method " + method);
        }
    }

    /** The commissioned antennas whose key has value, all of them for "". */
    private Vector antennas(String key, Object value) {
        Vector found = new Vector();
        for (Enumeration e = myEtaData.elements(); e.hasMoreElements();) {
            Hashtable antenna = (Hashtable) e.nextElement();
            if ("".equals(value) || antenna.get(key).equals(value)) {
                found.addElement(antenna);
            }
        }
        return found;
    }

    public static void main(String[] args) throws Exception {
        ASCUStandIn ascu = new ASCUStandIn(Integer.parseInt(args[0]));
        System.out.println("ASCU stand-in on port " + args[0]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] words = line.trim().split("\\s+", 2);
            String[] parts = words.length > 1 ? words[1].split("\\s+", words[0].equals("alarm") ? 4 : 2) : new String[0];
            try {
                if (words[0].equals("alarm") && parts.length == 4) {
                    System.out.println(ascu.sendAlarm(parts[0], parts[1], parts[2], parts[3]));
                } else if (words[0].equals("status") && words.length == 2) {
                    ascu.setAscuStatus(words[1]);
                } else if (words[0].equals("error") && parts.length == 2) {
                    ascu.addError(parts[0], parts[1]);
                } else {
                    System.out.println("alarm <code> <severity> <event> <description> | status <text> | error <device> <text>");
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }
}
