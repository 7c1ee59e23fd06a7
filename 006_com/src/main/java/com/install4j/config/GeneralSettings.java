/*
 * Holds the project-wide general options (application info, media output, Java version limits, Mac
 * volume data and project-file options) as fields that are saved to and read from attributes of
 * one JDOM element. Most setters fire a property change named by the matching public constant, and
 * the jdk search sequence and variable list are kept as child objects that share the same
 * listeners. saveExtra and readExtra are paired hooks of ApplicationConfig2; read calls the
 * superclass first and then creates an application id if none was loaded. clone gives the copy its
 * own search sequence and variable list by writing both to a scratch element and reading them
 * back. exportSection renders the options as an HTML section with five tabs.
 */
package com.install4j.config;

import com.welneria.framework.html.HTMLExporter;
import com.melmedor.config.ApplicationConfig2;
import com.melmedor.config.ProjectConfig;
import com.melmedor.config.model.SearchSequence;
import com.melmedor.wizard.screens.jdk.SearchSequenceSelector;
import com.install4j.config2.VariableList;
import com.install4j.config.settings.JdkSettings;
import com.install4j.config.settings.MergedProjects;
import com.install4j.config.signing.CodeSigningConfig;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.GeneralSectionAction;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Random;

import org.jdom.Element;

/** General project settings: application info, Java version, media file and project options. */
public class GeneralSettings extends ApplicationConfig2 implements Cloneable {
  /**
   * Each constant is both the attribute name in the project file and the property name passed to
   * firePropertyChange, so renaming one breaks loading of saved projects.
   */
  public static final String APPLICATION_ID = "applicationId";

  public static final String MEDIA_DIR = "mediaDir";
  public static final String MEDIA_FILE_PATTERN = "mediaFilePattern";
  public static final String COMPRESSION = "compression";
  public static final String KEEP_MODIFICATION_TIMES = "keepModificationTimes";

  public static final String SHORT_NAME = "shortName";
  public static final String PUBLISHER = "publisher";
  public static final String PUBLISHER_WEB = "publisherWeb";
  public static final String VERSION = "version";

  public static final String ALL_PATHS_RELATIVE = "allPathsRelative";
  public static final String BACKUP_ON_SAVE = "backupOnSave";
  public static final String AUTO_SAVE = "autoSave";

  public static final String JAVA_MIN_VERSION = "javaMinVersion";
  public static final String JAVA_MAX_VERSION = "javaMaxVersion";
  public static final String ALLOW_BETA_VM = "allowBetaVM";

  public static final String MAC_SIGNATURE = "macSignature";
  public static final String VOLUME_ICON_PATH = "volumeIconPath";
  public static final String VM_PARAMETERS = "vmParameters";
  public static final String VOLUME_ID = "volumeId";

  public static final String LZMA_COMPRESSION = "lzmaCompression";

  private String applicationId = "";
  private String volumeIconPath = "";
  private String vmParameters = "";
  private String volumeId = "";

  private String mediaDir = "";
  /**
   * Default media file name pattern; getMediaFilePattern(true) passes it through resolveValue.
   */
  private String mediaFilePattern = "%SHORT_NAME%_%PLATFORM%_%VERSION%";
  /**
   * Default compression level 6, written as a plain integer attribute.
   */
  private int compression = 6;
  private boolean lzmaCompression = false;
  private boolean keepModificationTimes = false;

  private String shortName = "";
  private String publisher = "";
  private String publisherWeb = "";
  private String version = "";

  private boolean allPathsRelative = false;
  private boolean backupOnSave = false;
  private boolean autoSave = false;

  private String macSignature = "????";

  private String javaMinVersion = "";
  private String javaMaxVersion = "";
  private boolean allowBetaVM = false;

  /**
   * Both objects are created in the constructor (clone gives the copy its own) and never reassigned
   * afterwards, so listeners added to them stay attached.
   */
  private SearchSequence jdkSearchSequence;

