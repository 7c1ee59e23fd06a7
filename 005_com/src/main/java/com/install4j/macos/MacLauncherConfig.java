/*
 * Adapts LauncherConfig for macOS. It adds launcher values under numeric keys after the base
 * defaults, and it writes paths with forward slashes and ':' separators. Only paths starting with
 * '/' count as absolute, and paths are normalized before the base mac path resolution.
 */
package com.install4j.macos;

import com.install4j.config.CommonSettings;
import com.install4j.launcher.Launcher;
import com.common.util.InstallerException;
import com.welrovan.build.LauncherConfig;
import com.welrovan.config.ConfigContext;
import com.common.config.ExecutableSettings;
import com.common.launcher.SplashSettings;
import com.base.util.PathUtil;

public class MacLauncherConfig extends LauncherConfig
{
    private boolean verbose;
    private Launcher application;
    
    public MacLauncherConfig(final Launcher application, final ConfigContext context, final String version, final boolean verbose) {
        super(application.getSettings(), context, version);
        this.verbose = verbose;
        this.application = application;
    }
    
    @Override
    protected void addDefaultProperties() throws InstallerException {
        // Base defaults are set first, then these values; the verbose field supplies the value
        // stored under 10006.
        super.addDefaultProperties();
        final ExecutableSettings executableSettings = settings.getExecutableSettings();
        final SplashSettings splashSettings = settings.getSplashSettings();
        this.setValue(10001, executableSettings.getExecutableDirectory(true));
        this.setValue(10002, splashSettings.getSplashFileName());
        this.setValue(148, this.toValue(CommonSettings.getInstance().getLicenseInfo().isEvaluation()));
        this.setValue(10006, this.toValue(this.verbose));
        this.setValue(10007, this.toValue(this.application.isSwtApp()));
    }
    
    @Override
    protected String escapeValue(final String value) {
        // Example: lib\a.jar;lib\b.jar becomes lib/a.jar:lib/b.jar.
        return perl5Util.substitute("s/\\\\/\\//g", value.replace('\\', '/').replace(';', ':'));
    }
    
    @Override
    protected boolean isAbsolutePath(final String path) {
        return path.startsWith("/");
    }
    
    @Override
    protected String resolveMacPath(final String path) {
        return super.resolveMacPath(PathUtil.normalizePath(path));
    }
}
