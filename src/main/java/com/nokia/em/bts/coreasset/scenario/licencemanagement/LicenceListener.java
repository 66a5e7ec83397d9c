package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/**
 * Hears the result of the licence scenarios: query, update and delete.
 */
public interface LicenceListener {

    /**
     * @param data the licences the BTS reported
     */
    void querySuccessful(LicenceQueryData[] data);

    /**
     * @param reason 1, 2, 8 from the BTS's result, 5 other or invalid reply, 9 error,
     *            10 snapshot, 117 unauthorized
     */
    void queryFailed(int reason);

    /** The BTS took the licence file and starts installing it. */
    void updateAccepted(String fileId);

    /**
     * Each update and delete callback names its file, so the results for several files can be told
     * apart.
     */
    void updateDenied(String fileId);

    void updateSuccessful(String fileId);

    void updateFailed(String fileId, int reason);

    void deleteSuccessful(String fileId);

    void deleteFailed(String fileId, int reason);
}