  private VariableList variables;

  /**
   * Shared generator; generateApplicationId reseeds it on every call.
   */
  private Random random = new Random();

  /**
   * The two child objects are built against the same root config as this node.
   */
  public GeneralSettings(ProjectConfig rootConfig) {
    super(rootConfig);
    jdkSearchSequence = new SearchSequence(getRootConfig());
    variables = new VariableList(getRootConfig());
  }

  /**
   * Builds four groups of four decimal digits joined by '-', for example "4821-0937-5560-1174",
   * always 19 characters, and stores the result through setApplicationId so listeners see the
   * change. The seed mixes this object's hash, the root config's hash and the current time.
   */
  public void generateApplicationId() {
    StringBuffer buf = new StringBuffer();
    random.setSeed(hashCode() ^ getRootConfig().hashCode() ^ System.currentTimeMillis());
    for (int i = 0; i < 4; i++) {
      if (i > 0) {
        buf.append('-');
      }
      for (int j = 0; j < 4; j++) {
        buf.append(random.nextInt(10));
      }
    }
    setApplicationId(buf.toString());
  }

  /**
   * Registers the listener on this node and on both child objects, so an edit inside the search
   * sequence or the variable list reaches the same listener; removeChangeListener undoes all
   * three.
   */
  public void addChangeListener(PropertyChangeListener l) {
    super.addChangeListener(l);
    jdkSearchSequence.addPropertyChangeListener(l);
    variables.addPropertyChangeListener(l);
  }

  public void removeChangeListener(PropertyChangeListener l) {
    super.removeChangeListener(l);
    jdkSearchSequence.removePropertyChangeListener(l);
    variables.removePropertyChangeListener(l);
  }

  /**
   * Only the media directory is rewritten here, and it goes through setMediaDir so a MEDIA_DIR
   * change is fired.
   */
  public void updatePaths(File modifiedPath, File newPath) {
    setMediaDir(InstallerProject.resolveRelativePath(mediaDir, modifiedPath, newPath));
  }

  private boolean userJarEnabled = true;
  private final com.install4j.config.beans.ExtensionRegistry extensionRegistry = new com.install4j.config.beans.ExtensionRegistry();

  /**
   * The installed extensions that projects can load.
   */
  public com.install4j.config.beans.ExtensionRegistry getExtensionRegistry() {
    return extensionRegistry;
  }

  /**
   * True if the custom code of the installers is packed into user.jar.
   */
  public boolean isUserJarEnabled() {
    return userJarEnabled;
  }

  public void setUserJarEnabled(boolean userJarEnabled) {
    this.userJarEnabled = userJarEnabled;
  }

  /**
   * The VM parameters of the generated installer and uninstaller launchers.
   */
  public String getVmParameters(boolean resolve) {
    // resolve chooses whether resolveValue is applied to the stored text; false returns it for
    // editing and saving.
    return resolveValue(vmParameters, resolve);
  }

  public void setVmParameters(String vmParameters) {
    this.vmParameters = vmParameters;
  }

  /**
   * The volume id of ISO images; the short name when it is not set.
   */
  public String getVolumeId(boolean resolve) {
    // The emptiness test is done on the raw value: with volumeId "" and shortName "myapp", the
    // result is "myapp" (resolved when resolve is true).
    return volumeId.isEmpty() ? getShortName(resolve) : resolveValue(volumeId, resolve);
  }

  public void setVolumeId(String volumeId) {
    this.volumeId = volumeId;
  }

  /**
   * Convenience form that always asks for the resolved id.
   */
  public String getApplicationId() {
    return getApplicationId(true);
  }

  /**
   * The icon file (.icns) of mounted DMG volumes, empty for the default icon.
   */
  public String getVolumeIconPath(boolean resolve) {
    return resolveValue(volumeIconPath, resolve);
  }

