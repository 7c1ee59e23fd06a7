package com.install4j.signing;

import com.install4j.media.build.SigningPlatform;

import java.io.File;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A certificate with its private key, used to sign media files. It may be locked by a password
 * that has to be given with unlock before the key can be used.
 */
public abstract class SigningCertificate {
    /**
     * Certificates expiring within this many days are reported.
     */
    private static final long EXPIRATION_WARNING_DAYS = 30;

    private List<File> certificateDirectories = Collections.emptyList();

    public abstract boolean isPasswordRequired();

    /**
     * Tries the password. An AuthenticationException means that it was wrong.
     */
    public abstract void unlock(String password) throws SigningException;

    /**
     * The signing certificate, available once the certificate is unlocked.
     */
    public abstract X509Certificate getCertificate();

    public String getPasswordPrompt(SigningPlatform signingPlatform) {
        return "Enter the password for the " + signingPlatform.getDisplayName() + " code signing key store.";
    }

    /**
     * Directories with additional certificates of the chain, e.g. intermediate certificates.
     */
    public void setCertificateDirectories(List<File> certificateDirectories) {
        this.certificateDirectories = new ArrayList<>(certificateDirectories);
    }

    public List<File> getCertificateDirectories() {
        return certificateDirectories;
    }

    /**
     * A warning if the certificate has expired or expires within 30 days, otherwise null.
     */
    public String getExpirationWarning() {
        X509Certificate certificate = getCertificate();
        if (certificate == null) {
            return null;
        }
        return getExpirationWarning(certificate, new Date());
    }

    static String getExpirationWarning(X509Certificate certificate, Date now) {
        Date notAfter = certificate.getNotAfter();
        String name = certificate.getSubjectX500Principal().getName();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(notAfter);
        if (notAfter.before(now)) {
            return "The code signing certificate \"" + name + "\" expired on " + date + ".";
        } else if (notAfter.getTime() - now.getTime() < EXPIRATION_WARNING_DAYS * 24 * 60 * 60 * 1000) {
            return "The code signing certificate \"" + name + "\" expires on " + date + ".";
        } else {
            return null;
        }
    }
}
