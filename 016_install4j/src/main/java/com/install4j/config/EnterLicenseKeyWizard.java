package com.install4j.config;

/**
 * Lets the user enter a licence key.
 */
public class EnterLicenseKeyWizard {
}