  public void setVolumeIconPath(String volumeIconPath) {
    // Like the other firing setters, the event carries the old and new values and is fired before
    // the field is assigned.
    firePropertyChange(VOLUME_ICON_PATH, this.volumeIconPath, volumeIconPath);
    this.volumeIconPath = volumeIconPath;
  }

  public String getApplicationId(boolean resolve) {
    return resolveValue(applicationId, resolve);
  }

  public void setApplicationId(String applicationId) {
    firePropertyChange(APPLICATION_ID, this.applicationId, applicationId);
    this.applicationId = applicationId;
  }

  public String getMediaDir() {
    return mediaDir;
  }

  public void setMediaDir(String mediaDir) {
    firePropertyChange(MEDIA_DIR, this.mediaDir, mediaDir);
    this.mediaDir = mediaDir;
  }

  public String getMediaFilePattern(boolean resolve) {
    return resolveValue(mediaFilePattern, resolve);
  }

  public void setMediaFilePattern(String mediaFilePattern) {
    firePropertyChange(MEDIA_FILE_PATTERN, this.mediaFilePattern, mediaFilePattern);
    this.mediaFilePattern = mediaFilePattern;
  }

  public int getCompression() {
    return compression;
  }

  public void setCompression(int compression) {
    firePropertyChange(COMPRESSION, this.compression, compression);
    this.compression = compression;
  }

  public boolean isLzmaCompression() {
    return lzmaCompression;
  }

  public void setLzmaCompression(boolean lzmaCompression) {
    firePropertyChange(LZMA_COMPRESSION, this.lzmaCompression, lzmaCompression);
    this.lzmaCompression = lzmaCompression;
  }

  public boolean isKeepModificationTimes() {
    return keepModificationTimes;
  }

  public void setKeepModificationTimes(boolean keepModificationTimes) {
    firePropertyChange(KEEP_MODIFICATION_TIMES, this.keepModificationTimes, keepModificationTimes);
    this.keepModificationTimes = keepModificationTimes;
  }

  public String getShortName(boolean resolve) {
    return resolveValue(shortName, resolve);
  }

  public void setShortName(String shortName) {
    firePropertyChange(SHORT_NAME, this.shortName, shortName);
    this.shortName = shortName;
  }

  public String getMacSignature(boolean resolve) {
    return resolveValue(macSignature, resolve);
  }

  public void setMacSignature(String macSignature) {
    firePropertyChange(MAC_SIGNATURE, this.macSignature, macSignature);
    this.macSignature = macSignature;
  }

  public String getPublisher(boolean resolve) {
    return resolveValue(publisher, resolve);
  }

  public void setPublisher(String publisher) {
    firePropertyChange(PUBLISHER, this.publisher, publisher);
    this.publisher = publisher;
  }

  public String getPublisherWeb(boolean resolve) {
    return resolveValue(publisherWeb, resolve);
  }

  public void setPublisherWeb(String publisherWeb) {
    firePropertyChange(PUBLISHER_WEB, this.publisherWeb, publisherWeb);
    this.publisherWeb = publisherWeb;
  }

  public String getVersion(boolean resolve) {
    return resolveValue(version, resolve);
  }

  public void setVersion(String version) {
    firePropertyChange(VERSION, this.version, version);
    this.version = version;
  }

  public boolean isAllPathsRelative() {
    return allPathsRelative;
  }

  public void setAllPathsRelative(boolean allPathsRelative) {
    firePropertyChange(ALL_PATHS_RELATIVE, this.allPathsRelative, allPathsRelative);
    this.allPathsRelative = allPathsRelative;
  }

  public boolean isBackupOnSave() {
    return backupOnSave;
  }

  public void setBackupOnSave(boolean backupOnSave) {
    firePropertyChange(BACKUP_ON_SAVE, this.backupOnSave, backupOnSave);
    this.backupOnSave = backupOnSave;
  }

