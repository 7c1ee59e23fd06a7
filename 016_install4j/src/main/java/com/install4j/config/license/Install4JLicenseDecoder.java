package com.install4j.config.license;

/**
 * Decodes licence keys of the product.
 */
public class Install4JLicenseDecoder {
}
