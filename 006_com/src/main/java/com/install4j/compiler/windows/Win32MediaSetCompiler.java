/*
 * Builds the Windows installer executable and its side files. createInstallerMediaFile loads a
 * melmedor template project, fills in the output name, JRE data, application name and the files of
 * the target directory, then compiles it with localized strings from Win32ConfigMapWEngine.
 * addPlatformFiles zips the shared Windows runtime files into platform.zip and then copies start
 * menu and file association icons into .install4j. The resulting icon map is shared by reference
 * with the conf file generator.
 */
package com.install4j.compiler.windows;

import com.welneria.framework.io.CountingInputStream;
import com.welneria.framework.io.FileUtil;
import com.welneria.framework.util.PercentScaler;
import com.melmedor.MessageSink;
import com.melmedor.compiler.CompileException;
import com.melmedor.compiler.MelmeDorCompiler;
import com.melmedor.config.ApplicationConfig2;
import com.melmedor.config.ExecutableConfig;
import com.melmedor.config.JavaLauncherConfig;
import com.melmedor.config.ProjectConfig2;
import com.melmedor.config.model.LocationEntry;
import com.install4j.Install4JApplication;
import com.install4j.compiler.BaseGUIMediaSetCompiler;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.MediaSetUtils;
import com.install4j.compiler.components.TextDisplayUtil;
import com.install4j.compiler.guiconf.BaseGUIConfFileGenerator;
import com.install4j.compiler.guiconf.Win32ConfFileGenerator;
import com.install4j.export.FileAssociation;
import com.install4j.export.FileAssociationsScreen;
import com.install4j.jre.DownloadJreSettings;
import com.install4j.config2.Launcher;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.mediaset.StartMenuEntry;
import com.install4j.mediaset.WindowsMediaSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;
import org.jdom.JDOMException;

/**
 * Builds the Windows installer executable from a template melmedor project, and packs the platform
 * files and icons.
 */
public class Win32MediaSetCompiler extends BaseGUIMediaSetCompiler {

  public final static String PLATFORM_NAME = "windows";

  private final static String INSTALLER_MELMEDOR_FILENAME = "winins_template.melmedor";

  /**
   * Maps each configured icon path string to its copy in .install4j. Its size also supplies the
   * index for the next copy name.
   */
  private HashMap sourceIconToInstallerIcon = new HashMap();

  public Win32MediaSetCompiler(WindowsMediaSet mediaSetConfig, Install4JCompiler install4JCompiler) {
    super(mediaSetConfig, install4JCompiler);
  }

  protected BaseGUIConfFileGenerator getConfFileGenerator() throws CompileException {
    return new Win32ConfFileGenerator(install4JCompiler, (InstallerMediaSetBase) mediaSetConfig, usedLauncherConfigs, usedExternalLauncherConfigs, fileNameToOptions, getOutputBaseFilename(), sourceIconToInstallerIcon);
  }

  protected void compileLauncher(Launcher launcherConfig, PercentScaler percentScaler) throws CompileException, InterruptedException {
    Win32Common.compileLauncher(launcherConfig, percentScaler, install4JCompiler);
  }

  public String getPlatformName() {
    return PLATFORM_NAME;
  }

