/*
 * Generates macOS launchers on top of the shared launcher generator. It adds macOS-specific
 * template variables after the inherited ones. It also rewrites paths to Unix form before they are
 * encoded: backslashes become slashes, semicolon list separators become colons, and only a leading
 * "/" counts as absolute.
 */
package com.install4j.jrebundle;

import com.welneria.framework.util.StringEscaper;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.JavaConfig;
import com.melmedor.config.LauncherTemplate;
import com.melmedor.generator.BuildException;
import com.melmedor.generator.LauncherGenerator;
import com.install4j.build.common.FileTree;
import com.install4j.config.GlobalSettings;
import com.install4j.config.launchers.LauncherConfig;

public class MacOsPaths extends LauncherGenerator {
    private boolean adhocSigning;
    private LauncherConfig config;

    /**
     * Both the shared config from getMelmedorConfig() and the launcher config itself are kept,
     * because addMacVariables reads the macOS option from the latter.
     */
    public MacOsPaths(LauncherConfig launcherConfig, LauncherTemplate template, String outputName, boolean adhocSigning, FileTree root) {
        super(launcherConfig.getMelmedorConfig(), template, outputName, root);
        this.adhocSigning = adhocSigning;
        this.config = launcherConfig;
    }

    @Override
    protected void addMacVariables() throws BuildException {
        // The inherited variables are set first, so the values set below are added on top of them.
        super.addMacVariables();
        ExecutableConfig executableConfig = this.melmedorConfig.getExecutableConfig();
        JavaConfig javaConfig = this.melmedorConfig.getJavaConfig();
        this.setVariable(10001, executableConfig.getShortName(true));
        this.setVariable(10002, javaConfig.getDescriptor());
        this.setVariable(148, this.toFlag(GlobalSettings.getInstance().getLauncherSettings().isEnabled()));
        this.setVariable(10006, this.toFlag(this.adhocSigning));
        this.setVariable(10007, this.toFlag(this.config.isMacOption()));
    }

    @Override
    protected String normalizePath(String path) {
        // Example: "lib\\a.jar;lib\\b.jar" becomes "lib/a.jar:lib/b.jar".
        return path.replace('\\', '/').replace(';', ':');
    }

    @Override
    protected boolean isAbsolutePath(String path) {
        return path.startsWith("/");
    }

    @Override
    protected String encodePath(String path) {
        // The path is escaped with StringEscaper before the inherited encoding runs, not after.
        return super.encodePath(StringEscaper.escape(path));
    }
}
