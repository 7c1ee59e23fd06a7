package com.install4j.codesign;

/**
 * Hash algorithms for code signatures: the MessageDigest name, the RSA signature algorithm, the
 * digest length and the hash type number of a Mach-O code directory.
 */
public enum DigestAlgorithm {
    SHA1("SHA-1", "SHA1withRSA", 20, 1),
    SHA2("SHA-256", "SHA256withRSA", 32, 2);

    private final String name;
    private final String signatureAlgorithm;
    private final int digestLength;
    private final int codeDirectoryHashType;

    DigestAlgorithm(String name, String signatureAlgorithm, int digestLength, int codeDirectoryHashType) {
        this.name = name;
        this.signatureAlgorithm = signatureAlgorithm;
        this.digestLength = digestLength;
        this.codeDirectoryHashType = codeDirectoryHashType;
    }

    public String getName() {
        return name;
    }

    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }

    public int getDigestLength() {
        return digestLength;
    }

    public int getCodeDirectoryHashType() {
        return codeDirectoryHashType;
    }
}
