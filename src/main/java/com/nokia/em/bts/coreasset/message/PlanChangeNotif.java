/*
 * Reads a plan-change notification into three values: a file type code, whether an unactivated
 * plan exists, and a plan id. The constructor scans direct children that have a non-null
 * first-child value and picks them out by element name. Unknown names are ignored, and absent
 * elements leave the field defaults in place.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlanChangeNotif extends BTSInboundMessage {

    public PlanChangeNotif(int seqNbr, Node node) throws Exception {
        super(seqNbr);
        NodeList nList = node.getChildNodes();

        for (int i = 0; i < nList.getLength(); i++) {
            Node n = nList.item(i);
            if (n.hasChildNodes() && n.getFirstChild() != null && n.getFirstChild().getNodeValue() != null) {
                if (n.getNodeName().equals(FILETYPE_NODENAME)) {
                    String v = n.getFirstChild().getNodeValue().trim();
                    // The trimmed text must equal valueOf of 95, 96, 97 or 100; anything else
                    // keeps -1.
                    if (v.equals(valueOf(95))) {
                        myFiletype = 95;
                    } else if (v.equals(valueOf(96))) {
                        myFiletype = 96;
                    } else if (v.equals(valueOf(97))) {
                        myFiletype = 97;
                    } else if (v.equals(valueOf(100))) {
                        myFiletype = 100;
                    }
                } else if (n.getNodeName().equals(PLANEXISTS_NODENAME)) {
                    // Boolean.valueOf returns true only for "true", ignoring case, so "yes" or "1"
                    // give false.
                    myPlanExists = Boolean.valueOf(n.getFirstChild().getNodeValue().trim());
                } else if (n.getNodeName().equals(PLANID_NODENAME)) {
                    String s = n.getFirstChild().getNodeValue().trim();
                    // Non-numeric text throws NumberFormatException out of the constructor.
                    myPlanId = Long.parseLong(s);
                }
            }
        }
    }

    public int getFiletype() {
        return myFiletype;
    }

    public boolean doesUnactivatedPlanExist() {
        return myPlanExists;
    }

    public long getPlanId() {
        return myPlanId;
    }

    private int myFiletype = -1;

    private boolean myPlanExists;

    private long myPlanId = -1;

    private static final String FILETYPE_NODENAME = "_fileType";

    private static final String PLANEXISTS_NODENAME = "_unactivatedPlanExists";

    private static final String PLANID_NODENAME = "_planId";
}
