/*
 * Builds an XML parameter document describing an installer (general settings, languages,
 * variables, custom code, screens, components, launchers and file options) and writes it as
 * i4jparams.conf into an external directory. export records the external directory and output
 * file, defers script compilation, lets writeSections and then the subclass fill the root element,
 * serializes it, and finally resumes compilation into the output file. While screens, actions and
 * form components are written, their beans pull extension jars and Depends-On jars into the output
 * file, compile condition, validation and init scripts, and copy message files into the external
 * directory under generated names. Subclasses add platform content and may override the protected
 * path and suffix hooks.
 */
package com.install4j.macos2;

import com.common.ProgressLogger;
import com.core.model.LanguageRegistry;
import com.welrovan.model.LauncherSettings;
import com.core.model.LauncherType;
import com.core.model.installer.LanguageSettings;
import com.shared.project.language.LanguageVariable;
import com.shared.util.FileChecksums;
import com.welrovan.errors.InstallException;
import com.base.lib.util.ClassJarInfo;
import com.common.ui.util.BeanAttributes;
import com.toolkit.common.util.StringUtil;
import com.base.lib.util.XmlUtil;
import com.toolkit.common.io.FileOps;
import com.install4j.beans.ActionEntry;
import com.install4j.beans.BeanHolder;
import com.install4j.beans.ComponentFolder;
import com.install4j.beans.ComponentItem;
import com.install4j.beans.ComponentRef;
import com.install4j.config.beans.Component;
import com.install4j.beans.ConditionalBeanHolder;
import com.install4j.beans.Entry;
import com.install4j.config.beans.SelectionList;
import com.install4j.beans.FileSet;
import com.install4j.beans.FormComponentHolder;
import com.install4j.beans.InsetSide;
import com.install4j.beans.LauncherConfig;
import com.install4j.beans.Root;
import com.install4j.config.DistributionTree;
import com.install4j.config.GlobalSettings;
import com.install4j.config.InstallMode;
import com.install4j.config.InstallerConfig;
import com.install4j.config.Project;
import com.install4j.model.ProjectSettings;
import com.install4j.config.VariableReplacer;
import com.install4j.config.settings.ExecutableLauncher;
import com.install4j.config.settings.JreDownloadLauncher;
import com.install4j.config.jre.JreSettings;
import com.install4j.mediatype.ContentFilesType;
import com.install4j.mediatype.InstallerMedia;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.ArchiveMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.media.script.ScriptCompiler;
import com.install4j.media.script.ScriptTarget;
import com.install4j.packaging.CustomCodeBuilder;
import com.install4j.packaging.JreVersionChecks;
import com.install4j.Install4JApplication;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.gui.jre.JreInfo;
import com.install4j.gui.jre.JreRegistry;
import com.install4j.runtime.beans.SystemLoaded;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
 * Abstract base holding the per-export state: the custom-code entry list, the set of dependency
 * jars already extracted, and the map of copied external files. The fields externalDir and
 * outputFile are only set by export, so copyExternalFile, copyExtensionJar and compileScript
 * depend on export having started.
 */
public abstract class ConfigXmlWriter {
    /**
     * Zip entry names registered through addEntry; writeCustomCode emits them, so only names added
     * before that section is built appear in the document.
     */
    private List<String> entries = new ArrayList<>();
    /**
     * Canonical paths of Depends-On jars already extracted, so a jar shared by several extensions
     * is extracted once per writer.
     */
    private Set<File> visitedFiles = new HashSet<>();
    /**
     * Counter that numbers copied external files; it only advances when a file not seen before is
     * copied, so names stay dense: 0, 1, 2 and so on.
     */
    private int externalFileCount = 0;

    // Maps from absolute path to relative path
    private Map<File, String> externalFileNames = new HashMap<>();
    /**
     * The media builder this writer serves; it supplies the compiled and deferred launchers, the
     * file-option variables, the language and the builder used to resolve files.
     */
    private ArchiveMediaBuilder project;
    /**
     * Media file of the builder, cast once to InstallerMedia in the constructor; a builder whose
     * media file is of another type fails there with a ClassCastException.
     */
    private InstallerMedia options;
    /**
     * Processes the child elements of each bean's XML element; it is given this writer so it can
     * call back into it.
     */
    private XmlElementProcessor attributeWriter;
    private File externalDir;
    private File outputFile;
    /**
     * Base-36 text of a CRC32 over the application id, appended to every external file name so
     * that files from different applications get different names.
     */
    private String configHash;

    protected ConfigXmlWriter(ArchiveMediaBuilder project) {
        this.project = project;
        // The cast is done here so every later method can use the InstallerMedia accessors
        // directly.
        options = (InstallerMedia)project.getMediaFile();
        attributeWriter = new XmlElementProcessor(this);
        try {
            CRC32 crc32 = new CRC32();
            // UTF-8 bytes of the resolved application id are the only input to the hash, so two
            // projects with the same id produce the same suffix.
            byte[] bytes = project.getBuilder().getProject().getApplicationInfo().getApplicationId(true).getBytes("UTF-8");
            crc32.update(bytes);
            // CRC32 yields an unsigned 32-bit value held in a long; radix 36 keeps it short, for
            // example a value of 1295 becomes "zz".
            configHash = Long.toString(crc32.getValue(), 36);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On failure the hash is empty, and externalFileSuffix then contributes just the
            // leading underscore.
            configHash = "";
        }
    }

    /**
     * Hook called after the shared sections have been added, letting the subclass append
     * platform-specific elements to the same root.
     */
    protected abstract void writeSubclassContent(Element root);

