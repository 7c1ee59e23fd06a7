package com.install4j.windowsinstaller;

import com.common.ProgressLogger;
import com.launcherkit.build.ExecutableBuilder;
import com.welrovan.errors.InstallException;
import com.launcherkit.config.ToolSettings;
import com.install4j.config.GlobalSettings;
import com.install4j.config.Project;
import com.install4j.beans.LauncherConfig;
import com.install4j.packaging.Messages;
import com.install4j.media.windowsinstaller.icon.IcoWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppIconBuilder extends ExecutableBuilder {
    private static final String ICON_FILE_NAME = "app.ico";
    private LauncherConfig installerConfig;
    private Project application;

    /**
     * The project file is passed on to the launcher settings only when the project has one, so an
     * unsaved project leaves the settings untouched.
     */
    public AppIconBuilder(LauncherConfig launcherConfig, Project application, ProgressLogger logger) {
        super(launcherConfig.getSettings(), logger);
        this.installerConfig = launcherConfig;
        this.application = application;

        File icons = application.getProjectFile();
        if (icons != null) {
            launcherConfig.getSettings().setProjectFile(icons);
        }
    }

    @Override
    protected File createIconFile() throws IOException, InstallException {
        if (getProjectSettings().getLauncherSettings().getIconFile(true).trim().length() > 0) {
            return super.createIconFile();
        } else {
            logger.log("Creating application icon", false);
            // PNGs are collected 16 pixel first, then 32 pixel, and a blank path for either size
            // just leaves that size out of the ICO.
            List pngImages = new ArrayList();

            if (installerConfig.getPngIcon16File(true).trim().length() > 0) {
                File smallIcon = resolveFile(installerConfig.getPngIcon16File(true)).getCanonicalFile();
                pngImages.add(smallIcon);
            }

            if (installerConfig.getPngIcon32File(true).trim().length() > 0) {
                File largeIcon = resolveFile(installerConfig.getPngIcon32File(true)).getCanonicalFile();
                pngImages.add(largeIcon);
            }

            // The path is returned even when no PNG was configured, and in that case nothing is
            // written to it.
            File icoFile = new File(tempDir, ICON_FILE_NAME);
            if (pngImages.size() > 0) {
                logger.log("output file is " + Messages.wrapPrefixed(icoFile.getPath()), true);
                IcoWriter.writeIco(icoFile, pngImages);
            }

            return icoFile;
        }
    }

    @Override
    protected boolean isJreDownloadEnabled() {
        return false;
    }

    @Override
    protected boolean isDetached() {
        return installerConfig.isDetached();
    }

    @Override
    protected String getCopyright() {
        return application.getApplicationInfo().getCopyright(true);
    }

    @Override
    protected ToolSettings getToolSettings() {
        return GlobalSettings.getInstance();
    }

}
