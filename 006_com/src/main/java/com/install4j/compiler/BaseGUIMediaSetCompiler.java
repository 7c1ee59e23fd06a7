/*
 * Builds a GUI installer for one media set by staging files in a javaInstaller scratch dir,
 * packing the distribution into a content zip there, and handing both to the subclass, which
 * produces the installer file. compile loads the resource bundle first, then compiles launchers,
 * prepares the installer (component check, platform files, optional uninstall launcher, setup
 * files), copies a bundled JRE in, compresses content and builds the media file. Progress is split
 * among these steps, and the scratch dir is deleted afterwards unless preserve mode is on.
 */
package com.install4j.compiler;

import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.melmedor.compiler.CompileException;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.model.SearchSequence.DirectoryEntry;
import com.install4j.Install4JApplication;
import com.install4j.archive.zip.ZipArchive;
import com.install4j.compiler.components.ArchiveCompileHelper;
import com.install4j.compiler.components.ComponentChecker;
import com.install4j.compiler.components.DebugGenerator;
import com.install4j.compiler.components.GUISetupFilesGenerator;
import com.install4j.compiler.components.LzmaEncoder;
import com.install4j.compiler.components.MediaSetUtils;
import com.install4j.compiler.guiconf.BaseGUIConfFileGenerator;
import com.install4j.config.LanguageManager;
import com.install4j.jre.IncludedJreSettings;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.config2.Launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.zip.ZipOutputStream;

public abstract class BaseGUIMediaSetCompiler extends BaseMediaSetCompiler {
  protected static final String INSTALLER_MAIN_CLASS =  "com.install4j.runtime.installer.Installer";
  protected static final String UNINSTALLER_MAIN_CLASS = "com.install4j.runtime.installer.Uninstaller";
  private static final String UNINSTALL_ICON_16_FILENAME = "uninstall_16.png";
  private static final String UNINSTALL_ICON_32_FILENAME = "uninstall_32.png";
  private static final String JRE_FILENAME = "jre.tar.gz";

  /**
   * Null until compile loads it for the media set's language; getUninstallLauncherConfig reads it,
   * so it must be set before that runs.
   */
  protected ResourceBundle resourceBundle;

  protected abstract File createInstallerMediaFile(PercentScaler percentScaler, File javaInstallerTmpDir) throws InterruptedException, IOException, CompileException;

  protected abstract BaseGUIConfFileGenerator getConfFileGenerator() throws CompileException;

  public BaseGUIMediaSetCompiler(InstallerMediaSetBase mediaSetConfig, Install4JCompiler install4JCompiler) {
    super(mediaSetConfig, install4JCompiler);
  }

  private PercentScaler addJre(PercentScaler percentScaler, File tmpDir) throws IOException, InterruptedException {
    // Acts only when a JRE is both configured and bundled; otherwise the scaler comes back
    // unchanged.
    if (mediaSetConfig.getJreSettings().hasJre() && mediaSetConfig.getJreSettings().isJreBundled()) {
      PercentScaler pScaler = new PercentScaler(0.0f, 0.2f, percentScaler);
      // The copy gets 0 to 0.2 of the range, and the caller gets 0.2 to 1 for later steps.
      percentScaler = new PercentScaler(0.2f, 1.0f, percentScaler);

      IncludedJreSettings includedJreSettings = (IncludedJreSettings) mediaSetConfig.getJreSettings();
      MediaSetUtils.checkCompatibility(install4JCompiler, mediaSetConfig);
      getMessageSink().terminalMessage("Adding JRE (" + includedJreSettings.getIncludedJre(true) + ")", false);

      File jreFile = Install4JApplication.getInstance().getJRETarGzFile(includedJreSettings.getIncludedJre(true));
      // Progress is measured against the JRE file's length in bytes.
      Install4JCompiler.ProgressListener progressListener = install4JCompiler.createProgressListener(jreFile.length(), pScaler);
      FileUtil.copyFile(jreFile, new File(tmpDir, JRE_FILENAME), progressListener);
    }
    return percentScaler;
  }

