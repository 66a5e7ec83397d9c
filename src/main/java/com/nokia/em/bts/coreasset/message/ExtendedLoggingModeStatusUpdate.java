/*
 * Parses an inbound update message into a list of log files, after saving its serialized XML. Only
 * children named LogFiles are read, and each LogFile inside them yields one entry when it has a
 * _fileId, with size 0 if _size is absent. The result is read through getLogFiles.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.LogFile;
import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExtendedLoggingModeStatusUpdate extends BTSInboundMessage {

    public ExtendedLoggingModeStatusUpdate(int aSequenceNbr, Node msgNode) throws Exception {
        super(aSequenceNbr);
        
        // save the coded message
        setCodedMessage(Tools.xmlToString(msgNode));

        NodeList nodeList = msgNode.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); ++i) {
            Node loggingCat = nodeList.item(i);
            // Several LogFiles children are allowed; their files are appended to the one list in
            // document order.
            if (loggingCat.getNodeName().equals(LOG_FILES_NODENAME)) {
                // One try wraps a whole LogFiles element: a failing LogFile, such as one with an
                // unparsable _size, ends that element early but keeps the files already added.
                try {
                    NodeList nodeList2 = loggingCat.getChildNodes();
                    for (int j = 0; j < nodeList2.getLength(); j++) {
                        Node tmpNode = nodeList2.item(j);
                        if (tmpNode.getNodeName().equals(LOG_FILE_NODENAME)) {
                            String fileId = null;
                            double size = 0;
                            NodeList nodeList3 = tmpNode.getChildNodes();
                            for (int k = 0; k < nodeList3.getLength(); k++) {
                                Node tmpNode2 = nodeList3.item(k);
                                // Text nodes have no children and are skipped here, so whitespace
                                // between elements is ignored.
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
                            if (null != fileId) {
                                myLogger.trace("Got log file " + fileId + " with size " + size);
                                myLogFiles.add(new LogFile(fileId, size));
                            }
                        }
                    }
                } catch (Exception e) {
                    myLogger.error("Cannot parse log file, continuing on next one.", e);
                }
            }
        }
    }
    
    /**
     * Returns the internal list, empty rather than null when no file was found.
     */
    public List<LogFile> getLogFiles() {
        return myLogFiles;
    }

    private List<LogFile> myLogFiles = new ArrayList<LogFile>();
    private static final String LOG_FILES_NODENAME = "LogFiles";
    private static final String LOG_FILE_NODENAME = "LogFile";
    private static final String FILE_ID_NODENAME = "_fileId";
    private static final String SIZE_NODENAME = "_size";
    
    private Logger myLogger = Logger.getLogger(getClass());

}
