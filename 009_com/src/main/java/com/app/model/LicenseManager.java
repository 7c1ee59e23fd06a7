package com.app.model;

import com.util.common.app.LicenseBase;

import java.io.IOException;

/**
 * Keeps the licence the user entered and saves it with the program's settings.
 */
public interface LicenseManager {

    LicenseBase getLicense();

    /**
     * Saves the settings, and with them the licence.
     */
    void save() throws IOException;
}
