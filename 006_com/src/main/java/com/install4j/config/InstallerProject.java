/*
 * Represents one installer project as seven section objects, each constructed with this project as
 * its owner, and passes every whole-project operation to them in the same fixed order. The static
 * load method picks either the given file or a template in the application's config directory and
 * hands it to the inherited loadFile, which reads the file and calls back into readContent. Saving
 * through writeContent, export, path relocation and listener registration walk the same sections.
 * resolveRelativePath rewrites a path recorded relative to one file so that it is relative to the
 * project file's folder.
 */
package com.install4j.config;

import com.melmedor.config.MessageSinkHolder;
import com.melmedor.config.ProjectConfig;
import com.melmedor.license.DirectoryPresets;
import com.install4j.Install4JApplication;
import com.install4j.config2.IdentifiedEntry;
import com.install4j.gui.Install4JFrame;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.jdom.Element;
import org.jdom.JDOMException;

public class InstallerProject extends ProjectConfig
{
  public static final String PROJECT_EXTENSION = "install4j";
  private static final String PROJECT_TYPE = "install4j";
  private static final String TEMPLATE_FILE_NAME = "template." + PROJECT_EXTENSION;

  /**
   * The IdentifiedEntry counter is reset before the project or any section exists, so the reset
   * comes before any entry created while this file is read.
   */
  public static InstallerProject load(String projectPath) throws IOException, JDOMException {
    IdentifiedEntry.resetIdCounter();
    InstallerProject result = new InstallerProject();
    File file;
    boolean template;
    // A null path means no project file was chosen, so the template is loaded and loadFile is told
    // so through its template flag.
    if (projectPath == null) {
      Install4JApplication app = Install4JApplication.getInstance();
      file = new File(app.getConfigDirectory(), TEMPLATE_FILE_NAME);
      template = true;
    } else {
      file = new File(projectPath);
      template = false;
    }
    result.loadFile(file, template);
    return result;
  }

  /**
   * Whitespace-only input yields an empty string, and a null path fails on trim. A relative path
   * is first anchored at the source file's folder and then passed to makeRelative against the
   * project folder; for example, lib/a.jar with a source file /s/other becomes /s/lib/a.jar before
   * that step.
   */
  public static String resolveRelativePath(String path, File projectFile, File sourceFile) {
     if (path.trim().length() == 0)
      return "";
    // Absolute paths ignore sourceFile. Relative paths stay unchanged when there is no source file
    // or when it is the project file itself.
    if (new File(path).isAbsolute())
      return makeRelative(new File(path), projectFile.getParentFile()).getPath();
    else if (sourceFile == null || projectFile.equals(sourceFile))
      return path;
    else
      return makeRelative(new File(sourceFile.getParentFile(), path), projectFile.getParentFile()).getPath();
  }

  /**
   * The section fields are assigned only in the constructor, so every getter returns the same
   * instance for the whole life of the project.
   */
  private GeneralSettings projectInfoSection;
  private FilesSettings filesSettings;
  private LaunchersSection launchersSection;
  private InstallerGuiConfig installerGuiConfig;
  private MediaSetsSection mediaSetsSection;
  private BuildSelection buildSelection;
  private VariableReplacer variableReplacer;

  public InstallerProject() {
    projectInfoSection = new GeneralSettings(this);
    filesSettings = new FilesSettings(this);
    launchersSection = new LaunchersSection(this);
    installerGuiConfig = new InstallerGuiConfig(this);
    mediaSetsSection = new MediaSetsSection(this);
    buildSelection = new BuildSelection(this);
    variableReplacer = new VariableReplacer(this);
  }

  public VariableReplacer getVariableReplacer() {
    return variableReplacer;
  }

  /**
   * Export writes the sections to the writer in the same order in which they are read and saved.
   */
  public void export(PrintWriter printWriter, Install4JFrame install4JFrame)
  {
    projectInfoSection.exportSection(printWriter, install4JFrame);
    filesSettings.exportSection(printWriter, install4JFrame);
    launchersSection.export(printWriter, install4JFrame);
    installerGuiConfig.exportSection(printWriter, install4JFrame);
    mediaSetsSection.export(printWriter, install4JFrame);
    buildSelection.exportBuildSection(printWriter, install4JFrame);
  }

