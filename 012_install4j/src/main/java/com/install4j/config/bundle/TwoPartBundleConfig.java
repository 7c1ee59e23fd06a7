package com.install4j.config.bundle;

/**
 * A bundle whose launcher gets extra startup options (e.g. "-splash:...") before the JRE starts.
 */
public class TwoPartBundleConfig extends BundleConfig {
    private String startupOptions = "";

    public String getStartupOptions() {
        return startupOptions;
    }

    public void setStartupOptions(String startupOptions) {
        this.startupOptions = startupOptions;
    }
}
