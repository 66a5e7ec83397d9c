/*
 * Holds the remaining battery backup time reported by the BTS. The value is either given directly
 * or read from the _remainingTime child of a message node.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represent Battery Backup Time Response.
 */

public class BatteryBackupTimeNotification extends BTSInboundMessage {

    private long myRemainingTime;

    public BatteryBackupTimeNotification(final int intSeqNbr, final long longRemainingTime)  {
        super(intSeqNbr);
        myRemainingTime = longRemainingTime;
    }

    /**
     * The field starts at -1 and keeps that value when no _remainingTime child with content
     * exists. If there are several such children, the last one wins.
     */
    public BatteryBackupTimeNotification(final int intSeqNbr, Node node) throws Exception {
        super(intSeqNbr);
        String temp = "Coreasset_Unknown";
        this.myRemainingTime = -1;
        final NodeList n2List = node.getChildNodes();
        for(int k=0; k<n2List.getLength(); k++)
        {
            if(n2List.item(k).getFirstChild() != null && n2List.item(k).getNodeName().equals(REMAINING_TIME_NODENAME)) {
                try {
                    temp = n2List.item(k).getFirstChild().getNodeValue().trim();
                    // Text that Long.parseLong rejects, such as "12s", is rethrown as a plain
                    // Exception that carries the rejected text. The factory turns it into an
                    // InstantiationException.
                    this.myRemainingTime = Long.parseLong(temp);
                }
                catch(Exception e)
                {
                    throw new Exception("Incorrect value " + temp + " for Battery Backup Time");
                }
            }
        }
    }
    public final long getRemainingTime() { return myRemainingTime; }

    private static final String REMAINING_TIME_NODENAME = "_remainingTime";
}
