package com.commons.base.app;

/**
 * The dialog in which the user enters a licence key.
 */
public interface LicenseDialog {

    void setVisible(boolean visible);
}
