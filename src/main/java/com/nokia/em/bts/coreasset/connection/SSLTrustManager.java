package com.nokia.em.bts.coreasset.connection;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts the BTS's certificates, which are self-signed: a chain is accepted when each of its
 * certificates is within its validity period.
 */
public class SSLTrustManager implements X509TrustManager
{
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        checkValidity(chain);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException
    {
        checkValidity(chain);
    }

    public X509Certificate[] getAcceptedIssuers()
    {
        // No issuer is named here; acceptance rests on checkValidity alone.
        return new X509Certificate[0];
    }

    private void checkValidity(X509Certificate[] chain) throws CertificateException
    {
        // A null or empty chain is refused outright, so a missing certificate never passes.
        if (chain == null || chain.length == 0)
        {
            throw new CertificateException("No certificate.");
        }
        for (X509Certificate certificate : chain)
        {
            // Checks against the current time and throws CertificateExpiredException or
            // CertificateNotYetValidException for the first certificate outside its period.
            certificate.checkValidity();
        }
    }
}
