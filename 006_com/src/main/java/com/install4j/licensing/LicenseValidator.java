/*
 * Checks a license key and returns a result that pairs an edition value with a validity flag. A
 * key the parser rejects, one with no check value after the hash, or one matching neither checksum
 * gives (-3, false). Otherwise the first character picks the edition value, a match on the first
 * checksum sets valid to true, and a match on the second sets it to false.
 */
package com.install4j.licensing;

import com.welneria.framework.license.LicenseKeyParser;
import com.melmedor.license.LicenseValidatorBase;

public class LicenseValidator extends LicenseValidatorBase {
    /**
     * The private constructor means the class is used only through its static method.
     */
    private LicenseValidator() {
    }

    public static LicenseCheckResult checkLicenseKey(String key) {
        LicenseKeyParser parser = new LicenseKeyParser(key);

        LicenseCheckResult invalidResult = new LicenseCheckResult(-3, false);

        if (!parser.isValid()) {
            return invalidResult;
        }

        int edition;
        // 'L', 'S' and 'A' give -1, 'E' gives daysUntilExpiry(key), and any other first character
        // gives -3.
        switch (key.charAt(0)) {
            case 'L':
            case 'S':
            case 'A':
                edition = -1;
                break;
            case 'E':
                edition = daysUntilExpiry(key);
                break;
            default:
                edition = -3;
                break;
        }

        String suffix = parser.getSuffix();
        String saltedKey = stripPort(suffix);
        String checkValue = extractAfterHash(suffix);
        if (checkValue == null) {
            return invalidResult;
        }

        // The two checksums are tried in order with different parameters, and the first one that
        // matches decides the validity flag.
        if (checksumMatches(checkValue, saltedKey, 9, 5, 17)) {
            return new LicenseCheckResult(edition, true);
        } else if (checksumMatches(checkValue, saltedKey, 11, 7, 19)) {
            return new LicenseCheckResult(edition, false);
        }

        return invalidResult;
    }

    public static class LicenseCheckResult {
        private int edition;
        private boolean valid;

        public LicenseCheckResult(int edition, boolean valid) {
            this.edition = edition;
            this.valid = valid;
        }

        public int getEdition() {
            return edition;
        }

        public boolean isValid() {
            return valid;
        }
    }
}
