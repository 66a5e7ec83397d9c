package com.nokia.em.bts.coreasset.message;

/**
 * Reset request whose _resetCoverage element is optional.
 */
public class ResetRequest extends BTSMessage {    
    
	/**
	 * Null means the coverage element is omitted entirely from the message.
	 */
	private String myCoverage   = null;
	
	// values for "_resetCoverage"
	final private static String RESETCOVERAGE_BTS_ONLY  = "bs";
	final private static String RESETCOVERAGE_FULL      = "site";
	    

    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     */
    public ResetRequest(int intSeqNbr){
        // This constructor leaves coverage null, producing the bare <ResetRequest/>.
        super(intSeqNbr);
    } // instance constructor END
		
	
    /**
     * Instance Constructor
     * 
     * @param intSeqNbr
     * @param fullReset
     */
    public ResetRequest(int intSeqNbr, Boolean fullReset){
        super(intSeqNbr);
        // A null Boolean behaves like the one-argument constructor: no coverage is sent.
        if (fullReset != null){
        	// The comparison unboxes fullReset, which the null check above makes safe; true maps
        	// to "site", false to "bs".
        	if (true == fullReset){
        		myCoverage = RESETCOVERAGE_FULL;
        	} else { // false == fullReset
        		myCoverage = RESETCOVERAGE_BTS_ONLY;
        	}        	
        }
    } // instance constructor END    
    
	
    /**
     * Returns whole the content in the message in a string format.
     * 
     * @return String: the content in the message
     */
    public String getContent(){
    	
        StringBuilder s = new StringBuilder();
        
        if (null == myCoverage) { // no resetCoverage parameter in message content
        	s.append("<ResetRequest/>");
        } else { // resetCoverage parameter has value
        	s.append("<ResetRequest>");
            s.append("<_resetCoverage>");
            s.append(myCoverage);
            s.append("</_resetCoverage>");
            s.append("</ResetRequest>");
        }
        
        return s.toString();
        
    } // getContent END
    
} // class END
