package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.message.RAMLResponse;

/**
 * Hears the certificate download: each RAML response, or the failure.
 */
public interface DownloadCertificatesListener {

    /**
     * May be called once for each RAML response, so one download can bring several calls.
     */
    void downloadSuccessfull(RAMLResponse response);

    /**
     * @param reason 68 timeout, 85 snapshot, 117 unauthorized, 28 invalid reply
     */
    void downloadFailed(int reason);
}
