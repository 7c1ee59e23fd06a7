/*
 * Builds the XML parameter file "i4jparams.conf" for an installer by turning project, media set
 * and launcher settings into a JDOM tree. createConfFile creates a root "config" element, fills
 * the shared sections through addStandardConfiguration, lets the subclass append its own section
 * through addPlatformConfiguration, and writes the tree pretty-printed. Subclasses change paths
 * and platform details by overriding hooks such as getAppFileDir, getExecutableSuffix,
 * getLauncherLocation, handleAssociation and addServiceSpecificOptions. The launcher lists and the
 * file-options map are fixed at construction and read by several sections, while the project is
 * fetched from the compiler through getConfig whenever a section needs it.
 */
package com.install4j.compiler.guiconf;

import com.melmedor.config.ExecutableConfig;
import com.install4j.config.CommonSettings;
import com.install4j.config.GeneralSettings;
import com.install4j.config.InstallerGuiConfig;
import com.install4j.config.InstallerProject;
import com.install4j.config.LaunchersSection;
import com.install4j.config2.AbstractEntryList;
import com.install4j.config2.ComponentEntry;
import com.install4j.config2.CustomCode;
import com.install4j.config2.FileEntryBase;
import com.install4j.config2.IncludeFilter;
import com.install4j.config2.Launcher;
import com.install4j.export.BannerScreen;
import com.install4j.export.ComponentsScreen;
import com.install4j.export.CustomClassScreen;
import com.install4j.export.CustomTask;
import com.install4j.export.CustomTasksScreen;
import com.install4j.export.ExportOptionsPage;
import com.install4j.export.FileAssociation;
import com.install4j.export.FileAssociationsScreen;
import com.install4j.export.ProjectScreen;
import com.install4j.export.Screen;
import com.install4j.export.ServiceLaunchersScreen;
import com.install4j.jre.DownloadJreSettings;
import com.install4j.jre.IncludedJreSettings;
import com.install4j.jre.JreSettings;
import com.install4j.mediaset.InstallerMediaSetBase;
import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.MediaSetUtils;
import com.install4j.compiler.components.TextDisplayUtil;
import com.install4j.gui.jre.BundledJRE;
import com.install4j.gui.jre.JRERegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class BaseGUIConfFileGenerator {
    protected Install4JCompiler install4JCompiler;
    protected InstallerMediaSetBase mediaSetConfig;
    /**
     * Holds Launcher objects, as every loop casts them; the menu, service, uninstall-delete and
     * launcher-file sections read this list, and only the menu section also reads the external
     * list below.
     */
    protected List usedLauncherConfigs;
    protected List usedExternalLauncherConfigs;
    /**
     * Each value is either a FileEntryBase, written as a file entry, or a String, written as a
     * directory mode; any other value type fails with a ClassCastException in addFilesOptions.
     */
    private Map fileNameToOptions;
    private String outputBaseFilename;

    protected BaseGUIConfFileGenerator(Install4JCompiler install4JCompiler, InstallerMediaSetBase mediaSetConfig, List usedLauncherConfigs, List usedExternalLauncherConfigs, Map fileNameToOptions, String outputBaseFilename) {
        this.install4JCompiler = install4JCompiler;
        this.mediaSetConfig = mediaSetConfig;
        this.usedLauncherConfigs = usedLauncherConfigs;
        this.usedExternalLauncherConfigs = usedExternalLauncherConfigs;
        this.fileNameToOptions = fileNameToOptions;
        this.outputBaseFilename = outputBaseFilename;
    }

    /**
     * targetDir must already exist and any earlier file of that name is overwritten. The stream is
     * closed in the finally block even when building or writing the tree throws, and the exception
     * still propagates to the caller.
     */
    public void createConfFile(File targetDir) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(new File(targetDir, "i4jparams.conf"));
        try {
            Element configElement = new Element("config");
            configElement.setAttribute("type", mediaSetConfig.getPlatform());
            addStandardConfiguration(configElement);
            addPlatformConfiguration(configElement);

            new XMLOutputter(Format.getPrettyFormat()).output(new Document(configElement), fileOutputStream);
        } finally {
            fileOutputStream.close();
        }
    }

    protected abstract String getUninstallerFilename();

    /**
     * Tasks and associations are attached to the root at once, while the other sections are built
     * first and attached afterwards, so the document order is tasks, associations, general,
     * variables, screens, components, fileOptions, menu, optional services, uninstallDelete, and
     * then the platform section added by createConfFile.
     */
    private void addStandardConfiguration(Element configElement) {
        Element general = new Element("general");
        addGeneralOptions(general);
        Element variables = new Element("variables");
        addVariables(variables);
        Element screens = new Element("screens");
        addScreenOptions(screens);
        Element components = new Element("components");
        addComponents(components);
        Element files = new Element("fileOptions");
        addFilesOptions(files);
        Element menu = new Element("menu");
        addMenuOptions(menu);
        Element uninstallDelete = new Element("uninstallDelete");
        addUninstallDeleteElement(uninstallDelete);

        addTasksConfig(configElement);
        addAssociationsConfig(configElement);

        configElement.addContent(general);
        configElement.addContent(variables);
        configElement.addContent(screens);
        configElement.addContent(components);
        configElement.addContent(files);
        configElement.addContent(menu);
        // The services section is built and written only when CommonSettings reports
        // isEvaluationValid; otherwise no services element appears at all.
        if (CommonSettings.getInstance().isEvaluationValid()) {
            Element services = new Element("services");
            addServiceOptions(services);
            configElement.addContent(services);
        }
        configElement.addContent(uninstallDelete);
    }

    protected abstract void addPlatformConfiguration(Element configElement);

    /**
     * Empty hook, called once for each service element just before that element is attached, so an
     * override can add platform attributes.
     */
    protected void addServiceSpecificOptions(Element servicesElement, Launcher launcher) {

    }

    /**
     * Internal launchers come first and external ones after, so the entry order follows the two
     * lists in turn.
     */
    protected void addMenuOptions(Element menuElement) {
        for (Iterator iterator = usedLauncherConfigs.iterator(); iterator.hasNext();) {
            Launcher launchable = (Launcher) iterator.next();
            addLauncherMenuEntry(launchable, menuElement, false);
        }
        for (Iterator iterator = usedExternalLauncherConfigs.iterator(); iterator.hasNext();) {
            Launcher launchable = (Launcher) iterator.next();
            addLauncherMenuEntry(launchable, menuElement, true);
        }
    }

    private void addLauncherMenuEntry(Launcher launcher, Element menuElement, boolean isExternal) {
        // A launcher flagged as excluded from the menu produces no entry at all.
        if (!launcher.isExcludeFromMenu()) {
            Element menuEntryElement = new Element("entry");
            addCommonExecutableAttributes(launcher, menuEntryElement);
            if (isExternal)
                menuEntryElement.setAttribute("external", "true");
            menuElement.addContent(menuEntryElement);
        }
    }

    /**
     * Entries follow the map's iteration order. Backslashes become slashes and getAppFileDir is
     * prefixed, so "lib\a.jar" with an empty prefix is written as "lib/a.jar".
     */
    private void addFilesOptions(Element files) {
        for (Iterator iterator = fileNameToOptions.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String fileName = (String) entry.getKey();
            if (entry.getValue() instanceof FileEntryBase) {
                FileEntryBase fileOptions = (FileEntryBase) entry.getValue();
                Element fileElement = new Element("entry");
                fileElement.setAttribute("name", getAppFileDir() + fileName.replace('\\', '/'));
                fileElement.setAttribute("overwrite", String.valueOf(fileOptions.getOverwrite()));
                fileElement.setAttribute("shared", String.valueOf(fileOptions.isShared()));
                fileElement.setAttribute("mode", fileOptions.getMode());
                fileElement.setAttribute("dontUninstall", String.valueOf(fileOptions.isDontUninstall()));
                files.addContent(fileElement);
            } else {
                Element dirElement = new Element("dir");
                dirElement.setAttribute("name", getAppFileDir() + fileName.replace('\\', '/'));
                dirElement.setAttribute("mode", (String) entry.getValue());
                files.addContent(dirElement);
            }
        }
        // Launcher executables are listed after all map entries, through a hook that subclasses
        // may replace.
        addLauncherFileOptions(files);
    }

    /**
     * Reads the "components" screen and casts it to ComponentsScreen, so that screen must exist
     * and have that type or this throws.
     */
    private void addComponents(Element components) {
        InstallerProject config = getConfig();
        ComponentsScreen componentsScreen = (ComponentsScreen) config.getInstallerGuiConfig().getScreen("components");
        List selectedComponents = componentsScreen.getSelectedComponents().getComponents();
        List mandatoryComponents = componentsScreen.getMandatoryComponents().getComponents();
        boolean allSelected = componentsScreen.isAllSelected();
        boolean firstMandatory = componentsScreen.isFirstMandatory();
        boolean isFirst = true;
        // The loop's update clause clears isFirst after each pass, so only the first configured
        // component sees it true.
        for (Iterator configured = config.getFilesSettings().getComponents().iterator(); configured.hasNext(); isFirst = false) {
            ComponentEntry componentEntry = (ComponentEntry) configured.next();
            IncludeFilter includeFilter = componentEntry.getIncludeSettings();
            Element componentElement = new Element("component");
            componentElement.setAttribute("name", componentEntry.getName(true));
            componentElement.setAttribute("id", componentEntry.getId());
            componentElement.setAttribute("allIncluded", String.valueOf(includeFilter.isAll()));
            // With firstMandatory set, only the first component is mandatory and the mandatory
            // list is ignored; otherwise membership in that list decides. Example: firstMandatory
            // true, allSelected false and the second component in the selected list gives a first
            // component that is mandatory and selected, and a second that is selected but not
            // mandatory.
            boolean mandatory = firstMandatory && isFirst ||  !firstMandatory && mandatoryComponents.contains(componentEntry);
            boolean selected = mandatory || allSelected || selectedComponents.contains(componentEntry);
            componentElement.setAttribute("mandatory", String.valueOf(mandatory));
            componentElement.setAttribute("selected", String.valueOf(selected));
            // Location entries are written only when the filter does not include everything.
            if (!includeFilter.isAll()) {
                addComponentLocations(componentElement, includeFilter);
            }
            components.addContent(componentElement);
        }
    }

    /**
     * Every filter entry is cast to AbstractEntryList.LauncherEntry; launcher locations go through
     * getLauncherLocation, which the base class returns unchanged.
     */
    private void addComponentLocations(Element componentElement, IncludeFilter includeFilter) {
        for (Iterator iterator = includeFilter.getEntries().iterator(); iterator.hasNext();) {
            AbstractEntryList.LauncherEntry locationEntry = (AbstractEntryList.LauncherEntry) iterator.next();
            Element entryElement = new Element("entry");
            String location = locationEntry.getLocation(true).replace('\\', '/');
            if (locationEntry.isLauncher())
                location = getLauncherLocation(location);
            entryElement.setAttribute("location", location);
            componentElement.addContent(entryElement);
        }
    }

    /**
     * A fixed JRE file entry always comes first, followed by redirect files of the internal
     * launchers only; external launchers add nothing here.
     */
    private void addUninstallDeleteElement(Element uninstallElement) {
        Element fileElement = new Element("entry");
        fileElement.setAttribute("name", "jre/bin/client/classes.jsa");
        uninstallElement.addContent(fileElement);
        for (int i = 0; i < usedLauncherConfigs.size(); i++) {
            Launcher launcher = (Launcher) usedLauncherConfigs.get(i);
            ExecutableConfig execEntry = launcher.getLauncherSettings().getExecutableConfig();
            // A redirect target of exactly "/dev/null" is skipped; the comparison is exact, so any
            // other spelling is still listed.
            if (execEntry.isRedirectStderr() && !execEntry.getStderrFile(true).equals("/dev/null")) {
                addRedirectFile(execEntry.getExecutableDir(true), execEntry.getStderrFile(true), uninstallElement);
            }
            if (execEntry.isRedirectStdout() && !execEntry.getStdoutFile(true).equals("/dev/null")) {
                addRedirectFile(execEntry.getExecutableDir(true), execEntry.getStdoutFile(true), uninstallElement);
            }
        }
    }

    /**
     * Only the directory has its backslashes converted and gets a trailing slash. Example: "bin\"
     * with "err.log" becomes "bin/" plus "err.log", giving "bin/err.log"; an empty directory
     * leaves the name as it is.
     */
    private void addRedirectFile(String execDir, String redirectFileName, Element uninstallElement) {
        execDir = execDir.replace('\\', '/');
        if (execDir.length() > 0 && !execDir.endsWith("/"))
            execDir += "/";
        redirectFileName = execDir + redirectFileName;
        Element fileElement = new Element("entry");
        fileElement.setAttribute("name", redirectFileName);
        uninstallElement.addContent(fileElement);
    }

    /**
     * Writes one variable element per map entry, casting both key and value to String.
     */
    private void addVariables(Element variablesElement) {
        Map variables = getConfig().getVariableReplacer().getAllVariables();
        for (Iterator iterator = variables.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Element varElement = new Element("variable");
            varElement.setAttribute("name", (String) entry.getKey());
            varElement.setAttribute("value", (String) entry.getValue());
            variablesElement.addContent(varElement);
        }
    }

    /**
     * A screen is written when enabled, and also when disabled if it is the license, pre-info or
     * post-info screen and the media set overrides that file. Screens of any type other than
     * ProjectScreen or CustomClassScreen leave screenElement null and are skipped.
     */
    private void addScreenOptions(Element screens) {
        for (Iterator iterator = getAllScreens().iterator(); iterator.hasNext();) {
            Element screenElement = null;
            Screen screen = (Screen) iterator.next();
            String id = screen.getId();
            if (screen.isEnabled() ||
                    id.equals("license") && mediaSetConfig.isOverrideLicenseFile() ||
                    id.equals("preInfo") && mediaSetConfig.isOverridePreInformationFile() ||
                    id.equals("postInfo") && mediaSetConfig.isOverridePostInformationFile()) {
                if (screen instanceof ProjectScreen) {
                    screenElement = createStandardScreenElement((ProjectScreen) screen);
                } else if (screen instanceof CustomClassScreen) {
                    CustomClassScreen customClassScreen = (CustomClassScreen) screen;
                    screenElement = new Element("customScreen");
                    screenElement.setAttribute("screenClass", customClassScreen.getScreenClass(true));
                }
                if (screenElement != null)
                    screens.addContent(screenElement);
            }
        }
    }

    /**
     * The bannerBackground attribute appears only on banner screens that use a custom banner.
     */
    private Element createStandardScreenElement(ProjectScreen projectScreen) {
        Element screenElement;
        screenElement = new Element("standardScreen");
        screenElement.setAttribute("id", projectScreen.getId());
        if (projectScreen instanceof BannerScreen) {
            BannerScreen bannerScreen = (BannerScreen) projectScreen;
            if (bannerScreen.isUseCustomBanner())
                screenElement.setAttribute("bannerBackground", bannerScreen.getBackground());
        }
        return screenElement;
    }

    /**
     * Copies the standard screens into a new list, so inserting custom screens leaves the
     * configuration's own list untouched; custom screens are merged only when evaluation is valid.
     */
    private List getAllScreens() {
        InstallerGuiConfig guiConfig = getConfig().getInstallerGuiConfig();
        LinkedList all = new LinkedList(guiConfig.getScreens());
        if (CommonSettings.getInstance().isEvaluationValid()) {
            ArrayList customScreens = new ArrayList(guiConfig.getCustomScreens());
            // Each custom screen is inserted straight after its anchor or at the front, so
            // handling them in reverse keeps their configured order. Example: A then B, both after
            // "welcome": B is inserted first giving welcome, B; then A gives welcome, A, B.
            Collections.reverse(customScreens);
            for (Iterator iterator = customScreens.iterator(); iterator.hasNext();) {
                CustomClassScreen customClassScreen = (CustomClassScreen) iterator.next();
                insertCustomScreen(all, customClassScreen);
            }
        }
        return all;
    }

    /**
     * An empty afterId puts the screen at the front. Otherwise ListIterator.add inserts it right
     * after the first ProjectScreen whose id matches, so custom screens never serve as anchors;
     * with no match the screen is dropped and a warning is printed.
     */
    private void insertCustomScreen(LinkedList all, CustomClassScreen customClassScreen) {
        String afterId = customClassScreen.getAfterId();
        if (afterId.equals(""))
            all.addFirst(customClassScreen);
        else {
            for (ListIterator iterator = all.listIterator(); iterator.hasNext();) {
                Object screen = iterator.next();
                if (screen instanceof ProjectScreen) {
                    ProjectScreen projectScreen = (ProjectScreen) screen;
                    if (projectScreen.getId().equals(afterId)) {
                        iterator.add(customClassScreen);
                        return;
                    }
                }
            }

            install4JCompiler.getMessageSink().terminalMessage(TextDisplayUtil.warningOutput("[WARNING] custom screen " + customClassScreen.getName(true) + " was not inserted due to an invalid configuration."), false);
        }
    }

    /**
     * Window size attributes are written only when the configuration uses a custom size.
     */
    private void addGUIAttributes(InstallerGuiConfig guiConfig, Element guiElement) {
        if (guiConfig.isCustomSize()) {
            guiElement.setAttribute("windowWidth", String.valueOf(guiConfig.getCustomWidth()));
            guiElement.setAttribute("windowHeight", String.valueOf(guiConfig.getCustomHeight()));
        }
    }

    /**
     * Each class attribute is written only when its matching flag is on.
     */
    private void addActionAttributes(CustomCode instConfig, Element actionsElement) {
        if (instConfig.isPreAction())
            actionsElement.setAttribute("preActionClass", instConfig.getPreActionClass(true));
        if (instConfig.isPostAction())
            actionsElement.setAttribute("postActionClass", instConfig.getPostActionClass(true));
        if (instConfig.isPreUninstallAction())
            actionsElement.setAttribute("uninstallPreActionClass", instConfig.getPreUninstallActionClass(true));
        if (instConfig.isPostUninstallAction())
            actionsElement.setAttribute("uninstallPostActionClass", instConfig.getPostUninstallActionClass(true));
        if (instConfig.isInstallationHandler())
            actionsElement.setAttribute("installationHandlerClass", instConfig.getInstallationHandlerClass(true));
        if (instConfig.isDirectoryValidator())
            actionsElement.setAttribute("installDirValidatorClass", instConfig.getDirectoryValidatorClass(true));
        if (instConfig.isInitHandler())
            actionsElement.setAttribute("initHandlerClass", instConfig.getInitHandlerClass(true));
    }

    private void addLocationAttributes(ExportOptionsPage exportOptionsPage, Element locationElement) {
        locationElement.setAttribute("suggestAppDir", String.valueOf(exportOptionsPage.getSuggestAppDir()));
        locationElement.setAttribute("showNeededSpace", String.valueOf(exportOptionsPage.getShowSpace()));
    }


    /**
     * The menu name wins when it is non-empty and the launcher name is the fallback; the file
     * attribute comes from getExecutable.
     */
    private void addCommonExecutableAttributes(Launcher launcher, Element element) {
        String name;
        if (!launcher.getMenuName(true).equals("")) {
            name = launcher.getMenuName(true);
        } else {
            name = launcher.getName(true);
        }
        element.setAttribute("name", name);
        element.setAttribute("file", getExecutable(launcher));
    }

    /**
     * Reads the "location" screen cast to ExportOptionsPage, which must exist with that type.
     */
    private void addGeneralOptions(Element general) {
        InstallerProject config = getConfig();
        InstallerGuiConfig guiConfig = config.getInstallerGuiConfig();
        CustomCode instConfig = guiConfig.getCustomCode();
        ExportOptionsPage exportOptionsPage = (ExportOptionsPage) guiConfig.getScreen("location");

        GeneralSettings generalSettings = config.getProjectInfoSection();
        general.setAttribute("applicationName", generalSettings.getApplicationName(true));
        general.setAttribute("applicationVersion", generalSettings.getVersion(true));

        // The status attribute is present only when the license info reports an evaluation.
        if (CommonSettings.getInstance().getLicenseInfo().isEvaluation())
            general.setAttribute("status", "LCOK");

        general.setAttribute("locale", mediaSetConfig.getLanguageId(true));
        general.setAttribute("mediaName", outputBaseFilename);
        // jreVersion stays empty unless the media set includes a JRE and JRERegistry recognizes
        // its file name; the cast assumes that hasJre implies IncludedJreSettings.
        String jreVersion = "";
        if (mediaSetConfig.getJreSettings().hasJre()) {
            IncludedJreSettings jreSettings = (IncludedJreSettings) mediaSetConfig.getJreSettings();
            String includedJre = jreSettings.getIncludedJre(true);
            BundledJRE bundledJRE = JRERegistry.getInstance().getJREForFilename(includedJre);
            if (bundledJRE != null) {
                jreVersion = bundledJRE.getVersion();
            }
        }
        general.setAttribute("jreVersion", jreVersion);
        general.setAttribute("adminRequired", String.valueOf(isAdminRequired()));
        general.setAttribute("minJavaVersion", String.valueOf(MediaSetUtils.getMinJavaVersion(getConfig())));
        general.setAttribute("publisherName", config.getProjectInfoSection().getPublisher(true));
        general.setAttribute("publisherURL", config.getProjectInfoSection().getPublisherWeb(true));
        general.setAttribute("allowUserStartAfterFinish", String.valueOf(mediaSetConfig.isAllowUserStartAfterFinish()));

        JreSettings jreSettings = mediaSetConfig.getJreSettings();
        // jreShared is true only for download JRE settings whose shared flag is set; any other JRE
        // settings write false.
        general.setAttribute("jreShared", String.valueOf(jreSettings instanceof DownloadJreSettings && ((DownloadJreSettings) jreSettings).isJreShared()));

        general.setAttribute("defaultInstallationDirectory", getDefaultInstallationDirectory());
        general.setAttribute("launchExecutable", getLaunchExecutable());
        general.setAttribute("allowUnattended", String.valueOf(guiConfig.isAllowUnattendedInstall()));
        general.setAttribute("uninstallerFilename", getUninstallerFilename());
        general.setAttribute("mainExecutable", getDesktopExecutable());
        general.setAttribute("lzmaCompression", String.valueOf(config.getProjectInfoSection().isLzmaCompression()));

        // Desktop icon attributes are written only when a desktop executable resolves to a
        // non-empty path. Mode 1 means not included; mode 3 means included and selected; any other
        // mode means included but not selected.
        if (getDesktopExecutable().length() > 0) {
            int desktopIconMode = mediaSetConfig.getModeDesktopIcon();
            boolean desktopIconIncluded = desktopIconMode != 1;
            general.setAttribute("desktopIconIncluded", String.valueOf(desktopIconIncluded));
            boolean desktopIconSelected = desktopIconMode == 3;
            general.setAttribute("desktopIconSelected", String.valueOf(desktopIconSelected));
        }

        addActionAttributes(instConfig, general);
        addLocationAttributes(exportOptionsPage, general);
        // Custom window size attributes depend on the same evaluation check as the services
        // section.
        if (CommonSettings.getInstance().isEvaluationValid()) {
            addGUIAttributes(guiConfig, general);
        }

        general.setAttribute("applicationId", generalSettings.getApplicationId(true));
        general.setAttribute("installerType", String.valueOf(guiConfig.getInstallerType()));
        general.setAttribute("runUninstaller", String.valueOf(guiConfig.isRunUninstallerOnUpdate()));
        general.setAttribute("addOnAppId", guiConfig.getAddOnAppId(true));
        general.setAttribute("suggestPreviousLocations", String.valueOf(guiConfig.isSuggestPreviousLocations()));
    }

    /**
     * An empty launcher id picks the first eligible launcher, and an unknown id yields "". A named
     * internal launcher in mode 3, the mode written as a service in addServiceOptions, is swapped
     * for the first eligible launcher, but it is kept when none qualifies.
     */
    protected String getDesktopExecutable() {
        String desktopLauncherId = mediaSetConfig.getDesktopLauncherId();
        LaunchersSection launchersSection = install4JCompiler.getConfig().getLaunchersSection();
        Launcher desktopLauncher = null;
        if (desktopLauncherId.equals("")) {
            desktopLauncher = getFirstGUILauncher(launchersSection, null);
        } else {
            desktopLauncher = launchersSection.getLauncherByName(desktopLauncherId);
            if (desktopLauncher == null)
                return "";
            if (!desktopLauncher.isExternal() && desktopLauncher.getLauncherSettings().getExecutableConfig().getExecutableMode() == 3)
                desktopLauncher = getFirstGUILauncher(launchersSection, desktopLauncher);
        }
        if (desktopLauncher == null)
            return "";
        return getExecutable(desktopLauncher);
    }

    /**
     * Currently the same as getExecutable; a subclass can override it to change the path.
     */
    protected String getDesktopExecutablePath(Launcher desktopLauncher) {
        return getExecutable(desktopLauncher);
    }

    /**
     * True unless the desktop icon mode is 1; addTasksConfig uses it to decide whether to warn
     * about a disabled tasks screen.
     */
    protected boolean hasStandardTasks() {
        int desktopIconMode = mediaSetConfig.getModeDesktopIcon();
        return desktopIconMode != 1;
    }

    /**
     * A launcher qualifies when it is registered, either because all launchers are or because its
     * id is in the selected list, and is external or not in mode 3. The first match in section
     * order wins; with no match the given default is returned, which may be null.
     */
    private Launcher getFirstGUILauncher(LaunchersSection launchersSection, Launcher defaultLauncher) {
        Launcher desktopLauncher;
        desktopLauncher = defaultLauncher;
        boolean allRegistered = mediaSetConfig.isAllLaunchers();
        List includedRegistered = mediaSetConfig.getSelectedLaunchers();
        for (Iterator iterator = launchersSection.getLaunchers().iterator(); iterator.hasNext();) {
            Launcher launcher = (Launcher) iterator.next();
            boolean registered = allRegistered || includedRegistered.contains(launcher.getId());
            if (registered && (launcher.isExternal() ||
                    launcher.getLauncherSettings().getExecutableConfig().getExecutableMode() != 3)) {
                desktopLauncher = launcher;
                break;
            }
        }
        return desktopLauncher;
    }

    /**
     * Only internal launchers in mode 3 become service elements. A start type of 2 writes "auto"
     * and any other value writes "manual"; a service is selected when the screen selects all or
     * lists that launcher.
     */
    private void addServiceOptions(Element servicesElement) {
        final ServiceLaunchersScreen servicesScreen = (ServiceLaunchersScreen) getConfig().getInstallerGuiConfig().getScreen("services");
        boolean allSelected = servicesScreen.isAllSelected();
        List selectedLaunchers = servicesScreen.getSelectedLaunchers();
        for (int i = 0; i < usedLauncherConfigs.size(); i++) {
            Launcher executableEntry = (Launcher) usedLauncherConfigs.get(i);
            ExecutableConfig execEntry = executableEntry.getLauncherSettings().getExecutableConfig();
            if (execEntry.getExecutableMode() == 3) {
                Element serviceElement = new Element("service");
                addCommonExecutableAttributes(executableEntry, serviceElement);
                serviceElement.setAttribute("startupType", execEntry.getServiceStartType() == 2 ? "auto" : "manual");
                serviceElement.setAttribute("allowUserChangeStartupType", String.valueOf(executableEntry.isAllowUserChangeServiceStartType()));
                serviceElement.setAttribute("selected", String.valueOf(allSelected || selectedLaunchers.contains(executableEntry)));
                addServiceSpecificOptions(serviceElement, executableEntry);
                servicesElement.addContent(serviceElement);
            }
        }
    }

    /**
     * customTasksPlacementBefore is true only for placement 1. Tasks are always written; a
     * disabled screen with custom tasks or standard tasks only triggers a warning.
     */
    private void addTasksConfig(Element parentElement) {
        CustomTasksScreen customTasksScreen = (CustomTasksScreen) getConfig().getInstallerGuiConfig().getScreen("additionalTasks");
        Element tasks = new Element("tasks");
        tasks.setAttribute("customTasksPlacementBefore", String.valueOf(customTasksScreen.getPlacement() == 1));
        for (int i = 0; i < customTasksScreen.copyTasks().size(); i++) {
            CustomTask customTask = (CustomTask) customTasksScreen.copyTasks().get(i);
            Element taskElement = new Element("customTask");
            taskElement.setAttribute("id", customTask.getId());
            taskElement.setAttribute("description", customTask.getDescription(true));
            taskElement.setAttribute("selected", String.valueOf(customTask.isSelected()));
            taskElement.setAttribute("spacer", String.valueOf(customTask.isSpacer()));
            tasks.addContent(taskElement);
        }
        parentElement.addContent(tasks);

        if (!customTasksScreen.isEnabled() && (customTasksScreen.copyTasks().size() > 0 || hasStandardTasks()))
            install4JCompiler.getMessageSink().terminalMessage(TextDisplayUtil.warningOutput("[WARNING] additional tasks have been specified, but the \"Additional Tasks\" screen is disabled."), false);
    }

    /**
     * An unknown launcher id gives an empty launcher attribute, because getExecutable returns ""
     * for null. Each association is kept only when handleAssociation returns true, and the base
     * hook returns false, so the base class writes an empty associations element.
     */
    private void addAssociationsConfig(Element parentElement) {
        InstallerProject config = getConfig();
        FileAssociationsScreen fileAssociationsScreen = (FileAssociationsScreen) config.getInstallerGuiConfig().getScreen("fileAssociations");
        Element associationsElement = new Element("associations");
        List associations = fileAssociationsScreen.copyAssociations();
        for (Iterator iterator = associations.iterator(); iterator.hasNext();) {
            FileAssociation association = (FileAssociation) iterator.next();
            Element associationElement = new Element("association");
            associationElement.setAttribute("extension", association.getExtension());
            associationElement.setAttribute("description", association.getDescription(true));
            associationElement.setAttribute("launcher", getExecutable(config.getLaunchersSection().getLauncherByName(association.getLauncherId())));
            associationElement.setAttribute("selected", String.valueOf(association.isSelected()));
            boolean valid = handleAssociation(association, associationElement);
            if (valid)
                associationsElement.addContent(associationElement);
        }
        parentElement.addContent(associationsElement);
    }

    /**
     * Every internal launcher gets overwrite 3 and shared false. A dirty launcher gets mode 700
     * and no isLauncher attribute, while any other gets mode 755 plus isLauncher true.
     */
    protected void addLauncherFileOptions(Element files) {
        for (Iterator iterator = usedLauncherConfigs.iterator(); iterator.hasNext();) {
            Launcher launcher = (Launcher) iterator.next();
            Element fileElement = new Element("entry");
            fileElement.setAttribute("name", getExecutable(launcher));
            fileElement.setAttribute("overwrite", String.valueOf(3));
            fileElement.setAttribute("shared", String.valueOf(false));
            if (launcher.isDirty())
                fileElement.setAttribute("mode", "700");
            else
                fileElement.setAttribute("mode", "755");
            fileElement.setAttribute("dontUninstall", String.valueOf(false));
            if (!launcher.isDirty())
                fileElement.setAttribute("isLauncher", String.valueOf(true));
            files.addContent(fileElement);
        }
    }

    /**
     * Returns "" for null. External launchers use their path as is; internal ones append
     * getExecutableSuffix, passing true when the executable mode is 1.
     */
    protected final String getExecutable(Launcher launcher) {
        if (launcher == null)
            return "";
        if (launcher.isExternal()) {
            return launcher.getExecutablePath(true);
        } else {
            return launcher.getExecutablePath(true) + getExecutableSuffix(launcher.getLauncherSettings().getExecutableConfig().getExecutableMode() == 1);
        }
    }

    /**
     * Hook that returns no suffix in the base class, whatever the mode.
     */
    protected String getExecutableSuffix(boolean consoleExecutable) {
        return "";
    }

    /**
     * Hook for the prefix placed before file and directory names in fileOptions and before the
     * runtime directory; empty in the base class.
     */
    protected String getAppFileDir() {
        return "";
    }

    /**
     * Hook for mapping launcher locations in component filters; identity in the base class.
     */
    protected String getLauncherLocation(String location) {
        return location;
    }

    /**
     * Looks up the launcher by the media set's launch-executable id; an unknown id yields "".
     */
    protected String getLaunchExecutable() {
        String launchExecutableId = mediaSetConfig.getLaunchExecutableId();
        Launcher launcher = getConfig().getLaunchersSection().getLauncherByName(launchExecutableId);
        if (launcher == null)
            return "";
        return getExecutable(launcher);
    }

    protected final InstallerProject getConfig() {
        return install4JCompiler.getConfig();
    }

    /**
     * The base class rejects every association, so platform subclasses must override this to write
     * any.
     */
    protected boolean handleAssociation(FileAssociation association, Element associationElement) {
        return false;
    }

    /**
     * A non-empty custom base directory is joined to the install directory with "{/}"; otherwise
     * "{appdir}{/}" is used. Example: install dir "MyApp" with no custom base gives
     * "{appdir}{/}MyApp", written as is.
     */
    protected String getDefaultInstallationDirectory() {
        String customBaseDir = mediaSetConfig.getCustomInstallBaseDir(true);
        if (customBaseDir.length() > 0)
            return customBaseDir + "{/}" + mediaSetConfig.getInstallDir(true);
        else
            return "{appdir}{/}" + mediaSetConfig.getInstallDir(true);
    }

    protected boolean isAdminRequired() {
        return mediaSetConfig.isAdminRequired();
    }
}
