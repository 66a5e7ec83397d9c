package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A message received from the BTS. Its content is the received element, kept as the coded
 * message by the subclasses that store it.
 */
public class BTSInboundMessage extends BTSMessage {

    public BTSInboundMessage(final int seqNbr) {
        super(seqNbr);
    }

    @Override
    public String getContent() {
        // Inbound messages build no element of their own. Before setCodedMessage the content is
        // the empty string, never null.
        final String coded = getCodedMessage();
        return coded != null ? coded : "";
    }

    /**
     * The trimmed texts of the child elements of node that hold text, by element name; of
     * repeated names the first wins.
     */
    protected static Map<String, String> childTexts(final Node node) {
        final Map<String, String> texts = new HashMap<String, String>();
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);
            // Only the first child node counts. If that child is an element, getNodeValue gives
            // null and the name is skipped. Whitespace before nested elements gives an empty
            // string.
            final Node text = child.getFirstChild();
            // An empty element such as <_x/> has no first child, so it is left out and reads as
            // missing.
            if (child.getNodeType() == Node.ELEMENT_NODE && text != null && text.getNodeValue() != null
                    && !texts.containsKey(child.getNodeName())) {
                texts.put(child.getNodeName(), text.getNodeValue().trim());
            }
        }
        return texts;
    }

    /**
     * The FTPTransferInfo child element of node (_fileId, _serverAddress, _userName, _password;
     * a missing one stays "Coreasset_Unknown"), or null when node has none.
     */
    protected static FTPTransferInfo childFTPTransferInfo(final Node node) {
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Only the first FTPTransferInfo child is used. If there is none the result is null,
            // not an empty info.
            if ("FTPTransferInfo".equals(children.item(i).getNodeName())) {
                final Map<String, String> texts = childTexts(children.item(i));
                final FTPTransferInfo info = new FTPTransferInfo();
                // Each field is set only when present, so a missing one keeps FTPTransferInfo's
                // own initial value.
                if (texts.containsKey("_fileId")) {
                    info.setFileName(texts.get("_fileId"));
                }
                if (texts.containsKey("_serverAddress")) {
                    info.setServerAddress(texts.get("_serverAddress"));
                }
                if (texts.containsKey("_userName")) {
                    info.setUserName(texts.get("_userName"));
                }
                if (texts.containsKey("_password")) {
                    info.setPassword(texts.get("_password").toCharArray());
                }
                return info;
            }
        }
        return null;
    }
}
