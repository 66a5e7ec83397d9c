package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.LoggingCategory;

import java.util.List;

/**
 * Class for ExtendedLoggingModeRequest messages
 *
 */
public class ExtendedLoggingModeRequest extends BTSMessage 
{
    private String myCategories;

    /**
     * Constructor for ExtendedLoggingModeRequest message
     * @param intSeqNbr The sequence number for this message
     * @param categories the list of logging categories and their status
     */
    public ExtendedLoggingModeRequest(int intSeqNbr, List<LoggingCategory> categories) {
        super(intSeqNbr);

        StringBuilder s = new StringBuilder();
        // A null list or null entries produce no LoggingCategory elements, leaving an empty
        // request body.
        if(categories!=null){
	        for(LoggingCategory category : categories){
	        	if(category != null)
	        	{
	        		s.append("<LoggingCategory>");
	        		// The AaSyslog category is sent with its status only, without a _category
	        		// element.
	        		if(!"AaSyslog".equals(category.getCategory())){
	        			s.append("<_category>");
		        		s.append(category.getCategory());
		        		s.append("</_category>");
	        		}
	        		
	        		s.append("<_status>");
	        		s.append(category.getStatus());
	        		s.append("</_status>");
	        		
	        		s.append("</LoggingCategory>");
	        	}
	        }
        }

        myCategories=s.toString();
    }

    /**
     * Returns content of this message
     * @return Message content as a string
     */
    public String getContent() {
        StringBuilder s = new StringBuilder();
        s.append("<ExtendedLoggingModeRequest>");
        s.append(myCategories);
        s.append("</ExtendedLoggingModeRequest>");
        return s.toString();
    }

}
