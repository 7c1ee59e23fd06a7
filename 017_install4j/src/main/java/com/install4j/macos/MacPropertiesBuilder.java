/*
 * Extends the launcher property builder with macOS values. After the superclass properties, it
 * adds the display name, the description, a settings flag and two enabled flags under fixed
 * numeric keys. It also rewrites class paths and paths into Unix form.
 */
package com.install4j.macos;

import com.welneria.framework.util.PathUtil;
import com.melmedor.builder.BundleException;
import com.melmedor.builder.LauncherPropertiesBuilder;
import com.melmedor.config.AdvancedConfig;
import com.melmedor.config.BuildTarget;
import com.melmedor.config.ExecutableConfig;
import com.install4j.bundle.core.TargetDirectory;
import com.install4j.config.ProjectContext;
import com.install4j.config.launcher.LauncherConfig;

public class MacPropertiesBuilder extends LauncherPropertiesBuilder {
    /**
     * Written as a launcher property by addProperties, next to the launcher's own option flag.
     */
    private boolean enabled;
    private LauncherConfig config;

    public MacPropertiesBuilder(LauncherConfig config, BuildTarget mediaSetCompiler, String mediaSetType, boolean enabled, TargetDirectory targetDir) {
        super(config.getMelmedorProject(), mediaSetCompiler, mediaSetType, targetDir);
        this.enabled = enabled;
        this.config = config;
    }

    @Override
    protected void addProperties() throws BundleException {
        super.addProperties();
        ExecutableConfig exeConfig = project.getExecutableConfig();
        AdvancedConfig advancedConfig = project.getAdvancedConfig();
        setProperty(10001, exeConfig.getDisplayName(true));
        setProperty(10002, advancedConfig.getDescription());
        setProperty(148, toValue(ProjectContext.getCurrent().getSettings().isActive()));
        setProperty(10006, toValue(enabled));
        setProperty(10007, toValue(config.isOptionEnabled()));
    }

    @Override
    protected String convertClassPath(String classPath) {
        // Turns Windows separators into Unix ones, so lib\a.jar;lib\b.jar becomes
        // lib/a.jar:lib/b.jar.
        return classPath.replace('\\', '/').replace(';', ':');
    }

    @Override
    protected boolean isAbsolutePath(String value) {
        // Only a leading slash counts as absolute, so a value like C:/x is treated as relative.
        return value.startsWith("/");
    }

    @Override
    protected String convertPath(String value) {
        // Paths are normalized before the superclass conversion.
        return super.convertPath(PathUtil.normalize(value));
    }

}
