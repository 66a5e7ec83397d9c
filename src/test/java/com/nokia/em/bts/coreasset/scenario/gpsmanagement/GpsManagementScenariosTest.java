package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;

import testsupport.ScenarioRig;

/**
 * The GPS take-over mode change and the GPS module reset, run against the BTS stand-in. Their
 * failures map as in the other Ack-answered scenarios (see HwManagementScenariosTest).
 */
public class GpsManagementScenariosTest {
    /**
     * As a JUnit rule the field must stay public, and the rig runs its own setup and teardown
     * around each test.
     */
    @Rule
    public final ScenarioRig myRig = new ScenarioRig();

    @Test
    public void takeOverModeAndModuleResetAreSentForTheUnitGiven() throws Exception {
        myRig.start("");
        // Unit ids 4 and 6 differ, so each request is shown to carry its own id.
        myRig.manager.getChangeGPSTakeOverModeScenario(myRig.listener(GPSTakeOverModeListener.class), 4, true)
                .execute();
        myRig.manager.getResetModuleScenario(myRig.listener(ResetModuleListener.class), 6).execute();
        assertTrue(myRig.events().toString(), myRig.heard("modeChanged"));
        assertTrue(myRig.heard("moduleReseted"));
        assertEquals("<ChangeGPSTakeOverModeRequest><_unitId>4</_unitId><_activated>true</_activated>"
                + "</ChangeGPSTakeOverModeRequest>", myRig.sent("ChangeGPSTakeOverModeRequest"));
        assertEquals("<ResetModuleRequest><_unitId>6</_unitId></ResetModuleRequest>",
                myRig.sent("ResetModuleRequest"));
    }
}
