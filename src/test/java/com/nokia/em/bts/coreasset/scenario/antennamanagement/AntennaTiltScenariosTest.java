/*
 * Runs the antenna tilt configure, calibrate and set scenarios through a ScenarioRig and checks
 * the encoded request bodies and the listener events. Configure has two forms: an angle range, or
 * a mechanical angle with device bytes. Calibrate and set take a BTS type index; the encodings
 * show index 1 written as GSM and index 0 as WCDMA. The failure test covers a nack, a LicencedAck
 * reply, an index with no BTS type, and a BTS that requires authorisation.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;

import testsupport.Await;
import testsupport.ScenarioRig;

/**
 * The antenna tilt scenarios (configure, calibrate, set) run against the BTS stand-in. Their
 * 60 s reply timeouts are fixed, so the timeout paths are not run here.
 */
public class AntennaTiltScenariosTest {
    /**
     * A reply body that refuses a request; the calibrate scenario reports it as reason 29.
     */
    private static final String NACK = "<Ack><_nackReason>badValue</_nackReason></Ack>";

    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    @Test
    public void configureSendsTheRangeOrTheMechanicalAngleAndReportsTheAck() throws Exception {
        myRig.start("");
        // The floats 2.5 and 10 are written as 2.5 and 10.0.
        myRig.manager.getAntennaTiltConfigureScenario(myRig.listener(AntennaTiltListener.class), 3,
                2.5f, 10f).execute();
        assertTrue(myRig.events().toString(), myRig.heard("configuringAccepted"));
        assertEquals("<TiltConfigureRequest><_configObjectId>3</_configObjectId><_tiltAngleMin>2.5"
                + "</_tiltAngleMin><_tiltAngleMax>10.0</_tiltAngleMax></TiltConfigureRequest>",
                myRig.sent("TiltConfigureRequest"));

        // Clears the captured requests so the next sent() lookup can only find the second
        // configure request.
        myRig.sent.clear();
        myRig.manager.getAntennaTiltConfigureScenario(myRig.listener(AntennaTiltListener.class), 4,
                Float.valueOf(4.5f), new Byte[] {0x0A, (byte) 0xFF}).execute();
        // Both configure runs report under the same event name, so the wait is for a count of two.
        assertTrue(Await.until(() -> myRig.count("configuringAccepted") == 2, 5000));
        assertEquals("<TiltConfigureRequest><_configObjectId>4</_configObjectId><_mechanicalTiltAngle>"
                + "4.5</_mechanicalTiltAngle><_deviceData>0AFF</_deviceData></TiltConfigureRequest>",
                myRig.sent("TiltConfigureRequest"));
    }

    @Test
    public void calibrateSendsTheTxAndBtsTypeAndReportsTheAck() throws Exception {
        myRig.start("");
        myRig.manager.getAntennaTiltCalibrateScenario(myRig.listener(AntennaTiltListener.class), 7, 1)
                .execute();
        assertTrue(myRig.events().toString(), myRig.heard("calibrateAccepted"));
        assertEquals("<TiltCalibrateRequest><_txId>7</_txId><_btsType>GSM</_btsType>"
                + "</TiltCalibrateRequest>", myRig.sent("TiltCalibrateRequest"));
    }

    @Test
    public void setSendsTheAngleAndReportsTheAck() throws Exception {
        myRig.start("");
        myRig.manager.getAntennaTiltSetScenario(myRig.listener(AntennaTiltListener.class), 5, 0, 3.5f)
                .execute();
        assertTrue(myRig.events().toString(), myRig.heard("setTiltAccepted"));
        assertEquals("<TiltSetAngleRequest><_configObjectId>5</_configObjectId><_btsType>WCDMA"
                + "</_btsType><_tiltAngle>3.5</_tiltAngle></TiltSetAngleRequest>",
                myRig.sent("TiltSetAngleRequest"));
    }

    @Test
    public void nackLicencedAckUnauthorizedAndUnknownBtsTypeFail() throws Exception {
        // Only calibrate and set get scripted failures; configure fails later through
        // authorisation.
        myRig.start("<Reply request=\"TiltCalibrateRequest\">" + NACK + "</Reply>"
                + "<Reply request=\"TiltSetAngleRequest\"><LicencedAck/></Reply>");
        final AntennaTiltListener listener = myRig.listener(AntennaTiltListener.class);
        myRig.manager.getAntennaTiltCalibrateScenario(listener, 7, 0).execute();
        assertTrue(myRig.events().toString(), myRig.heard("calibrateFailed 29"));
        // BTS type index 1 answered with a LicencedAck is expected to give setTiltFailed with
        // reason 40.
        myRig.manager.getAntennaTiltSetScenario(listener, 5, 1, 3.5f).execute();
        assertTrue(myRig.events().toString(), myRig.heard("setTiltFailed 40"));
        try {
            // Index 2 maps to no BTS type, so execute throws IllegalStateException.
            myRig.manager.getAntennaTiltSetScenario(listener, 5, 2, 3.5f).execute();
            fail("unknown BTS type ran");
        } catch (IllegalStateException e) {
            // refused before anything is sent
        }
        // Once the BTSStandIn requires authorisation, the configure scenario fails with reason
        // 117.
        myRig.bts.setAuthorisationRequired(true);
        myRig.manager.getAntennaTiltConfigureScenario(listener, 3, 2.5f, 10f).execute();
        assertTrue(myRig.events().toString(), myRig.heard("configuringFailed 117"));
    }
}
