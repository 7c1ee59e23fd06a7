package com.install4j.config.dialogs;

/**
 * Shows the licence key.
 */
public class LicenseKeyDialog {
}
