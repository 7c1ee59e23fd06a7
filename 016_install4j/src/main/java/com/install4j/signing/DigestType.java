package com.install4j.signing;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * The digest of an Authenticode signature, named like the MessageDigest algorithm ("SHA-1",
 * "SHA-256").
 */
public enum DigestType {
    SHA1("SHA-1", "SHA1withRSA", new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE)),
    SHA256("SHA-256", "SHA256withRSA", new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE));

    private final String digestName;
    private final String signatureAlgorithm;
    private final AlgorithmIdentifier digestIdentifier;

    DigestType(String digestName, String signatureAlgorithm, AlgorithmIdentifier digestIdentifier) {
        this.digestName = digestName;
        this.signatureAlgorithm = signatureAlgorithm;
        this.digestIdentifier = digestIdentifier;
    }

    /**
     * The digest for a name with or without the dash, in any case.
     */
    public static DigestType forName(String name) {
        String plain = name.replace("-", "").trim();
        for (DigestType digestType : values()) {
            if (digestType.name().equalsIgnoreCase(plain)) {
                return digestType;
            }
        }
        throw new IllegalArgumentException("unknown digest " + name);
    }

    public String getDigestName() {
        return digestName;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public AlgorithmIdentifier getDigestIdentifier() {
        return digestIdentifier;
    }
}
