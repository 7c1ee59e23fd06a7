package com.install4j.macos;

import com.welrovan.config.JavaConfig;
import com.welrovan.config.LauncherConfig;
import com.welrovan.config.model.ClasspathItem;
import com.install4j.config.ConfigContext;
import com.install4j.config.launcher.LauncherDescriptor;

import java.util.Properties;

/**
 * The launcher configuration that the macOS launcher stub reads from the bundle's resources: main
 * class, arguments, VM parameters, class path, Java version range and the application version.
 */
public class LauncherRuntimeConfig {
    private final LauncherDescriptor descriptor;
    private final ConfigContext configContext;
    private final String version;
    private final boolean embedded;

    public LauncherRuntimeConfig(LauncherDescriptor descriptor, ConfigContext configContext, String version, boolean embedded) {
        this.descriptor = descriptor;
        this.configContext = configContext;
        this.version = version;
        this.embedded = embedded;
    }

    public Properties toProperties() {
        Properties props = new Properties();
        LauncherConfig launcherConfig = descriptor.getLauncherConfig();
        JavaConfig javaConfig = launcherConfig.getJavaConfig();
        put(props, "executable.name", descriptor.getExecutableName(true));
        put(props, "main.class", javaConfig.getMainClass());
        put(props, "arguments", javaConfig.getArguments(true));
        put(props, "vm.parameters", javaConfig.getVmParameters(true));
        put(props, "java.min.version", javaConfig.getMinVersion());
        put(props, "java.max.version", javaConfig.getMaxVersion());
        StringBuilder classPath = new StringBuilder();
        for (ClasspathItem item : javaConfig.getClasspath().getEntries()) {
            if (classPath.length() > 0) {
                classPath.append(':');
            }
            classPath.append(item.getPath());
        }
        props.setProperty("classpath", classPath.toString());
        props.setProperty("start.on.first.thread", String.valueOf(descriptor.isStartOnFirstThread()));
        put(props, "app.version", version);
        props.setProperty("embedded", String.valueOf(embedded));
        props.setProperty("licensed", String.valueOf(configContext != null && configContext.getLicense() != null));
        return props;
    }

    private static void put(Properties props, String key, String value) {
        props.setProperty(key, value == null ? "" : value);
    }
}
