package com.install4j.codesign;

import com.install4j.codesign.certificates.CertificateInfo;
import com.install4j.compiler.CompilerSupport;
import com.install4j.signing.Pkcs11Certificate;
import com.install4j.signing.SigningException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The key store of a PKCS #11 device, opened with its PIN to list the certificates on it.
 */
public class Pkcs11KeyStore extends Pkcs11Certificate {
    public Pkcs11KeyStore(CompilerSupport.Context context, File library, int slot, String issuer, String serial) throws IOException {
        super(context, library, slot, issuer, serial);
        if (!library.isFile()) {
            throw new FileNotFoundException("The PKCS #11 library " + library + " does not exist.");
        }
    }

    @Override
    public boolean isPasswordRequired() {
        return unlocked == null;
    }

    public List<CertificateInfo> getCertificates() throws SigningException {
        if (unlocked == null) {
            return Collections.emptyList();
        }
        List<CertificateInfo> result = new ArrayList<>();
        try {
            for (String alias : Collections.list(unlocked.aliases())) {
                if (unlocked.getCertificate(alias) instanceof X509Certificate) {
                    result.add(CertificateInfo.of((X509Certificate)unlocked.getCertificate(alias)));
                }
            }
        } catch (KeyStoreException e) {
            throw new SigningException(e);
        }
        return result;
    }
}
