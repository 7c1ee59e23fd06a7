/*
 * Writes one media file's runtime configuration as an XML document named i4jparams.conf, built
 * from the project model. writeParameters is the entry point: it sets the output and source
 * directories, defers script compilation, and builds the common sections through addSections. It
 * then lets the subclass add its platform element, flushes the queued scripts, and appends their
 * class origins before serializing. While the sections are built, referenced files are copied into
 * the output directory under generated names, and extension jars plus their Depends-On jars are
 * unpacked into the source directory. Sets and a map on the instance record what was already
 * copied or unpacked. Subclasses adapt paths, suffixes, launcher extras and the default install
 * directory through protected hooks.
 */
package com.install4j.platformconfig;

import com.common.ui.util.BeanAttributes;
import com.base.lib.util.ClassJarInfo;
import com.common.util.lang.VersionUtil;
import com.framework.core.util.XmlAttributes;
import com.install4j.io.FileUtil2;
import com.common.ProgressLog;
import com.common.config.ExecutableSettings;
import com.common.config.ExecutableType;
import com.common.model.LocalizationRegistry;
import com.common.model.project.Language;
import com.common.model.project.LanguageSet;
import com.core.util.BuildException;
import com.common.util.InstallerException;
import com.common.config.VariableException;
import com.common.util.FileChecksum;
import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.media2.MediaFileBuilder;
import com.install4j.media2.MediaFileBuilder2;
import com.install4j.archive.files.CustomCodeBuilder;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.script.ScriptCompiler;
import com.install4j.config.ApplicationInfo;
import com.install4j.config.CommonSettings;
import com.install4j.config.FileDistribution;
import com.install4j.config.InstallerSettings;
import com.install4j.config.Project;
import com.install4j.config.ProjectVariableReplacer;
import com.install4j.actions.AbstractBeanNode;
import com.install4j.actions.ActionNode;
import com.install4j.actions.ApplicationConfig;
import com.install4j.actions.ApplicationType;
import com.install4j.actions.ConditionalNode;
import com.install4j.actions.ConfigType;
import com.install4j.actions.FormComponentConfig;
import com.install4j.actions.GroupConfig;
import com.install4j.beans.InsetSide;
import com.install4j.actions.LinkConfig;
import com.install4j.actions.ScreenConfig;
import com.install4j.components.ComponentNode;
import com.install4j.components.FolderNode;
import com.install4j.components.TreeNode2;
import com.install4j.files.AbstractFileEntry;
import com.install4j.files.FileSet;
import com.install4j.files.FilterEntry;
import com.install4j.files.IncludeFilter;
import com.install4j.files.RootFileSet;
import com.install4j.ide.JdkSettings;
import com.install4j.jre.IncludedJreOption;
import com.install4j.jre.JreBundleOption;
import com.install4j.jre.JreOption;
import com.install4j.launcher.Launcher;
import com.install4j.media.ContentFilesType;
import com.install4j.media.DownloadableMediaFile;
import com.install4j.media.MediaFile;
import com.install4j.gui.jre.JreInfo;
import com.install4j.gui.jre.JreRegistry;
import com.install4j.runtime.beans.SystemLoaded;
import com.install4j.runtime.beans.applications.UninstallerApplication;
import com.install4j.runtime.installer.config.ScriptClassOrigin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.zip.CRC32;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The collections and counter keep their contents across calls, so calling writeParameters twice
 * on one instance reuses the earlier external file names and skips archives it already unpacked.
 */
public abstract class InstallerXmlWriter {
    private MediaFileBuilder2 context;
    private MediaFile installer;
    /**
     * Receives this writer at construction and, in addNodeAttributes, turns each bean's serialized
     * element into its written form.
     */
    private ScriptPropertyProcessor beanWriter;
    /**
     * Relative names registered through addExtraFile. addCustomCode reads them once during
     * addSections, before applications are processed, so names added after that point are never
     * written.
     */
    private List<String> extraFiles = new ArrayList<String>();
    /**
     * Canonical jar files already unpacked from Depends-On lists. It is shared by all extensions,
     * so a jar named by several extensions is unpacked only once.
     */
    private Set<File> visitedDependencies = new HashSet<File>();
    /**
     * Canonical extension archives already unpacked; addExtensionFor uses the boolean result of
     * Set.add to detect the first sighting.
     */
    private Set<File> addedExtensions = new HashSet<File>();
    private File outputDir;
    private File sourceDir;
    /**
     * Base-36 CRC32 of the application id, used by externalFileName as a suffix on every copied
     * file name.
     */
    private String configHash;
    /**
     * Post-incremented for each new external file, so the first copied file gets index 0, the next
     * 1, and so on.
     */
    private int externalCounter = 0;
    /**
     * Maps a canonical source file to its generated name, so the same file reached through
     * different relative paths is copied only once.
     */
    private Map<File, String> externalFileNames = new HashMap<File, String>();
    /**
     * Manifest attribute read by copyDependencies; its value is a space-separated list of jar
     * names relative to the extension's directory.
     */
    public static final String DEPENDS_ON = "Depends-On";

    /**
     * Caches the media file from the builder and derives configHash from the application id before
     * any file is copied.
     */
    protected InstallerXmlWriter(MediaFileBuilder2 context) {
        this.context = context;
        installer = context.getMediaFile();
        beanWriter = new ScriptPropertyProcessor(this);

        try {
            // CRC32 yields an unsigned 32-bit value in a long. In radix 36 (Character.MAX_RADIX)
            // that is at most 7 characters, because 36^6 is about 2.18e9 and 36^7 about 7.8e10.
            // For example, a checksum of 36 becomes "10".
            final CRC32 crc32 = new CRC32();
            crc32.update(context.getContext().getConfig().getApplicationInfo().getApplicationId(true).getBytes("UTF-8"));
            configHash = Long.toString(crc32.getValue(), Character.MAX_RADIX);

        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required by the Java platform, so this branch is not expected to
            // run; if it did, the suffix would shrink to a bare "_".
            e.printStackTrace();
            configHash = "";
        }
    }

    /**
     * Subclass hook. It runs after all common sections are appended, so its content follows them,
     * and before the deferred scripts are flushed, so scripts it compiles are included in the
     * flush.
     */
    protected abstract void addPlatformElement(Element baseElement);

