package com.common.util.lang;

/**
 * Brings paths into one form: forward slashes, no doubled slashes and no "./" parts.
 */
public class PathNormalizer {

    private PathNormalizer() {
    }

    public static String normalize(String path) {
        String result = path.replace('\\', '/');
        while (result.indexOf("//") >= 0) {
            result = result.replace("//", "/");
        }
        while (result.indexOf("/./") >= 0) {
            result = result.replace("/./", "/");
        }
        while (result.startsWith("./") && result.length() > 2) {
            result = result.substring(2);
        }
        return result;
    }
}
