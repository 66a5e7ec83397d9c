/*
 * Message for a given sequence number whose content is always an empty ActiveTestListRequest
 * element.
 */
package com.nokia.em.bts.coreasset.message;

public class ActiveTestListRequest extends BTSMessage{
	public ActiveTestListRequest(int intSeqNbr){
		super(intSeqNbr);
	}
	public String getContent(){
		return "<ActiveTestListRequest/>";
	}	
}
