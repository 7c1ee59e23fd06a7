/*
 * Builds custom code together with installer images. After the base build, the image source
 * exports into the destination and the working folder, user.jar is zipped, and then the configured
 * header and icon images are copied under fixed names. Installed archives are handed to the image
 * source instead of being extracted.
 */
package com.install4j.packaging;

import com.welrovan.errors.InstallException;
import com.install4j.config.InstallerConfig;
import com.install4j.media.MediaBuilder;
import com.install4j.macos2.ConfigXmlWriter;
import com.toolkit.common.io.FileOps;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class HeaderImageBuilder extends CustomCodeBuilder {

    private ConfigXmlWriter imageSource;

    public HeaderImageBuilder(MediaBuilder context, ConfigXmlWriter imageSource) {
        super(context);
        this.imageSource = imageSource;
    }

    /**
     * Export runs before zipping, so anything it writes into the working folder ends up in
     * user.jar.
     */
    @Override
    public void build(File dest, Map<File, String> installedRootFiles) throws IOException, InterruptedException, InstallException {
        super.build(dest, installedRootFiles);
        imageSource.export(dest, getCustomDir());
        zipCustomJar(dest);
        copyInstallerImages(dest);
    }

    /**
     * Forwards the installed relative path to the image source in place of the base no-op.
     */
    @Override
    protected void useInstalledArchive(String entry) {
        imageSource.addEntry(entry);
    }

    private void copyInstallerImages(File dest) throws IOException {
        InstallerConfig installerConfig = context.getProject().getPlatformSettings();
        if (installerConfig.isUseCustomInstallerHeaderImage()) {
            copyImage(installerConfig.getCustomInstallerHeaderImage(true), "installerHeader.png", dest);
        }

        if (installerConfig.isUseCustomUninstallerHeaderImage()) {
            copyImage(installerConfig.getCustomUninstallerHeaderImage(true), "uninstallerHeader.png", dest);
        }

        // The custom icon setting copies both PNG files, installer16.png and installer32.png.
        if (installerConfig.isUseCustomIcon()) {
            copyImage(installerConfig.getCustomPngIcon16File(true), "installer16.png", dest);
            copyImage(installerConfig.getCustomPngIcon32File(true), "installer32.png", dest);
        }
    }


    /**
     * Blank or whitespace-only paths are skipped; other paths are resolved to canonical files and
     * copied to the fixed name in the destination.
     */
    private void copyImage(String path, String fileName, File dest) throws IOException {
        path = path.trim();
        if (path.length() > 0) {
            File destFile = new File(dest, fileName);
            FileOps.copyFile(resolveFile(path), destFile);
        }
    }
}
