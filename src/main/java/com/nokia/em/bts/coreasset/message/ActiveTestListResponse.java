/*
 * Holds a list of active tests, either built from one known test or decoded from a parsed XML
 * document. The decoding constructor walks every ActiveTest element and reads its _testInfo,
 * _seqNumber and _owned children into the scalar fields. It then appends one BtsTest per element
 * to the vector returned by getActiveTests. After decoding, the scalar fields hold the values of
 * the last test read.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.btstests.BtsTest;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActiveTestListResponse extends BTSInboundMessage {
    private final Vector myActiveTests;
    private int mySequenceNumber;
    private BtsTest myTest;
    private boolean myOwned;
    private String myTestType;

    // xml constants
    private final static String ACTIVE_TEST_NODENAME = "ActiveTest";
    private final static String TESTINFO_NODENAME = "_testInfo";
    private final static String SEQUENCE_NUMBER_NODENAME = "_seqNumber";
    private final static String OWNED_NODENAME = "_owned";
    private final static String OWNED_TRUE_NODEVALUE = "true";
    private final static String OWNED_FALSE_NODEVALUE = "false";

    /**
     * Builds a response whose list holds only the one test described by the arguments, which are
     * also kept in the scalar fields.
     */
    public ActiveTestListResponse(int intSeqNbr, String strTestType, int intSequenceNumber, boolean blnOwned) {
        super(intSeqNbr);

        myTestType = strTestType;
        mySequenceNumber = intSequenceNumber;
        myOwned = blnOwned;

        myTest = new BtsTest(strTestType, intSequenceNumber, blnOwned);

        myActiveTests = new Vector(10);
        myActiveTests.addElement(myTest);

    }

    public ActiveTestListResponse(int intSeqNbr, Node xmlNode) throws Exception {
        super(intSeqNbr);

        mySequenceNumber = -1;
        myTestType = "Coreasset_Unknown";
        myActiveTests = new Vector(10);
        myOwned = false;
        myTest = null;

        // The search runs on the owner document, so ActiveTest elements anywhere in that document
        // are collected, not only those below xmlNode.
        NodeList nodeList = xmlNode.getOwnerDocument().getElementsByTagName(ACTIVE_TEST_NODENAME);

        // With no matches the list stays empty and the fields keep their defaults: sequence number
        // -1, owned false, test null.
        if (nodeList.getLength() == 0) return;

        for (int i=0; i<nodeList.getLength(); i++) {

            Node activeTestNode = nodeList.item(i);

            // An ActiveTest element with no children adds nothing to the list.
            if (activeTestNode.hasChildNodes()) {
                // get the child nodes
                NodeList activeTestChildNodeList = activeTestNode.getChildNodes();

                // reset the member variables first
                myTest = null;
                mySequenceNumber = -1;
                myTestType = "Coreasset_Unknown";
                myOwned = false;

                for (int j=0; j<activeTestChildNodeList.getLength(); j++) {

                Node activeTestChildNode = activeTestChildNodeList.item(j);

                    if (activeTestChildNode.getNodeName().equals(TESTINFO_NODENAME)) {
                        myTestType = activeTestChildNode.getFirstChild().getNodeValue().trim();
                    } else if (activeTestChildNode.getNodeName().equals(SEQUENCE_NUMBER_NODENAME)) {
                        // Non-numeric text makes parseInt throw NumberFormatException, which
                        // leaves the constructor.
                        mySequenceNumber = Integer.parseInt(activeTestChildNode.getFirstChild().getNodeValue().trim());
                    } else if (activeTestChildNode.getNodeName().equals(OWNED_NODENAME)) {
                        // Matching ignores case, and text other than true or false leaves the flag
                        // as reset.
                        if (activeTestChildNode.getFirstChild().getNodeValue().trim().equalsIgnoreCase(OWNED_TRUE_NODEVALUE) == true) {
                            // The owned flag is reset per test, so a test without "_owned"
                            // is recorded as not owned.
                            myOwned = true;
                        } else if (activeTestChildNode.getFirstChild().getNodeValue().trim().equalsIgnoreCase(OWNED_FALSE_NODEVALUE) == true) {
                            myOwned = false;
                        }
                    }   
                } // for j...

                // Unknown children are ignored, so a test without _testInfo or _seqNumber is
                // stored with "Coreasset_Unknown" or -1.
                myTest = new BtsTest(myTestType,  mySequenceNumber, myOwned);
                myActiveTests.addElement(myTest);
            }

        } // for i...
    }

    /**
     * Returns the field itself, so changes made by the caller alter this response's list.
     */
    public Vector getActiveTests() {
        return myActiveTests;
    }
}