    /**
     * Must run before any call that copies external files or unpacks extensions, because those
     * methods resolve against outputDir and sourceDir, which are set only here.
     */
    public void writeParameters(File outputDir, File sourceDir) throws IOException, InstallerException {
        this.outputDir = outputDir;
        this.sourceDir = sourceDir;
        final ScriptCompiler scriptCompiler = ScriptCompiler.getInstance();
        // Scripts compiled while the sections are built are collected and compiled together by
        // flushDeferredCompilation below. Compilation must therefore be deferred before
        // addSections runs, and flushed only after addPlatformElement has added its content.
        scriptCompiler.deferCompilation();

        // The file is created before any section is built. If building fails, the finally block
        // closes it and an empty file is left behind, since output is written only at the end.
        final OutputStream os = new FileOutputStream(new File(outputDir, "i4jparams.conf"));
        try {
        Element baseElement = new Element("config");
        // The root element's type attribute carries the media file's platform string.
        XmlAttributes.setString(baseElement, "type", installer.getPlatform());

        addSections(baseElement);
        addPlatformElement(baseElement);

        // The custom code class loader is set right before the flush. The flush compiles every
        // script queued by compileScript against the project's minimum Java version and sourceDir,
        // and returns their origins.
        scriptCompiler.setClassLoader(getApplication().getInstallerSettings().getCustomCode().getClassLoader());
        final List<ScriptClassOrigin> scriptClassOrigins = scriptCompiler.flushDeferredCompilation(getApplication().getApplicationInfo().getMinimumJavaVersion(true), sourceDir);
        final Element scriptClassOriginsElement = new Element("scriptClassOrigins");
        addScriptClassOrigins(scriptClassOriginsElement, scriptClassOrigins);
        // The script origins element comes last, after the platform element, because the origins
        // exist only once the flush has run.
        baseElement.addContent(scriptClassOriginsElement);

        Format format = Format.getPrettyFormat();
        // TRIM_FULL_WHITE empties text nodes made only of whitespace and keeps other text as it
        // is, so descriptions and messages are written unchanged.
        format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
        XMLOutputter xmlOutputter = new XMLOutputter(format);
        xmlOutputter.output(new Document(baseElement), os);
        } finally {
            os.close();
        }
    }

    /**
     * Writes one class element per origin, with its class, bean type, bean name, property and
     * parent screen. A null list leaves the scriptClassOrigins element empty.
     */
    private void addScriptClassOrigins(Element e, List<ScriptClassOrigin> scriptClassOrigins) {
        if (scriptClassOrigins == null) {
            return;
        }

        for (ScriptClassOrigin classOrigin : scriptClassOrigins) {
            final Element classElement = new Element("class");
            XmlAttributes.setString(classElement, "className", classOrigin.getClassName());
            XmlAttributes.setString(classElement, "beanType", classOrigin.getBeanType());
            XmlAttributes.setString(classElement, "beanName", classOrigin.getBeanName());
            XmlAttributes.setString(classElement, "propertyName", classOrigin.getPropertyName());
            XmlAttributes.setString(classElement, "parentScreen", classOrigin.getParentScreen());
            e.addContent(classElement);
        }
    }

    protected MediaFileBuilder2 getContext() {
        return context;
    }

    protected MediaFile getInstaller() {
        return installer;
    }

    /**
     * Each section element is filled completely before it is attached, and the fill order matters.
     * addLanguages copies message files. addCustomCode reads extraFiles at this moment.
     * addApplications compiles scripts and unpacks extensions.
     */
    private void addSections(Element baseElement) throws IOException, InstallerException {
        Element general = new Element("general");
        addGeneralInfo(general);
        final Element languages = new Element("languages");
        addLanguages(languages);
        final Element variables = new Element("variables");
        addVariables(variables);
        final Element customCode = new Element("customCode");
        addCustomCode(customCode);
        final Element applications = new Element("applications");
        addApplications(applications);
        final Element launchers = new Element("launchers");
        addLaunchers(launchers);

        baseElement.addContent(general);
        baseElement.addContent(languages);
        baseElement.addContent(variables);
        baseElement.addContent(customCode);
        baseElement.addContent(applications);
        baseElement.addContent(launchers);

        // Media files that are not DownloadableMediaFile get none of the file-related sections: no
        // external roots, file sets, components, file options or uninstall deletes.
        if (installer instanceof DownloadableMediaFile) {
            final Element externalRootsElement = new Element("externalRoots");
            addExternalRoots(externalRootsElement);
            final Element fileSetsElement = new Element("filesets");
            addFilesets(fileSetsElement, getApplication().getResourceList().getFileSets());
            final Element componentsElement = new Element("components");
            addComponents((DownloadableMediaFile) installer, componentsElement, getApplication().getResourceList().getComponents());
            final Element fileOptions = new Element("fileOptions");
            addFileOptions(fileOptions);
            final Element uninstallDeletes = new Element("uninstallDelete");
            addUninstallDeletes(uninstallDeletes);
            baseElement.addContent(externalRootsElement);
            baseElement.addContent(fileSetsElement);
            baseElement.addContent(componentsElement);
            baseElement.addContent(fileOptions);
            baseElement.addContent(uninstallDeletes);
        }
    }

    /**
     * Writes every root of the resource list unfiltered, with its id, resolved location and owning
     * file set id.
     */
    private void addExternalRoots(Element e) {
        final List<RootFileSet> roots = getApplication().getResourceList().getRoots();
        for (RootFileSet root : roots) {
            final Element rootEntry = new Element("externalRoot");
            XmlAttributes.setString(rootEntry, "id", root.getId());
            XmlAttributes.setString(rootEntry, "location", root.getLocation(true));
            XmlAttributes.setString(rootEntry, "fileset", root.getFileSet());
            e.addContent(rootEntry);
        }
    }

    /**
     * Backslashes become slashes and the subclass prefix is prepended. For example, "lib\\a.jar"
     * with the default empty prefix becomes "lib/a.jar".
     */
    private void addCustomCode(Element customCode) {
        for (String extraFile : extraFiles) {
            final Element fileEntry = new Element("entry");
            XmlAttributes.setString(fileEntry, "name", getDirPrefix() + extraFile.replace('\\', '/'));
            customCode.addContent(fileEntry);
        }
    }

    /**
     * Hook called only for service launchers, after the startupType attribute is set; the default
     * adds nothing.
     */
    protected void addLauncherExtras(Element serviceEntry, Launcher launcher) {

    }

