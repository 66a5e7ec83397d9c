/*
 * Builds a request that sets radio parameters. The constructor renders the given RadParam list to
 * XML once and keeps only that text, so later changes to the list do not alter what getContent
 * returns. getContent inserts the software identifier and setting type verbatim, followed by the
 * rendered parameters.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParam;

import java.util.Iterator;
import java.util.List;

public class RadParamsSetRequest extends BTSMessage {

    public RadParamsSetRequest(int intSeqNbr, String btsSwSC, String settingType, List<RadParam> radParams) {
        super(intSeqNbr);
        myBtsSwSc = btsSwSC;
        mySettingType = settingType;

        StringBuilder s = new StringBuilder();
        // A null list and any null entries are skipped, giving a body with no RadParam elements
        // for them.
        if (radParams != null) {
            Iterator<RadParam> iterator = radParams.iterator();
            while (iterator.hasNext()) {
                RadParam someRadParam = iterator.next();
                if (someRadParam != null) {
                    s.append("<RadParam>" + "<_paramIndexNumber>" + someRadParam.getParamIndexNumber()
                            + "</_paramIndexNumber><_paramValue>" + someRadParam.getParamValue() + "</_paramValue>"
                            + "</RadParam>");
                }
            }
        }
        myRadParams = s.toString();
    }

    @Override
    public String getContent() {
        StringBuilder s = new StringBuilder();

        s.append("<RadParamsSetRequest><_btsSwSC>");
        s.append(myBtsSwSc);
        s.append("</_btsSwSC>");
        s.append("<_radSettingType>");
        s.append(mySettingType);
        s.append("</_radSettingType>");
        s.append(myRadParams);
        s.append("</RadParamsSetRequest>");

        return s.toString();
    }

    private String myBtsSwSc;

    private String mySettingType;

    private String myRadParams;
}
