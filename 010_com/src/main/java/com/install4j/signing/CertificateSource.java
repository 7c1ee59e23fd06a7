/*
 * Base for code-signing key sources. It holds a certificate chain, a private key and the source
 * file, and subclasses fill the chain and key, typically in unlock. A CRC32 and length snapshot
 * taken at construction lets callers test through isUnchanged whether a file differs from the one
 * loaded. getValidityProblem checks the dates of the first certificate only.
 */
package com.install4j.signing;

import java.io.File;
import java.io.IOException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public abstract class CertificateSource {
    /**
     * getValidityProblem checks only the certificate at index 0.
     */
    protected List<X509Certificate> certificates = new ArrayList<X509Certificate>();
    protected PrivateKey privateKey;
    protected File file;
    private FileChecksum checkSum;

    static {
        // The BouncyCastle provider is registered once, when the class is initialised, before any
        // source is created.
        Security.addProvider(new BouncyCastleProvider());
    }

    protected CertificateSource(File f) throws IOException {
        file = f;
        checkSum = new FileChecksum(f);
    }

    public abstract boolean isPasswordRequired();

    public abstract void unlock(String password) throws NoUsableCertificateException, InvalidPasswordException;

    public List<X509Certificate> getCertificates() {
        return certificates;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public File getFile() {
        return file;
    }

    public boolean isUnchanged(File other) throws IOException {
        return checkSum.matchesFile(other);
    }

    /**
     * Returns null when there are no certificates or now lies within the validity range; otherwise
     * it reports not-yet-valid before expired, with dates formatted in the US locale.
     */
    public String getValidityProblem() {
        if (certificates.isEmpty())
            return null;
        Date now = new Date();
        X509Certificate x509Certificate = certificates.get(0);
        Date notBefore = x509Certificate.getNotBefore();
        if (notBefore != null && notBefore.compareTo(now) > 0) {
            return "Certificate issued to " + getCommonName(x509Certificate) + " is not valid before " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.US).format(notBefore);
        }
        Date notAfter = x509Certificate.getNotAfter();
        if (notAfter != null && notAfter.compareTo(now) < 0) {
            return "Certificate issued to " + getCommonName(x509Certificate) + " expired on " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.US).format(notAfter);
        }
        return null;
    }

    /**
     * Any failure, including a subject without CN where [0] overflows, falls back to the full
     * subject principal string.
     */
    private static String getCommonName(X509Certificate x509Certificate) {
        try {
            X509CertificateHolder x509CertificateHolder = new JcaX509CertificateHolder(x509Certificate);
            return IETFUtils.valueToString(x509CertificateHolder.getSubject().getRDNs(BCStyle.CN)[0].getFirst().getValue());
        } catch (Throwable ignore) {
        }
        return x509Certificate.getSubjectX500Principal().toString();
    }

    /**
     * Records the length and CRC32 of a file's bytes; for a path that is not a regular file, both
     * stay 0.
     */
    public static class FileChecksum {
        private int length;
        private long crc;

        public FileChecksum(File file) throws IOException {
            if (file.isFile()) {
                final byte[] bytes = com.welneria.framework.io.IoUtil.readBytes(file);
                this.length = bytes.length;
                CRC32 crc32 = new CRC32();
                crc32.update(bytes);
                crc = crc32.getValue();
            }
        }

        public boolean matchesFile(File f) throws IOException {
            if (f.isFile()) {
                final byte[] bytes = com.welneria.framework.io.IoUtil.readBytes(f);
                if (length != bytes.length)
                    return false;
                CRC32 crc32 = new CRC32();
                crc32.update(bytes);
                return crc == crc32.getValue();
            } else {
                // A non-file matches only a zero snapshot, which a missing path gives and also an
                // empty file, since the CRC32 of no bytes is 0.
                return length == 0 && crc == 0;
            }
        }
    }

}
