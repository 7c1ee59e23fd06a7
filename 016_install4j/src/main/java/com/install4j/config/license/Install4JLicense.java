package com.install4j.config.license;

/**
 * A decoded licence key of the product.
 */
public class Install4JLicense {
}