    /**
     * Writes the parameter file and then finishes script compilation; IOException comes from file
     * writing or jar extraction and InstallException from missing message files, uninstantiable
     * beans or Java version checks.
     */
    public void export(File externalDir, File outputFile) throws IOException, InstallException {
        // Both locations must be stored before any section is written, because external files are
        // copied into externalDir and compiled scripts and extension jars go into outputFile.
        this.externalDir = externalDir;
        this.outputFile = outputFile;

        ScriptCompiler compiler = ScriptCompiler.getInstance();
        // Compilation is deferred so that every script requested through compileScript while
        // sections are written can be compiled together after the document exists.
        compiler.deferCompilation();

        // The output stream is opened before the tree is built, so a failure in any section still
        // leaves a created file behind; the finally block closes it in every case.
        FileOutputStream fout = new FileOutputStream(new File(externalDir, "i4jparams.conf"));
        try {
            Element root = new Element("externalRoot");
            // The root carries the media platform so the reader can tell which platform variant
            // the parameters belong to.
            XmlUtil.setAttribute(root, "type", options.getPlatform());
            writeSections(root);
            // The subclass runs after writeSections, so its content is appended after the shared
            // sections.
            writeSubclassContent(root);
            // Pretty format indents the document; it only affects layout, not the element content.
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            Document configDoc = new Document(root);
            outputter.output(configDoc, fout);
        } finally {
            fout.close();
        }

        // The class loader of the project's custom code is set before resuming so deferred scripts
        // can resolve classes from that code.
        compiler.setClassLoader(getAppConfig().getPlatformSettings().getCustomCode().getClassLoader());
        // Scripts are compiled for the project's configured Java version and written into the same
        // output file used by compileScript and extension extraction.
        compiler.resumeCompilation(getAppConfig().getApplicationInfo().getJavaVersion(true), outputFile);
    }

    protected AbstractMediaBuilder getProject() {
        return project;
    }

    protected InstallerMedia getOptions() {
        return options;
    }

    /**
     * Builds every shared section element, then appends them to the root. Build order matters
     * because later sections depend on earlier side effects: writeCustomCode reads the entries
     * list at this point, and writeLanguages copies message files before screens compile their
     * scripts. The append order differs from the build order, for example customCode is appended
     * before externalRoots although it was built after it, so the document order is fixed by the
     * final addContent calls and not by the write calls.
     */
    private void writeSections(Element root) throws IOException, InstallException {
        Element generalNode = new Element("general");
        writeGeneral(generalNode);

        Element languagesNode = new Element("languages");
        writeLanguages(languagesNode);

        Element variablesNode = new Element("variables");
        writeVariables(variablesNode);

        Element externalRoots = new Element("externalRoots");
        writeExternalRoots(externalRoots);

        Element customCode = new Element("customCode");
        writeCustomCode(customCode);

        Element installerScreens = new Element("installerScreens");
        InstallerConfig platformSettings = getAppConfig().getPlatformSettings();
        // The install startup screen comes from the platform settings and is passed separately so
        // writeScreens can place it first.
        writeScreens(installerScreens, platformSettings.getScreens(InstallMode.INSTALL), platformSettings.getStartup(InstallMode.INSTALL), InstallMode.INSTALL);

        Element uninstallerScreens = new Element("uninstallerScreens");
        writeScreens(uninstallerScreens, platformSettings.getScreens(InstallMode.UNINSTALL), platformSettings.getStartup(InstallMode.UNINSTALL), InstallMode.UNINSTALL);

        Element launchers = new Element("launchers");
        writeLaunchers(launchers);

        Element components = new Element("components");
        // Starts from the top-level components; writeComponents recurses into folders.
        writeComponents(components, getAppConfig().getBundleSettings().getComponents());

        Element fileOptions = new Element("fileOptions");
        writeFileOptions(fileOptions);

        Element uninstallDelete = new Element("uninstallDelete");
        writeUninstallDelete(uninstallDelete);

        // Appending happens only after all sections succeeded, so a thrown InstallException leaves
        // the root without any of these sections.
        root.addContent(generalNode);
        root.addContent(languagesNode);
        root.addContent(variablesNode);
        root.addContent(customCode);
        root.addContent(externalRoots);
        root.addContent(installerScreens);
        root.addContent(uninstallerScreens);
        root.addContent(components);
        root.addContent(fileOptions);
        root.addContent(launchers);
        root.addContent(uninstallDelete);
    }

    /**
     * One element per root of the distribution tree, carrying its id and resolved location.
     */
    private void writeExternalRoots(Element parent) {
        List<Root> roots = getAppConfig().getBundleSettings().getRoots();

        for (Root root : roots) {
            Element rootEl = new Element("externalRoot");
            XmlUtil.setAttribute(rootEl, "id", root.getId());
            XmlUtil.setAttribute(rootEl, "location", root.getLocation(true));
            parent.addContent(rootEl);
        }
    }

    /**
     * Each registered entry name gets the subclass path prefix and forward slashes; with an empty
     * prefix "lib\\a.jar" is written as "lib/a.jar".
     */
    private void writeCustomCode(Element customCodeNode) {
        for (String entry : entries) {
            Element entryNode = new Element("entry");
            XmlUtil.setAttribute(entryNode, "name", getPathPrefix() + entry.replace('\\', '/'));
            customCodeNode.addContent(entryNode);
        }
    }

    /**
     * Empty hook invoked by writeLaunchers only for service launchers, after the startup type is
     * set and before the common launcher attributes are written.
     */
    protected void writeLauncherExtras(Element launcherNode, LauncherConfig launcher) {
    }