  public boolean isAutoSave() {
    return autoSave;
  }

  public void setAutoSave(boolean autoSave) {
    firePropertyChange(AUTO_SAVE, this.autoSave, autoSave);
    this.autoSave = autoSave;
  }

  public String getJavaMinVersion(boolean resolve) {
    return resolveValue(javaMinVersion, resolve);
  }

  public void setJavaMinVersion(String javaMinVersion) {
    firePropertyChange(JAVA_MIN_VERSION, this.javaMinVersion, javaMinVersion);
    this.javaMinVersion = javaMinVersion;
  }

  public String getJavaMaxVersion(boolean resolve) {
    return resolveValue(javaMaxVersion, resolve);
  }

  public void setJavaMaxVersion(String javaMaxVersion) {
    firePropertyChange(JAVA_MAX_VERSION, this.javaMaxVersion, javaMaxVersion);
    this.javaMaxVersion = javaMaxVersion;
  }

  public void setAllowBetaVM(boolean allowBetaVM) {
    firePropertyChange(ALLOW_BETA_VM, this.allowBetaVM, allowBetaVM);
    this.allowBetaVM = allowBetaVM;
  }

  public boolean isAllowBetaVM() {
    return allowBetaVM;
  }

  public SearchSequence getJdkSearchSequence() {
    return jdkSearchSequence;
  }

  public VariableList getVariables() {
    return variables;
  }

  /** Settings read by the later compiler (media.MediaBuilder) and its Code Signing step; this version's project file has none of them. */
  private boolean createChecksums = true;
  private boolean pack200Compression = false;
  private CodeSigningConfig signingSettings = new CodeSigningConfig(null);
  private JdkSettings jdkSettings = new JdkSettings();
  private MergedProjects mergedProjects = new MergedProjects();

  public boolean isCreateChecksums() {
    return createChecksums;
  }

  public boolean isPack200Compression() {
    return pack200Compression;
  }

  public CodeSigningConfig getSigningSettings() {
    return signingSettings;
  }

  public JdkSettings getJdkSettings() {
    return jdkSettings;
  }

  public MergedProjects getMergedProjects() {
    return mergedProjects;
  }

  /**
   * super.clone copies the fields, and the copy's listeners are removed so it starts detached.
   * Only the search sequence and the variable list are rebuilt: both are saved into one scratch
   * "copy" element and read back into fresh objects bound to the same root config. A
   * CloneNotSupportedException makes the method return null.
   */
  public Object clone() {
    try {
      GeneralSettings result = (GeneralSettings)super.clone();
      result.removeAllPropertyChangeListeners();
      Element copy = new Element("copy");
      jdkSearchSequence.save(copy);
      variables.save(copy);
      result.jdkSearchSequence = new SearchSequence(getRootConfig());
      result.jdkSearchSequence.read(copy);
      result.variables = new VariableList(getRootConfig());
      result.variables.read(copy);
      return result;
    }
    catch (CloneNotSupportedException e) {
      return null;
    }
  }

