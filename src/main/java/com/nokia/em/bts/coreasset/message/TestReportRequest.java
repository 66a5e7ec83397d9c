package com.nokia.em.bts.coreasset.message;

/**
 * Asks the BTS to write the report of the finished test into the given file, with the given
 * filter; answered by TestReportResponse.
 */
public class TestReportRequest extends BTSMessage {

    private final String myReportFile;
    private final int myFilter;

    public TestReportRequest(int seqNbr, String reportFile, int filter) {
        super(seqNbr);
        myReportFile = reportFile;
        myFilter = filter;
    }

    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();
        s.append("<TestReportRequest><_reportFile>");
        s.append(myReportFile);
        s.append("</_reportFile><_filter>");
        // The filter is written in decimal, e.g. 5 gives <_filter>5</_filter>. The file name goes
        // in unescaped.
        s.append(myFilter);
        s.append("</_filter></TestReportRequest>");
        return s.toString();
    }
}
