package com.nokia.em.bts.coreasset.message;

import java.util.List;

/**
 * Asks the next tech log file of the given coverage, optionally of the named modules only; the
 * first request of an upload is flagged as such. Answered by an Ack and an
 * UploadBTSTechLogResponse.
 */
public class UploadBTSTechLogRequest extends BTSMessage {

    private final String myLogCoverage;
    private final boolean myFirstMessage;
    private final List<String> myModules;

    public UploadBTSTechLogRequest(int seqNbr, String logCoverage, boolean firstMessage) {
        // Passes a null module list, so the request carries no ModuleCoverage element.
        this(seqNbr, logCoverage, firstMessage, null);
    }

    public UploadBTSTechLogRequest(int seqNbr, String logCoverage, boolean firstMessage, List<String> modules) {
        super(seqNbr);
        myLogCoverage = logCoverage;
        myFirstMessage = firstMessage;
        myModules = modules;
    }

    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();
        s.append("<UploadBTSTechLogRequest><_logCoverage>");
        s.append(myLogCoverage);
        s.append("</_logCoverage><_firstMessage>");
        // Written as "true" or "false".
        s.append(myFirstMessage);
        s.append("</_firstMessage>");
        // A null or empty module list leaves ModuleCoverage out, as in CreateTroubleShootingData.
        if (myModules != null && !myModules.isEmpty()) {
            s.append("<ModuleCoverage>");
            for (String module : myModules) {
                // Writes one _module per entry, in list order. A duplicate entry is written twice.
                s.append("<_module>").append(module).append("</_module>");
            }
            s.append("</ModuleCoverage>");
        }
        s.append("</UploadBTSTechLogRequest>");
        return s.toString();
    }
}
