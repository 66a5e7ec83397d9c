package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a licence query reply: the licence files of a feature and the feature's
 * information (null when the reply gives none).
 */
public class LicenceQueryData {

    /**
     * Duplicates and null entries are kept as given, in the order they are added.
     */
    private final List<LicenceInfo> myLicenceInfos = new ArrayList<LicenceInfo>();
    private LicenceFeatureInfo myLicenceFeatureInfo;

    public void addLicenceInfo(LicenceInfo licenceInfo) {
        myLicenceInfos.add(licenceInfo);
    }

    /**
     * Returns a new array on each call, so changing it leaves the stored list alone.
     */
    public LicenceInfo[] getLicenceInfos() {
        return myLicenceInfos.toArray(new LicenceInfo[0]);
    }

    public LicenceFeatureInfo getLicenceFeatureInfo() {
        return myLicenceFeatureInfo;
    }

    public void setLicenceFeatureInfo(LicenceFeatureInfo licenceFeatureInfo) {
        myLicenceFeatureInfo = licenceFeatureInfo;
    }
}
