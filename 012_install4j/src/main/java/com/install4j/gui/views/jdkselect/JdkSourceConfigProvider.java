package com.install4j.gui.views.jdkselect;

import com.install4j.config.ProjectConfig;
import com.install4j.jdk.JdkSourceConfig;
import com.melmedor.config.ConfigProvider;

/**
 * Config provider of the JDK views: also names the JDK whose modules are offered, by default the
 * project's JDK for JRE bundles.
 */
public interface JdkSourceConfigProvider extends ConfigProvider {
    default JdkSourceConfig getJdkSourceConfig() {
        return ((ProjectConfig)getBaseConfig()).getApplicationConfig().getJreBundlesDefaultConfig();
    }
}
