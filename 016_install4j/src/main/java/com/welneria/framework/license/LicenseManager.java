package com.welneria.framework.license;

/**
 * The licence services of the running program; {@link #dispose()} ends them before the program
 * exits.
 */
public class LicenseManager {

    private LicenseManager() {
    }

    /**
     * Stops watching the network for other copies that use the same key.
     */
    public static void dispose() {
        LicenseMonitor.stop();
    }
}
