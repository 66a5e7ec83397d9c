/*
 * Stand-in for the Poseidon framework's certificate service, which the managing application
 * registers in the runtime; the library only looks it up (CoreAsset.getPoseidonCertificateService).
 */
package com.nokia.em.poseidon.services.certificate;

public interface CertificateService {
}
