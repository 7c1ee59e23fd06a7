package com.install4j.codesign.windows;

import com.install4j.codesign.certificates.CertificateInfo;
import com.install4j.compiler.CompilerSupport;
import com.install4j.signing.SigningException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The personal certificate store of the Windows user ("Windows-MY"), read through the
 * SunMSCAPI provider of the Java runtime. Only available on Windows.
 */
public class WindowsKeyStore {
    public WindowsKeyStore(String subject, String thumbprint, CompilerSupport.Context context) {
    }

    /**
     * The certificates that come with a private key, i.e. that can sign.
     */
    public List<CertificateInfo> loadCertificates() throws SigningException {
        try {
            KeyStore keyStore = KeyStore.getInstance("Windows-MY");
            keyStore.load(null, null);
            List<CertificateInfo> result = new ArrayList<>();
            for (String alias : Collections.list(keyStore.aliases())) {
                if (keyStore.isKeyEntry(alias) && keyStore.getCertificate(alias) instanceof X509Certificate) {
                    result.add(CertificateInfo.of((X509Certificate)keyStore.getCertificate(alias)));
                }
            }
            return result;
        } catch (GeneralSecurityException | IOException e) {
            throw new SigningException("The Windows certificate store cannot be read: " + e.getMessage(), e);
        }
    }
}