    /**
     * The builder's variables map holds file paths mapped either to an Entry with file options or
     * to a directory mode string; files become "entry" elements and directories become "dir"
     * elements, both with the path prefix and forward slashes.
     */
    private void writeFileOptions(Element fileOptionsNode) {
        Iterator it = project.getVariables().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            String name = (String)entry.getKey();
            if (entry.getValue() instanceof Entry) {
                Entry value = (Entry)entry.getValue();
                Element entryNode = new Element("entry");
                XmlUtil.setAttribute(entryNode, "name", getPathPrefix() + name.replace('\\', '/'));
                // Overwrite and uninstall modes are written as their integer values rather than
                // names.
                XmlUtil.setIntAttribute(entryNode, "overwrite", value.getOverwrite().getIntValue());
                XmlUtil.setBooleanAttribute(entryNode, "shared", value.isShared());
                XmlUtil.setAttribute(entryNode, "mode", value.getMode());
                XmlUtil.setIntAttribute(entryNode, "uninstallMode", value.getUninstallMode().getIntValue());
                fileOptionsNode.addContent(entryNode);
            }
            else {
                Element dirNode = new Element("dir");
                XmlUtil.setAttribute(dirNode, "name", getPathPrefix() + name.replace('\\', '/'));
                XmlUtil.setAttribute(dirNode, "mode", (String)entry.getValue());
                fileOptionsNode.addContent(dirNode);
            }
        }