  protected File createInstallerMediaFile(PercentScaler percentScaler, File targetDirectory) throws InterruptedException, IOException, CompileException {
    String melmedorFileName = new File(Install4JApplication.getInstance().getResourceDirectory(), INSTALLER_MELMEDOR_FILENAME).getAbsolutePath();

    ProjectConfig2 projectConfig;

    try {
      projectConfig = ProjectConfig2.load(melmedorFileName);
    } catch (JDOMException e) {
      throw new CompileException(e);
    }

    // The cast requires the media set's JRE settings to be DownloadJreSettings; any other type
    // fails here with ClassCastException.
    DownloadJreSettings jreSettings = (DownloadJreSettings) mediaSetConfig.getJreSettings();

    ExecutableConfig executableConfig = projectConfig.getExecutableConfig();

    executableConfig.setExecutableName(getOutputBaseFilename());

    // bundle type 2 takes the JRE location from the configured URL
    if (jreSettings.getBundleType() == 2) {
      executableConfig.setJreLocation(jreSettings.getJreUrl(true).trim());
    }

    // For a bundled JRE, its tar.gz is scanned to record the unpacked size and whether any entry
    // ends in .jar.pack.
    if (jreSettings.hasJre()) {
      String includedJre = jreSettings.getIncludedJre(true);
      setJreProperties(Install4JApplication.getInstance().getJRETarGzFile(includedJre), executableConfig);
    }

    // Stderr of the installer goes to error.log, matching the uninstaller setting in
    // getUninstallLauncherConfig.
    executableConfig.setRedirectStderr(true);
    executableConfig.setStderrFile("error.log");

    ApplicationConfig2 applicationConfig = projectConfig.getApplicationConfig();

    applicationConfig.setApplicationName(getConfig().getProjectInfoSection().getApplicationName(true));
    applicationConfig.setDistributionSourceDir(Install4JApplication.getInstance().getResourceDirectory().toString());

    List locationEntries = projectConfig.getIncludedFilesConfig().getIncludedFiles();

    // Only top-level names are listed, so each file or subdirectory directly in targetDirectory
    // becomes one "file" location entry, appended after the template's own entries.
    String[] fileNames = targetDirectory.list();

    for (int i = 0; i < fileNames.length; i++) {
      LocationEntry entry = new LocationEntry(getConfig(), "file");
      File file = new File(targetDirectory, fileNames[i]);

      entry.setLocation(file.toString());
      locationEntries.add(entry);
    }

    JavaLauncherConfig javaLauncherConfig = projectConfig.getJavaLauncherConfig();
    // The user language parameter is appended with no separator added here, so any needed space
    // must come from getUserLanguageParameter.
    javaLauncherConfig.setVmParameters(javaLauncherConfig.getVmParameters(true) + getUserLanguageParameter());
    MediaSetUtils.setJreRequirements(getConfig(), projectConfig);

    MessageSink messageSink = getMessageSink();

    if (percentScaler != null) {
      // Unlike launcher builds, terminal messages are not blocked here; only progress is rescaled.
      messageSink = new MelmeDorMessageSinkAdapter(getMessageSink(), percentScaler);
    }

    MelmeDorCompiler melmeDorCompiler = new MelmeDorCompiler(projectConfig, messageSink);
    String applicationName = install4JCompiler.getConfig().getProjectInfoSection().getApplicationName(true);
    melmeDorCompiler.setConfigMapW(new Win32ConfigMapWEngine(resourceBundle, applicationName).getConfigMap());

    File tempDir = install4JCompiler.getTempDir();
    // Compiles into the temp dir, with its "installer" subdirectory as the working directory, and
    // returns the resulting installer file.
    return melmeDorCompiler.compile(tempDir.getAbsolutePath(), new File(tempDir, "installer"));
  }

  private void addIconsToDistSource() {
    // The map is cleared first so that a repeated run numbers copies from pfi0.ico again.
    sourceIconToInstallerIcon.clear();
    File installerIconDir = new File(getDistributionSourceDirectory(), ".install4j");
    // mkdir creates only the last level; if the parent is missing, every copy fails and is
    // reported as a missing icon.
    installerIconDir.mkdir();
    addProgramFileIcons(installerIconDir);
    addAssociationIcons(installerIconDir);
  }

  private void addProgramFileIcons(File installerIconDir) {
    WindowsMediaSet windowsMediaSet = (WindowsMediaSet) mediaSetConfig;

    List startMenuEntries = windowsMediaSet.getStartMenuEntries();

    for (Iterator iterator = startMenuEntries.iterator(); iterator.hasNext();) {
      StartMenuEntry entry = (StartMenuEntry) iterator.next();
      addIconToRuntimeDirectory(entry.getIcon(true), installerIconDir);
    }
  }

