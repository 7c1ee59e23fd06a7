package com.install4j.codesign.certificates;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HexFormat;

/**
 * A certificate found in a keystore, as the certificate choosers show it and as a certificate
 * configuration stores it: subject, issuer and serial number (hex).
 */
public class CertificateInfo {
    private final String subject;
    private final String issuer;
    private final String serial;
    private final Date notBefore;
    private final Date notAfter;
    private final String thumbprint;

    public CertificateInfo(String subject, String issuer, String serial, Date notBefore, Date notAfter, String thumbprint) {
        this.subject = subject;
        this.issuer = issuer;
        this.serial = serial;
        this.notBefore = notBefore;
        this.notAfter = notAfter;
        this.thumbprint = thumbprint;
    }

    public static CertificateInfo of(X509Certificate certificate) {
        String thumbprint;
        try {
            thumbprint = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded()));
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            thumbprint = "";
        }
        return new CertificateInfo(certificate.getSubjectX500Principal().getName(), certificate.getIssuerX500Principal().getName(),
                certificate.getSerialNumber().toString(16), certificate.getNotBefore(), certificate.getNotAfter(), thumbprint);
    }

    public String getSubject() {
        return subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getSerial() {
        return serial;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    public Date getNotAfter() {
        return notAfter;
    }

    public String getThumbprint() {
        return thumbprint;
    }

    @Override
    public String toString() {
        return subject;
    }
}
