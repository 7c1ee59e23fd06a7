/*
 * Supplies the build variables used when writing a macOS bundle's property list for one launcher.
 * On top of the superclass variables, it adds the application name, the additional file's name and
 * three flags. It also adapts path handling to Unix conventions.
 */
package com.install4j.macos;

import com.melmedor.exceptions.BuildException;
import com.common.build.BuildVariables;
import com.common.config.AdditionalFileSettings;
import com.welrovan.config.LauncherSettings;
import com.install4j.config.variables.VariableContext;
import com.welneria.framework.util.TextUtil;
import com.install4j.config.ConfigurationManager;
import com.install4j.config.launcher.OptionalFile;

public class InfoPlistSettings extends BuildVariables {
    private boolean embedded;
    private OptionalFile optionalFile;

    /**
     * The superclass receives the launcher configuration taken from the optional file. The
     * jreCained flag is kept for collectVariables.
     */
    public InfoPlistSettings(OptionalFile optionalFile, VariableContext context, String propertyValuePath, boolean jreCained) {
        super(optionalFile.getLauncherConfig(), context, propertyValuePath);
        this.embedded = jreCained;
        this.optionalFile = optionalFile;
    }

    @Override
    protected void collectVariables() throws BuildException {
        // The superclass variables are collected first, and the entries below are put after them.
        // Each boolean goes through toVariableValue before it is stored.
        super.collectVariables();
        LauncherSettings launcherSettings = launcherConfig.getLauncherSettings();
        AdditionalFileSettings project = launcherConfig.getAdditionalFileSettings();
        putVariable(10001, launcherSettings.getApplicationName(true));
        putVariable(10002, project.getFileName());
        putVariable(148, toVariableValue(ConfigurationManager.getInstance().getPreferences().isFlagEnabled()));
        putVariable(10006, toVariableValue(embedded));
        putVariable(10007, toVariableValue(optionalFile.isStartupFlagSet()));
    }

    // converts Windows path and list separators to their Unix forms
    @Override
    protected String convertPathList(String resolved) {
        // Example: "lib\a.jar;lib\b.jar" becomes "lib/a.jar:lib/b.jar".
        return resolved.replace('\\', '/').replace(';', ':');
    }

    @Override
    protected boolean isAbsolutePath(String resolved) {
        // Only a leading slash counts as absolute, so a drive-style path such as "C:/x" is treated
        // as relative here.
        return resolved.startsWith("/");
    }

    @Override
    protected String formatValue(String s) {
        // Normalization runs on the raw text before, not after, the superclass formatting.
        return super.formatValue(TextUtil.normalize(s));
    }

}
