package com.install4j.config;

/**
 * Asks for a licence key.
 */
public class LicenseDialog {
}
