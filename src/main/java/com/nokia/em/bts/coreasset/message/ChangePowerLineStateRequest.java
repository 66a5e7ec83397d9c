/*
 * Builds the request that turns one power line of a system module on or off and writes it as XML.
 * The constructor reduces the state enum to "on" or "off". getContent then writes the module id,
 * line id and state, in that order.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.PowerControlListener;

public class ChangePowerLineStateRequest extends BTSMessage
{
    private static final String POWERLINE_STATE_ON = "on";
    private static final String POWERLINE_STATE_OFF = "off";
    private String myPowerLineTurnState;
    private int mySystemModelId;
    private String myLineId;

    public ChangePowerLineStateRequest(int intSeqNbr, int systemModelId, String lineId,
            PowerControlListener.PowerLineState state)
    {
        super(intSeqNbr);

        mySystemModelId = systemModelId;
        myLineId = lineId;
        // Only PowerOn gives "on" and every other state gives "off"; a null state throws
        // NullPointerException from equals.
        myPowerLineTurnState = state.equals(PowerControlListener.PowerLineState.PowerOn) ? ChangePowerLineStateRequest.POWERLINE_STATE_ON
                : ChangePowerLineStateRequest.POWERLINE_STATE_OFF;

    }

    /**
     * This method returns the message contents in XML format.
     * 
     * @return XML message text
     */
    @Override
    public String getContent()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<ChangePowerLineStateRequest>");

        sb.append("<_systemModuleId>");
        // The value held in mySystemModelId is written under the _systemModuleId tag.
        sb.append(mySystemModelId);
        sb.append("</_systemModuleId>");

        sb.append("<_lineId>");
        // The line id is appended as given, so a null id appears as the text "null".
        sb.append(myLineId);
        sb.append("</_lineId>");

        sb.append("<_state>");
        sb.append(myPowerLineTurnState);
        sb.append("</_state>");

        sb.append("</ChangePowerLineStateRequest>");

        return sb.toString();
    }

}
