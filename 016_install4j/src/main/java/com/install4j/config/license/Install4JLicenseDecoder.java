package com.install4j.config.license;

import com.welneria.framework.license.License;
import com.welneria.framework.license.LicenseDecoder;

/**
 * Decodes licence keys of the product. The key format is not part of this source tree, so no
 * key is recognised: every key decodes to null and is reported as invalid.
 */
public class Install4JLicenseDecoder implements LicenseDecoder {

    @Override
    public License decode(String key) {
        return null;
    }
}
