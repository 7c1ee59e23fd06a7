/*
 * Supplies the signing key from a PVK file and the certificates from a separate file, filling the
 * privateKey and certificates fields inherited from CodeSigner. The key is read at once when the
 * PVK file is unencrypted; otherwise decrypt must be called with the password first. Certificates
 * are read as X.509 data, and a PEM block of type PKCS7 is tried only when that yields none. The
 * constructor fails when neither yields a certificate.
 */
package com.install4j.signing.windows;

import com.install4j.signing.CodeSigner;
import com.install4j.keystore.PasswordException;
import com.install4j.signing.SigningException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.util.io.pem.PemObject;

public class PvkCertificateSource extends CodeSigner {
    private PvkKey pvkKey;

    public PvkCertificateSource(File pvkFile, File certFile) throws SigningException {
        super(certFile);
        this.pvkKey = new PvkKey(pvkFile);
        // An encrypted key stays unread until decrypt supplies the password.
        if (!pvkKey.needsPassword()) {
            privateKey = pvkKey.readPrivateKey();
        }
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
            InputStream in = new FileInputStream(certFile);
            try {
                for (Certificate c : cf.generateCertificates(in)) {
                    certificates.add((X509Certificate)c);
                }
            } finally {
                in.close();
            }
            // Reached only when the first pass returned no certificates without throwing; an
            // exception there goes straight to the outer catch.
            if (certificates.size() == 0) {
                // fall back to a PEM encoded PKCS7 structure
                try {
                    PEMParser r = new PEMParser(new FileReader(certFile));
                    try {
                        PemObject pemObject = r.readPemObject();
                        if (pemObject != null && pemObject.getType().equals("PKCS7")) {
                            InputStream inStream = new ByteArrayInputStream(pemObject.getContent());
                            Collection<? extends Certificate> certs = cf.generateCertificates(inStream);
                            for (Certificate c : certs) {
                                certificates.add((X509Certificate)c);
                            }
                        }
                    } finally {
                        r.close();
                    }
                } catch (Throwable e) {
                    // Errors in this fallback are printed and ignored, leaving the empty-list
                    // check below to fail the constructor.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            throw new SigningException(e);
        }

        if (certificates.size() == 0) {
            throw new SigningException(certFile + " does not contain readable certificates.");
        }
    }

    @Override
    public boolean needsPassword() {
        return this.pvkKey.needsPassword();
    }

    @Override
    public void decrypt(String password) throws SigningException, PasswordException {
        // After one successful decrypt, needsPassword() is false, so a second call does nothing.
        if (pvkKey.needsPassword()) {
            pvkKey.decrypt(password);
            privateKey = pvkKey.readPrivateKey();
        }
    }
}
