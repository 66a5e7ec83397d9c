/*
 * Stand-in for the Poseidon framework's XML helpers: only what the library calls.
 */
package com.nokia.em.poseidon.util.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtils {
    private static final XmlUtils myInstance = new XmlUtils();

    private XmlUtils() {
    }

    public static XmlUtils getInstance() {
        return myInstance;
    }

    /**
     * @return the first child element of the node with the name, or null
     */
    public Node getNode(final Node parent, final String name) {
        final NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (name.equals(children.item(i).getNodeName())) {
                return children.item(i);
            }
        }
        return null;
    }
}
