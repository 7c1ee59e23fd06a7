/*
 * Writes the setup files for a GUI installer media set. After the superclass files, it writes the
 * conf file through the supplied generator, then the License, PreInfo and PostInfo files. Each of
 * these comes from the media set's override when that is on and non-blank, else from the matching
 * GUI screen's file. When the evaluation is valid, custom header and banner images are also copied
 * as header.png, welcome.png and finished.png.
 */
package com.install4j.compiler.components;

import com.welneria.framework.io.FileUtil;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.guiconf.BaseGUIConfFileGenerator;
import com.install4j.config.CommonSettings;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.export.BannerScreen;
import com.install4j.export.FileScreen;

import java.io.File;
import java.io.IOException;

public class GUISetupFilesGenerator extends SetupFilesGenerator {
    private InstallerMediaSetBase mediaSetConfig;
    private BaseGUIConfFileGenerator confFileGenerator;

    public GUISetupFilesGenerator(Install4JCompiler compiler, InstallerMediaSetBase mediaSetConfig, BaseGUIConfFileGenerator confFileGenerator) {
        super(compiler);
        this.mediaSetConfig = mediaSetConfig;
        this.confFileGenerator = confFileGenerator;
    }

    /**
     * The order matters: superclass files come first, then the conf file, then the text files that
     * may be overridden, then the images.
     */
    public void createSetupFiles(File dir) throws IOException, InterruptedException {
        super.createSetupFiles(dir);
        confFileGenerator.createConfFile(dir);
        // A disabled override passes "", which writeOverridableFile treats the same as a blank
        // override.
        writeOverridableFile(dir, getFileFromScreen("license"),
                mediaSetConfig.isOverrideLicenseFile() ? mediaSetConfig.getLicenseFile(true) : "",
                "License");
        writeOverridableFile(dir, getFileFromScreen("preInfo"),
                mediaSetConfig.isOverridePreInformationFile() ? mediaSetConfig.getPreInformationFile(true) : "",
                "PreInfo");
        writeOverridableFile(dir, getFileFromScreen("postInfo"),
                mediaSetConfig.isOverridePostInformationFile() ? mediaSetConfig.getPostInformationFile(true) : "",
                "PostInfo");
        // Custom images are copied only when the evaluation is valid; otherwise no image files are
        // written here.
        if (CommonSettings.getInstance().isEvaluationValid()) {
            writeImageFiles(dir);
        }
    }

    /**
     * The image is copied only when the screen uses a custom banner and its path is not blank. The
     * trimmed path is resolved through the inherited canonicalFileRelativeToConfig.
     */
    private void writeBannerImage(File dir, BannerScreen screen, String imageName) throws IOException {
        String customFile = screen.getBannerImageFile(true).trim();
        if (screen.isUseCustomBanner() && customFile.length() > 0) {
            File dest = new File(dir, imageName);
            File src = canonicalFileRelativeToConfig(customFile);
            FileUtil.copyFile(src, dest);
        }
    }

    protected String getLanguageId() {
        return mediaSetConfig.getLanguageId(true);
    }

    /**
     * fileName is the fixed target name inside dir, and string is the screen's file, which may be
     * null.
     */
    private void writeOverridableFile(File dir, String string, String resolvedOverride, String fileName) throws IOException {
        String exportedFile;
        // The trimmed override wins when it is non-blank. For example, an override of "  eula.txt
        // " is copied as License, even if the screen names another file.
        if (resolvedOverride.trim().length() > 0) {
            exportedFile = resolvedOverride.trim();
        } else {
            exportedFile = string;
        }
        // With no override and no enabled screen file, nothing is written for this name.
        if (exportedFile != null) {
            File dest = new File(dir, fileName);
            File src = canonicalFileRelativeToConfig(exportedFile);
            FileUtil.copyFile(src, dest);
        }
    }


    private void writeImageFiles(File dir) throws IOException {
        InstallerGuiConfig config = install4JCompiler.getConfig().getInstallerGuiConfig();
        String customHeader = config.getCustomHeaderImage(true).trim();
        if (config.isUseCustomHeaderImage() && customHeader.length() > 0) {
            File dest = new File(dir, "header.png");
            File src = canonicalFileRelativeToConfig(customHeader);
            FileUtil.copyFile(src, dest);
        }
        writeBannerImage(dir, (BannerScreen) config.getScreen("welcome"), "welcome.png");
        writeBannerImage(dir, (BannerScreen) config.getScreen("finished"), "finished.png");
    }

    /**
     * Returns the trimmed file of the keyed screen, or null when the screen is disabled or its
     * file is blank. The caller can then test for null alone.
     */
    private String getFileFromScreen(String screenKey) {
        FileScreen screen = (FileScreen) install4JCompiler.getConfig().getInstallerGuiConfig().getScreen(screenKey);
        String result = null;
        if (screen.isEnabled()) {
            result = screen.getFile(true).trim();
            if (result.length() == 0) {
                result = null;
            }
        }
        return result;
    }

}