  /**
   * A read-only project passes null as the old project file. The cast of getDirectoryPresets
   * relies on createDirectoryPresets returning a RelocatableFilesSettings.
   */
  public void relocatePaths(File targetFolder) {
    File oldProjectFile = isReadOnly() ? null : getFile();
    projectInfoSection.updatePaths(targetFolder, oldProjectFile);
    filesSettings.updatePaths(targetFolder, oldProjectFile);
    launchersSection.build(targetFolder, oldProjectFile);
    installerGuiConfig.updateFiles(targetFolder, oldProjectFile);
    mediaSetsSection.build(targetFolder, oldProjectFile);
    ((RelocatableFilesSettings) getDirectoryPresets()).updatePaths(targetFolder, oldProjectFile);
  }

  public GeneralSettings getProjectInfoSection() {
    return projectInfoSection;
  }

  /**
   * Returns the same object as getProjectInfoSection.
   */
  public GeneralSettings getGeneralSettings() {
    return projectInfoSection;
  }

  public FilesSettings getFilesSettings() {
    return filesSettings;
  }

  public LaunchersSection getLaunchersSection() {
    return launchersSection;
  }

  public InstallerGuiConfig getInstallerGuiConfig() {
    return installerGuiConfig;
  }

  public MediaSetsSection getMediaSetsSection() {
    return mediaSetsSection;
  }

  public BuildSelection getBuildSelection() {
    return buildSelection;
  }

  /**
   * A listener is registered on the project and on each section. The launcher and media-set
   * sections also remember it and attach it to their entries, including entries added later.
   */
  public void addChangeListener(PropertyChangeListener changeListener) {
    super.addChangeListener(changeListener);
    projectInfoSection.addChangeListener(changeListener);
    filesSettings.addChangeListener(changeListener);
    launchersSection.addListener(changeListener);
    installerGuiConfig.addChangeListener(changeListener);
    mediaSetsSection.addListener(changeListener);
    buildSelection.addChangeListener(changeListener);
  }

  /**
   * Mirrors addChangeListener section by section, so a listener added there is detached everywhere
   * it was attached.
   */
  public void removeChangeListener(PropertyChangeListener changeListener) {
    super.removeChangeListener(changeListener);
    projectInfoSection.removeChangeListener(changeListener);
    filesSettings.removeChangeListener(changeListener);
    launchersSection.removeListener(changeListener);
    installerGuiConfig.removeChangeListener(changeListener);
    mediaSetsSection.removeListener(changeListener);
    buildSelection.removeChangeListener(changeListener);
  }

  /**
   * The variable replacer also serves as the path resolver.
   */
  public MessageSinkHolder getPathResolver() {
    return variableReplacer;
  }

  /**
   * Relative paths in the configuration are resolved against the distribution source directory of
   * the general settings.
   */
  protected String getRelativeConfigPath() {
    return projectInfoSection.getDistributionSourceDir();
  }

  protected String getRootElementName() {
    return PROJECT_TYPE;
  }

  /**
   * Every section reads from the same root element. The launcher and media-set sections clear
   * their previous entries first, so reading again replaces content instead of adding to it.
   */
  protected void readContent(Element element) {
    projectInfoSection.read(element);
    filesSettings.read(element);
    launchersSection.read(element);
    installerGuiConfig.read(element);
    mediaSetsSection.read(element);
    buildSelection.read(element);
  }

  /**
   * Each section appends its own child element to the root, in read order.
   */
  protected void writeContent(Element element) {
    projectInfoSection.save(element);
    filesSettings.save(element);
    launchersSection.save(element);
    installerGuiConfig.save(element);
    mediaSetsSection.save(element);
    buildSelection.save(element);
  }

  /**
   * relocatePaths casts the presets back to RelocatableFilesSettings, so changing the type created
   * here breaks that cast.
   */
  protected DirectoryPresets createDirectoryPresets()
  {
    return new RelocatableFilesSettings();
  }

  protected String getCurrentVersion() {
    return "3.2.5";
  }
}
