package com.nokia.em.bts.coreasset.message;

import java.util.List;

/**
 * This class represents the CreateTroubleShootingData CCSS message.
 * 
 */
public class CreateTroubleShootingData extends BTSMessage
{
    /**
     * Default Constructor for the CreateTroubleShootingData object.
     * 
     * @param intSeqNbr
     *            correlation ID for the response
     * @param coverage
     *            coverage indication
     * @param modules
     *            list of modules, if specific coverage is used
     */
    public CreateTroubleShootingData(int intSeqNbr, String coverage,
            List<String> modules)
    {
        super(intSeqNbr);
        myCoverage = coverage;
        // The list is kept by reference, so later changes by the caller are reflected in
        // getContent.
        myModules = modules;
    }

    /**
     * This method returns the message contents in XML format.
     * 
     * @return XML message text
     */
    @Override
    public String getContent()
    {
        StringBuilder s = new StringBuilder();
        s.append("<CreateTroubleShootingData><_logCoverage>");
        s.append(myCoverage);
        s.append("</_logCoverage>");
        // A null or empty module list omits the ModuleCoverage element entirely.
        if (myModules != null && myModules.size() > 0)
        {
            s.append("<ModuleCoverage>");
            for (String module : myModules)
            {
                // Module names are inserted without XML escaping, in list order.
                s.append("<_module>" + module + "</_module>");
            }
            s.append("</ModuleCoverage>");
        }
        s.append("</CreateTroubleShootingData>");
        return s.toString();
    }

    /**
     * Log data coverage.
     */
    private String       myCoverage;

    /**
     * List of module names from which trouble shooting data should be
     * retrieved.
     */
    private List<String> myModules;

}
