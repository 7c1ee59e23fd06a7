/*
 * An ExecutableBuilder for one launcher that reads its settings from the launcher's OptionalFile
 * and the build context. It differs mainly in icon handling: an explicit icon path goes to the
 * base class, and otherwise an ICO file is generated from the configured images. The other
 * overrides pass through values from the launcher, project, context or shared defaults.
 */
package com.install4j.windows.build;

import com.common.ProgressMonitor;
import com.melmedor.exceptions.BuildException;
import com.welrovan.build.ExecutableBuilder;
import com.welrovan.config.ExecutableOptions;
import com.welrovan.config.LauncherSettings;
import com.install4j.archive.IconFactory;
import com.install4j.archive.LogMessage;
import com.install4j.build.MediaBuilder2;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.launcher.OptionalFile;
import com.install4j.ico.IcoWriter;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LauncherExeBuilder extends ExecutableBuilder {
    private static final String APP_ICO_FILE_NAME = "app.ico";
    private OptionalFile installerConfig;
    private final MediaBuilder2 context;

    public LauncherExeBuilder(OptionalFile installerConfig, ProgressMonitor progress, MediaBuilder2 context) {
        super(installerConfig.getLauncherConfig(), progress);
        this.installerConfig = installerConfig;
        this.context = context;
    }


    @Override
    protected File createIconFile() throws IOException, BuildException {
        LauncherSettings settings = getLauncherConfig().getSettings();
        if (!settings.isIconEnabled()) {
            return null;
        } else if (settings.getIconPath(true).trim().length() > 0) {
            return super.createIconFile();
        } else {
            progress.logMessage("Creating application icon", false);

            final List<File> resourceImages = IconFactory.createLauncherIcons(installerConfig.getIconImages(), installerConfig);
            File file = new File(workDir, APP_ICO_FILE_NAME);
            if (WindowsBuildHelper.hasIconImages(resourceImages, progress)) {
                progress.logMessage("output file is " + LogMessage.formatLog(file.getPath()), true);
                IcoWriter.writeIcon(file, resourceImages);
                return file;
            } else {
                return null;
            }
        }
    }

    @Override
    protected boolean isPublicJresDisabled() {
        return context.isPublicJresDisabled();
    }

    @Override
    protected boolean isIncludeInBuild() {
        return installerConfig.isIncludeInBuild();
    }

    @Override
    protected String getProductName() {
        return installerConfig.getProject().getVersionInfo().getExecutableName(true);
    }

    @Override
    protected ExecutableOptions getExecutableOptions() {
        // The options come from the shared defaults, not from this launcher's configuration.
        return ConfigDefaults.getDefaults();
    }

    @Override
    protected boolean isBundled() {
        return installerConfig.isBundled();
    }
}
