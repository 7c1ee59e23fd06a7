package com.install4j.config.jre;

import com.install4j.jdk.JdkSourceConfig;

/**
 * The JDK that JRE bundles are generated from (provider id and release) and the modules they hold.
 */
public class JreBundlesConfig implements JdkSourceConfig {
    private String jdkProviderId = "";
    private String jdkRelease = "";
    private final ModulesConfig modulesConfig = new ModulesConfig();

    public String getJdkProviderId() {
        return jdkProviderId;
    }

    public void setJdkProviderId(String jdkProviderId) {
        this.jdkProviderId = jdkProviderId;
    }

    public String getJdkRelease(boolean resolve) {
        return jdkRelease;
    }

    public void setJdkRelease(String jdkRelease) {
        this.jdkRelease = jdkRelease;
    }

    public ModulesConfig getModulesConfig() {
        return modulesConfig;
    }

    public String getSource() {
        return jdkProviderId;
    }

    public String getRelease() {
        return jdkRelease;
    }

    public String getRelease(boolean resolve) {
        return getJdkRelease(resolve);
    }
}
