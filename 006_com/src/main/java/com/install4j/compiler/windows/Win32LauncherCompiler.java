/*
 * Specializes the melmedor compiler for install4j launchers. It takes its settings from the
 * Launcher, reads the version from the project, loads images through ImageIO and common settings
 * from CommonSettings. When no .ico file is configured, it builds the icon from PNG files.
 */
package com.install4j.compiler.windows;

import com.melmedor.MessageSink;
import com.melmedor.compiler.CompileException;
import com.melmedor.compiler.MelmeDorCompiler;
import com.melmedor.config.ApplicationConfig;
import com.install4j.compiler.components.TextDisplayUtil;
import com.install4j.compiler.windows.icon.IconCompiler;
import com.install4j.config.CommonSettings;
import com.install4j.config.InstallerProject;
import com.install4j.config2.Launcher;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * melmedor compiler for install4j launchers. When no .ico file is configured, the launcher's PNG
 * files supply the icon.
 */
public class Win32LauncherCompiler extends MelmeDorCompiler {

  private static final String ICON_FILE = "app.ico";

  private Launcher launcherConfig;
  private InstallerProject config;

  public Win32LauncherCompiler(Launcher launcherConfig, InstallerProject config, MessageSink messageSink) {
    super(launcherConfig.getLauncherSettings(), messageSink);
    this.launcherConfig = launcherConfig;
    this.config = config;
    File configFile = config.getFile();
    if (configFile != null)
      launcherConfig.getLauncherSettings().setFile(configFile);
  }

  protected File compileIcon() throws IOException, CompileException {
    // A non-blank .ico setting wins and the superclass compiles it; a whitespace-only setting
    // counts as unset.
    if (getConfig().getExecutableConfig().getIconFile(true).trim().length() > 0)
      return super.compileIcon();

    messageSink.terminalMessage("Creating application icon", false);

    List icons = new ArrayList();

    // The 16 and 32 pixel PNGs are added in that order, resolved against the config and made
    // canonical, which can throw IOException for a bad path.
    if (launcherConfig.getPngIcon16File(true).trim().length() > 0) {
      icons.add(fileRelativeToConfig(launcherConfig.getPngIcon16File(true)).getCanonicalFile());
    }
    if (launcherConfig.getPngIcon32File(true).trim().length() > 0) {
      icons.add(fileRelativeToConfig(launcherConfig.getPngIcon32File(true)).getCanonicalFile());
    }

    File outputFile = new File(tempDirectory, ICON_FILE);

    // With neither PNG set nothing is written, yet the path of app.ico in the temp directory is
    // still returned.
    if (icons.size() > 0) {
      messageSink.terminalMessage("output file is " + TextDisplayUtil.fileOutput(outputFile.getPath()), true);
      IconCompiler.compileIcon(outputFile, icons);
    }
    return outputFile;
  }

  protected Image loadImage(File imageFile) throws IOException {
    return ImageIO.read(imageFile);
  }

  protected boolean isDisplayCopyMessage() {
    return false;
  }

  protected String getVersionVariableValue() {
    return config.getProjectInfoSection().getVersion(true);
  }

  protected void convertImageToBMP(File imageFile, File outputFile) throws CompileException {
    try {
      // ImageIO.read returns null for an unreadable format, and ImageIO.write then throws, while a
      // non-buffered image fails the cast. Either way, like any I/O failure, this surfaces as a
      // CompileException naming the file, after the stack trace is printed.
      ImageIO.write((BufferedImage) loadImage(imageFile), "bmp", outputFile);
    } catch (Exception e) {
      e.printStackTrace();
      throw new CompileException("File " + imageFile.toString() + " is not a valid image file.");
    }
  }

  protected ApplicationConfig getCommonConfig() {
    return CommonSettings.getInstance();
  }
}
