package com.install4j.keystore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Completes a certificate chain from the issuer certificates in a file (DER or PEM, one or more).
 */
public class CertificateChainResolver {
    private List issuers = new ArrayList();
    private int extraLength;

    public CertificateChainResolver(File certificatesFile) throws Exception {
        if (certificatesFile != null && certificatesFile.isFile()) {
            InputStream in = new BufferedInputStream(new FileInputStream(certificatesFile));
            try {
                Collection certificates = CertificateFactory.getInstance("X.509").generateCertificates(in);
                issuers.addAll(certificates);
            } finally {
                in.close();
            }
        }
    }

    /**
     * Returns the leaf followed by its issuers as far as the file holds them.
     */
    public List resolve(X509Certificate leaf) throws Exception {
        List chain = new ArrayList();
        chain.add(leaf);
        extraLength = 0;
        X509Certificate current = leaf;
        while (!current.getIssuerX500Principal().equals(current.getSubjectX500Principal())) {
            X509Certificate issuer = findIssuer(current);
            if (issuer == null || chain.contains(issuer)) {
                break;
            }
            chain.add(issuer);
            extraLength += issuer.getEncoded().length;
            current = issuer;
        }
        return chain;
    }

    private X509Certificate findIssuer(X509Certificate certificate) {
        for (Iterator it = issuers.iterator(); it.hasNext(); ) {
            Certificate candidate = (Certificate) it.next();
            if (candidate instanceof X509Certificate && ((X509Certificate) candidate).getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
                try {
                    certificate.verify(candidate.getPublicKey());
                    return (X509Certificate) candidate;
                } catch (Exception e) {
                    // not signed by this one
                }
            }
        }
        return null;
    }

    /**
     * The encoded length of the certificates that the last resolve added.
     */
    public int getExtraLength() {
        return extraLength;
    }
}
