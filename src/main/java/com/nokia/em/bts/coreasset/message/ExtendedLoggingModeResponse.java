/*
 * Builds an inbound message from an XML node, keeping its serialized form through setCodedMessage
 * and extracting logging categories and a numeric cause. The constructor passes every direct child
 * through an inner loop that reads _category and _status elements, and then through a check for a
 * _cause element. A status found without a category name is recorded under AaSyslog. Errors inside
 * the loop are logged and skip only the current child, so the getters can return partial results.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.LoggingCategory;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExtendedLoggingModeResponse extends BTSInboundMessage {
    
    public ExtendedLoggingModeResponse(int aSequenceNbr, Node msgNode) throws Exception {
        super(aSequenceNbr);
        
        // save the coded message
        setCodedMessage(Tools.xmlToString(msgNode));
        
        // Every direct child goes through both the category parse and the cause check; the try
        // block keeps one bad child from stopping the rest.
        NodeList nodeList = msgNode.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); ++i) {
            Node loggingCat = nodeList.item(i);
            try {
                String category = null;
                LoggingCategory.Status status = null;
                NodeList nodeList2 = loggingCat.getChildNodes();
                for (int j = 0; j < nodeList2.getLength(); j++) {
                    Node tmpNode = nodeList2.item(j);
                    // Only children that contain nodes are read, so an empty <_status/> leaves its
                    // value null. The first child is taken as the text; if it is an element,
                    // getNodeValue returns null and trim throws, which the catch below logs.
                    if (tmpNode.hasChildNodes()) {
                        if (tmpNode.getNodeName().equals(CATEGORY_NODENAME)) {
                            category = tmpNode.getFirstChild().getNodeValue().trim();
                        } else if (tmpNode.getNodeName().equals(STATUS_NODENAME)) {
                            String tmpStatus = tmpNode.getFirstChild().getNodeValue().trim();
                            // Status text is trimmed and matched case-insensitively, so " NotFound
                            // " gives NOTFOUND; any other text is logged and leaves status null,
                            // which makes the entry invalid below.
                            if (STATUS_ACTIVE_NODEVALUE.equalsIgnoreCase(tmpStatus)) {
                                status = LoggingCategory.Status.ACTIVE;
                            } else if (STATUS_INACTIVE_NODEVALUE.equalsIgnoreCase(tmpStatus)) {
                                status = LoggingCategory.Status.INACTIVE;
                            } else if (STATUS_NOTFOUND_NODEVALUE.equalsIgnoreCase(tmpStatus)) {
                                status = LoggingCategory.Status.NOTFOUND;
                            } else {
                                myLogger.error("Unrecognized logging category status " + tmpStatus);
                            }
                        } else {
                            myLogger.error("Unrecognized logging category element " + tmpNode.getNodeName());
                        }
                    }
                }
                // Cause text is trimmed and matched case-insensitively: successful gives 36,
                // failed 37, filesNotDeleted 122 and rejectedByCCS 123; unknown text is logged and
                // keeps the earlier value.
                if (loggingCat.getNodeName().equals(CAUSE_NODENAME)) {
                    String tmpCause = loggingCat.getFirstChild().getNodeValue() .trim();
                    if (CAUSE_SUCCESSFUL_NODEVALUE.equalsIgnoreCase(tmpCause)) {
                        myCause = 36;
                    } else if (CAUSE_FAILED_NODEVALUE.equalsIgnoreCase(tmpCause)) {
                        myCause = 37;
                    } else if (CAUSE_FILENOTDELETED_NODEVALUE.equalsIgnoreCase(tmpCause)) { 
                        myCause = 122;
                    } else if (CAUSE_REJECTEDBYCCS_NODEVALUE.equalsIgnoreCase(tmpCause)) { 
                        myCause = 123;
                    } else {
                        myLogger.error("Unrecognized cause " + tmpCause);
                    }
                }
                // A named category with a status is added as is, and a status with no name becomes
                // AaSyslog, e.g. a child holding only <_status>inactive</_status> adds (AaSyslog,
                // INACTIVE); every other combination is only logged.
                if (null != category && null != status) {
                    myLogger.trace("Got logging category " + category + " with status " + status);
                    myCategories.add(new LoggingCategory(category, status));
                } else if (category == null && status != null) {
                    myLogger.trace("Got logging category AaSyslog with status " + status);
                    myCategories.add(new LoggingCategory("AaSyslog", status));
                } else {
                    myLogger.error("Invalid logging category " + category + " with status " + status);
                }
            } catch (Exception e) {
                myLogger.error("Cannot parse logging category, continuing on next one.", e);
            }
        }
    }
    
    /**
     * Returns the internal list itself, in document order; it is empty, never null, when nothing
     * was parsed.
     */
    public List<LoggingCategory> getLoggingCategories() {
        return myCategories;
    }
    
    /**
     * Stays -1 until a recognised _cause value is seen; with several _cause children the last
     * recognised one wins.
     */
    public int getCause() {
        return myCause;
    }

    private List<LoggingCategory> myCategories = new ArrayList<LoggingCategory>();
    private static final String CATEGORY_NODENAME = "_category";
    private static final String STATUS_NODENAME = "_status";
    private static final String STATUS_ACTIVE_NODEVALUE = "active";
    private static final String STATUS_INACTIVE_NODEVALUE = "inactive";
    private static final String STATUS_NOTFOUND_NODEVALUE = "notFound";
    
    private static final String CAUSE_NODENAME = "_cause";
    private static final  String CAUSE_SUCCESSFUL_NODEVALUE = "successful";
    private static final  String CAUSE_FAILED_NODEVALUE = "failed";
    private static final  String CAUSE_FILENOTDELETED_NODEVALUE = "filesNotDeleted";
    private static final  String CAUSE_REJECTEDBYCCS_NODEVALUE = "rejectedByCCS";
    private int myCause = -1;
    
    private Logger myLogger = Logger.getLogger(getClass());
    
}
