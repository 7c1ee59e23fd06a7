/*
 * Restricts the PKCS#12 loader to chains whose leaf subject lacks the installer phrase tested
 * below, and reports a more specific message when no chain qualifies.
 */
package com.install4j.macsign;

import com.install4j.keystore.KeystoreException;
import com.install4j.keystore.Pkcs12CertificateSource;

import java.io.File;

public class DeveloperIdCertificateSource extends Pkcs12CertificateSource {
    public DeveloperIdCertificateSource(File file) throws KeystoreException {
        super(file);
    }

    @Override
    protected String missingKeyMessage() {
        return "No Developer ID Application key found in PKCS12 file";
    }

    @Override
    protected boolean acceptSubject(String subject) {
        return !subject.contains("Developer ID Installer");
    }
}
