/*
 * Loads a signing key from a PVK file through PvkKeyReader and its certificate chain from a second
 * file, storing them in the inherited privateKey and certificates. An unencrypted key is read in
 * the constructor, while an encrypted one stays unread until unlock(password) decrypts it.
 * Certificates are first parsed as X.509 with the BouncyCastle provider and, if none result, from
 * a PEM block of type PKCS7. verify compares both files with the state recorded at construction.
 */
package com.install4j.authenticode;

import com.install4j.signing.CertificateSource;
import com.install4j.signing.InvalidPasswordException;
import com.install4j.signing.NoUsableCertificateException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import org.bouncycastle.util.io.pem.PemReader;
import org.bouncycastle.util.io.pem.PemObject;

public class PvkCertificateSource extends CertificateSource {
    private PvkKeyReader pvkFile;
    private CertificateSource.FileChecksum fileChecker;

    /**
     * @param pvk The key in PVK format.
     * @param spc The certificate file.
     */
    public PvkCertificateSource(File pvk, File spc) throws NoUsableCertificateException, IOException {
        super(spc);
        pvkFile = new PvkKeyReader(pvk);
        // Records a checksum of the key file for verify().
        fileChecker = new CertificateSource.FileChecksum(pvk);
        // For an encrypted key, privateKey is left as it was until unlock() is called.
        if (!pvkFile.isEncrypted()) {
            privateKey = pvkFile.readPrivateKey();
        }

        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");

            InputStream is = new FileInputStream(spc);
            try {
            for (Iterator it = cf.generateCertificates(is).iterator(); it.hasNext(); ) {
                Certificate cert = (Certificate) it.next();
                certificates.add((X509Certificate) cert);
            }
            } finally {
                is.close();
            }
            // Reached when the certificate factory yields nothing from the raw file.
            if (certificates.size() == 0) {
                // fall back to a PEM encoded PKCS7 structure
                try {
                    PemReader pr = new PemReader(new FileReader(spc));
                    try {
                    PemObject object = pr.readPemObject();
                    if (object != null && object.getType().equals("PKCS7")) {
                        for (Iterator it = cf.generateCertificates(new ByteArrayInputStream(object.getContent())).iterator(); it.hasNext(); ) {
                            Certificate cert = (Certificate) it.next();
                            certificates.add((X509Certificate) cert);
                        }
                    }
                    } finally {
                        pr.close();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (Exception e) {
            throw new NoUsableCertificateException(e);
        }
        // Every path that finds no certificate ends here, so a constructed instance holds at least
        // one certificate.
        if (certificates.size() == 0) {
            throw new NoUsableCertificateException(spc + " does not contain readable certificates.");
        }

    }

    @Override
    public boolean isPasswordRequired() {
        return pvkFile.isEncrypted();
    }

    @Override
    public void unlock(String password) throws NoUsableCertificateException, InvalidPasswordException {
        // On an unencrypted key this does nothing; a wrong password raises
        // InvalidPasswordException from decrypt before privateKey is touched.
        if (pvkFile.isEncrypted()) {
            pvkFile.decrypt(password);
            privateKey = pvkFile.readPrivateKey();
        }
    }

    public boolean verify(File pvk, File spc) throws IOException {
        // True only if the certificate file passes the superclass check and the key file still
        // matches the checksum taken at construction.
        return isUnchanged(spc) && fileChecker.matchesFile(pvk);
    }

}
