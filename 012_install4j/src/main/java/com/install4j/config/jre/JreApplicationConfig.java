package com.install4j.config.jre;

/**
 * Project-wide settings of the application, here the defaults for generated JRE bundles.
 */
public class JreApplicationConfig {
    private final JreBundlesConfig jreBundlesDefaultConfig = new JreBundlesConfig();

    public JreBundlesConfig getJreBundlesDefaultConfig() {
        return jreBundlesDefaultConfig;
    }
}
