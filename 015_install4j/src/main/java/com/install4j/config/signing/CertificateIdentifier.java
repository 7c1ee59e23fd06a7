package com.install4j.config.signing;

import com.install4j.codesign.certificates.CertificateInfo;
import com.install4j.config.ProjectConfig;
import com.install4j.config.ProjectNode;

/**
 * A certificate in a keystore, configured by its subject, issuer and serial number.
 */
public class CertificateIdentifier extends ProjectNode {
    private String subject = "";
    private String issuer = "";
    private String serial = "";

    public CertificateIdentifier(ProjectConfig project) {
        super(project);
    }

    public String getSubject(boolean resolve) {
        return resolve(subject, resolve);
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIssuer(boolean resolve) {
        return resolve(issuer, resolve);
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getSerial(boolean resolve) {
        return resolve(serial, resolve);
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public boolean isEmpty() {
        return subject.isEmpty() && issuer.isEmpty() && serial.isEmpty();
    }

    public void clear() {
        setCertificate(null);
    }

    /**
     * The configured certificate, or null when none is configured.
     */
    public CertificateInfo getCertificate() {
        return isEmpty() ? null : new CertificateInfo(subject, issuer, serial, null, null, "");
    }

    /**
     * Null clears the configuration.
     */
    public void setCertificate(CertificateInfo certificate) {
        subject = certificate == null ? "" : certificate.getSubject();
        issuer = certificate == null ? "" : certificate.getIssuer();
        serial = certificate == null ? "" : certificate.getSerial();
    }

    public boolean matches(CertificateInfo certificate) {
        return certificate != null && subject.equals(certificate.getSubject()) && issuer.equals(certificate.getIssuer()) && serial.equalsIgnoreCase(certificate.getSerial());
    }
}
