package com.welneria.framework.io;

import java.io.File;
import java.io.IOException;

/**
 * MD5 sums as lower-case hex strings, as written to the md5sums file of the media.
 */
public class Md5Utils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Utils() {
    }

    public static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }

    public static String hash(File file) throws IOException {
        return MD5Util.getFromFile(file);
    }
}
