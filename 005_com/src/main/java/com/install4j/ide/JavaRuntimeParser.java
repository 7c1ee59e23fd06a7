/*
 * Static utility that turns a key string into a ParseResult holding an int code and a validity
 * flag. The first character decides how the code is derived. The reader's content is then tested
 * against four fixed argument sets in order, the last two only when no license server is
 * configured, and the first match decides validity.
 */
package com.install4j.ide;

import com.install4j.Install4JApplication;

public class JavaRuntimeParser extends com.common.product.license.ParserSupport {

    private JavaRuntimeParser() {
    }

    public static ParseResult parseRuntimeInfo(String runtimeInfo) {
        com.framework.core.licensing.RuntimeInfoReader reader = new com.framework.core.licensing.RuntimeInfoReader(runtimeInfo);
        // This invalid -3 result is returned for malformed input, for a null runtime type and when
        // no argument set matches.
        ParseResult parseResultI  = new ParseResult(-3, false);
        if (!reader.isWellFormed()) {
            return parseResultI;
        }
        int bitDepth;
        // A leading 'T' or 'E' derives the code from the whole string, 'A', 'L' or 'S' give -1,
        // and any other character gives -3.
        switch (runtimeInfo.charAt(0)) {
            case 65: // 'A'
            case 76: // 'L'
            case 83: // 'S'
                bitDepth = -1;
                break;

            case 84: // 'T'
            case 69: // 'E'
                bitDepth = parseBitDepth(runtimeInfo);
                break;

            default:
                bitDepth = -3;
                break;
        }
        String content = reader.getContent();
        String versionString = extractVersion(content);
        String runtimeType = extractRuntimeType(content);
        if (runtimeType == null) {
            return parseResultI;
        }
        // Order matters, because the first match returns. When a license server is configured, the
        // last two checks are skipped, and such input falls through to the invalid -3 result.
        if (isMatching(runtimeType, versionString, 7, 9, 15)) {
            return new ParseResult(bitDepth, true);
        }
        if (isMatching(runtimeType, versionString, 3, 11, 7)) {
            return new ParseResult(bitDepth, false);
        }
        if (isMatching(runtimeType, versionString, 5, 17, 23) && !Install4JApplication.getInstance().isLicenseServerConfigured()) {
            return new ParseResult(bitDepth, true);
        }
        if (isMatching(runtimeType, versionString, 9, 11, 17) && !Install4JApplication.getInstance().isLicenseServerConfigured()) {
            return new ParseResult(bitDepth, false);
        } else {
            return parseResultI ;
        }
    }

    public static class ParseResult {
        private int bitDepth;
        private boolean valid;

        /**
         * The second parameter is stored as the validity flag despite its name.
         */
        public ParseResult(int bitDepth, boolean depth) {
            this.bitDepth = bitDepth;
            this.valid = depth;
        }

        public int getBitDepth() {
            return bitDepth;
        }

        public boolean isValid() {
            return valid;
        }
    }

}
