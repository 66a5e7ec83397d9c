package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTest;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetTestScenario;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Partial cabinet test results, one CabTestData element each, read as the cabinet test
 * definition is (CabinetTestScenario.parseXML).
 */
public class TestReportNotifCab extends BTSInboundMessage {

    private final List<CabinetTest> myCabTestResults;

    public TestReportNotifCab(int seqNbr, Node node) {
        super(seqNbr);
        setCodedMessage(Tools.xmlToString(node));
        // The node must be an Element, or the cast throws ClassCastException before any result is
        // read.
        myCabTestResults = CabinetTestScenario.parseXML((Element) node);
    }

    public List<CabinetTest> getCabTestResults() {
        return myCabTestResults;
    }
}
