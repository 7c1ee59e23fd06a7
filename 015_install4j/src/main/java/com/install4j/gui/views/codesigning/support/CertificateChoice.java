package com.install4j.gui.views.codesigning.support;

import com.install4j.codesign.certificates.CertificateInfo;

import java.text.DateFormat;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A certificate in the list of the certificate selection dialog.
 */
public class CertificateChoice {
    private final CertificateInfo certificate;

    public CertificateChoice(CertificateInfo certificate) {
        this.certificate = certificate;
    }

    public static List<CertificateChoice> of(List<CertificateInfo> certificates) {
        return certificates.stream().map(CertificateChoice::new).collect(Collectors.toList());
    }

    public CertificateInfo getSelectedCertificate() {
        return certificate;
    }

    @Override
    public String toString() {
        return certificate.getSubject() + " (issued by " + certificate.getIssuer()
                + (certificate.getNotAfter() == null ? "" : ", valid until " + DateFormat.getDateInstance().format(certificate.getNotAfter())) + ")";
    }
}
