/*
 * Parses a radio-parameter response into a map from parameter index to value, after first storing
 * the message's string form through setCodedMessage. Each element child of the node is one
 * parameter, and its _paramIndexNumber and _paramValue children are read as longs. Failures are
 * logged and parsing moves on to the next parameter, so bad parameter data does not make the
 * constructor fail.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RadParamsGetResponse extends BTSInboundMessage {

    public RadParamsGetResponse(int seqNbr, Node node) throws Exception {
        super(seqNbr);
        setCodedMessage(Tools.xmlToString(node));

        NodeList radParamList = node.getChildNodes();

        for (int i = 0; i < radParamList.getLength(); i++) {

            try {
                // one RadParam
                Node radParamNode = radParamList.item(i);
                if (radParamNode.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }

                NodeList keyValueList = radParamNode.getChildNodes();
                // Both start at -1, so a missing or unparsable key or value is stored as -1; an
                // element with no children becomes the entry -1 to -1.
                long key = -1;
                long value = -1;

                for (int j = 0; j < keyValueList.getLength(); j++) {
                    Node keyValueNode = keyValueList.item(j);

                    if (keyValueNode.hasChildNodes()) {
                        if (keyValueNode.getNodeName().equals(KEY_NODENAME)) {
                            try {
                                key = Long.parseLong(keyValueNode.getFirstChild().getNodeValue().trim());
                            } catch (Exception ex) {
                                myLogger.warn("Cannot parse key, using -1.", ex);
                            }
                        } else if (keyValueNode.getNodeName().equals(VALUE_NODENAME)) {
                            try {
                                value = Long.parseLong(keyValueNode.getFirstChild().getNodeValue().trim());
                            } catch (Exception ex) {
                                myLogger.warn("Cannot parse value, using -1.", ex);
                            }
                        } else {
                            myLogger.info("Has invalid xml tag, " + keyValueNode.getNodeName());
                        }
                    }
                }

                myLogger.trace("Insert rad param. key:" + key + ", value:" + value);
                // A repeated key overwrites the earlier value, so several parameters with bad keys
                // collapse into one entry under -1.
                myRadParams.put(key, value);
            } catch (Exception e) {
                // Continue parsing at next index and log an error.
                myLogger.error("Cannot parse single rad param, continuing on next one. ", e);
            }
        }
    }

    public Map<Long, Long> getRadParams() {
        return myRadParams;
    }

    /**
     * TreeMap keeps entries ordered by key; for example, keys 7 and 2 iterate as 2, 7.
     */
    private Map<Long, Long> myRadParams = new TreeMap<Long, Long>();

    private static final String KEY_NODENAME = "_paramIndexNumber";

    private static final String VALUE_NODENAME = "_paramValue";

    /**
     * This field is set up before the constructor body runs, so the logging calls in the
     * constructor always have a logger.
     */
    private Logger myLogger = Logger.getLogger(this.getClass());
}
