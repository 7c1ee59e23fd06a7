/*
 * Holds the configuration shared by all media file types in this package: output file name,
 * install directory, excluded launchers, components and beans, an exclude filter, a variable list,
 * a language override, a JRE option and post-processor settings. Subclasses supply the platform,
 * display name, JRE option and builder; the constructor calls createJreOption after building the
 * other nested objects. writeContent and readContent serialize all of this into one XML element,
 * and copy reuses that path to clone a media file through MediaSetList. Property-change listeners
 * are attached to this item and to the nested language override and JRE option.
 */
package com.install4j.media;

import com.framework.beans.InstallerContext2;
import com.common.model.project.Language;
import com.install4j.config.DistributionItem;
import com.install4j.config.MediaSetList;
import com.install4j.config.Project;
import com.install4j.files.ExcludeFilter;
import com.install4j.gui.HtmlReportExporter;
import com.install4j.gui.MainWindow;
import com.install4j.gui.views.MediaStepPanel;
import com.install4j.gui.views.media.MediaFileWizard;
import com.install4j.gui.views.media.PlatformType;
import com.install4j.gui.views.media2.MediaPlatformStep;
import com.install4j.jre.JreOption;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;
import com.install4j.project.variable.VariableList;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public abstract class MediaFile extends DistributionItem {
  public static final String MEDIA_FILE_NAME_KEY = "mediaFileName";
  public static final String INSTALL_DIR_KEY = "installDir";
  public static final String OVERRIDE_PRINCIPAL_LANGUAGE_KEY = "overridePrincipalLanguage";
  public static final String REQUIRES_64BIT_KEY = "requires64bit";
  public static final String RUN_POST_PROCESSOR_KEY = "runPostProcessor";
  public static final String POST_PROCESSOR_KEY = "postProcessor";
  public static final String FAIL_ON_POST_PROCESSOR_ERROR_KEY = "failOnPostProcessorError";
  /**
   * Attribute name holding each id inside the launcher and component lists.
   */
  private static final String ID_KEY2 = "id";
  private static final String EXCLUDED_LAUNCHERS_KEY = "excludedLaunchers";
  private static final String LAUNCHER_KEY = "launcher";
  private static final String EXCLUDED_COMPONENTS_KEY = "excludedComponents";
  private static final String COMPONENT_KEY = "component";
  private static final String OVERRIDDEN_PRINCIPAL_LANGUAGE_KEY = "overriddenPrincipalLanguage";
  private static final String EXCLUDED_BEANS_KEY = "excludedBeans";
  private static final String BEAN_KEY = "bean";
  private static final String REF_ID_KEY = "refId";

  private String mediaFileName = "";
  private String installDir = "";
  /**
   * These lists hold ids; excludedLaunchers is filled by readContent only for media that is not
   * LauncherAware.
   */
  private List<String> excludedLaunchers;
  private ExcludeFilter excludeFilter;
  private VariableList variableList;
  private List<String> excludedComponents;
  /**
   * Unlike the other lists, created by its initializer, which runs after the DistributionItem
   * constructor and before the constructor body.
   */
  private List<String> excludedBeans = new ArrayList<String>();
  private boolean overridePrincipalLanguage = false;
  private Language languageOverride;
  /**
   * Created by the subclass through createJreOption and never replaced, so listeners registered on
   * it stay attached.
   */
  private JreOption jreOption;
  private boolean requires64bit = false;
  private boolean runPostProcessor = false;
  private String postProcessor = "";
  private boolean failOnPostProcessorError = false;

  /**
   * Subclass fields are not yet initialized when createJreOption runs here, so implementations may
   * use only the context.
   */
  protected MediaFile(InstallerContext2 context, String typeId) {
    super(context, typeId);
    excludedLaunchers = new ArrayList<String>();
    excludeFilter = new ExcludeFilter(getContext());
    variableList = new VariableList(getContext());
    excludedComponents = new ArrayList<String>();
    languageOverride = new Language(getContext());
    jreOption = createJreOption();
  }

  public abstract MediaFileBuilder2 createBuilder(MediaFileBuilder builder);

  public abstract void initDisplayName();

  public abstract String getPlatform();

  public abstract JreOption createJreOption();

  /**
   * Rebases the language override's stored, unexpanded value from the old project directory to the
   * new one; subclasses with script files call this first and then rebase theirs.
   */
  public void replacePaths(File oldProjectDir, File newProjectDir) {
    languageOverride.setValue(Project.resolvePath(languageOverride.getValue(false), oldProjectDir, newProjectDir));
  }

  /**
   * One listener is attached to this item, the language override and the JRE option, so nested
   * changes reach it; removePropertyChangeListener must detach from the same three.
   */
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    registerListener(propertyChangeListener);
    languageOverride.registerListener(propertyChangeListener);
    jreOption.registerListener(propertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    unregisterListener(propertyChangeListener);
    languageOverride.unregisterListener(propertyChangeListener);
    jreOption.unregisterListener(propertyChangeListener);
  }

  /**
   * True here; WindowsArchiveMedia and WindowsInstallerMedia return false.
   */
  public boolean isMultiFile() {
    return true;
  }

  /**
   * expand chooses between the stored text and its expanded form; the setters and writeContent
   * work on the stored text.
   */
  public String getMediaFileName(boolean expand) {
    return getExpandedValue(mediaFileName, expand);
  }

  public void setMediaFileName(String mediaFileName) {
    setStringValue(MEDIA_FILE_NAME_KEY, this.mediaFileName, mediaFileName);
    this.mediaFileName = mediaFileName;
  }

  public String getInstallDir(boolean expand) {
    return getExpandedValue(installDir, expand);
  }

  public void setInstallDir(String installDir) {
    setStringValue(INSTALL_DIR_KEY, this.installDir, installDir);
    this.installDir = installDir;
  }

  public boolean isRunPostProcessor() {
    return runPostProcessor;
  }

  public void setRunPostProcessor(boolean runPostProcessor) {
    setBooleanValue(RUN_POST_PROCESSOR_KEY, this.runPostProcessor, runPostProcessor);
    this.runPostProcessor = runPostProcessor;
  }

  public String getPostProcessor(boolean expand) {
    return getExpandedValue(postProcessor, expand);
  }

  public void setPostProcessor(String postProcessor) {
    setStringValue(POST_PROCESSOR_KEY, this.postProcessor, postProcessor);
    this.postProcessor = postProcessor;
  }

  public boolean isFailOnPostProcessorError() {
    return failOnPostProcessorError;
  }

  public void setFailOnPostProcessorError(boolean failOnPostProcessorError) {
    setBooleanValue(FAIL_ON_POST_PROCESSOR_ERROR_KEY, this.failOnPostProcessorError, failOnPostProcessorError);
    this.failOnPostProcessorError = failOnPostProcessorError;
  }

  /**
   * Returns the live list, so callers edit it in place without going through a setter.
   */
  public List<String> getExcludedLaunchers() {
    return excludedLaunchers;
  }

  public ExcludeFilter getExcludeFilter() {
    return excludeFilter;
  }

  public VariableList getVariableList() {
    return variableList;
  }

  public List<String> getExcludedComponents() {
    return excludedComponents;
  }

  /**
   * Calls setObjectValue only when the new list differs by equals, which compares elements in
   * order, yet still stores the new reference; e.g. replacing [a, b] with a new list [a, b] skips
   * setObjectValue but swaps the list.
   */
  public void setExcludedComponents(List<String> excludedComponents) {
    if (!this.excludedComponents.equals(excludedComponents)) {
      setObjectValue(EXCLUDED_COMPONENTS_KEY, this.excludedComponents, excludedComponents);
    }
    this.excludedComponents = excludedComponents;
  }

  public List<String> getExcludedBeans() {
    return excludedBeans;
  }

  /**
   * Unlike setExcludedComponents, every call reaches setObjectValue, equal lists included.
   */
  public void setExcludedBeans(List<String> excludedBeans) {
    setObjectValue(EXCLUDED_BEANS_KEY, this.excludedBeans, excludedBeans);
    this.excludedBeans = excludedBeans;
  }

  public boolean isOverridePrincipalLanguage() {
    return overridePrincipalLanguage;
  }

  public void setOverridePrincipalLanguage(boolean overridePrincipalLanguage) {
    setBooleanValue(OVERRIDE_PRINCIPAL_LANGUAGE_KEY, this.overridePrincipalLanguage, overridePrincipalLanguage);
    this.overridePrincipalLanguage = overridePrincipalLanguage;
  }

  public Language getLanguageOverride() {
    return languageOverride;
  }

  public boolean isRequires64bit() {
    return requires64bit;
  }

  public void setRequires64bit(boolean requires64bit) {
    setBooleanValue(REQUIRES_64BIT_KEY, this.requires64bit, requires64bit);
    this.requires64bit = requires64bit;
  }

  public JreOption getJreOption() {
    return jreOption;
  }

  /**
   * The name that lists of media files, such as the Build step's selection, show.
   */
  public String toString() {
    return getDisplayName(true);
  }

  /**
   * Clones by serialization: write adds this item's element under a temporary parent, and
   * MediaSetList builds a new media file from that first child. With regenerateId, generateId is
   * called on the copy; otherwise it carries whatever id the XML held.
   */
  public MediaFile copy(boolean regenerateId) {
    org.jdom.Element tempElement = new org.jdom.Element("temp");
    write(tempElement);
    MediaFile mediaFile = MediaSetList.createMediaSet((org.jdom.Element)tempElement.getChildren().get(0), getContext());
    if (regenerateId) {
      mediaFile.generateId();
    }
    return mediaFile;
  }

  @Override
  protected void writeContent(org.jdom.Element element) {
    super.writeContent(element);
    writeString(element, MEDIA_FILE_NAME_KEY, mediaFileName);
    writeString(element, INSTALL_DIR_KEY, installDir);
    writeBoolean(element, OVERRIDE_PRINCIPAL_LANGUAGE_KEY, overridePrincipalLanguage);
    writeBoolean(element, REQUIRES_64BIT_KEY, requires64bit);
    writeBoolean(element, RUN_POST_PROCESSOR_KEY, runPostProcessor);
    writeString(element, POST_PROCESSOR_KEY, postProcessor);
    writeBoolean(element, FAIL_ON_POST_PROCESSOR_ERROR_KEY, failOnPostProcessorError);


    // LauncherAware media store a single launcher id instead, so this list is neither written nor
    // read for them and does not carry over through copy.
    if (!(this instanceof LauncherAware)) {
      writeIdList(excludedLaunchers, element, EXCLUDED_LAUNCHERS_KEY, LAUNCHER_KEY);
    }

    writeIdList(excludedComponents, element, EXCLUDED_COMPONENTS_KEY, COMPONENT_KEY);


    writeExcludedBeans(element);
    writeOverriddenLanguage(element);

    excludeFilter.write(element);
    variableList.write(element);
    jreOption.write(element);
  }

  /**
   * Writes one list element with a child per id, each id under the id key; e.g. ids a and b give
   * excludedComponents with two component children. An empty list still adds the empty list
   * element.
   */
  private void writeIdList(List<String> idList, org.jdom.Element element, String listElementName, String idElementName) {
    org.jdom.Element listElement = new org.jdom.Element(listElementName);
    for (String id : idList) {
      org.jdom.Element idElement = new org.jdom.Element(idElementName);
      writeString(idElement, ID_KEY2, id);
      listElement.addContent(idElement);
    }
    element.addContent(listElement);
  }

  /**
   * Same layout as writeIdList, with each id under the refId key of a bean child.
   */
  private void writeExcludedBeans(org.jdom.Element element) {
    org.jdom.Element excludedBeansElement = new org.jdom.Element(EXCLUDED_BEANS_KEY);
    for (String refId : excludedBeans) {
      org.jdom.Element excludedBeanElement = new org.jdom.Element(BEAN_KEY);
      writeString(excludedBeanElement, REF_ID_KEY, refId);
      excludedBeansElement.addContent(excludedBeanElement);
    }
    element.addContent(excludedBeansElement);
  }

  private void writeOverriddenLanguage(org.jdom.Element element) {
    org.jdom.Element languageElement = new org.jdom.Element(OVERRIDDEN_PRINCIPAL_LANGUAGE_KEY);
    languageOverride.write(languageElement);
    element.addContent(languageElement);
  }

  /**
   * Every read passes the current value as fallback, and the nested objects read from the same
   * element in the same order writeContent writes them.
   */
  @Override
  protected void readContent(org.jdom.Element element) {
    super.readContent(element);
    mediaFileName = readString(element, MEDIA_FILE_NAME_KEY, mediaFileName);
    installDir = readString(element, INSTALL_DIR_KEY, installDir);
    overridePrincipalLanguage = readBoolean(element, OVERRIDE_PRINCIPAL_LANGUAGE_KEY, overridePrincipalLanguage);
    requires64bit = readBoolean(element, REQUIRES_64BIT_KEY, requires64bit);
    this.runPostProcessor = readBoolean(element, RUN_POST_PROCESSOR_KEY, this.runPostProcessor);
    this.postProcessor = readString(element, POST_PROCESSOR_KEY, this.postProcessor);
    this.failOnPostProcessorError = readBoolean(element, FAIL_ON_POST_PROCESSOR_ERROR_KEY, this.failOnPostProcessorError);

    if (!(this instanceof LauncherAware)) {
      readIdList(element, EXCLUDED_LAUNCHERS_KEY, excludedLaunchers, LAUNCHER_KEY);
    }

    readIdList(element, EXCLUDED_COMPONENTS_KEY, excludedComponents, COMPONENT_KEY);
    readExcludedBeans(element);
    readOverriddenLanguage(element);

    excludeFilter.read(element);
    variableList.read(element);
    jreOption.read(element);
  }

  /**
   * Clears the given list in place first, so callers holding it see the new ids; a missing list
   * element leaves it empty and a child without an id attribute is skipped. E.g. children id a,
   * one without id, and id c yield [a, c].
   */
  private void readIdList(org.jdom.Element element, String listElementName, List<String> list, String idElementName) {
    list.clear();
    org.jdom.Element listElement = element.getChild(listElementName);
    if (listElement == null) {
      return;
    }
    for (org.jdom.Element idElement : (List<org.jdom.Element>)listElement.getChildren(idElementName)) {
      String id = idElement.getAttributeValue(ID_KEY2);
      if (id == null) {
        continue;
      }
      list.add(id);
    }
  }

  /**
   * Same rules as readIdList, applied to excludedBeans with refId attributes.
   */
  private void readExcludedBeans(org.jdom.Element element) {
    excludedBeans.clear();
    org.jdom.Element excludedBeansElement = element.getChild(EXCLUDED_BEANS_KEY);
    if (excludedBeansElement == null) {
      return;
    }
    for (org.jdom.Element beanElement : (List<org.jdom.Element>)excludedBeansElement.getChildren(BEAN_KEY)) {
      String refId = beanElement.getAttributeValue(REF_ID_KEY);
      if (refId == null) {
        continue;
      }
      excludedBeans.add(refId);
    }
  }

  /**
   * Unlike the id lists, a missing element keeps the current language instead of resetting it.
   */
  private void readOverriddenLanguage(org.jdom.Element element) {
    org.jdom.Element languageElement = element.getChild(OVERRIDDEN_PRINCIPAL_LANGUAGE_KEY);
    if (languageElement != null) {
      languageOverride.read(languageElement);
    }
  }

  /**
   * Writes an HTML ordered list: the matching platform type is bound to this media file and to a
   * new MediaFileWizard on the media step view before its name is read, then one item gives type
   * and id, and the type appends its own HTML before the list closes.
   */
  public void printHtmlSummary(PrintWriter writer, MainWindow mainWindow) {
    writer.print("<ol>\n");

    PlatformType effectiveMediaType = MediaPlatformStep.findMediaType(this);
    effectiveMediaType.setConfig(this);
    MediaFileWizard wizard = new MediaFileWizard(mainWindow.getViewContainer().getView(MediaStepPanel.class), false);
    wizard.setMediaFile(this);
    effectiveMediaType.initialize(wizard);

    writer.print(HtmlReportExporter.listItem("Installer type:"));
    HtmlReportExporter.writeKeyValueArray(writer, new String[][]{
            {"Media file type", effectiveMediaType.getName()},
            {"ID", getId()},
    });
    writer.print("</li>");
    effectiveMediaType.writeHtml(writer);
    writer.print("</ol>\n");
  }
}
