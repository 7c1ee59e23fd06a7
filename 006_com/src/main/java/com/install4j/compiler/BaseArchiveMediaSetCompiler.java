/*
 * Builds an installation archive for one media set: compile gives launcher compilation the 0 to
 * 0.05 share of progress, then createMediaFile has the subclass open an archive in the compiler's
 * temp dir. It adds, in turn, the install directory and its parents, the .install4j directory and
 * runtime jar, first-run files, subclass extras, the distribution directory and any JRE, then
 * finishArchive closes it. The archive field carries entries between these steps, and modeProvider
 * picks each entry's mode from its source file.
 */
package com.install4j.compiler;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.melmedor.compiler.CompileException;
import com.melmedor.config.SplashScreenConfig;
import com.install4j.Install4JApplication;
import com.install4j.archive.ArchiveEntryHandler;
import com.install4j.archive.ArchiveExtractor;
import com.install4j.archive.FileEntry;
import com.install4j.compiler.components.ArchiveCompileHelper;
import com.install4j.compiler.components.FirstRunSetupFilesGenerator;
import com.install4j.compiler.components.MediaSetUtils;
import com.install4j.compiler.components.ModeProvider;
import com.install4j.compiler.components.StandardModeProvider;
import com.install4j.compiler.components.TextDisplayUtil;
import com.install4j.jre.IncludedJreSettings;
import com.install4j.mediaset.MediaSetBase;
import com.install4j.config2.Launcher;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public abstract class BaseArchiveMediaSetCompiler extends BaseMediaSetCompiler {
  /**
   * Every step after createArchive writes entries through this field, so it must be non-null once
   * createArchive returns.
   */
  protected ArchiveEntryHandler archive;

  private char fileSep;
  private String fileSepString;
  private static final String INSTALL4J_DIR = ".install4j/";

  /**
   * If left null, createMediaFile installs a StandardModeProvider; a subclass may set its own
   * beforehand.
   */
  protected ModeProvider modeProvider = null;

  protected abstract void createArchive(File file, PercentScaler percentScaler) throws IOException, CompileException;

  protected abstract String getMediaFileName() throws CompileException;

  protected abstract void addAdditionalFiles() throws CompileException, IOException, InterruptedException;

  public BaseArchiveMediaSetCompiler(MediaSetBase mediaSetConfig, Install4JCompiler install4JCompiler, char fileSep) {
    super(mediaSetConfig, install4JCompiler);
    this.fileSep = fileSep;
    this.fileSepString = new Character(fileSep).toString();
  }

  protected void finishArchive() throws IOException, InterruptedException {
    archive.finish();
  }

  protected String getAppInstallDir() {
    StringBuffer appInstallDir = new StringBuffer();
    appInstallDir.append(mediaSetConfig.getInstallDir(true));
    // Guarantees a trailing separator so names can be appended directly: "opt/app" with '/'
    // becomes "opt/app/".
    if (!mediaSetConfig.getInstallDir(true).endsWith(fileSepString)) {
      appInstallDir.append(fileSepString);
    }
    return appInstallDir.toString();
  }

  public final File compile(PercentScaler percentScaler) throws CompileException, InterruptedException, IOException {
    PercentScaler ps1 = new PercentScaler(0.0f, 0.05f, percentScaler);
    compileLaunchers(ps1);
    PercentScaler ps2 = new PercentScaler(0.05f, 1, percentScaler);
    return createMediaFile(ps2);
  }

  private File createMediaFile(PercentScaler percentScaler) throws CompileException, IOException, InterruptedException {
    if (modeProvider == null) {
      this.modeProvider = new StandardModeProvider(fileNameToOptions, getDistributionSourceDirectory());
    }

    MessageSink messageSink = getMessageSink();

    messageSink.terminalMessage("Creating media file: ", false);
    messageSink.addPrefix("  ");
    try {
      File mediaArchive = new File(install4JCompiler.getTempDir(), getMediaFileName());
      messageSink.terminalMessage("Creating archive " + TextDisplayUtil.fileOutput(mediaArchive.getPath()), true);
      createArchive(mediaArchive, getArchivePercentScaler(percentScaler));
      messageSink.addPrefix("  ");
      try {
        String dir = getAppInstallDir();
        int pos = -1;
        // Adds one entry per parent directory: each separator found after index 0 and before the
        // last char ends a prefix, so "opt/app/" adds "opt" and then stops at its trailing
        // separator.
        while ((pos = dir.indexOf(fileSep, pos + 1)) > 0 && pos < dir.length() - 1) {
          archive.handleEntry(new FileEntry(dir.substring(0, pos), modeProvider.getMode(getDistributionSourceDirectory()), getDistributionSourceDirectory()));
        }
        // Each directory entry is added before the files placed inside it.
        archive.handleEntry(new FileEntry(dir, modeProvider.getMode(getDistributionSourceDirectory()), getDistributionSourceDirectory()));
        archive.handleEntry(new FileEntry(getArchiveFileName(INSTALL4J_DIR), modeProvider.getMode(getDistributionSourceDirectory()), getDistributionSourceDirectory()));
        archive.handleEntry(new FileEntry(getArchiveFileName(INSTALL4J_DIR + "i4jruntime.jar"), modeProvider.getMode(Install4JApplication.getInstance().getRuntimeJarFile()), Install4JApplication.getInstance().getRuntimeJarFile()));
        // First-run files are written into the build directory here, so they exist before
        // addDirectory walks that directory below.
        addFirstRunFiles();
        addAdditionalFiles();
        ArchiveCompileHelper.addDirectory(archive, getDistributionSourceDirectory(), getAppInstallDir(), true, modeProvider, install4JCompiler, fileSep);
        // Takes 0 to 0.2 of this range; getArchivePercentScaler gave the archive 0.2 to 1 when a
        // JRE is included.
        addJre(new PercentScaler(0.0f, 0.2f, percentScaler));
        messageSink.terminalMessage("Compressing files", false);
        finishArchive();
      } finally {
        // Balances the second addPrefix; the outer finally balances the first.
        messageSink.popPrefix();
      }
      return mediaArchive;
    } finally {
      messageSink.popPrefix();
    }
  }

  private PercentScaler getArchivePercentScaler(PercentScaler percentScaler) {
    // Without a JRE the archive gets the whole range.
    return !mediaSetConfig.getJreSettings().hasJre() ? percentScaler
         : new PercentScaler(0.2f, 1, percentScaler);
  }

  private void addJre(PercentScaler percentScaler) throws IOException, InterruptedException {
    if (mediaSetConfig.getJreSettings().hasJre()) {
      IncludedJreSettings includedJreSettings = (IncludedJreSettings) mediaSetConfig.getJreSettings();
      MediaSetUtils.checkCompatibility(install4JCompiler, mediaSetConfig);
      getMessageSink().terminalMessage("Adding JRE (" + includedJreSettings.getIncludedJre(true) + ")", false);
      // The JRE is unpacked through this scratch dir, whose mode also serves for the jre/
      // directory entry.
      File myTempDir = new File(install4JCompiler.getTempDir(), "jre_temp");
      myTempDir.mkdir();
      File jreFile = Install4JApplication.getInstance().getJRETarGzFile(includedJreSettings.getIncludedJre(true));
      archive.handleEntry(new FileEntry(getAppInstallDir() + "jre/", modeProvider.getMode(myTempDir), myTempDir));
      // Entries from the JRE tar.gz land under the install dir's jre/ path.
      ArchiveExtractor.extractArchive(archive, jreFile, getAppInstallDir() + "jre/", myTempDir, fileSep, percentScaler, getMessageSink(), install4JCompiler);
    }
  }

  private void addFirstRunFiles() throws IOException, InterruptedException {
    File buildDir = getDistributionSourceDirectory();
    File dataBuildDir = new File(buildDir, INSTALL4J_DIR);
    // Creates the build directory's .install4j folder so the copy and the setup files below have a
    // target.
    dataBuildDir.mkdirs();
    File firstRunDestFile = new File(dataBuildDir, "firstrun");
    FileUtil.copyFile(new File(Install4JApplication.getInstance().getResourceDirectory(), "firstrun"), firstRunDestFile);
    // Registers the copied file's options under its path relative to the build directory.
    fileNameToOptions.put(MediaSetUtils.getStrippedFilename(firstRunDestFile, buildDir), new com.install4j.config2.FileEntry(getInstall4JCompiler().getConfig(), "666"));
    new FirstRunSetupFilesGenerator(install4JCompiler, mediaSetConfig).createSetupFiles(dataBuildDir);
  }

  protected final String getArchiveFileName(String archiveDirectory) {
    return getAppInstallDir() + archiveDirectory;
  }

  private void addSplashScreenBitmap(Launcher launcher) throws IOException, InterruptedException {
    SplashScreenConfig splashScreenConfig = launcher.getLauncherSettings().getSplashScreenConfig();
    // Adds a bitmap only for launchers whose splash screen is shown, flat into .install4j/ under
    // its own file name.
    if (splashScreenConfig.isShow()) {
      File bmFile = canonicalFileRelativeToConfig(splashScreenConfig.getBitmapFile(true));
      final String archiveFileName = getArchiveFileName(INSTALL4J_DIR) + bmFile.getName();
      archive.handleEntry(new FileEntry(archiveFileName, modeProvider.getMode(bmFile), bmFile));
    }
  }

  protected final void addSplashScreenBitmaps() throws IOException, InterruptedException {
    for (Iterator iterator = usedLauncherConfigs.iterator(); iterator.hasNext();) {
      Launcher launcher = (Launcher) iterator.next();
      addSplashScreenBitmap(launcher);
    }
  }
}