  public final File compile(PercentScaler percentScaler) throws CompileException, InterruptedException, IOException {
    // Loaded first because prepareInstaller may build the uninstall launcher, whose menu label
    // comes from this bundle.
    this.resourceBundle = LanguageManager.getInstance().getResourceBundle(((InstallerMediaSetBase) mediaSetConfig).getLanguageId(true));

    PercentScaler ps = new PercentScaler(0, 0.05f, percentScaler);
    compileLaunchers(ps);

    MessageSink messageSink = getMessageSink();

    messageSink.terminalMessage("Creating media file: ", false);
    messageSink.addPrefix("  ");
    try {
      File tmpDir = prepareInstaller(new PercentScaler(0.05f, 0.1f, percentScaler));
      // Launchers took 0 to 0.05 and preparation 0.05 to 0.1; every later step works within 0.1 to
      // 1.
      percentScaler = new PercentScaler(0.1f, 1f, percentScaler);

      percentScaler = addJre(percentScaler, tmpDir);

      PercentScaler scaler1;
      PercentScaler scaler2;
      // With LZMA the content step, which includes the LZMA pass, gets 0 to 0.9 of the range;
      // otherwise it gets 0 to 0.4, and the media file the rest.
      if (isLzmaCompression()) {
        scaler1 = new PercentScaler(0f, 0.9f, percentScaler);
        scaler2 = new PercentScaler(0.9f, 1f, percentScaler);
      } else {
        scaler1 = new PercentScaler(0f, 0.4f, percentScaler);
        scaler2 = new PercentScaler(0.4f, 1f, percentScaler);
      }

      messageSink.terminalMessage("Compressing files", false);
      createContentZipFile(scaler1, tmpDir);
      File installerFile = createInstallerMediaFile(scaler2, tmpDir);
      // Runs after the media file exists because it takes that file's name.
      DebugGenerator.createDebugInstaller(install4JCompiler, installerFile.getName(), tmpDir, getPlatformName().equals("windows"));
      if (!Install4JApplication.getInstance().isPreserve()) {
        FileUtil.deleteDirectory(tmpDir);
      }
      return installerFile;
    } finally {
      messageSink.popPrefix();
    }
  }

  private File createContentZipFile(PercentScaler scaler1, File tmpDir) throws IOException, InterruptedException {
    File contentZip = new File(tmpDir, "content.zip");
    int compressionMethod = ZipOutputStream.DEFLATED;
    PercentScaler scaler = scaler1;
    // Plain builds deflate into tmpDir/content.zip; LZMA builds store entries uncompressed in the
    // compiler temp dir and compress the whole file afterwards.
    if (isLzmaCompression()) {
      compressionMethod = ZipOutputStream.STORED;
      contentZip = new File(install4JCompiler.getTempDir(), "uncomp_content.zip");
      scaler = new PercentScaler(0f, 0.3f, scaler1);
    }
    ZipArchive contentArchive = new ZipArchive(contentZip, compressionMethod, getCompressionLevel(), install4JCompiler, getMessageSink(), scaler);
    addContent(contentArchive);
    contentArchive.finish();
    Properties properties = new Properties();
    properties.setProperty("content.count", String.valueOf(contentArchive.getEntryCount()));
    properties.setProperty("content.size", String.valueOf(contentArchive.getTotalSize()));
    // Measured before the LZMA pass and the delete, so with LZMA it records the stored zip's size.
    properties.setProperty("file.size", String.valueOf(contentZip.length()));
    FileOutputStream os = new FileOutputStream(new File(tmpDir, "stats.properties"));
    try {
      properties.store(os, "install4j sizes");
    } finally {
      os.close();
    }
    if (isLzmaCompression()) {
      getMessageSink().terminalMessage("Applying LZMA compression", false);
      // Compression fills 0.3 to 1 of scaler1 after zip building took 0 to 0.3; the output lands
      // in tmpDir and the stored zip is then deleted.
      LzmaEncoder.encode(contentZip, new File(tmpDir, "content.zip.lzma"), new PercentScaler(0.3f, 1f, scaler1), getMessageSink(), install4JCompiler, getCompressionLevel());
      contentZip.delete();
    }
    return contentZip;
  }

  protected void addContent(ZipArchive zipArchive) throws IOException, InterruptedException {
    // Adds the distribution directory at the zip root with no mode provider, using a backslash as
    // the path separator.
    ArchiveCompileHelper.addDirectory(zipArchive, getDistributionSourceDirectory(), "", true, null, install4JCompiler, '\\');
  }

  private File prepareInstaller(PercentScaler percentScaler) throws IOException, InterruptedException, CompileException {
    // Scratch dir that collects everything the subclass packs into the installer; mkdir leaves an
    // existing one in place.
    File tmpDir = new File(install4JCompiler.getTempDir(), "javaInstaller");
    tmpDir.mkdir();

    new ComponentChecker(install4JCompiler).checkComponents();

    addPlatformFiles(tmpDir);
    if (install4JCompiler.getConfig().getInstallerGuiConfig().getInstallerType() == 1) {
      compileUninstallLauncher(percentScaler);
    }
    // Setup files are generated last, after the platform files and uninstall launcher, into the
    // same dir.
    new GUISetupFilesGenerator(install4JCompiler, (InstallerMediaSetBase) mediaSetConfig, getConfFileGenerator()).createSetupFiles(tmpDir);

    return tmpDir;
  }

