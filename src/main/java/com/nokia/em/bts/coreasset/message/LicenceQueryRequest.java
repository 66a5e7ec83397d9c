/*
 * Builds the outbound XML for a licence query that names either a file id or a feature code, where
 * a feature code of -1 means that none is given.
 */
package com.nokia.em.bts.coreasset.message;

/**
 * licence query class
 */
public class LicenceQueryRequest extends BTSMessage {

    private String myFileId;
    private long myFeatureCode;

    /*** constructor */
    public LicenceQueryRequest(int intSeqNbr,
                               String fileId,
                               long featureCode) {
        super(intSeqNbr);
        myFileId = fileId;
        myFeatureCode = featureCode;
    }

    /**
     * gets the content of the message
     * @return the message String
     */
    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();
        s.append("<LicenceQueryRequest>");
  		// Only one criterion is written. A null fileId with feature code 5 gives just a
  		// _featureCode element holding 5, while setting both or neither gives an empty
  		// LicenceQueryRequest element.
  		if (myFileId != null && myFeatureCode == -1L) 
		{
			s.append("<_fileId>");
			s.append(myFileId);
			s.append("</_fileId>");
		}
		else if (myFileId == null && myFeatureCode != -1L)
		{
			s.append("<_featureCode>");
			s.append(myFeatureCode);
			s.append("</_featureCode>");
		}
        s.append("</LicenceQueryRequest>");
        return s.toString();
    }
}
