/*
 * Restricts Pkcs12Keystore to chains whose first certificate's subject contains Developer ID
 * Application, unless allowAnyCertificate is set, and reports a matching message when no such
 * chain is found.
 */
package com.install4j.codesign.macos;

import com.install4j.codesign.KeystoreException;
import com.install4j.codesign.Pkcs12Keystore;

import java.io.File;
import java.io.IOException;

public class DeveloperIdKeystore extends Pkcs12Keystore {

    private boolean allowAnyCertificate;

    public DeveloperIdKeystore(File file, boolean allowAnyCertificate) throws KeystoreException, IOException {
        // Passing false defers loading until allowAnyCertificate is assigned, because loading
        // calls isAcceptedCertificate.
        super(file, false);
        this.allowAnyCertificate = allowAnyCertificate;
        initialize();
    }

    @Override
    protected String getEmptyKeyStoreMessage() {
        return "No Developer ID Application key found in PKCS12 file. Gatekeeper requires a Developer ID Application certificate issued by Apple.";
    }

    @Override
    protected boolean isAcceptedCertificate(String dnName) {
        return allowAnyCertificate ? true : dnName.contains("Developer ID Application");
    }
}
