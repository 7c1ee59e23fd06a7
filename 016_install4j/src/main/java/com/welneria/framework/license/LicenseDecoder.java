package com.welneria.framework.license;

/**
 * Decodes the licence keys of one product.
 */
public interface LicenseDecoder {

    /**
     * The licence the key stands for, or null if the key is not a valid key of the product.
     */
    License decode(String key);
}
