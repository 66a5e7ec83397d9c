/*
 * Builds the XML body of a request that sets the autoconfiguration enabled state, writing the
 * state enum as text inside the request element.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.ChangeAutoconfStateListener;

/**
 * This class represents ChangeAutoconfEnabledStateRequest message
 */
public class ChangeAutoconfEnabledStateRequest extends BTSMessage {

    private ChangeAutoconfStateListener.EnabledState myEnabledState;

    public ChangeAutoconfEnabledStateRequest(final int intSeqNbr, final ChangeAutoconfStateListener.EnabledState enabledState) {
        super(intSeqNbr);
        myEnabledState = enabledState;
    }

    /**
     * @see com.nokia.em.bts.coreasset.message.BTSMessage#getContent()
     */
    @Override
    public String getContent() {
        final StringBuilder sb = new StringBuilder();
        sb.append("<ChangeAutoconfEnabledStateRequest>");
        // With a null state the inner element is left out, which gives just
        // <ChangeAutoconfEnabledStateRequest></ChangeAutoconfEnabledStateRequest>. Otherwise the
        // enum's string form goes between the _enabledState tags.
        if (myEnabledState != null) {
            sb.append("<_enabledState>");
            sb.append(myEnabledState);
            sb.append("</_enabledState>");
        }
        sb.append("</ChangeAutoconfEnabledStateRequest>");
        return sb.toString();
    }

}