    /**
     * Values in the builder's attribute map are either AbstractFileEntry, written as an entry with
     * overwrite, shared, mode and uninstall settings, or anything else, cast to String and written
     * as a dir mode. A non-String value there would raise ClassCastException.
     */
    private void addFileOptions(Element fileOptions) {
        for (Map.Entry<String, Object> attributeEntry : context.getAttributes().entrySet()) {
            final String path = attributeEntry.getKey();
            if (attributeEntry.getValue() instanceof AbstractFileEntry) {
                final AbstractFileEntry fileEntry = (AbstractFileEntry) attributeEntry.getValue();
                final Element entry = new Element("entry");
                XmlAttributes.setString(entry, "name", getDirPrefix() + path.replace('\\', '/'));
                XmlAttributes.setInt(entry, "overwrite", fileEntry.getOverwriteMode().getIntValue());
                XmlAttributes.setBoolean(entry, "shared", fileEntry.isShared());
                XmlAttributes.setString(entry, "mode", fileEntry.getMode());
                XmlAttributes.setInt(entry, "uninstallMode", fileEntry.getUninstallMode().getIntValue());
                fileOptions.addContent(entry);
            } else {
                final Element dir = new Element("dir");
                XmlAttributes.setString(dir, "name", getDirPrefix() + path.replace('\\', '/'));
                XmlAttributes.setString(dir, "mode", (String) attributeEntry.getValue());
                fileOptions.addContent(dir);
            }
        }

        // Launcher entries are appended after all attribute entries and, unlike them, carry no
        // getDirPrefix prefix.
        addLauncherEntries(fileOptions);
    }

    /**
     * Despite its name, writtenFileSets holds the ids of file sets that the media file excludes.
     * An exclude entry ".i4j_fileset_42" yields id "42", and the file set with id "42" is then
     * left out.
     */
    private void addFilesets(Element e, List<FileSet> fileSets) {
        Set<String> writtenFileSets = new HashSet<String>();
        for (FilterEntry filterEntry : installer.getExcludeFilter().getEntries()) {
            String loc = filterEntry.getLocation(true);
            if (loc.startsWith(".i4j_fileset_")) {
                writtenFileSets.add(loc.substring(".i4j_fileset_".length()));
            }
        }

        for (FileSet fileSet : fileSets) {
            if (writtenFileSets.contains(fileSet.getId())) {
                continue;
            }

            final Element fileSetElement = new Element("fileset");
            XmlAttributes.setString(fileSetElement, "id", fileSet.getId());
            XmlAttributes.setString(fileSetElement, "name", fileSet.getName(true));
            e.addContent(fileSetElement);
        }
    }

    /**
     * Recurses through folders via addComponentFolder. Nodes that the resource list reports as not
     * selectable for this media file's excluded list are skipped, and node types other than
     * ComponentNode and FolderNode are ignored.
     */
    private void addComponents(DownloadableMediaFile mediaFile, Element e, List<TreeNode2> components) {
        final FileDistribution resourceList = getApplication().getResourceList();
        final List excludedComponents = mediaFile.getExcludedComponents();
        for (TreeNode2 componentNode : components) {
            if (!resourceList.isComponentSelectable(componentNode, excludedComponents)) {
                continue;
            }

            if (componentNode instanceof ComponentNode) {
                addComponent(mediaFile, e, (ComponentNode) componentNode);
            } else if (componentNode instanceof FolderNode) {
                addComponentFolder(mediaFile, e, (FolderNode) componentNode);
            }
        }
    }

    /**
     * downloaded is true only when the component is marked downloadable and the media file's
     * content type is DOWNLOADABLE. Include entries are written only when the filter does not
     * already include everything.
     */
    private void addComponent(DownloadableMediaFile mediaFile, Element e, ComponentNode componentNode) {
        final Element component = new Element("component");
        addComponentIdentity(component, componentNode);
        final IncludeFilter includeFilter = componentNode.getIncludeFilter();
        XmlAttributes.setBoolean(component, "allIncluded", includeFilter.isAll());
        XmlAttributes.setBoolean(component, "selected", componentNode.isSelected());
        XmlAttributes.setBoolean(component, "mandatory", componentNode.isMandatory());
        XmlAttributes.setBoolean(component, "downloaded", componentNode.isDownloadable() && mediaFile.getContentFilesType() == ContentFilesType.DOWNLOADABLE);

        if (!includeFilter.isAll()) {
            addIncludeFilterEntries(component, includeFilter);
        }

        addDependsOn(component, componentNode);
        e.addContent(component);
    }

    /**
     * Writes dependency ids as given, without checking that the referenced components are part of
     * this media file.
     */
    private void addDependsOn(Element component, ComponentNode componentNode) {
        for (String dependencyId : componentNode.getDependencies()) {
            final Element dependsOn = new Element("dependsOn");
            XmlAttributes.setString(dependsOn, "id", dependencyId);
            component.addContent(dependsOn);
        }
    }

    /**
     * The folder's children are written into the folder element first, and the folder is attached
     * only if hasComponent finds a component somewhere below it. A folder whose only child is an
     * empty folder is therefore dropped as a whole.
     */
    private void addComponentFolder(DownloadableMediaFile mediaFile, Element e, FolderNode folderNode) {
        final Element componentFolder = new Element("componentFolder");
        addComponentIdentity(componentFolder, folderNode);
        XmlAttributes.setBoolean(componentFolder, "expanded", folderNode.isExpanded());
        addComponents(mediaFile, componentFolder, folderNode.getChildren());

        if (hasComponent(componentFolder)) {
            e.addContent(componentFolder);
        }
    }

