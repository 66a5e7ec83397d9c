/*
 * Builds the outbound request that sets a clock's enabled state and writes it as XML through
 * getContent. The constructor turns the state enum into the text placed in _enabledState. The
 * clock is written through its string form. The automatic-activation element is added only when a
 * value was given.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.ClockEnabledStateListener;

public class ChangeClockEnabledStateRequest extends BTSMessage
{
	public ChangeClockEnabledStateRequest(int intSeqNbr, ClockEnabledStateListener.Clock clock, 
	                     ClockEnabledStateListener.State state, ClockEnabledStateListener.AutomaticActivation auto)
	{
		super(intSeqNbr);
		
		myClockName = clock;
		// The state is converted once here, so getEnabledState and getContent return the same
		// text; a null state makes the switch throw NullPointerException.
		myEnabledState = getValue(state);
		myAuto=auto;
	}
	
	public ChangeClockEnabledStateRequest(int intSeqNbr, ClockEnabledStateListener.Clock clock, ClockEnabledStateListener.State state)
	{
		// A null activation makes getContent leave out the _automaticActivation element.
		this(intSeqNbr, clock, state, null);
	}
	
	public final String getEnabledState()
	{
		return myEnabledState;
	}
	
	public final ClockEnabledStateListener.Clock getClockName()
	{
		return myClockName;
	}
	
	@Override
	public String getContent()
	{
	    StringBuilder sb = new StringBuilder();
	    sb.append("<ChangeClockEnabledStateRequest>");
	    
	    sb.append("<_clockName>");
	    sb.append(myClockName);
	    sb.append("</_clockName>");
	    
	    sb.append("<_enabledState>");
	    sb.append(myEnabledState);
	    sb.append("</_enabledState>");
	    
	    // automatic activation is optional
	    if(myAuto != null)
        {
	        sb.append("<_automaticActivation>");
            sb.append(myAuto.toString());
            sb.append("</_automaticActivation>");	        
        }
	    
	    sb.append("</ChangeClockEnabledStateRequest>");
	    return sb.toString();
	}
	
	private String getValue(ClockEnabledStateListener.State s)
	{
		String value = null;
		
		switch(s)
		{
		case ENABLED:  value = "enabled";  break;
		case DISABLED: value = "disabled"; break;
		// Any other state yields an empty string, so the message carries an empty element such as
		// <_enabledState></_enabledState>.
		default:       value = "";
		}
		
		return value;
	}
	
	private String myEnabledState;
	private ClockEnabledStateListener.Clock myClockName;
	private ClockEnabledStateListener.AutomaticActivation myAuto;
}
