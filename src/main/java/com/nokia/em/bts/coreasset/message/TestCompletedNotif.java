package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import org.w3c.dom.Node;

/**
 * Tells that a BTS test ended, with its _testVerdict: "pass" gives 36, "fail" 37 (case
 * ignored); any other or no verdict is refused with InstantiationException.
 */
public class TestCompletedNotif extends BTSInboundMessage {

    private static final String TEST_VERDICT_PASS_NODEVALUE = "pass";
    private static final String TEST_VERDICT_FAIL_NODEVALUE = "fail";

    private final int myTestVerdict;

    public TestCompletedNotif(int seqNbr, Node node) throws Exception {
        super(seqNbr);
        setCodedMessage(Tools.xmlToString(node));
        // A missing or empty _testVerdict gives null here. equalsIgnoreCase then fails for both,
        // so the message is refused.
        String verdict = childTexts(node).get("_testVerdict");
        if (TEST_VERDICT_PASS_NODEVALUE.equalsIgnoreCase(verdict)) {
            myTestVerdict = 36;
        } else if (TEST_VERDICT_FAIL_NODEVALUE.equalsIgnoreCase(verdict)) {
            myTestVerdict = 37;
        } else {
            // Refusing here keeps myTestVerdict at 36 or 37 only, which the getters rely on.
            throw new InstantiationException("Instantiation failed: no valid _testVerdict in TestCompletedNotif.");
        }
    }

    /** @return the self test's overall verdict, 36 pass or 37 fail */
    public int getOverallTestResult() {
        return myTestVerdict;
    }

    /** @return the verdict as the BTS writes it, "pass" or "fail" */
    public String getOverallTestResultString() {
        // Any value other than 36 maps to fail; only 36 and 37 can occur.
        return myTestVerdict == 36 ? TEST_VERDICT_PASS_NODEVALUE : TEST_VERDICT_FAIL_NODEVALUE;
    }

    /** @return the CDMA test's verdict, 36 pass or 37 fail */
    public int getCdmaTestSuccess() {
        // All three verdict getters return the same stored value.
        return myTestVerdict;
    }

    /** @return the cabinet test's verdict, 36 pass or 37 fail */
    public int getCabinetTestSuccess() {
        return myTestVerdict;
    }
}
