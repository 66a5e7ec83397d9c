package com.nokia.em.bts.coreasset.message;

/**
 * Request to start a BTS test of the given type; the test parameters are XML elements put into
 * the request as they are.
 */
public class StartTestRequest extends BTSMessage {

    private final String myTestType;
    private final String myTestParameters;

    public StartTestRequest(int seqNbr, String testType) {
        // No parameters means an empty string, so the request holds only _testType.
        this(seqNbr, testType, "");
    }

    public StartTestRequest(int seqNbr, String testType, String testParameters) {
        super(seqNbr);
        myTestType = testType;
        myTestParameters = testParameters;
    }

    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();
        s.append("<StartTestRequest><_testType>");
        // Type and parameters go in unescaped; the parameters must be whole XML elements.
        s.append(myTestType);
        s.append("</_testType>");
        s.append(myTestParameters);
        s.append("</StartTestRequest>");
        return s.toString();
    }
}
