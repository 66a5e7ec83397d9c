/*
 * Parses an inbound status message into logging categories and log files, after saving its
 * serialized XML. The constructor dispatches on each direct child's name: LoggingCategory children
 * yield category entries, LogFiles children yield LogFile entries with id and size, and a bare
 * _status child yields an AaSyslog entry. Children with any other name, including whitespace text,
 * match no branch and are skipped. Each branch has its own try block, so a failure is logged and
 * parsing moves on, and results are read through the two getters.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.LogFile;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.LoggingCategory;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExtendedLoggingModeStatusResponse extends BTSInboundMessage {

    public ExtendedLoggingModeStatusResponse(int aSequenceNbr, Node msgNode) throws Exception {
        super(aSequenceNbr);
        
        // save the coded message
        setCodedMessage(Tools.xmlToString(msgNode));

        NodeList nodeList = msgNode.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); ++i) {
            Node loggingCat = nodeList.item(i);
            // Only elements named LoggingCategory enter the category parse.
            if (loggingCat.getNodeName().equals(LOGGING_CATEGORY_NODENAME)) {
                try {
                    String category = null;
                    LoggingCategory.Status status = null;
                    NodeList nodeList2 = loggingCat.getChildNodes();
                    for (int j = 0; j < nodeList2.getLength(); j++) {
                        Node tmpNode = nodeList2.item(j);
                        // Only children with content are read, so an empty _category or _status
                        // leaves its value null.
                        if (tmpNode.hasChildNodes()) {
                            if (tmpNode.getNodeName().equals(CATEGORY_NODENAME)) {
                                category = tmpNode.getFirstChild().getNodeValue().trim();
                            } else if (tmpNode.getNodeName().equals(STATUS_NODENAME)) {
                                String tmpStatus = tmpNode.getFirstChild().getNodeValue().trim();
                                // Only active and inactive are accepted here; any other text,
                                // notFound included, is logged and leaves status null, so this
                                // LoggingCategory is reported as invalid and not added.
                                if (STATUS_ACTIVE_NODEVALUE.equalsIgnoreCase(tmpStatus)) {
                                    status = LoggingCategory.Status.ACTIVE;
                                } else if (STATUS_INACTIVE_NODEVALUE.equalsIgnoreCase(tmpStatus)) {
                                    status = LoggingCategory.Status.INACTIVE;
                                } else {
                                    myLogger.error("Unrecognized logging category status " + tmpStatus);
                                }
                            } else {
                                myLogger.error("Unrecognized logging category element " + tmpNode.getNodeName());
                            }
                        }
                    }
                    // A status without a _category becomes the AaSyslog entry, e.g.
                    // <LoggingCategory><_status>active</_status></LoggingCategory> adds (AaSyslog,
                    // ACTIVE).
                    if (null != category && null != status) {
                        myLogger.trace("Got logging category " + category + " with status " + status);
                        myCategories.add(new LoggingCategory(category, status));
                    } else if (category == null && status != null) {
                        myLogger.trace("Got Aasyslog status " + status);
                        myCategories.add(new LoggingCategory("AaSyslog", status));
                    } else {
                        myLogger.error("Invalid logging category " + category + " with status " + status);
                    }
                } catch (Exception e) {
                    myLogger.error("Cannot parse logging category, continuing on next one.", e);
                }
            } else if (loggingCat.getNodeName().equals(LOG_FILES_NODENAME)) {
                // This try covers the whole LogFiles element, so an exception in one LogFile, such
                // as a non-numeric _size making Double.valueOf throw NumberFormatException, stops
                // the later files of that element while files already added stay in the list.
                try {
                    NodeList nodeList2 = loggingCat.getChildNodes();
                    for (int j = 0; j < nodeList2.getLength(); j++) {
                        Node tmpNode = nodeList2.item(j);
                        if (tmpNode.getNodeName().equals(LOG_FILE_NODENAME)) {
                            String fileId = null;
                            // Size stays 0 when no _size element is present; it is parsed as a
                            // double, so "1.5" gives 1.5.
                            double size = 0;
                            NodeList nodeList3 = tmpNode.getChildNodes();
                            for (int k = 0; k < nodeList3.getLength(); k++) {
                                Node tmpNode2 = nodeList3.item(k);
                                if (tmpNode2.hasChildNodes()) {
                                    if (tmpNode2.getNodeName().equals(FILE_ID_NODENAME)) {
                                        fileId = tmpNode2.getFirstChild().getNodeValue().trim();
                                    } else if (tmpNode2.getNodeName().equals(SIZE_NODENAME)) {
                                        size = Double.valueOf(tmpNode2.getFirstChild().getNodeValue().trim());
                                    } else {
                                        myLogger.error("Unrecognized log file element " + tmpNode2.getNodeName());
                                    }
                                }
                            }
                            // A LogFile without a _fileId is dropped without any log line.
                            if (null != fileId) {
                                myLogger.trace("Got log file " + fileId + " with size " + size);
                                myLogFiles.add(new LogFile(fileId, size));
                            }
                        }
                    }
                } catch (Exception e) {
                    myLogger.error("Cannot parse log file, continuing on next one.", e);
                }
            } else if (loggingCat.getNodeName().equals(STATUS_NODENAME)) {
                try {
                    // Status starts as NOTFOUND, so an unrecognized value is logged but still adds
                    // an AaSyslog entry, e.g. <_status>unknown</_status> adds (AaSyslog,
                    // NOTFOUND).
                    LoggingCategory.Status status = LoggingCategory.Status.NOTFOUND;

                    // An empty _status element makes getFirstChild return null, so this call
                    // throws and the catch below logs it.
                    String tmpStatus = loggingCat.getFirstChild().getNodeValue().trim();
                    if (STATUS_ACTIVE_NODEVALUE.equalsIgnoreCase(tmpStatus)) {
                        status = LoggingCategory.Status.ACTIVE;
                    } else if (STATUS_INACTIVE_NODEVALUE.equalsIgnoreCase(tmpStatus)) {
                        status = LoggingCategory.Status.INACTIVE;
                    } else {
                        myLogger.error("Unrecognized logging category status " + tmpStatus);
                    }

                    if (status != null) {
                        myLogger.trace("Got Aasyslog status " + status);
                        myCategories.add(new LoggingCategory("AaSyslog", status));
                    } else {
                        myLogger.error("Invalid status is null");
                    }
                } catch (Exception e) {
                    myLogger.error("Cannot parse status, continuing on next one.", e);
                }
            }
        }
        
    }

    /**
     * myCategories receives entries from both the LoggingCategory and the _status branches, in
     * document order; the internal list itself is returned.
     */
    public List<LoggingCategory> getLoggingCategories() {
        return myCategories;
    }
    
    /**
     * Returns the internal list, which is empty rather than null when no files were parsed.
     */
    public List<LogFile> getLogFiles() {
        return myLogFiles;
    }

    private List<LoggingCategory> myCategories = new ArrayList<LoggingCategory>();
    private static final String LOGGING_CATEGORY_NODENAME = "LoggingCategory";
    private static final String CATEGORY_NODENAME = "_category";
    private static final String STATUS_NODENAME = "_status";
    private static final String STATUS_ACTIVE_NODEVALUE = "active";
    private static final String STATUS_INACTIVE_NODEVALUE = "inactive";

    private List<LogFile> myLogFiles = new ArrayList<LogFile>();
    private static final String LOG_FILES_NODENAME = "LogFiles";
    private static final String LOG_FILE_NODENAME = "LogFile";
    private static final String FILE_ID_NODENAME = "_fileId";
    private static final String SIZE_NODENAME = "_size";
    
    private Logger myLogger = Logger.getLogger(getClass());

}