  private void addAssociationIcons(File installerIconDir) {
    FileAssociationsScreen associationsScreen =
        (FileAssociationsScreen) getConfig().getInstallerGuiConfig().getScreen("fileAssociations");

    for (Iterator iterator = associationsScreen.copyAssociations().iterator(); iterator.hasNext();) {
      FileAssociation association = (FileAssociation) iterator.next();
      addIconToRuntimeDirectory(association.getWinIconFile(true), installerIconDir);
    }
  }

  private void addIconToRuntimeDirectory(String iconFilename, File installerIconDir) {
    // Empty names and already copied paths are skipped, so a shared icon is copied once. A new
    // icon is numbered by the map size, e.g. after two copies the third becomes pfi2.ico. A failed
    // copy adds no entry, so the next icon reuses that number.
    if (iconFilename.length() > 0 && !sourceIconToInstallerIcon.containsKey(iconFilename)) {
      try {
        File sourceIconFile = canonicalFileRelativeToConfig(iconFilename);
        File targetIconFile = new File(installerIconDir, "pfi" + sourceIconToInstallerIcon.size() + ".ico");
        FileUtil.copyFile(sourceIconFile, targetIconFile);
        sourceIconToInstallerIcon.put(iconFilename, targetIconFile);
      } catch (IOException e) {
        // Any IOException is only warned about and the build goes on.
        getMessageSink().terminalMessage(TextDisplayUtil.warningOutput("[WARNING] icon file " + TextDisplayUtil.fileOutput(iconFilename) + " could not be found."), false);
      }
    }
  }

  protected void addPlatformFiles(File mediaFileDir) throws IOException {
    ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(new File(mediaFileDir, "platform.zip")));
    try {
      zipOutputStream.setLevel(9);
      File[] platformFiles = Win32Common.getPlatformFiles();
      for (int i = 0; i < platformFiles.length; i++) {
        zipOutputStream.putNextEntry(new ZipEntry(platformFiles[i].getName()));
        InputStream inputStream = new FileInputStream(platformFiles[i]);
        try {
          // Each input stream is closed after its entry is pumped, and the zip stream is closed in
          // the outer finally even if a platform file cannot be opened.
          FileUtil.pumpStream(inputStream, zipOutputStream);
        } finally {
          inputStream.close();
        }
      }
    } finally {
      zipOutputStream.close();
    }

    // Icons are copied only after platform.zip was written without error, since any IOException
    // above leaves this line unreached.
    addIconsToDistSource();
  }

  /**
   * Reads the whole JRE tar.gz once. Every entry is checked for a name ending in ".jar.pack", and
   * the count of bytes read through the gunzipped stream is stored as the unpacked JRE size.
   */
  public static void setJreProperties(File jreTarGz, ExecutableConfig launcherConfig) throws IOException {
    boolean hasPackjar = false;
    InputStream fileInputStream = new FileInputStream(jreTarGz);
    CountingInputStream countingInputStream;
    TarInputStream tarInputStream = null;
    try {
      countingInputStream = new CountingInputStream(new GZIPInputStream(fileInputStream));
      tarInputStream = new TarInputStream(countingInputStream);
      TarEntry tarEntry;

      while ((tarEntry = tarInputStream.getNextEntry()) != null) {
        if (tarEntry.getName().endsWith(".jar.pack"))
          hasPackjar = true;
      }
    } finally {
      if (tarInputStream != null) {
        tarInputStream.close();
      }
      fileInputStream.close();
    }

    launcherConfig.setUnpackedJreSize((int) countingInputStream.getCount());
    launcherConfig.setJreHasPackedJars(hasPackjar);
  }

  protected Launcher getUninstallLauncherConfig() {
    // Takes the uninstaller launcher from the base class and sets stderr redirection to error.log
    // on its executable config before returning it.
    Launcher uninstallerLauncher = super.getUninstallLauncherConfig();
    ExecutableConfig executableConfig = uninstallerLauncher.getLauncherSettings().getExecutableConfig();
    executableConfig.setRedirectStderr(true);
    executableConfig.setStderrFile("error.log");
    return uninstallerLauncher;
  }
}
