package com.framework.core.licensing;

/**
 * Reads a licence key: a type letter, then groups separated by dashes, the last of which is the
 * signature of the others. The signature can not be verified in this build (the verification key
 * is not part of the project), so no key is well formed and every key is refused.
 */
public class RuntimeInfoReader {
    private final String key;

    public RuntimeInfoReader(String key) {
        this.key = key == null ? "" : key.trim();
    }

    /**
     * Whether the key has its groups and a signature that verifies; without the verification key
     * no signature verifies.
     */
    public boolean isWellFormed() {
        int signatureStart = key.lastIndexOf('-');
        if (key.length() < 3 || key.charAt(1) != '-' || signatureStart <= 2) {
            return false;
        }
        return verifySignature(key.substring(0, signatureStart), key.substring(signatureStart + 1));
    }

    private boolean verifySignature(String content, String signature) {
        return false;
    }

    /**
     * The groups between the type letter and the signature.
     */
    public String getContent() {
        int signatureStart = key.lastIndexOf('-');
        if (key.length() < 3 || signatureStart <= 2) {
            return "";
        }
        return key.substring(2, signatureStart);
    }
}
