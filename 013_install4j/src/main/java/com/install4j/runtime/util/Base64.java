package com.install4j.runtime.util;

/**
 * Base64 encoding of byte arrays, as used in signatures, timestamp requests and plists.
 */
public class Base64 {
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data.trim());
    }
}
