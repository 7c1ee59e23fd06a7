package com.welneria.framework.util;

/**
 * Text helpers for values written into XML files such as Info.plist.
 */
public class TextUtil {

    private TextUtil() {
    }

    /**
     * Escapes the characters that XML text may not hold as they are: "a < b & c" becomes
     * "a &lt; b &amp; c". Null becomes "".
     */
    public static String normalize(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String capitalize(String s) {
        return com.toolkit.common.util.StringUtil.capitalize(s);
    }

    public static boolean isVersionAtLeast(String version, String minVersion) {
        return StringUtils.isVersionAtLeast(version, minVersion);
    }
}
