/*
 * Tests getting, setting and resetting rad parameters by category. Each test scripts the BTS
 * replies, runs a scenario, awaits the listener event and checks the XML of the sent request. The
 * set comes in two forms: a map for one category, and a list that is split into one request per
 * category. The last test covers a nack, an error that stops a set of several requests, and
 * timeouts under a capped connection.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nokia.em.bts.coreasset.CoreAsset;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;

import testsupport.ScenarioRig;
import testsupport.TimeLimits;

/**
 * Getting, setting and resetting the rad parameters through CoreAsset's scenario manager,
 * against the BTS stand-in.
 */
public class RadParamsScenarioTest {
    /**
     * A successful set reply, used by the set and reset tests, which the listener hears as
     * paramsSet 36.
     */
    private static final String SET_OK = "<Reply request=\"RadParamsSetRequest\"><RadParamsSetResponse>"
            + "<_radSuccess>successful</_radSuccess></RadParamsSetResponse></Reply>";

    @Rule
    public final ScenarioRig myRig = new ScenarioRig();
    private final RadParamsListener myListener = myRig.listener(RadParamsListener.class);

    @Test
    public void getReadsTheParametersOfTheCategory() throws Exception {
        // an indented reply
        myRig.start("<Reply request=\"RadParamsGetRequest\"><RadParamsGetResponse>\n  "
                + "<RadParam><_paramIndexNumber>2</_paramIndexNumber><_paramValue>7</_paramValue></RadParam>\n  "
                + "<RadParam><_paramIndexNumber>1</_paramIndexNumber><_paramValue>5</_paramValue></RadParam>\n"
                + "</RadParamsGetResponse></Reply>");
        myRig.manager.getRadParamsGetScenario(myListener, "hwApi").execute();
        // Parameters arrive as index 2 then 1 with whitespace between the elements. They are
        // expected as {1=5, 2=7}, in index order with the indentation ignored.
        myRig.await("paramsGetSuccessful {1=5, 2=7}");
        assertEquals("<RadParamsGetRequest><_btsSwSC>hwApi</_btsSwSC></RadParamsGetRequest>",
                myRig.sent("RadParamsGetRequest"));
    }

    @Test
    public void setFromTheMapSendsTheSettingTypeAndReportsTheResult() throws Exception {
        myRig.start(SET_OK);
        // Setting type 3 is expected to go out as persistentChanges, and the map entry 4 to 9
        // becomes one RadParam.
        myRig.manager.getRadParamsSetScenario(myListener, "hwApi", 3, Collections.singletonMap(4L, 9L))
                .execute();
        myRig.await("paramsSet 36");
        assertEquals("<RadParamsSetRequest><_btsSwSC>hwApi</_btsSwSC><_radSettingType>persistentChanges"
                + "</_radSettingType><RadParam><_paramIndexNumber>4</_paramIndexNumber><_paramValue>9"
                + "</_paramValue></RadParam></RadParamsSetRequest>", myRig.sent("RadParamsSetRequest"));
    }

    @Test
    public void setFromTheListSendsOneRequestPerComponent() throws Exception {
        myRig.start(SET_OK);
        // The entries name the components a, b and a. Indices 1 and 3 are grouped into one request
        // for a, and index 2 into one for b, both with setting type 2 sent as dynamicChanges.
        myRig.manager.getRadParamsSetScenenario(myListener, 2, Arrays.asList(new RadParam(1, 10, "a"),
                new RadParam(2, 20, "b"), new RadParam(3, 30, "a"))).execute();
        myRig.await("paramsSet 36");
        // contains is used because the order of the two requests is not asserted.
        assertTrue(myRig.sent.contains("<RadParamsSetRequest><_btsSwSC>a</_btsSwSC><_radSettingType>"
                + "dynamicChanges</_radSettingType><RadParam><_paramIndexNumber>1</_paramIndexNumber>"
                + "<_paramValue>10</_paramValue></RadParam><RadParam><_paramIndexNumber>3"
                + "</_paramIndexNumber><_paramValue>30</_paramValue></RadParam></RadParamsSetRequest>"));
        assertTrue(myRig.sent.contains("<RadParamsSetRequest><_btsSwSC>b</_btsSwSC><_radSettingType>"
                + "dynamicChanges</_radSettingType><RadParam><_paramIndexNumber>2</_paramIndexNumber>"
                + "<_paramValue>20</_paramValue></RadParam></RadParamsSetRequest>"));
    }

    @Test
    public void resetAsksFactoryDefaultsOfTheCategory() throws Exception {
        myRig.start(SET_OK);
        // The reset sends only the category and factoryDefaults, with no RadParam elements.
        myRig.manager.getRadParamsResetScenario(myListener, "hwApi").execute();
        myRig.await("paramsSet 36");
        assertEquals("<RadParamsSetRequest><_btsSwSC>hwApi</_btsSwSC><_radSettingType>factoryDefaults"
                + "</_radSettingType></RadParamsSetRequest>", myRig.sent("RadParamsSetRequest"));
    }

    @Test
    public void failuresAndTimeoutsReachTheListener() throws Exception {
        // A nack for the get and an outOfRange result for the set.
        myRig.start("<Reply request=\"RadParamsGetRequest\"><Ack><_nackReason>busy</_nackReason></Ack></Reply>"
                + "<Reply request=\"RadParamsSetRequest\"><RadParamsSetResponse><_radSuccess>outOfRange"
                + "</_radSuccess></RadParamsSetResponse></Reply>");
        myRig.manager.getRadParamsGetScenario(myListener, "hwApi").execute();
        myRig.await("paramsGetFailed 28");
        // an error ends the set: the second component is not asked
        myRig.manager.getRadParamsSetScenenario(myListener, 2,
                Arrays.asList(new RadParam(1, 10, "a"), new RadParam(2, 20, "b"))).execute();
        // outOfRange reaches the listener through paramsSet with 86, the same method that reports
        // success with 36.
        myRig.await("paramsSet 86");
        assertEquals(1, myRig.sent.stream().filter(s -> s.startsWith("<RadParamsSetRequest>")).count());
        myRig.stop();

        // Bare replies leave both requests unanswered. Under the capped manager, the get ends as
        // paramsGetFailed 68 and the reset as paramsSet 68.
        myRig.start("<Reply request=\"RadParamsGetRequest\"/><Reply request=\"RadParamsSetRequest\"/>");
        myRig.manager = CoreAsset.startScenarioManager(TimeLimits.capped(myRig.connection, 300));
        myRig.manager.getRadParamsGetScenario(myListener, "hwApi").execute();
        myRig.await("paramsGetFailed 68");
        myRig.manager.getRadParamsResetScenario(myListener, "hwApi").execute();
        myRig.await("paramsSet 68");
    }
}