  /**
   * Every attribute written here has a matching read in readExtra; adding a setting needs both so
   * it survives a save and reload.
   */
  protected void saveExtra(Element parent) {
    parent.setAttribute(APPLICATION_ID, applicationId);

    // Both path fields go through toFileAttribute here and readFileAttribute in readExtra, unlike
    // the plain string attributes.
    parent.setAttribute(MEDIA_DIR, toFileAttribute(mediaDir));
    parent.setAttribute(MEDIA_FILE_PATTERN, mediaFilePattern);
    parent.setAttribute(COMPRESSION, String.valueOf(compression));
    parent.setAttribute(LZMA_COMPRESSION, String.valueOf(lzmaCompression));
    parent.setAttribute(KEEP_MODIFICATION_TIMES, String.valueOf(keepModificationTimes));

    parent.setAttribute(SHORT_NAME, shortName);
    parent.setAttribute(PUBLISHER, publisher);
    parent.setAttribute(PUBLISHER_WEB, publisherWeb);
    parent.setAttribute(VERSION, version);

    parent.setAttribute(ALL_PATHS_RELATIVE, String.valueOf(allPathsRelative));
    parent.setAttribute(BACKUP_ON_SAVE, String.valueOf(backupOnSave));
    parent.setAttribute(AUTO_SAVE, String.valueOf(autoSave));

    parent.setAttribute(MAC_SIGNATURE, macSignature);
    parent.setAttribute(VOLUME_ICON_PATH, toFileAttribute(volumeIconPath));
    parent.setAttribute(VM_PARAMETERS, vmParameters);
    parent.setAttribute(VOLUME_ID, volumeId);
    parent.setAttribute(JAVA_MIN_VERSION, javaMinVersion);
    parent.setAttribute(JAVA_MAX_VERSION, javaMaxVersion);
    parent.setAttribute(ALLOW_BETA_VM, String.valueOf(allowBetaVM));

    // The search sequence and variables write their own content into the same element after the
    // attributes, and readExtra reads them back from it.
    jdkSearchSequence.save(parent);
    variables.save(parent);
  }

  /**
   * The check runs after super.read, so it sees the state reading left behind. A new id is
   * generated only when the id is still empty and the root config is not read-only.
   */
  public void read(Element parent) {
    super.read(parent);

    // The test uses the raw field after reading, so an id present in the file is kept, and a
    // read-only root config never gets a generated id.
    if (applicationId.equals("") && !getRootConfig().isReadOnly()) {
      generateApplicationId();
    }
  }

  protected void readExtra(Element tag) {
    // Every read passes the current field value as the default, so an attribute missing from the
    // element leaves that field as it was.
    applicationId = readAttribute(tag, APPLICATION_ID, applicationId);

    mediaDir = readFileAttribute(tag, MEDIA_DIR, mediaDir);
    mediaFilePattern = readAttribute(tag, MEDIA_FILE_PATTERN, mediaFilePattern);
    compression = readAttribute(tag, COMPRESSION, compression);
    lzmaCompression = readAttribute(tag, LZMA_COMPRESSION, lzmaCompression);
    keepModificationTimes = readAttribute(tag, KEEP_MODIFICATION_TIMES, keepModificationTimes);

    shortName = readAttribute(tag, SHORT_NAME, shortName);
    publisher = readAttribute(tag, PUBLISHER, publisher);
    publisherWeb = readAttribute(tag, PUBLISHER_WEB, publisherWeb);
    version = readAttribute(tag, VERSION, version);

    allPathsRelative = readAttribute(tag, ALL_PATHS_RELATIVE, allPathsRelative);
    backupOnSave = readAttribute(tag, BACKUP_ON_SAVE, backupOnSave);
    autoSave = readAttribute(tag, AUTO_SAVE, autoSave);

    macSignature = readAttribute(tag, MAC_SIGNATURE, macSignature);
    volumeIconPath = readFileAttribute(tag, VOLUME_ICON_PATH, volumeIconPath);
    vmParameters = readAttribute(tag, VM_PARAMETERS, vmParameters);
    volumeId = readAttribute(tag, VOLUME_ID, volumeId);
    javaMinVersion = readAttribute(tag, JAVA_MIN_VERSION, javaMinVersion);
    javaMaxVersion = readAttribute(tag, JAVA_MAX_VERSION, javaMaxVersion);

    allowBetaVM = readAttribute(tag, ALLOW_BETA_VM, allowBetaVM);

    // Both children read from the same tag that saveExtra gave them.
    jdkSearchSequence.read(tag);
    variables.read(tag);
  }

