package com.nokia.em.bts.coreasset.message;

/**
 * Request to stop the running BTS test of the given type.
 */
public class StopTestRequest extends BTSMessage {

    private final String myTestType;

    public StopTestRequest(int seqNbr, String testType) {
        super(seqNbr);
        myTestType = testType;
    }

    @Override
    public String getContent() {
        // The test type goes in unescaped, so it must hold no XML special characters.
        return "<StopTestRequest><_testType>" + myTestType + "</_testType></StopTestRequest>";
    }
}
