package com.nokia.em.bts.coreasset.message;

/**
 * Request to start input voltage monitoring for one id.
 */
public class StartInputVoltageMonitoringRequest extends BTSMessage {
    
	private int myId;
    
    /**
     * Instance Constructor
     * 
     * @param seqNbr
     * @param id
     */
    public StartInputVoltageMonitoringRequest(int seqNbr, int id){
        super(seqNbr);
        myId = id;
    }
    
   
    /**
     * Returns whole the content in the message in a string format.
     * 
     * @return String: the content in the message
     */
    public String getContent(){

        // Output for id 3 is
        // "<StartInputVoltageMonitoringRequest><_id>3</_id></StartInputVoltageMonitoringRequest>".
        StringBuilder s = new StringBuilder();
        
        // WARN: Node names are case sensitive
        s.append("<StartInputVoltageMonitoringRequest>");
        s.append("<_id>");
        s.append(myId);
        s.append("</_id>");
        s.append("</StartInputVoltageMonitoringRequest>");
        
        return s.toString();

    } // getContent END
    
} // class END