  /**
   * Values are read with resolve false, so the export shows the text as entered; publisher and
   * publisherWeb use the raw fields directly.
   */
  public void exportSection(PrintWriter writer, Install4JFrame frame) {
    ProjectExporter.addSectionHeader(writer, (AbstractSectionAction)frame.getAction(GeneralSectionAction.class));
    ProjectExporter.addTabStart(writer);
    {
      ProjectExporter.addTabHeader(writer, "Application Info", null);
      ProjectExporter.addNameValueTable(writer, new String[][]{
        {"Full name", HTMLExporter.escapeForHTML(getApplicationName(false))},
        {"Short name", HTMLExporter.escapeForHTML(getShortName(false))},
        {"Version", getVersion(false)},
        {"Publisher", HTMLExporter.escapeForHTML(publisher)},
        {"Publisher URL", HTMLExporter.escapeForHTML(publisherWeb)}
      });
      ProjectExporter.addTabFooter(writer);
      ProjectExporter.addTabHeader(writer, "Java Version", null);
      // The search sequence cell holds HTML built by searchSequenceText rather than plain text.
      ProjectExporter.addNameValueTable(writer, new String[][]{
        {"Minimum version", javaMinVersion},
        {"Maximum version", javaMaxVersion},
        {"Allow beta VMs on Windows", String.valueOf(allowBetaVM)},
        {"Search sequence", searchSequenceText()}
      });
      ProjectExporter.addTabFooter(writer);
      ProjectExporter.addTabHeader(writer, "Media File Options", null);
      ProjectExporter.addNameValueTable(writer, new String[][]{
        {"Media output directory", HTMLExporter.escapeForHTML(mediaDir)},
        {"Media file pattern", HTMLExporter.escapeForHTML(mediaFilePattern)},
        {"Compression level", String.valueOf(compression)},
        {"Use LZMA compression", String.valueOf(lzmaCompression)}
      });
      ProjectExporter.addTabFooter(writer);

      ProjectExporter.addTabHeader(writer, "Variables", null);
      ProjectExporter.addVariablesList(writer, variables.getVariables(), "no variables defined");
      ProjectExporter.addTabFooter(writer);

      ProjectExporter.addTabHeader(writer, "Project options", null);
      // The project options are shown as check marks from ProjectExporter.getCheck instead of
      // true/false.
      ProjectExporter.addNameValueTable(writer, new String[][]{
        {"make all paths relative when saving the project file", ProjectExporter.getCheck(allPathsRelative)},
        {"create backup files when saving", ProjectExporter.getCheck(backupOnSave)},
        {"auto save every 5 minutes", ProjectExporter.getCheck(autoSave)}
      });
      ProjectExporter.addTabFooter(writer);
    }
    ProjectExporter.addTabEnd(writer);
    ProjectExporter.addSectionFooter(writer);
  }

  /**
   * Renders the search sequence entries as an HTML list into memory; the flush makes sure
   * everything written has reached the StringWriter before it is read.
   */
  private String searchSequenceText() {
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter(stringWriter);
    ProjectExporter.addList(printWriter, jdkSearchSequence.getEntries(), new SearchSequenceSelector.SearchSequenceCellRenderer());
    printWriter.flush();
    return stringWriter.toString();
  }


  /**
   * One Languages instance, returned by both getLanguages and getLanguageSettings.
   */
  private final com.melmedor.config.Languages languages = new com.melmedor.config.Languages();

  /**
   * The principal and additional languages of the installers (read by the media builders).
   */
  public com.melmedor.config.Languages getLanguages() {
    return languages;
  }

  public com.melmedor.config.Languages getLanguageSettings() {
    return languages;
  }

  /**
   * The next three methods are alternate names that only delegate to isPack200Compression,
   * isCreateChecksums and getApplicationName.
   */
  public boolean isPack200Enabled() {
    return isPack200Compression();
  }

  public boolean isCreateChecksum() {
    return isCreateChecksums();
  }

  public String getFullName(boolean resolve) {
    return getApplicationName(resolve);
  }
}