    /**
     * Depth-first search: returns true on the first direct component child, otherwise descends
     * into each nested componentFolder.
     */
    private boolean hasComponent(Element componentFolder) {
        if (componentFolder.getChild("component") != null) {
            return true;
        }

        List<Element> children = componentFolder.getChildren("componentFolder");
        for (Element child : children) {
            if (hasComponent(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used for both components and folders despite the parameter names. It sets name, id and
     * displayDescription, and adds the description as a child element's text.
     */
    private void addComponentIdentity(Element componentFolder, TreeNode2 folderNode) {
        XmlAttributes.setString(componentFolder, "name", folderNode.getName(true));
        XmlAttributes.setString(componentFolder, "id", folderNode.getId());
        XmlAttributes.setBoolean(componentFolder, "displayDescription", folderNode.isDisplayDescription());
        final Element description = new Element("description");
        description.setText(folderNode.getDescription(true));
        componentFolder.addContent(description);
    }

    /**
     * Locations get slashes first. Only entries whose file type is executable then go through the
     * mapLocation hook, which by default returns them unchanged.
     */
    private void addIncludeFilterEntries(Element component, IncludeFilter includeFilter) {
        for (FilterEntry filterEntry : includeFilter.getEntries()) {
            final Element entry = new Element("entry");
            String loc = filterEntry.getLocation(true).replace('\\', '/');
            if (filterEntry.getFileType().isExecutable()) {
                loc = mapLocation(loc);
            }
            XmlAttributes.setString(entry, "location", loc);
            component.addContent(entry);
        }
    }

    /**
     * The fixed first entry is written for every downloadable media file. Each launcher then adds
     * its redirected stderr and stdout files unless the file name is exactly "/dev/null".
     */
    private void addUninstallDeletes(Element uninstallDeletes) {
        final Element uninstallClasses = new Element("entry");
        XmlAttributes.setString(uninstallClasses, "name", "jre/bin/client/classes.jsa");
        uninstallDeletes.addContent(uninstallClasses);

        for (Launcher launcher : context.getLaunchers()) {
            final ExecutableSettings executableSettings = launcher.getSettings().getExecutableSettings();
            if (executableSettings.isRedirectStderr() && !executableSettings.getStderrFile(true).equals("/dev/null")) {
                addUninstallEntry(executableSettings.getRedirectDir(true), executableSettings.getStderrFile(true), uninstallDeletes);
            }
            if (executableSettings.isRedirectStdout() && !executableSettings.getStdoutFile(true).equals("/dev/null")) {
                addUninstallEntry(executableSettings.getRedirectDir(true), executableSettings.getStdoutFile(true), uninstallDeletes);
            }
        }
    }

    /**
     * Joins directory and file with exactly one slash. For example, "logs\\" becomes "logs/" plus
     * "err.log", giving "logs/err.log"; "logs" also gives "logs/err.log"; an empty directory gives
     * just "err.log".
     */
    private void addUninstallEntry(String uninstallDir, String uninstallFileName, Element uninstallDeletes) {
        uninstallDir = uninstallDir.replace('\\', '/');
        if (uninstallDir.length() > 0 && !uninstallDir.endsWith("/")) {
            uninstallDir = uninstallDir + "/";
        }
        uninstallFileName = uninstallDir + uninstallFileName;
        final Element uninstallEntry = new Element("entry");
        XmlAttributes.setString(uninstallEntry, "name", uninstallFileName);
        uninstallDeletes.addContent(uninstallEntry);
    }

    /**
     * The builder's language is always written first. Entries of the language set with the same id
     * are skipped so it does not appear twice.
     */
    private void addLanguages(Element languages) throws IOException, InstallerException {
        final LanguageSet languageSet = getApplication().getApplicationInfo().getLanguageSet();
        XmlAttributes.setBoolean(languages, "skipLanguageSelection", languageSet.isSkipLanguageDialog());

        final Language builderLanguage = context.getLanguage();
        addLanguage(builderLanguage, languages);
        for (Language language : languageSet.getLanguages()) {
            if (language.getId().equals(builderLanguage.getId())) {
                continue;
            }
            addLanguage(language, languages);
        }
    }

    /**
     * Each language is written as a variable element. Both its built-in message file and its
     * optional custom localization file are copied into the output directory, and the generated
     * names are recorded.
     */
    private void addLanguage(Language builderLanguage, Element languages) throws InstallerException, IOException {
        final Element language = new Element("variable");
        final String languageId = builderLanguage.getId();
        XmlAttributes.setString(language, "id", languageId);
        XmlAttributes.setString(language, "name", builderLanguage.getLocaleInfo().getDisplayName());
        final File messageFile = LocalizationRegistry.getInstance().getMessageFile(languageId);
        XmlAttributes.setString(language, "messageFile", getMessageFilePath(messageFile));

        File customLocalizationFile = null;
        String relativeCustomLocalizationFile = builderLanguage.getCustomLocalizationFile(true);
        // A blank custom path leaves customLocalizationFile null, which getMessageFilePath turns
        // into an empty attribute. A non-blank path is resolved by the builder and made canonical.
        if (relativeCustomLocalizationFile.trim().length() != 0) {
            customLocalizationFile = context.getContext().resolveFile(relativeCustomLocalizationFile).getCanonicalFile();
        }

        XmlAttributes.setString(language, "customLocalizationFile", getMessageFilePath(customLocalizationFile));
        languages.addContent(language);
    }

    /**
     * null yields "". A file that does not exist aborts the build with BuildException. Otherwise
     * the file is copied and the generated name is returned.
     */
    private String getMessageFilePath(File messageFile) throws InstallerException, IOException {
        if (messageFile == null) {
            return "";
        }

        if (!messageFile.exists()) {
            throw new BuildException("Message file " + messageFile.getPath() + " does not exist.");
        }

        return copyExternalFile(messageFile.getPath());
    }

    /**
     * Project variables are written first, then every system variable name with its resolved
     * value. No duplicate check is made, and a failure to resolve is rethrown as
     * InstallerException.
     */
    private void addVariables(Element variables) throws InstallerException {
        final ProjectVariableReplacer variableReplacer = getApplication().getVariableReplacer();
        try {
            for (Map.Entry<String, String> stringStringEntry : variableReplacer.getVariableValues().entrySet()) {
                addVariable(stringStringEntry.getKey(), stringStringEntry.getValue(), variables);
            }

            for (String variableName : ProjectVariableReplacer.SYSTEM_VARIABLE_NAMES) {
                addVariable(variableName, variableReplacer.resolveVariable("system variables", variableName), variables);
            }
        } catch (VariableException e) {
            throw new InstallerException(e.getMessage(), e);
        }
    }

    private void addVariable(String name, String value, Element variables) {
        final Element variable = new Element("variable");
        XmlAttributes.setString(variable, "name", name);
        XmlAttributes.setString(variable, "value", value);
        variables.addContent(variable);
    }

    /**
     * Only applications that are enabled and whose id is not in the media file's excluded bean
     * list are written.
     */
    private void addApplications(Element applications) throws IOException, InstallerException {
        List excludedBeans = installer.getExcludedBeans();
        final List<ApplicationConfig> applicationList = getApplication().getInstallerSettings().getApplications();
        for (ApplicationConfig applicationConfig : applicationList) {
            if (applicationConfig.isEnabled() && (!excludedBeans.contains(applicationConfig.getId()))) {
                addApplication(applicationConfig, applications);
            }
        }
    }

    private void addApplication(ApplicationConfig applicationConfig, Element applications) throws IOException, InstallerException {
        final Element application = new Element("application");
        // The application's id doubles as its type name for ApplicationType.fromTypeName.
        final ApplicationType applicationType = ApplicationType.fromTypeName(applicationConfig.getId());
        addNodeAttributes(applicationConfig, application, ConfigType.APPLICATION, applicationType, null);
        addScreens(application, applicationConfig, applicationType);
        applications.addContent(application);
    }

    private void addScreens(Element application, ApplicationConfig applicationConfig, ApplicationType applicationType) throws IOException, InstallerException {
        List excludedBeans = installer.getExcludedBeans();

        final Element screens = new Element("screens");
        final ScreenConfig startupScreen = applicationConfig.getStartupScreen();
        // The startup screen is always written, even when disabled or excluded. Exclusion only
        // suppresses its actions, through the screenDisabled flag.
        addScreen(startupScreen, screens, applicationType, excludedBeans.contains(startupScreen.getId()));
        for (AbstractBeanNode node : applicationConfig.getScreens()) {
            if (!node.isEnabled() || excludedBeans.contains(node.getId())) {
                continue;
            }

            // After resolveLink, a link written in place or a link without target is still a
            // LinkConfig, which matches neither branch, so nothing more is added for it.
            node = resolveLink(node, applicationConfig, screens);
            if (node instanceof ScreenConfig) {
                addScreen((ScreenConfig) node, screens, applicationType, false);
            } else if (node instanceof GroupConfig) {
                addGroup((GroupConfig) node, screens, applicationType, null);
            }
        }

        application.addContent(screens);
    }

    // A link into the same flow is written as a link element, otherwise it is replaced by its target.
    private AbstractBeanNode resolveLink(AbstractBeanNode node, AbstractBeanNode parentNode, Element screens) throws IOException, InstallerException {
        // A link whose target is null is returned unchanged and ends up writing nothing. A
        // same-flow link writes a link element into screens and is also returned unchanged. Only a
        // link to another flow is swapped for its target, which is then written in full.
        if (node instanceof LinkConfig) {
            final AbstractBeanNode target = ((LinkConfig) node).getTarget();
            if (target != null) {
                if (isSameFlow(target, parentNode)) {
                    addLink((LinkConfig) node, screens);
                } else {
                    node = target;
                }
            }
        }
        return node;
    }

    /**
     * Two nodes share a flow when findApplicationOf returns the identical application object for
     * both.
     */
    private boolean isSameFlow(AbstractBeanNode nodeA, AbstractBeanNode nodeB) {
        final InstallerSettings installerSettings = getApplication().getInstallerSettings();
        return installerSettings.findApplicationOf(nodeA) == installerSettings.findApplicationOf(nodeB);
    }

    /**
     * The pre- and post-activation scripts return void and validation returns boolean. An empty
     * expression gives an empty class name, because compileScript skips blank text. Actions are
     * written before form components.
     */
    private void addScreen(ScreenConfig screen, Element screens, ApplicationType applicationType, boolean screenDisabled) throws IOException, InstallerException {
        Element screenElement = new Element("screen");
        addNodeAttributes(screen, screenElement, ConfigType.SCREEN, applicationType, null);
        XmlAttributes.setString(screenElement, "preActivationClass", compileScript(screen.getPreActivation(true), screen, ConfigType.SCREEN, "Pre-activation expression", null, applicationType, void.class, screen.getScriptParameters()));
        XmlAttributes.setString(screenElement, "postActivationClass", compileScript(screen.getPostActivation(true), screen, ConfigType.SCREEN, "Post-activation expression", null, applicationType, void.class, screen.getScriptParameters()));
        XmlAttributes.setString(screenElement, "validationClass", compileScript(screen.getValidation(true), screen, ConfigType.SCREEN, "Validation expression", null, applicationType, boolean.class, screen.getScriptParameters()));
        XmlAttributes.setEnum(screenElement, "backButtonType", screen.getBackButton());
        XmlAttributes.setBoolean(screenElement, "finishScreen", screen.isFinishScreen());
        addActions(screenElement, screen, applicationType, screenDisabled);
        addFormComponents(screenElement, screen, applicationType);
        screens.addContent(screenElement);
    }

    /**
     * When excludeActions is true, an empty actions element is still written, so the screen keeps
     * the same child structure.
     */
    private void addActions(Element screenElement, ScreenConfig screenNode, ApplicationType applicationType, boolean excludeActions) throws InstallerException, IOException {
        Element actions = new Element("actions");

        if (!excludeActions) {
            List excludedBeans = installer.getExcludedBeans();

            final List<AbstractBeanNode> actionNodes = screenNode.getActions();
            for (AbstractBeanNode node : actionNodes) {
                if (!node.isEnabled() || excludedBeans.contains(node.getId())) {
                    continue;
                }
                node = resolveLink(node, screenNode, actions);
                if (node instanceof ActionNode) {
                    addAction((ActionNode) node, actions, applicationType, screenNode);
                } else if (node instanceof GroupConfig) {
                    addGroup((GroupConfig) node, actions, applicationType, screenNode);
                }
            }
        }

        screenElement.addContent(actions);
    }

    /**
     * Adds the action's multi-execution flag, failure strategy and resolved error message on top
     * of the common node attributes.
     */
    private void addAction(ActionNode actionNode, Element actions, ApplicationType applicationType, ScreenConfig screenNode) throws IOException, InstallerException {
        final Element actionElement = new Element("action");
        addNodeAttributes(actionNode, actionElement, ConfigType.ACTION, applicationType, screenNode);
        XmlAttributes.setBoolean(actionElement, "multiExec", actionNode.isMultiExec());
        XmlAttributes.setEnum(actionElement, "cancelOnFail", actionNode.getFailureStrategy());
        XmlAttributes.setString(actionElement, "errorMessage", actionNode.getErrorMessage(true));
        actions.addContent(actionElement);
    }

    /**
     * The group flag tells whether the link's target is a group; the target itself is referenced
     * only by targetId.
     */
    private void addLink(LinkConfig linkConfig, Element actionsOrScreens) throws IOException, InstallerException {
        final Element linkElement = new Element("link");
        XmlAttributes.setString(linkElement, "id", linkConfig.getId());
        XmlAttributes.setBoolean(linkElement, "group", linkConfig.getTarget() instanceof GroupConfig);
        XmlAttributes.setString(linkElement, "targetId", linkConfig.getTargetId());
        actionsOrScreens.addContent(linkElement);
    }

    /**
     * Recurses into nested groups, writing children under a beans element. The screen passed in is
     * handed to child actions and groups; groups placed directly in a screen list receive null.
     */
    private void addGroup(GroupConfig groupConfig, Element actionsOrScreens, ApplicationType applicationType, ScreenConfig screenNode) throws IOException, InstallerException {
        List excludedBeans = installer.getExcludedBeans();
        Element groupElement = new Element("group");
        addNodeAttributes(groupConfig, groupElement, ConfigType.GROUP, applicationType, screenNode);
        Element beans = new Element("beans");

        for (AbstractBeanNode node : groupConfig.getChildren()) {
            if (!node.isEnabled() || excludedBeans.contains(node.getId())) {
                continue;
            }

            node = resolveLink(node, groupConfig, beans);
            if (node instanceof ScreenConfig) {
                addScreen((ScreenConfig) node, beans, applicationType, false);
            } else if (node instanceof ActionNode) {
                addAction((ActionNode) node, beans, applicationType, screenNode);
            } else if (node instanceof GroupConfig) {
                addGroup((GroupConfig) node, beans, applicationType, screenNode);
            }
        }

        groupElement.addContent(beans);
        actionsOrScreens.addContent(groupElement);
    }

    /**
     * Form components are filtered only by their enabled flag, not by the media file's excluded
     * bean list.
     */
    private void addFormComponents(Element screenElement, ScreenConfig screenNode, ApplicationType applicationType) throws InstallerException, IOException {
        Element formComponents = new Element("formComponents");
        for (FormComponentConfig node : screenNode.getFormComponents()) {
            if (!node.isEnabled()) {
                continue;
            }
            addFormComponent(node, formComponents, applicationType, screenNode);
        }
        screenElement.addContent(formComponents);
    }

    private void addFormComponent(FormComponentConfig formComponent, Element formComponents, ApplicationType applicationType, ScreenConfig parentNode) throws IOException, InstallerException {
        Element element = new Element("formComponent");
        addNodeAttributes(formComponent, element, ConfigType.FORM_COMPONENT, applicationType, parentNode);
        // The initialization script is compiled with the enclosing screen as parent, so its class
        // is tied to that screen.
        XmlAttributes.setString(element, "initClassName", compileScript(formComponent.getInitScript(true), formComponent, ConfigType.FORM_COMPONENT, "Initialization script", parentNode, applicationType, void.class, formComponent.getScriptParameters()));
        XmlAttributes.setInt(element, "insetsTop", formComponent.getInset(InsetSide.TOP));
        XmlAttributes.setInt(element, "insetsLeft", formComponent.getInset(InsetSide.LEFT));
        XmlAttributes.setInt(element, "insetsBottom", formComponent.getInset(InsetSide.BOTTOM));
        XmlAttributes.setInt(element, "insetsRight", formComponent.getInset(InsetSide.RIGHT));
        XmlAttributes.setBoolean(element, "resetInitOnPrevious", formComponent.isResetInitOnPrevious());
        formComponents.addContent(element);
    }

    /**
     * A node without a bean aborts the build. Before serialization, the bean class's extension jar
     * is unpacked and the bean's minimum Java version is checked. The processed element is
     * appended only after the id and condition attributes are set.
     */
    private void addNodeAttributes(AbstractBeanNode bn, Element beanElement, ConfigType configType, ApplicationType applicationType, ScreenConfig parentNode) throws IOException, InstallerException {
        if (bn.getBean() == null) {
            throw new BuildException("Cannot instantiate " + configType + " " + bn.getBeanClassName());
        }

        addExtensionFor(bn.getBean().getClass());
        checkMinimumJavaVersion(bn, configType);

        final Element element = bn.copySerializedElement();
        beanWriter.processElements(element, bn, configType, applicationType, bn.getBeanInfo(), parentNode);
        XmlAttributes.setString(beanElement, "id", bn.getId());
        if (bn instanceof ConditionalNode) {
            addConditionAttributes((ConditionalNode) bn, beanElement, configType, applicationType, parentNode);
        }
        beanElement.addContent(element);
    }

    private void addConditionAttributes(ConditionalNode bn, Element beanElement, ConfigType configType, ApplicationType applicationType, ScreenConfig parentNode) throws InstallerException, IOException {
        // Conditions compile to a boolean script without script parameters, and the resulting
        // class name is stored next to the rollback barrier flag.
        XmlAttributes.setString(beanElement, "conditionClass", compileScript(bn.getCondition(true), bn, configType, "Condition expression", parentNode, applicationType, boolean.class, null));
        XmlAttributes.setBoolean(beanElement, "rollbackBarrier", bn.isRollbackBarrier());
    }

    /**
     * A blank name returns "" without copying. The counter is advanced only for new files, so
     * numbering has no gaps.
     */
    protected String copyExternalFile(String fileName) throws IOException {
        if (fileName == null || fileName.trim().length() == 0) {
            return "";
        }
        final MediaFileBuilder builder = context.getContext();
        final ProgressLog log = builder.getProgressLog();
        final File sourceFile = builder.resolveFile(fileName).getCanonicalFile();
        String f = externalFileNames.get(sourceFile);

        if (f == null) {
            log.info("Adding external file: " + sourceFile.getAbsolutePath(), true);
            // For example, with configHash "abc", the first copied file "license.txt" becomes
            // "i4j_extf_0_abc.txt" in the output directory.
            f = "i4j_extf_" + (externalCounter++) + externalFileName(sourceFile);
            FileUtil2.copyFile(sourceFile, new File(outputDir, f));
            externalFileNames.put(sourceFile, f);
        }
        return f;
    }

    /**
     * The original base name is dropped and only its last extension is kept: "a.tar.gz" keeps
     * ".gz", and "README" yields just "_abc". Icon and image files that exist also get their
     * checksum in the suffix, so different image contents get different names.
     */
    private String externalFileName(File sourceFile) throws IOException {
        String suffix = "_" + configHash;

        String fileName = sourceFile.getName();
        if ((fileName.endsWith(".ico") || fileName.endsWith(".png") || fileName.endsWith(".icns")) && sourceFile.exists()) {
            suffix += "_" + FileChecksum.calculate(sourceFile);
        }

        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex == -1) {
            return suffix;
        }
        return suffix + fileName.substring(dotIndex);
    }

    /**
     * Classes implementing SystemLoaded with the built-in package prefix are skipped. Only classes
     * loaded from a jar directly inside the extensions directory are unpacked, at most once per
     * canonical archive.
     */
    public void addExtensionFor(Class<?> cName) throws IOException {
        final boolean predefined = SystemLoaded.class.isAssignableFrom(cName) && cName.getName().startsWith("com.install4j.");

        if (!predefined) {
            final ClassJarInfo info = ClassJarInfo.forClass(cName);
            if (info.isJar() && Install4JApplication.getInstance().getExtensionsDir().getCanonicalFile().equals(info.getDirectory().getCanonicalFile())) {
                final ProgressLog log = getContext().getContext().getProgressLog();
                if (addedExtensions.add(info.getArchive().getCanonicalFile())) {
                    log.info("Adding extension: " + info.getArchive().getName(), false);
                    // The indent is pushed around the extraction and popped in finally, so later
                    // log lines return to the outer level even when extraction fails.
                    log.pushIndent("  ");
                    try {
                        CustomCodeBuilder.extractArchive(info.getArchive(), sourceDir, log);
                        final JarFile jarFile = new JarFile(info.getArchive());
                        try {
                        copyDependencies(jarFile.getManifest().getMainAttributes(), info.getDirectory(), log);
                        // Depends-On is read from the main manifest section and from the per-entry
                        // section named after the class file, for example "com/x/Foo.class" for
                        // class com.x.Foo.
                        copyDependencies(jarFile.getManifest().getAttributes(cName.getName().replace('.', '/') + ".class"), info.getDirectory(), log);
                        } finally {
                            jarFile.close();
                        }
                    } finally {
                        log.popIndent();
                    }
                }
            }
        }
    }

    /**
     * Beans whose descriptor has no minimumJavaVersion attribute are not checked. Otherwise, a
     * bean needing "1.6" in a project that allows "1.5" aborts the build with a message naming
     * both versions.
     */
    private void checkMinimumJavaVersion(AbstractBeanNode bn, ConfigType configType) throws InstallerException {
        final String minimumJavaVersion = BeanAttributes.getStringValue(bn.getBeanInfo().getBeanDescriptor(), "minimumJavaVersion", null);
        if (minimumJavaVersion != null) {
            final String projectJavaVersion = getApplication().getApplicationInfo().getMinimumJavaVersion(true);
            final boolean allowed = VersionUtil.isAtLeast(projectJavaVersion, minimumJavaVersion);
            if (!allowed) {
                throw new BuildException("The " + configType + " \"" + bn.getBeanInfo().getBeanDescriptor().getDisplayName() +
                        "\" needs at least Java " + minimumJavaVersion + ". " +
                        "The project allows Java " + projectJavaVersion + ", please remove this " + configType + " or raise the minimum Java version.");
            }
        }
    }

    /**
     * A null attributes object or a missing Depends-On value does nothing. Jar names are resolved
     * against the extension's directory, and each canonical jar is unpacked at most once for the
     * instance. The dependencies of a dependency are not read.
     */
    private void copyDependencies(Attributes mainAttributes, File appDir, ProgressLog log) throws IOException {
        final String value = mainAttributes == null ? null : mainAttributes.getValue(DEPENDS_ON);
        if (value != null) {
            final StringTokenizer tokenizer = new StringTokenizer(value, " ");
            while (tokenizer.hasMoreTokens()) {
                final File dependentJar = new File(appDir, tokenizer.nextToken()).getCanonicalFile();
                if (!visitedDependencies.contains(dependentJar)) {
                    visitedDependencies.add(dependentJar);
                    CustomCodeBuilder.extractArchive(dependentJar, sourceDir, log);
                }
            }
        }
    }

    /**
     * Blank expression text returns "" without touching the compiler. Otherwise, the returned
     * class name is whatever createScript reports for this expression and bean.
     */
    protected String compileScript(String expressionText, AbstractBeanNode bn, ConfigType configType, String def, ScreenConfig parentNode, ApplicationType applicationType, Class returnType, ScriptParameter[] scriptParams)
            throws InstallerException, IOException {
        String result = "";
        if (expressionText.trim().length() > 0) {
            context.getContext().getProgressLog().info("Compiling script: " + expressionText, true);
            ScriptCompiler scriptCompiler = ScriptCompiler.getInstance();
            final File preferredFile = getPreferredFile();
            // Runtime locations are set only when the project's JDK settings point to an existing
            // Java home; otherwise the compiler keeps its previous setting.
            if (preferredFile != null) {
                scriptCompiler.setRuntimeLocations(preferredFile, Install4JApplication.getInstance().getRuntimeDir());
            }
            result = scriptCompiler.createScript(expressionText, sourceDir, bn, configType, def, parentNode, applicationType, returnType, scriptParams, getApplication().getApplicationInfo().getMinimumJavaVersion(true));
        }
        return result;
    }

    /**
     * Returns null when the project has no JDK settings or their Java home directory does not
     * exist.
     */
    private File getPreferredFile() {
        final JdkSettings jdkSettings = getApplication().getApplicationInfo().getJdkSettings();
        if (jdkSettings != null) {
            final File file = new File(jdkSettings.getJavaHome());
            if (file.exists()) {
                return file;
            }
        }

        return null;
    }

    /**
     * Hook that by default returns the path unchanged.
     */
    protected String mapPath(String path) {
        return path;
    }

    private void addLauncherAttributes(Launcher launcher, Element launcherElement) {
        XmlAttributes.setString(launcherElement, "id", launcher.getId());

        final String displayName;
        // A non-empty menu name takes precedence over the launcher name as the display name. The
        // uninstaller attribute comes from isDirty.
        if (!launcher.getMenuName(true).equals("")) {
            displayName = launcher.getMenuName(true);
        } else {
            displayName = launcher.getName(true);
        }
        XmlAttributes.setBoolean(launcherElement, "excludeFromMenu", launcher.isExcludeFromMenu());
        XmlAttributes.setBoolean(launcherElement, "uninstaller", launcher.isDirty());
        XmlAttributes.setString(launcherElement, "name", displayName);
        XmlAttributes.setString(launcherElement, "file", launcherPath(launcher));
    }

    private void addGeneralInfo(Element generalElement) {
        final Project project = getApplication();
        final InstallerSettings installerSettings = project.getInstallerSettings();
        final ApplicationInfo applicationInfo = project.getApplicationInfo();

        XmlAttributes.setString(generalElement, "applicationName", applicationInfo.getApplicationName(true));
        XmlAttributes.setString(generalElement, "applicationVersion", applicationInfo.getVersion(true));
        XmlAttributes.setString(generalElement, "mediaSetId", installer.getId());
        XmlAttributes.setString(generalElement, "applicationId", applicationInfo.getApplicationId(true));
        // An extra status attribute is written only for evaluation licenses.
        if (CommonSettings.getInstance().getLicenseInfo().isEvaluation()) {
            XmlAttributes.setString(generalElement, "status", "LCOK");
        }
        XmlAttributes.setString(generalElement, "mediaName", context.getMediaFilePattern());
        // The version string comes from the JRE registry; a name the registry does not know leaves
        // an empty attribute.
        String jreVersion = "";
        // jreVersion stays "" unless an included JRE is found in the registry. The cast assumes
        // that a JRE option reporting an included JRE is an IncludedJreOption.
        if (installer.getJreOption().hasIncludedJre()) {
            final String jreName = ((IncludedJreOption) installer.getJreOption()).getIncludedJreName(true);
            final JreInfo jreInfo = JreRegistry.getInstance().findByBaseName(jreName);
            if (jreInfo != null) {
                jreVersion = jreInfo.getVersion();
            }
        }
        XmlAttributes.setString(generalElement, "jreVersion", jreVersion);
        XmlAttributes.setString(generalElement, "minJavaVersion", String.valueOf(CustomCodeUtils.minVersion(getApplication())));
        XmlAttributes.setString(generalElement, "publisherName", project.getApplicationInfo().getPublisherName(true));
        XmlAttributes.setString(generalElement, "publisherURL", project.getApplicationInfo().getPublisherUrl(true));
        final JreOption jreOption = installer.getJreOption();
        // jreShared can be true only for a JreBundleOption marked shared; any other JRE option
        // writes false.
        XmlAttributes.setBoolean(generalElement, "jreShared", jreOption instanceof JreBundleOption && ((JreBundleOption) jreOption).isShared());
        // Both compression flags are forced to false when compression is disabled
        // application-wide, whatever the project asks for.
        XmlAttributes.setBoolean(generalElement, "lzmaCompression", project.getApplicationInfo().isLzmaCompression() && !Install4JApplication.getInstance().isCompressionDisabled());
        XmlAttributes.setBoolean(generalElement, "pack200Compression", project.getApplicationInfo().isPack200Compression() && !Install4JApplication.getInstance().isCompressionDisabled());
        XmlAttributes.setInt(generalElement, "installerType", installerSettings.getInstallerType());
        XmlAttributes.setBoolean(generalElement, "suggestPreviousProgramGroup", installerSettings.isSuggestPreviousProgramGroup());
        XmlAttributes.setString(generalElement, "addOnAppId", installerSettings.getAddOnAppId(true));
        XmlAttributes.setBoolean(generalElement, "suggestPreviousLocations", installerSettings.isSuggestPreviousLocations());
        // The cast expects the project to contain an uninstall application whose bean is an
        // UninstallerApplication. Without one, this line fails with NullPointerException or
        // ClassCastException.
        final UninstallerApplication uninstallerApplicationConfig = (UninstallerApplication) installerSettings.findApplicationByType(ApplicationType.UNINSTALL).getBean();
        XmlAttributes.setString(generalElement, "uninstallerFilename", uninstallerApplicationConfig.getUsedExecutablePath().replace('\\', '/'));
        XmlAttributes.setString(generalElement, "uninstallerDirectory", uninstallerApplicationConfig.getUsedExecutableDirectory().replace('\\', '/'));

        if (installer instanceof DownloadableMediaFile) {
            final DownloadableMediaFile dm = (DownloadableMediaFile) installer;
            XmlAttributes.setString(generalElement, "defaultInstallationDirectory", getDefaultInstallDir(dm));
            // The download URL is written only for media whose content files are DOWNLOADABLE;
            // other downloadable media get just the default directory.
            if (dm.getContentFilesType() == ContentFilesType.DOWNLOADABLE) {
                XmlAttributes.setString(generalElement, "downloadURL", dm.getDownloadUrl(true));
            }

        }
    }

    /**
     * Overridable entry point that by default gives the same result as the final launcherPath.
     */
    protected String getLauncherFilePath(Launcher launcher) {
        return launcherPath(launcher);
    }

    /**
     * An executable type not listed in the switch leaves the type empty. A locked launcher always
     * reports installerApplication, even when it is a service. Service launchers become service
     * elements whose start type value 2 maps to "auto" and any other value to "manual".
     */
    private void addLaunchers(Element launchers) {
        for (Launcher launcher : context.getLaunchers()) {
            final ExecutableSettings executableSettings = launcher.getSettings().getExecutableSettings();
            final ExecutableType executableType = executableSettings.getExecutableType();
            String typeString = "";
            switch (executableType) {
                case CONSOLE:
                    typeString = "console";
                    break;
                case GUI:
                    typeString = "gui";
                    break;
                case SERVICE:
                    typeString = "service";
                    break;
            }
            if (launcher.isLocked()) {
                typeString = "installerApplication";
            }
            final Element launcherElement;
            if (executableType == ExecutableType.SERVICE) {
                launcherElement = new Element("service");
                XmlAttributes.setString(launcherElement, "startupType", executableSettings.getServiceStartType() == 2 ? "auto" : "manual");
                addLauncherExtras(launcherElement, launcher);
            } else {
                launcherElement = new Element("launcher");
            }
            XmlAttributes.setString(launcherElement, "type", typeString);
            addLauncherAttributes(launcher, launcherElement);
            launchers.addContent(launcherElement);
        }

        // External launchers are always written as plain launcher elements of type external, after
        // the built ones.
        for (Launcher launcher : context.getExternalLaunchers()) {
            final Element launcherElement = new Element("launcher");
            XmlAttributes.setString(launcherElement, "type", "external");
            addLauncherAttributes(launcher, launcherElement);
            launchers.addContent(launcherElement);
        }
    }

    /**
     * Only the builder's own launchers get entries. Dirty launchers get mode "700" and no
     * isLauncher flag; all others get "755" and isLauncher true. Every entry uses overwrite 3 and
     * is neither shared nor kept at uninstall.
     */
    protected void addLauncherEntries(Element fileOptions) {
        for (Launcher launcher : context.getLaunchers()) {
            final Element entry = new Element("entry");
            XmlAttributes.setString(entry, "name", launcherPath(launcher));
            XmlAttributes.setInt(entry, "overwrite", 3);
            XmlAttributes.setBoolean(entry, "shared", false);
            if (launcher.isDirty()) {
                XmlAttributes.setString(entry, "mode", "700");
            } else {
                XmlAttributes.setString(entry, "mode", "755");
            }
            XmlAttributes.setBoolean(entry, "dontUninstall", false);
            if (!launcher.isDirty()) {
                XmlAttributes.setBoolean(entry, "isLauncher", true);
            }
            fileOptions.addContent(entry);
        }
    }

    /**
     * A null launcher yields "". External launchers keep their path as is; others get the subclass
     * suffix, chosen by whether the type is GUI. With the default suffix, the path is returned
     * unchanged.
     */
    protected final String launcherPath(Launcher launcher) {
        if (launcher == null) {
            return "";
        }
        if (launcher.isExternal()) {
            return launcher.getExecutablePath(true, getContext().getContext());
        }

        return launcher.getExecutablePath(true, getContext().getContext()) + getExecutableSuffix(launcher.getSettings().getExecutableSettings().getExecutableType() == ExecutableType.GUI);
    }

    /**
     * Hook that by default returns no suffix for either launcher kind.
     */
    protected String getExecutableSuffix(boolean guiLauncher) {
        return "";
    }

    /**
     * Prepended to custom code and file option names, but not to launcher entries or uninstall
     * entries, which use their paths unprefixed.
     */
    protected String getDirPrefix() {
        return "";
    }

    /**
     * Applied only to include filter locations of executable file types; by default it returns
     * them unchanged.
     */
    protected String mapLocation(String loc) {
        return loc;
    }

    protected final Project getApplication() {
        return context.getContext().getConfig();
    }

    /**
     * Joins the base and the media file's install directory with the literal "{/}". For example,
     * custom base "/opt" and directory "myapp" give "/opt{/}myapp"; with no custom base, the
     * result is "{appdir}{/}myapp".
     */
    protected String getDefaultInstallDir(DownloadableMediaFile dm) {
        final String customInstallBaseDir = dm.getCustomInstallBaseDir(true);
        if (customInstallBaseDir.length() > 0) {
            return customInstallBaseDir + "{/}" + installer.getInstallDir(true);
        } else {
            return "{appdir}{/}" + installer.getInstallDir(true);
        }
    }

    /**
     * Takes effect only when called before addCustomCode runs inside writeParameters; later
     * additions are never written.
     */
    public void addExtraFile(String fName) {
        extraFiles.add(fName);
    }
}
