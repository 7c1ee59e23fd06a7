package com.install4j.config;

import com.welneria.framework.license.License;

/**
 * The context shared by the configuration while a project is edited or built: the licence in
 * force.
 */
public class ConfigContext {
    private static final ConfigContext INSTANCE = new ConfigContext();

    private License license;

    public static ConfigContext getInstance() {
        return INSTANCE;
    }

    /**
     * The licence decoded at start, or null while none has been accepted.
     */
    public License getLicense() {
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
    }
}