  private void compileUninstallLauncher(PercentScaler percentScaler) throws CompileException, InterruptedException, IOException {
    Launcher uninstallLauncherConfig = getUninstallLauncherConfig();
    if (uninstallLauncherConfig != null) {
      uninstallLauncherConfig.setDirty(true);
      List jreDirList = uninstallLauncherConfig.getLauncherSettings().getJavaLauncherConfig().getVmSelection().getEntries();
      boolean addedJre = mediaSetConfig.getJreSettings().hasJre();
      // With a JRE, the relative "jre" directory goes first in the VM search list for this compile
      // only, unless an equal entry is already there.
      if (addedJre) {
        DirectoryEntry jreEntry = new DirectoryEntry(getConfig());
        jreEntry.setLocation("jre");
        if (!jreDirList.contains(jreEntry))
          jreDirList.add(0, jreEntry);
        else
          addedJre = false;
      }
      try {
        usedLauncherConfigs.add(uninstallLauncherConfig);
        compileLauncher(uninstallLauncherConfig, percentScaler);
      } finally {
        if (addedJre) {
          jreDirList.remove(0);
        }
      }
    }
  }

  protected Launcher getUninstallLauncherConfig() {
    Launcher uninstallLauncherConfig;
    // Builds a fresh launcher on every call, so changes made to a returned one don't carry over to
    // the next.
    uninstallLauncherConfig = new Launcher(getConfig());
    ProjectConfig2 uninstallLauncher = uninstallLauncherConfig.getLauncherSettings();
    final String applicationName = install4JCompiler.getConfig().getProjectInfoSection().getApplicationName(true);
    // The bundle's UninstallerMenuEntry pattern gets the application name as its first argument;
    // the result becomes both the application name and the menu name.
    final String uninstallLabel = MessageFormat.format(resourceBundle.getString("UninstallerMenuEntry"), applicationName);
    uninstallLauncher.getApplicationConfig().setApplicationName(uninstallLabel);
    uninstallLauncherConfig.setMessageSet(mediaSetConfig.getMessageSet());
    ExecutableConfig exeConfig = uninstallLauncher.getExecutableConfig();
    exeConfig.setChangeWorkingDirectory(true);
    exeConfig.setWorkingDirectory("..");
    exeConfig.setExecutableName("uninstall");
    uninstallLauncherConfig.setMenuName(uninstallLabel);
    // Hidden from the menu unless the media set asks for an uninstall icon.
    uninstallLauncherConfig.setExcludeFromMenu(!((InstallerMediaSetBase) mediaSetConfig).isCreateUninstallIcon());
    exeConfig.setExecutableMode(1);
    exeConfig.setRedirectStderr(false);
    exeConfig.setRedirectStdout(false);
    exeConfig.setSingleInstance(true);

    File resourceDir = Install4JApplication.getInstance().getResourceDirectory();
    uninstallLauncherConfig.setPngIcon32File(new File(resourceDir, UNINSTALL_ICON_32_FILENAME).getAbsolutePath());
    uninstallLauncherConfig.setPngIcon16File(new File(resourceDir, UNINSTALL_ICON_16_FILENAME).getAbsolutePath());
    exeConfig.setIconSet(true);

    JavaLauncherConfig javaConfig = uninstallLauncher.getJavaLauncherConfig();
    javaConfig.setMainClass(UNINSTALLER_MAIN_CLASS);
    // getUserLanguageParameter returns either "" or a value with a leading space, so it appends as
    // a separate VM option.
    javaConfig.setVmParameters("-Dsun.java2d.noddraw=true" + getUserLanguageParameter());
    javaConfig.getNativeLibraryDirectories().setDirectories(Collections.singletonList(".install4j"));

    MediaSetUtils.setJreRequirements(getConfig(), uninstallLauncher);
    return uninstallLauncherConfig;
  }

  /**
   * Hook for subclasses to drop platform-specific files into the scratch dir before setup files
   * are generated; does nothing here.
   */
  protected void addPlatformFiles(File env4jTmpDir) throws IOException {
  }

  protected String getUserLanguageParameter() {
    String languageId = ((InstallerMediaSetBase)mediaSetConfig).getLanguageId(true);
    // English adds no option; "de" gives " -Duser.language=de".
    return languageId.equals("en") ? "" : " -Duser.language=" + languageId;
  }

}
