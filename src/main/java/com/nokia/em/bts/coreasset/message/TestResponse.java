package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.tool.Tools;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Base of the BTS test replies, which carry a _successCode. Codes: ok 34, invalidTestName 27,
 * stopFailed 39, reportFileFailed 40, reportCreationFailed 41, testAlreadyRunning and
 * invalidFilePath 42, cellNotFound 58, cellNotBlocked 59, invalidState 60, resourcesNotAvailable
 * 61, interruptedByUser 62, invalidFrequency 105, invalidPower 106, unitNotAvailable 107,
 * testNotSupported 108; -1 for a missing or other value.
 */
public abstract class TestResponse extends BTSInboundMessage {

    /**
     * Filled once in the static block and only read by codeOf afterwards. testAlreadyRunning and
     * invalidFilePath both map to 42, so a code of 42 cannot be turned back into one name.
     */
    private static final Map<String, Integer> CODES = new HashMap<String, Integer>();
    static {
        CODES.put("ok", 34);
        CODES.put("invalidTestName", 27);
        CODES.put("stopFailed", 39);
        CODES.put("reportFileFailed", 40);
        CODES.put("reportCreationFailed", 41);
        CODES.put("testAlreadyRunning", 42);
        CODES.put("invalidFilePath", 42);
        CODES.put("cellNotFound", 58);
        CODES.put("cellNotBlocked", 59);
        CODES.put("invalidState", 60);
        CODES.put("resourcesNotAvailable", 61);
        CODES.put("interruptedByUser", 62);
        CODES.put("invalidFrequency", 105);
        CODES.put("invalidPower", 106);
        CODES.put("unitNotAvailable", 107);
        CODES.put("testNotSupported", 108);
    }

    private final int mySuccessCode;

    protected TestResponse(int seqNbr, Node node) {
        super(seqNbr);
        setCodedMessage(Tools.xmlToString(node));
        // A missing _successCode or an unlisted value gives -1. The lookup is case-sensitive, so
        // "OK" also gives -1.
        mySuccessCode = codeOf(childTexts(node).get("_successCode"));
    }

    /**
     * @return the code of a test result value, -1 for null or an unknown value
     */
    static int codeOf(String value) {
        final Integer code = value == null ? null : CODES.get(value);
        return code == null ? -1 : code;
    }

    /**
     * @return 34 when the BTS did what was asked, else the code of its reason
     */
    public final int getSuccessCode() {
        return mySuccessCode;
    }
}
