/*
 * Maps each supported digest to its display name, ASN.1 OID, JCA digest name, RSA signature
 * algorithm name and digest length in bytes. The display name serves both for toString and for
 * lookup.
 */
package com.install4j.signing;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;

public enum DigestAlgorithm {
    MD5("MD5", PKCSObjectIdentifiers.md5, "MD5", "MD5withRSA", 128),
    SHA1("SHA-1", X509ObjectIdentifiers.id_SHA1, "SHA1", "SHA1withRSA", 160),
    SHA2("SHA-2", NISTObjectIdentifiers.id_sha256, "SHA256", "SHA256withRSA", 256);

    private final String displayName, algorithmName;
    private final String signatureAlgorithm;
    private final ASN1ObjectIdentifier oid;
    private final int byteLength;

    DigestAlgorithm(String displayName, ASN1ObjectIdentifier oid, String algorithmName, String signatureAlgorithm, int bits) {
        this.displayName = displayName;
        this.oid = oid;
        this.algorithmName = algorithmName;
        this.signatureAlgorithm = signatureAlgorithm;
        // Stored in bytes: 128 bits gives 16, 160 gives 20 and 256 gives 32.
        this.byteLength = bits / 8;
    }

    public int getByteLength() {
        return byteLength;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public ASN1ObjectIdentifier getOid() {
        return oid;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Matches the display name exactly and case-sensitively: "SHA-2" gives SHA2, but "SHA256"
     * throws with the message listing "MD5, SHA-1, SHA-2", built while scanning.
     */
    public static DigestAlgorithm fromDisplayName(String displayName) {
        final StringBuilder sb = new StringBuilder();
        for (DigestAlgorithm d : values()) {
            if (d.getDisplayName().equals(displayName)) {
                return d;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(d.getDisplayName());
        }
        throw new IllegalArgumentException("Unknown digest algorithm: " + displayName + ". Known algorithms are " + sb.toString() + ".");
    }
}