        // Launcher executables are appended after the regular files, each with fixed options set
        // by writeLauncherEntries.
        writeLauncherEntries(fileOptionsNode);
    }

    /**
     * Writes only components the distribution tree reports as removable given the media's excluded
     * components; other component types are ignored.
     */
    private void writeComponents(Element componentsNode, List<Component> components) {
        DistributionTree distTree = getAppConfig().getBundleSettings();
        List excludedComponents = getOptions().getExcludedComponents();
        for (Component component : components) {
            // Components failing this test are skipped together with, for folders, everything
            // below them.
            if (distTree.isRemovable(component, excludedComponents)) {
                if (component instanceof ComponentItem) {
                    writeComponent(componentsNode, (ComponentItem)component);
                }
                else if (component instanceof ComponentFolder) {
                    writeComponentFolder(componentsNode, (ComponentFolder)component);
                }
            }
        }
    }

    /**
     * Writes a component with its shared attributes, selection flags and, when its file set is
     * partial, the explicit file list, followed by its dependency ids.
     */
    private void writeComponent(Element componentsNode, ComponentItem component) {
        Element componentNode = new Element("component");
        writeCommonAttributes(componentNode, component);
        FileSet fileSet = component.getFileSet();
        XmlUtil.setBooleanAttribute(componentNode, "allIncluded", fileSet.isAllIncluded());
        XmlUtil.setBooleanAttribute(componentNode, "selected", component.isSelected());
        XmlUtil.setBooleanAttribute(componentNode, "mandatory", component.isMandatory());
        // A component is marked downloaded only if it is flagged so and the media content is
        // downloadable; with any other content type the flag is false.
        XmlUtil.setBooleanAttribute(componentNode, "downloaded", component.isDownloaded() && options.getContentFilesType() == ContentFilesType.DOWNLOADABLE);
        // When allIncluded is true the file list is omitted, so the reader must treat an absent
        // list as every file.
        if (!fileSet.isAllIncluded()) {
            writeComponentFiles(componentNode, fileSet);
        }
        writeDependencies(componentNode, component);
        componentsNode.addContent(componentNode);
    }

    /**
     * One dependsOn child per component id, in the order the component lists them.
     */
    private void writeDependencies(Element componentNode, ComponentItem component) {
        for (String componentId : component.getDependsOn()) {
            Element dependsOnNode = new Element("dependsOn");
            XmlUtil.setAttribute(dependsOnNode, "id", componentId);
            componentNode.addContent(dependsOnNode);
        }
    }

    /**
     * The folder element is built first and its children written into it, and it is attached to
     * the parent only if a component survives at some depth.
     */
    private void writeComponentFolder(Element parentNode, ComponentFolder componentFolder) {
        Element componentFolderNode = new Element("componentFolder");

        writeCommonAttributes(componentFolderNode, componentFolder);
        XmlUtil.setBooleanAttribute(componentFolderNode, "expanded", componentFolder.isExpanded());

        writeComponents(componentFolderNode, componentFolder.getChildComponents());

        // A folder whose children were all filtered out, or that only contains such empty folders,
        // is dropped; for example a folder holding one empty subfolder yields no element.
        if (hasComponent(componentFolderNode)) {
            parentNode.addContent(componentFolderNode);
        }
    }

    /**
     * Recursive check: true if the node has a direct component child or any nested componentFolder
     * does; recursion depth equals folder nesting.
     */
    private boolean hasComponent(Element componentFolderNode) {
        if (componentFolderNode.getChild("component") != null) {
            return true;
        }
        for (Element folderNode : (List<Element>)componentFolderNode.getChildren("componentFolder")) {
            if (hasComponent(folderNode)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Name and id are attributes, while the description is written as element text, which keeps
     * line breaks intact.
     */
    private void writeCommonAttributes(Element componentNode, Component component) {
        XmlUtil.setAttribute(componentNode, "name", component.getName(true));
        XmlUtil.setAttribute(componentNode, "id", component.getId());
        XmlUtil.setBooleanAttribute(componentNode, "displayDescription", component.isDisplayDescription());
        Element description = new Element("description");
        description.setText(component.getDescription(true));
        componentNode.addContent(description);
    }

    /**
     * Each selection path is written with forward slashes, and only selections flagged as
     * transformed pass through the transformPath hook, which the base class leaves unchanged.
     */
    private void writeComponentFiles(Element componentNode, FileSet fileSet) {
        List<SelectionList.Selection> selections = fileSet.getSelections();
        for (SelectionList.Selection selection : selections) {
            Element entry = new Element("entry");
            String fileEntry = selection.getPath(true).replace('\\', '/');
            if (selection.isPathTransformed()) {
                fileEntry = transformPath(fileEntry);
            }

            XmlUtil.setAttribute(entry, "location", fileEntry);
            componentNode.addContent(entry);
        }
    }

    /**
     * Lists files to remove on uninstall: one fixed entry first, then the Linux and macOS launcher
     * files of every compiled launcher.
     */
    private void writeUninstallDelete(Element deleteNode) {
        Element clientNode = new Element("entry");
        XmlUtil.setAttribute(clientNode, "name", "jre/bin/client/classes.jsa");
        deleteNode.addContent(clientNode);

        for (LauncherConfig launcherConfig : project.getCompiledLaunchers()) {
            LauncherSettings launcher = launcherConfig.getSettings().getLauncherSettings();
            // A launcher path of "/dev/null" is skipped, as is any platform the launcher is not
            // enabled for.
            if (launcher.isLinuxEnabled() && !launcher.getLinuxPath(true).equals("/dev/null")) {
                addDeleteEntry(launcher.getDirectory(true), launcher.getLinuxPath(true), deleteNode);
            }
            if (launcher.isMacEnabled() && !launcher.getMacPath(true).equals("/dev/null")) {
                addDeleteEntry(launcher.getDirectory(true), launcher.getMacPath(true), deleteNode);
            }
        }
    }

    /**
     * Joins directory and launcher name with exactly one slash after converting backslashes:
     * "bin\\" and "app" give "bin/app", "bin" and "app" give "bin/app", and an empty directory
     * gives just "app".
     */
    private void addDeleteEntry(String installDir, String launcherName, Element deletedNode) {
        installDir = installDir.replace('\\', '/');
        if (installDir.length() > 0 && !installDir.endsWith("/")) {
            installDir = installDir + "/";
        }
        String fullName = installDir + launcherName;
        Element entryEl = new Element("entry");
        XmlUtil.setAttribute(entryEl, "name", fullName);
        deletedNode.addContent(entryEl);
    }

    /**
     * The project's default language is written first, followed by the extra languages in their
     * configured order; each one copies its message files into the external directory.
     */
    private void writeLanguages(Element languagesNode) throws IOException, InstallException {
        LanguageSettings languageSettings = getAppConfig().getApplicationInfo().getLanguageSettings();
        XmlUtil.setBooleanAttribute(languagesNode, "skipLanguageSelection", languageSettings.isSkipLanguageSelection());
        // default language
        writeVariable(project.getLanguage(), languagesNode);
        // extra languages
        List<LanguageVariable> languages = languageSettings.getLanguageVariables();
        for (LanguageVariable lang : languages) {
            writeVariable(lang, languagesNode);
        }
    }

    /**
     * Writes one language with its id, display name, the registry message file for that id and an
     * optional custom localization file, each turned into an external file name.
     */
    private void writeVariable(LanguageVariable lang, Element languagesNode) throws InstallException, IOException {
        Element langNode = new Element("variable");
        String id = lang.getId();
        XmlUtil.setAttribute(langNode, "id", id);
        XmlUtil.setAttribute(langNode, "name", lang.getDisplayName().getText());
        XmlUtil.setAttribute(langNode, "messageFile", getMessageFileRef(LanguageRegistry.getInstance().getMessageFile(id)));
        File customRef;
        String customLoc = lang.getCustomLocalizationFile(true);
        // A blank custom localization path means none, which getMessageFileRef turns into an empty
        // attribute.
        if (customLoc.trim().length() != 0) {
            // The custom path is resolved by the builder and made canonical, so the same file
            // reached through different paths is copied only once.
            customRef = project.getBuilder().resolveFile(customLoc).getCanonicalFile();
        } else {
            customRef = null;
        }
        XmlUtil.setAttribute(langNode, "customLocalizationFile", getMessageFileRef(customRef));
        languagesNode.addContent(langNode);
    }

    /**
     * Null gives an empty reference, a file that does not exist aborts the export with an
     * InstallException, and an existing file is copied once and referred to by its generated name.
     */
    private String getMessageFileRef(File messageFile) throws InstallException, IOException {
        if (messageFile == null) {
            return "";
        }
        if (!messageFile.exists()) {
            throw new InstallException("Message file " + messageFile.getPath() + " does not exist.");
        }
        return copyExternalFile(messageFile.getPath());
    }

    /**
     * Writes the project's own variables first and then every system variable name, each resolved
     * through the same replacer.
     */
    private void writeVariables(Element variablesNode) {
        VariableReplacer replacer = getAppConfig().getVariables();
        Map<String, String> variables = replacer.getVariableMap();

        Iterator it = variables.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            String currentName = (String)entry.getKey();
            String currentRawValue = (String)entry.getValue();
            addVariableElement(currentName, currentRawValue, variablesNode);
        }

        String[] var = VariableReplacer.systemVariableNames;
        for (String systemVarName : var) {
            // System variables are resolved by name under the "system variables" context, so their
            // values appear already computed in the document.
            String currentValue = replacer.getVariableValue("system variables", systemVarName);
            addVariableElement(systemVarName, currentValue, variablesNode);
        }
    }

    private void addVariableElement(String name, String value, Element variablesNode) {
        Element variableNode = new Element("variable");
        XmlUtil.setAttribute(variableNode, "name", name);
        XmlUtil.setAttribute(variableNode, "value", value);
        variablesNode.addContent(variableNode);
    }

    /**
     * The startup screen is written even if the media excludes its id; only the ordinary screens
     * are filtered.
     */
    private void writeScreens(Element screensParentNode, List<ComponentRef> screens, ComponentRef startupScreen, InstallMode installMode) throws InstallException, IOException {
        // The startup screen is always written first.
        writeScreen(startupScreen, screensParentNode, installMode);

        for (ComponentRef screen : screens) {
            // Screens whose ids appear in the media's list for this install mode are left out.
            if (!options.getScreens(installMode).contains(screen.getId())) {
                writeScreen(screen, screensParentNode, installMode);
            }
        }
    }

    /**
     * Writes the screen's bean content and id, then its validation class, button type and finish
     * flag, then its actions and form components as child elements.
     */
    private void writeScreen(ComponentRef screen, Element parentNode, InstallMode installMode) throws IOException, InstallException {
        Element screenNode = new Element("screen");
        writeBeanAttributes(screen, screenNode, ScriptTarget.SCREEN, installMode, null);

        // The validation expression is compiled as a boolean script; a blank expression yields an
        // empty class name.
        XmlUtil.setAttribute(screenNode, "validationClass", compileScript(screen.getValidationExpression(true), screen, ScriptTarget.SCREEN, "Validation expression", null, installMode, boolean.class, screen.getValidationParameters()));
        XmlUtil.setObjectAttribute(screenNode, "backButtonType", screen.getBackButtonType());
        XmlUtil.setBooleanAttribute(screenNode, "finishScreen", screen.isFinishScreen());

        writeActions(screenNode, screen, installMode);
        writeFormComponents(screenNode, screen, installMode);

        parentNode.addContent(screenNode);
    }

    private void writeActions(Element screenNode, ComponentRef screen, InstallMode installMode) throws InstallException, IOException {
        Element actions = new Element("actions");
        for (ActionEntry action : screen.getActions()) {
            writeAction(action, actions, installMode, screen);
        }
        screenNode.addContent(actions);
    }

    /**
     * Each action carries its own bean content plus execution and failure settings; the owning
     * screen is passed so compiled scripts know their context.
     */
    private void writeAction(ActionEntry action, Element actionsNode, InstallMode installMode, ComponentRef screen) throws IOException, InstallException {
        Element actionNode = new Element("action");
        writeBeanAttributes(action, actionNode, ScriptTarget.ACTION, installMode, screen);
        XmlUtil.setBooleanAttribute(actionNode, "multiExec", action.isMultiExec());
        XmlUtil.setObjectAttribute(actionNode, "cancelOnFail", action.getCancelOnFail());
        XmlUtil.setAttribute(actionNode, "errorMessage", action.getErrorMessage(true));
        actionsNode.addContent(actionNode);
    }

    private void writeFormComponents(Element formComponentsNode, ComponentRef screen, InstallMode installMode) throws InstallException, IOException {
        Element formComponentsEl = new Element("formComponents");
        for (FormComponentHolder formComponentHolder : screen.getFormComponents()) {
            writeFormComponent(formComponentHolder, formComponentsEl, installMode, screen);
        }
        formComponentsNode.addContent(formComponentsEl);
    }

    /**
     * The init script is compiled with a void return type; the four insets are written as separate
     * integer attributes.
     */
    private void writeFormComponent(FormComponentHolder formComponentHolder, Element formComponentsNode, InstallMode installMode, ComponentRef screen) throws IOException, InstallException {
        Element formComponentNode = new Element("formComponent");
        writeBeanAttributes(formComponentHolder, formComponentNode, ScriptTarget.FORM_COMPONENT, installMode, screen);
        XmlUtil.setAttribute(formComponentNode, "initClassName", compileScript(formComponentHolder.getInitScript(true), formComponentHolder, ScriptTarget.FORM_COMPONENT, "Initialization script", screen, installMode, void.class, formComponentHolder.getScriptParameters()));
        XmlUtil.setIntAttribute(formComponentNode, "insetsTop", formComponentHolder.getInset(InsetSide.TOP));
        XmlUtil.setIntAttribute(formComponentNode, "insetsLeft", formComponentHolder.getInset(InsetSide.LEFT));
        XmlUtil.setIntAttribute(formComponentNode, "insetsBottom", formComponentHolder.getInset(InsetSide.BOTTOM));
        XmlUtil.setIntAttribute(formComponentNode, "insetsRight", formComponentHolder.getInset(InsetSide.RIGHT));
        XmlUtil.setBooleanAttribute(formComponentNode, "resetInitOnPrevious", formComponentHolder.isResetInitOnPrevious());
        formComponentsNode.addContent(formComponentNode);
    }

    /**
     * Shared steps for screens, actions and form components: fail if the bean could not be
     * instantiated, pull in its extension jar, check its minimum Java version, process its XML
     * content, then set the id and, for conditional beans, the condition class.
     */
    private void writeBeanAttributes(BeanHolder beanHolder, Element parentElement, ScriptTarget target, InstallMode installMode, ComponentRef screen) throws IOException, InstallException {
        if (beanHolder.getBean() == null) {
            throw new InstallException("Cannot instantiate " + target + " " + beanHolder.getBeanClassName());
        }

        // Must run before the bean's content is processed so the bean's classes and their
        // Depends-On jars end up in the output file.
        copyExtensionJar(beanHolder.getBean().getClass());

        checkMinJavaVersion(beanHolder, target);

        Element contentElement = beanHolder.getXmlElement();
        // The bean's own XML element is processed in place and is appended to the parent only at
        // the end of this method, after the id and condition attributes.
        attributeWriter.processChildren(contentElement, beanHolder, target, installMode, beanHolder.getBeanInfo(), screen);
        XmlUtil.setAttribute(parentElement, "id", beanHolder.getId());

        if (beanHolder instanceof ConditionalBeanHolder) {
            writeConditionClass((ConditionalBeanHolder)beanHolder, parentElement, target, installMode, screen);
        }

        parentElement.addContent(contentElement);
    }

    /**
     * The condition is compiled as a boolean script with no extra parameters; the rollback barrier
     * flag is written next to it.
     */
    private void writeConditionClass(ConditionalBeanHolder conditionalBeanHolder, Element parentNode, ScriptTarget target, InstallMode installMode, ComponentRef screen) throws InstallException, IOException {
        XmlUtil.setAttribute(parentNode, "conditionClass", compileScript(conditionalBeanHolder.getCondition(true), conditionalBeanHolder, target, "Condition expression", screen, installMode, boolean.class, null));
        XmlUtil.setBooleanAttribute(parentNode, "rollbackBarrier", conditionalBeanHolder.isRollbackBarrier());
    }

    /**
     * Copies a file into the external directory once and returns its generated name; a null or
     * blank name returns an empty string without copying.
     */
    protected String copyExternalFile(String fileName) throws IOException {
        if (fileName == null || fileName.trim().length() == 0) {
            return "";
        }
        
        MediaBuilder builder = project.getBuilder();
        ProgressLogger logger = builder.getLogger();

        File canonicalFile = builder.resolveFile(fileName).getCanonicalFile();
        // Keyed by canonical file, so repeated requests for the same file, even through different
        // paths, return the name from the first copy.
        String resultName = externalFileNames.get(canonicalFile);
        if (resultName == null) {
            logger.log("Adding external file: " + canonicalFile.getAbsolutePath(), true);

            // The name is the fixed prefix, the counter and the suffix, for example "i4j_extf_0"
            // followed by "_" plus the config hash plus ".txt" for a first file named "notes.txt".
            resultName = "i4j_extf_" + (externalFileCount++) + externalFileSuffix(canonicalFile);
            FileOps.copyFile(canonicalFile, new File(externalDir, resultName));
            externalFileNames.put(canonicalFile, resultName);
        }
        return resultName;
    }

    /**
     * The suffix is an underscore plus the config hash, a second underscore plus a content
     * checksum only for existing .ico, .png or .icns files, and finally the source extension from
     * the last dot onward.
     */
    private String externalFileSuffix(File srcFile) {
        String suffix = "_" + configHash;
        String srcName = srcFile.getName();
        if ((srcName.endsWith(".ico") || srcName.endsWith(".png") || srcName.endsWith(".icns")) && srcFile.exists()) {
            suffix += "_" + FileChecksums.checksum(srcFile);
        }
        int dotPos = srcName.lastIndexOf('.');
        // A name without a dot keeps no extension; a name such as ".profile" has its dot at index
        // 0 and keeps the whole name as the extension.
        if (dotPos == -1) {
            return suffix;
        } else {
            return suffix + srcName.substring(dotPos);
        }
    }

    /**
     * Extracts the jar containing the class into the output file when it is an extension jar
     * located in the application's media directory, then extracts the jars named in its manifest
     * Depends-On attributes.
     */
    public void copyExtensionJar(Class<?> clazz) throws IOException {
        // Classes are skipped only when they are SystemLoaded and their name also starts with the
        // tested prefix; if either condition fails the class is examined.
        if (!(SystemLoaded.class.isAssignableFrom(clazz)) || !clazz.getName().startsWith("com.install4j.")) {
            ClassJarInfo classJarInfo = ClassJarInfo.forClass(clazz);
            // Both directories are made canonical before comparison so differing path spellings of
            // the same directory still match.
            if (classJarInfo.isExtension() && (Install4JApplication.getInstance().getMediaDir().getCanonicalFile().equals(classJarInfo.getRootDir().getCanonicalFile()))) {
                ProgressLogger logger = getProject().getBuilder().getLogger();
                logger.log("Adding extension: " + classJarInfo.getJarFile().getName(), false);
                // The logger block indents the extraction messages under the extension line and is
                // always closed in the finally block.
                logger.beginBlock("  ");
                try {
                    CustomCodeBuilder.extractZip(classJarInfo.getJarFile(), outputFile, logger);

                    JarFile jf = new JarFile(classJarInfo.getJarFile());
                    try {
                        // Dependencies from the main manifest section are copied first, then those
                        // from the per-class section named after the class file path.
                        copyDependsOn(jf.getManifest().getMainAttributes(), classJarInfo.getRootDir(), logger);
                        // The manifest section name is the class name with slashes and a .class
                        // ending, for example "a/b/C.class" for class a.b.C.
                        Attributes classAttrs = jf.getManifest().getAttributes(clazz.getName().replace('.', '/') + ".class");
                        if (classAttrs != null) {
                            copyDependsOn(classAttrs, classJarInfo.getRootDir(), logger);
                        }
                    } finally {
                        jf.close();
                    }
                } finally {
                    logger.endBlock();
                }
            }
        }
    }

    /**
     * Reads the optional minimumJavaVersion attribute of the bean descriptor; when present and the
     * project's Java version is lower, the export stops with a message naming the bean and both
     * versions, for example a bean needing 1.8 in a project set to 1.7.
     */
    private void checkMinJavaVersion(BeanHolder beanHolder, ScriptTarget target) throws InstallException {
        String minJavaVersion = BeanAttributes.getAttribute(beanHolder.getBeanInfo().getBeanDescriptor(), "minimumJavaVersion", null);
        if (minJavaVersion != null) {
            final String javaVersion = getAppConfig().getApplicationInfo().getJavaVersion(true);
            if (!StringUtil.isVersionAtLeast(javaVersion, minJavaVersion)) {
                throw new InstallException("The " + target + " \"" + beanHolder.getBeanInfo().getBeanDescriptor().getDisplayName()
                        + "\" needs at least Java " + minJavaVersion + ". The project allows Java " + javaVersion
                        + ", please remove this " + target + " or raise the minimum Java version.");
            }
        }
    }

    /**
     * Manifest attribute holding space-separated jar names, resolved relative to the extension's
     * directory.
     */
    public final static String DEPENDS_ON = "Depends-On";

    private void copyDependsOn(Attributes mainAttributes, File extensionJarDir, ProgressLogger logger) throws IOException {
        String dependsOn = mainAttributes.getValue(DEPENDS_ON);
        if (dependsOn != null) {
            StringTokenizer tk = new StringTokenizer(dependsOn, " ");
            while (tk.hasMoreTokens()) {
                String next = tk.nextToken();
                // Each name is made canonical so visitedFiles recognizes the same jar named
                // differently by two extensions.
                File jarFile = new File(extensionJarDir, next).getCanonicalFile();
                if (!visitedFiles.contains(jarFile)) {
                    visitedFiles.add(jarFile);
                    CustomCodeBuilder.extractZip(jarFile, outputFile, logger);
                }
            }
        }
    }

    /**
     * Returns an empty class name for a blank script; otherwise logs the script and hands it to
     * the shared compiler, which returns the generated class name while compilation itself may be
     * deferred until export resumes it.
     */
    protected String compileScript(String script, BeanHolder beanHolder, ScriptTarget target, String scriptName, ComponentRef screen, InstallMode installMode, Class returnValueClass, ScriptParameter[] forConditionParameters) throws InstallException, IOException {
        String className = "";
        if (script.trim().length() > 0) {
            MediaBuilder builder = project.getBuilder();
            ProgressLogger logger = builder.getLogger();
            logger.log("Compiling script: " + script, true);
            className = ScriptCompiler.getInstance().createScript(
                    script, outputFile, beanHolder, target, scriptName, screen, installMode, returnValueClass, forConditionParameters, getAppConfig().getApplicationInfo().getJavaVersion(true));
        }
        return className;
    }

    /**
     * Identity hook that subclasses may override to adjust text.
     */
    protected String processText(String text) {
        return text;
    }

    /**
     * Width and height are written only when a custom size is set; the watermark and resizable
     * flags are always written.
     */
    private void writeWindowSettings(InstallerConfig platformSettings, Element generalElement) {
        if (platformSettings.isCustomSize()) {
            XmlUtil.setIntAttribute(generalElement, "windowWidth", platformSettings.getCustomWidth());
            XmlUtil.setIntAttribute(generalElement, "windowHeight", platformSettings.getCustomHeight());
        }

        XmlUtil.setBooleanAttribute(generalElement, "watermark", platformSettings.isWatermark());
        XmlUtil.setBooleanAttribute(generalElement, "resizable", platformSettings.isResizable());
    }

    /**
     * Writes the shared launcher attributes: the menu name is used when non-empty, otherwise the
     * launcher name; a detached launcher is marked with the uninstaller flag.
     */
    private void writeLauncher(LauncherConfig launcher, Element launcherNode) {
        XmlUtil.setAttribute(launcherNode, "id", launcher.getId());
        String launcherName;
        if (!launcher.getMenuName(true).equals("")) {
            launcherName = launcher.getMenuName(true);
        }
        else {
            launcherName = launcher.getName(true);
        }
        XmlUtil.setBooleanAttribute(launcherNode, "excludeFromMenu", launcher.isExcludeFromMenu());
        XmlUtil.setBooleanAttribute(launcherNode, "uninstaller", launcher.isDetached());
        XmlUtil.setAttribute(launcherNode, "name", launcherName);
        XmlUtil.setAttribute(launcherNode, "file", getLauncherPath(launcher));
    }

    /**
     * Writes the general section: application and publisher data, media name, resolved JRE
     * version, minimum Java version, default install directory, platform flags, window settings
     * and, for downloadable media, the download URL.
     */
    private void writeGeneral(Element generalNode) {
        Project project = getAppConfig();
        InstallerConfig platformSettings = project.getPlatformSettings();
        ProjectSettings projectSettings = project.getApplicationInfo();

        XmlUtil.setAttribute(generalNode, "applicationName", projectSettings.getApplicationName(true));
        XmlUtil.setAttribute(generalNode, "applicationVersion", projectSettings.getApplicationVersion(true));
        // When the global license info reports invalid, a status attribute built from a fixed byte
        // sequence is added.
        if (!GlobalSettings.getInstance().getLicenseInfo().isValid()) {
            XmlUtil.setAttribute(generalNode, "status", new String(new byte[] {
                    0x4C, 0x43, 0x4F, 0x4B
            }));
        }
        XmlUtil.setAttribute(generalNode, "mediaName", this.project.getFilePattern());
        String jreVersion = "";

        // The JRE version is only looked up for executable media; the version spec is resolved
        // through the JRE registry and stays empty if no matching JRE is found.
        if (this.options.getSettings().isExecutable()) {
            ExecutableLauncher settings = (ExecutableLauncher)this.options.getSettings();
            String jreVersionSpec = settings.getJreVersion(true);

            JreRegistry registry = JreRegistry.getInstance();
            JreInfo jreInfo = registry.findJre(jreVersionSpec);
            if (jreInfo != null) {
                jreVersion = jreInfo.getVersion();
            }
        }
        XmlUtil.setAttribute(generalNode, "jreVersion", jreVersion);

        XmlUtil.setAttribute(generalNode, "minJavaVersion", String.valueOf(JreVersionChecks.getMinJreVersion(getAppConfig())));

        XmlUtil.setAttribute(generalNode, "publisherName", project.getApplicationInfo().getPublisherName(true));
        XmlUtil.setAttribute(generalNode, "publisherURL", project.getApplicationInfo().getPublisherURL(true));

        JreSettings settings = options.getSettings();
        // Only a download launcher can mark the JRE as shared; every other settings type gives
        // false.
        boolean jreShared = settings instanceof JreDownloadLauncher && ((JreDownloadLauncher)settings).isJreShared();
        XmlUtil.setBooleanAttribute(generalNode, "jreShared", jreShared);

        XmlUtil.setAttribute(generalNode, "defaultInstallationDirectory", getDefaultInstallDir());
        XmlUtil.setBooleanAttribute(generalNode, "allowUnattended", platformSettings.isAllowUnattended());
        XmlUtil.setBooleanAttribute(generalNode, "allowConsole", platformSettings.isAllowConsole());
        XmlUtil.setBooleanAttribute(generalNode, "lzmaCompression", project.getApplicationInfo().isLzmaCompression());
        XmlUtil.setBooleanAttribute(generalNode, "pack200Compression", project.getApplicationInfo().isPack200Compression());
        writeWindowSettings(platformSettings, generalNode);

        XmlUtil.setAttribute(generalNode, "applicationId", projectSettings.getApplicationId(true));

        XmlUtil.setIntAttribute(generalNode, "installerType", platformSettings.getInstallerType());
        XmlUtil.setBooleanAttribute(generalNode, "suggestPreviousProgramGroup", platformSettings.isSuggestPreviousProgramGroup());

        XmlUtil.setAttribute(generalNode, "addOnAppId", platformSettings.getAddOnAppId(true));
        XmlUtil.setBooleanAttribute(generalNode, "suggestPreviousLocations", platformSettings.isSuggestPreviousLocations());
        if (options.getContentFilesType() == ContentFilesType.DOWNLOADABLE) {
            XmlUtil.setAttribute(generalNode, "downloadURL", options.getDownloadURL(true));
        }
    }

    protected String getLauncherFile(LauncherConfig launcher) {
        return getLauncherPath(launcher);
    }

    /**
     * Compiled launchers are written first, typed console, gui or service, with services in their
     * own element; deferred launchers follow with the type "external".
     */
    private void writeLaunchers(Element parentNode) {
        for (LauncherConfig launcherConfig : project.getCompiledLaunchers()) {
            LauncherSettings launcherSettings = launcherConfig.getSettings().getLauncherSettings();
            LauncherType launcherType = launcherSettings.getLauncherType();

            // Any launcher type not matched below keeps an empty type string.
            String type = "";
            switch (launcherType) {
                case CONSOLE:
                    type = "console";
                    break;
                case GUI:
                    type = "gui";
                    break;
                case SERVICE:
                    type = "service";
                    break;
            }

            Element launcherNode;
            if (launcherType == LauncherType.SERVICE) {
                launcherNode = new Element("service");
                // startup type 2 means automatic start
                XmlUtil.setAttribute(launcherNode, "startupType", launcherSettings.getStartupType() == 2 ? "auto" : "manual");
                writeLauncherExtras(launcherNode, launcherConfig);
            }
            else {
                launcherNode = new Element("launcher");
            }
            XmlUtil.setAttribute(launcherNode, "type", type);
            writeLauncher(launcherConfig, launcherNode);
            parentNode.addContent(launcherNode);
        }

        for (LauncherConfig launcherConfig : project.getDeferredLaunchers()) {
            Element launcherNode = new Element("launcher");
            XmlUtil.setAttribute(launcherNode, "type", "external");
            writeLauncher(launcherConfig, launcherNode);
            parentNode.addContent(launcherNode);
        }
    }

    /**
     * Each compiled launcher gets a file entry with fixed overwrite and sharing values; detached
     * launchers get Unix mode 700 and no launcher flag, others mode 755 and isLauncher true.
     */
    protected void writeLauncherEntries(Element fileOptionsNode) {
        for (LauncherConfig launcher : project.getCompiledLaunchers()) {
            Element entry = new Element("entry");
            XmlUtil.setAttribute(entry, "name", getLauncherPath(launcher));
            XmlUtil.setIntAttribute(entry, "overwrite", 3);
            XmlUtil.setBooleanAttribute(entry, "shared", false);
            if (launcher.isDetached()) {
                XmlUtil.setAttribute(entry, "mode", "700");
            }
            else {
                XmlUtil.setAttribute(entry, "mode", "755");
            }
            XmlUtil.setBooleanAttribute(entry, "dontUninstall", false);
            if (!launcher.isDetached()) {
                XmlUtil.setBooleanAttribute(entry, "isLauncher", true);
            }
            fileOptionsNode.addContent(entry);
        }
    }

    /**
     * Null gives an empty path, an external launcher keeps its path as configured, and any other
     * launcher gets the subclass executable suffix, chosen by whether it is a GUI launcher.
     */
    protected final String getLauncherPath(LauncherConfig launcher) {
        if (launcher == null) {
            return "";
        }
        if (launcher.isExternal()) {
            return launcher.getLauncherPath(true);
        }
        else {
            return launcher.getLauncherPath(true) + getExecutableSuffix(launcher.getSettings().getLauncherSettings().getLauncherType() == LauncherType.GUI);
        }
    }

    /**
     * Base hook returns no suffix; subclasses can add one, varying it for GUI and non-GUI
     * launchers.
     */
    protected String getExecutableSuffix(boolean isGUI) {
        return "";
    }

    /**
     * Prefix prepended to custom-code, file-option and directory names; empty in the base class.
     */
    protected String getPathPrefix() {
        return "";
    }

    protected String transformPath(String path) {
        return path;
    }

    /**
     * Reached through the builder each time, so it always reflects the builder's current project.
     */
    protected final Project getAppConfig() {
        return project.getBuilder().getProject();
    }

    /**
     * A non-empty custom base directory is joined with the install directory, for example "/opt"
     * and "MyApp" give "/opt{/}MyApp"; otherwise the result is "{appdir}{/}MyApp".
     */
    protected String getDefaultInstallDir() {
        String baseDir = options.getCustomInstallBaseDir(true);
        if (baseDir.length() > 0) {
            return baseDir + "{/}" + options.getInstallDir(true);
        }
        return "{appdir}{/}" + options.getInstallDir(true);
    }

    /**
     * Registers a custom-code zip entry; it only reaches the document if called before
     * writeCustomCode runs.
     */
    public void addEntry(String zipName) {
        entries.add(zipName);
    }
}
