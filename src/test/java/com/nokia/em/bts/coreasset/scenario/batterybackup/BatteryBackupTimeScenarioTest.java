package com.nokia.em.bts.coreasset.scenario.batterybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.scenario.Scenario;

import org.junit.Rule;
import org.junit.Test;

import testsupport.Await;
import testsupport.ScenarioRig;

/**
 * The battery backup time: the answer to the request and the later notifications reach the
 * listener until the scenario is aborted. The scenario tells the listener of no failure.
 */
public class BatteryBackupTimeScenarioTest {
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    /**
     * Builds the BTS notification that carries the remaining time.
     */
    private static String notification(final long remainingTime) {
        return "<BatteryBackupTimeNotification><_remainingTime>" + remainingTime
                + "</_remainingTime></BatteryBackupTimeNotification>";
    }

    @Test
    public void answerAndNotificationsReachTheListenerUntilAbort() throws Exception {
        // The request itself is answered with a notification of 120.
        myRig.start("<Reply request=\"BatteryBackupTimeNotifRequest\">" + notification(120) + "</Reply>");
        final Scenario scenario = myRig.manager.getBatteryBackupTimeScenario(myRig.listener(BatteryBackupListener.class));
        scenario.execute();
        assertTrue(myRig.events().toString(), myRig.heard("batteryBackUpTimeLeftReceived 120"));
        // The request is sent with no content.
        assertEquals("<BatteryBackupTimeNotifRequest></BatteryBackupTimeNotifRequest>",
                myRig.sent("BatteryBackupTimeNotifRequest"));
        // Later notifications pushed by the BTS must reach the listener while the scenario runs.
        myRig.bts.push(notification(90));
        assertTrue(myRig.heard("batteryBackUpTimeLeftReceived 90"));
        // After abort, nothing the BTS pushes may reach the listener.
        scenario.abort();
        myRig.bts.push(notification(60));
        // the listener hears nothing pushed after the abort
        assertFalse(Await.until(() -> myRig.events().contains("batteryBackUpTimeLeftReceived 60"), 1000));
    }
}
