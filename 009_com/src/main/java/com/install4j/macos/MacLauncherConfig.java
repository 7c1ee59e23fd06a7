/*
 * macOS launcher configuration generator. It extends the base generator with extra numbered
 * properties: the executable directory, the extension file name, a global build-option flag, the
 * debugMode flag and the start-on-main-thread flag. Path lists and config file paths are converted
 * to Unix form.
 */
package com.install4j.macos;

import com.common.util.lang.PathNormalizer;
import com.install4j.config.GlobalSettings;
import com.install4j.beans.LauncherConfig;
import com.welrovan.generator.BuildException;
import com.welrovan.generator.LauncherConfigGenerator;
import com.welrovan.model.ExtensionModule;
import com.welrovan.model.GeneratorContext;
import com.welrovan.model.LauncherSettings;

public class MacLauncherConfig extends LauncherConfigGenerator {
    /**
     * Written out as property 10006 in initProperties.
     */
    private boolean debugMode;

    private LauncherConfig installerContext;

    public MacLauncherConfig(LauncherConfig installerContext, GeneratorContext generatorContext, String appName, boolean debugMode) {
        super(installerContext.getLauncherModule(), generatorContext, appName);
        this.debugMode = debugMode;
        this.installerContext = installerContext;
    }

    @Override
    protected void initProperties() throws BuildException {
        // The base properties are set first, so any numbers repeated below override what the base
        // wrote.
        super.initProperties();

        LauncherSettings ls = launcherModule.getLauncherSettings();
        ExtensionModule extModule = launcherModule.getExtensionModule();

        setProperty(10001, ls.getExecutableDirectory(true));
        setProperty(10002, extModule.getFileName());

        setProperty(148, toPropertyValue(GlobalSettings.getInstance().getBuildOptions().isEnabled()));
        setProperty(10006, toPropertyValue(debugMode));

        setProperty(10007, toPropertyValue(installerContext.isStartOnMainThread()));
    }

    @Override
    protected String convertPathList(String anExpression) {
        String result = anExpression.replace('\\', '/');
        // Backslashes become slashes and ';' list separators become ':', so "lib\a.jar;lib\b.jar"
        // becomes "lib/a.jar:lib/b.jar".
        result = result.replace(';', ':');

        result = perl.substitute("s/\\\\/\\//g", result);
        return result;
    }

    @Override
    protected boolean isAbsolutePath(String aPath) {
        // Only a leading '/' counts as absolute; Windows-style paths such as "C:/x" are treated as
        // relative.
        return aPath.startsWith("/");
    }

    @Override
    protected String convertConfigFile(String aConfigFile) {
        // The path is normalised before the base conversion is applied.
        return super.convertConfigFile(PathNormalizer.normalize(aConfigFile));
    }

}
