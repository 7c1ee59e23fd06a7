/*
 * Holds the installer wizard settings of a project: a fixed list of standard screens, user-defined
 * custom screens, custom code with its handler classes, the installer type, the title bar image,
 * the window size, and the applications and styles lists. save writes everything under one
 * installerGui element, and read rebuilds it from the same layout, updating the standard screens
 * in place by id. Setters fire property change events, and addChangeListener also hooks the
 * listener onto the shared customCode object. exportSection renders the settings as a tabbed HTML
 * section, merging custom screens into the standard screen order by each custom screen's after-id.
 */
package com.install4j.config;

import com.welneria.framework.html.HTMLExporter;
import com.melmedor.config.ConfigNode;
import com.melmedor.config.ProjectConfig;
import com.install4j.config2.CustomCode;
import com.install4j.export.BannerScreen;
import com.install4j.export.ComponentsScreen;
import com.install4j.export.CustomClassScreen;
import com.install4j.export.CustomTasksScreen;
import com.install4j.export.ExportOptionsPage;
import com.install4j.export.FileAssociationsScreen;
import com.install4j.export.InformationFilePage;
import com.install4j.export.LicenseScreen;
import com.install4j.export.ProjectScreen;
import com.install4j.export.Screen;
import com.install4j.export.ServiceLaunchersScreen;
import com.install4j.export.SimpleExportPage;
import com.install4j.gui.Install4JFrame;
import com.install4j.gui.ProjectExporter;
import com.install4j.gui.actions.AbstractSectionAction;
import com.install4j.gui.actions.InstallerSectionAction;
import com.install4j.gui.views.installer.CustomCodeSelector;
import com.install4j.gui.views.installer.screens.CustomScreen;
import com.install4j.gui.views.installer.screens.StandardScreen;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

import org.jdom.Element;

public class InstallerGuiConfig extends ConfigNode {

    public static final String KEY_USE_CUSTOM_HEADER_IMAGE = "useCustomHeaderImage";
    public static final String KEY_CUSTOM_HEADER_IMAGE = "customHeaderImage";
    public static final String KEY_CUSTOM_SIZE = "customSize";
    public static final String KEY_CUSTOM_WIDTH = "customWidth";
    public static final String KEY_CUSTOM_HEIGHT = "customHeight";
    public static final String KEY_ALLOW_UNATTENDED_INSTALL = "allowUnattendedInstall";
    public static final String KEY_INSTALLER_TYPE = "installerType";
    public static final String KEY_RUN_UNINSTALLER_ON_UPDATE = "runUninstallerOnUpdate";
    public static final String KEY_ADD_ON_APP_ID = "addOnAppId";
    public static final String KEY_SUGGEST_PREVIOUS_LOCATIONS = "suggestPreviousLocations";

    private static final String KEY_INSTALLER_GUI = "installerGui";
    private static final String KEY_STANDARD_SCREENS = "standardScreens";
    private static final String KEY_CUSTOM_SCREENS = "customScreens";

    /**
     * Replaced by the constructor with a fresh list; the list is unmodifiable, so screens can only
     * be changed through their own objects, never added or removed.
     */
    private List screens = createScreens();
    /**
     * Mutable list of CustomClassScreen objects; readCustomScreens clears and refills whatever
     * list is set here, including one passed in through setCustomScreens.
     */
    private List customScreens = new ArrayList();
    private boolean allowUnattendedInstall = false;
    /**
     * Shared with the screens, readers and exporters below; listeners added here also receive its
     * events.
     */
    private CustomCode customCode = new CustomCode(getRootConfig());
    // 1 = regular installer, 2 = add-on installer
    private int installerType = 1;
    private boolean runUninstallerOnUpdate = false;
    private String addOnAppId = "";
    private boolean suggestPreviousLocations = true;

    private boolean useCustomHeaderImage = false;
    private String customHeaderImage = "";

    private boolean customSize = false;
    private int customWidth = 500;
    private int customHeight = 390;


    public InstallerGuiConfig(ProjectConfig parent) {
        super(parent);
        screens = createScreens();
    }

    /**
     * Builds the twelve standard screens in wizard order, from welcome through finished; the ids
     * given here are the keys that readStandardScreens and moveScreens match against.
     */
    private List createScreens() {
        List list = new ArrayList();
        ProjectConfig rootConfig = getRootConfig();
        BannerScreen bannerWelcome = new BannerScreen(rootConfig, "welcome", "Welcome", true, false);
        list.add(bannerWelcome);
        LicenseScreen licensePage = new LicenseScreen(rootConfig, "license", "License agreement", false, true);
        list.add(licensePage);
        ExportOptionsPage destinationsPage = new ExportOptionsPage(rootConfig, "location", "Installation location", true, true);
        list.add(destinationsPage);
        ComponentsScreen componentsPage = new ComponentsScreen(rootConfig, "components", "Installation components", true, true);
        list.add(componentsPage);
        ProjectScreen programGroupScreen = new ProjectScreen(rootConfig, "programGroup", "Program group", true, true);
        list.add(programGroupScreen);
        FileAssociationsScreen fileAssociationsScreen = new FileAssociationsScreen(rootConfig, "fileAssociations", "File associations", true, true);
        list.add(fileAssociationsScreen);
        ServiceLaunchersScreen servicesScreen = new ServiceLaunchersScreen(rootConfig, "services", "Services", true, true);
        list.add(servicesScreen);
        CustomTasksScreen tasksScreen = new CustomTasksScreen(rootConfig, "additionalTasks", "Additional tasks", true, true);
        list.add(tasksScreen);
        InformationFilePage preInfoScreen = new InformationFilePage(rootConfig, "preInfo", "Pre-install information", false, true);
        list.add(preInfoScreen);
        SimpleExportPage installScreen = new SimpleExportPage(rootConfig, "install", "Installation", true, false);
        list.add(installScreen);
        InformationFilePage postInfoScreen = new InformationFilePage(rootConfig, "postInfo", "Post-install information", false, true);
        list.add(postInfoScreen);
        bannerWelcome = new BannerScreen(rootConfig, "finished", "Finished", true, false);
        list.add(bannerWelcome);

        return Collections.unmodifiableList(list);
    }

    /**
     * Rebases stored paths when the project file moves from currentFile to newFile: the header
     * image path (through the setter, so an event fires), the custom code paths and each standard
     * screen's files.
     */
    public void updateFiles(File currentFile, File newFile) {
        setCustomHeaderImage(InstallerProject.resolveRelativePath(customHeaderImage, currentFile, newFile));
        customCode.remapPaths(currentFile, newFile);
        Iterator it = screens.iterator();
        while (it.hasNext()) {
            ProjectScreen screen = (ProjectScreen)it.next();
            screen.relocateFiles(currentFile, newFile);
        }
    }

    /**
     * The listener is also registered on customCode so custom code edits reach it.
     * removeChangeListener must undo both registrations.
     */
    public void addChangeListener(PropertyChangeListener propertyListener) {
        addPropertyChangeListener(propertyListener);
        customCode.addPropertyChangeListener(propertyListener);
    }

    public void removeChangeListener(PropertyChangeListener propertyListener) {
        removePropertyChangeListener(propertyListener);
        customCode.removePropertyChangeListener(propertyListener);
    }

    public int getInstallerType() {
        return installerType;
    }

    public void setInstallerType(int installerType) {
        // The event fires before the field is assigned, so a listener that calls the getter during
        // the event still sees the old value; the other setters below follow the same order.
        firePropertyChange(KEY_INSTALLER_TYPE, this.installerType, installerType);
        this.installerType = installerType;
    }

    public boolean isRunUninstallerOnUpdate() {
        return runUninstallerOnUpdate;
    }

    public void setRunUninstallerOnUpdate(boolean runUninstallerOnUpdate) {
        firePropertyChange(KEY_RUN_UNINSTALLER_ON_UPDATE, this.runUninstallerOnUpdate, runUninstallerOnUpdate);
        this.runUninstallerOnUpdate = runUninstallerOnUpdate;
    }

    public boolean isSuggestPreviousLocations() {
        return suggestPreviousLocations;
    }

    public void setSuggestPreviousLocations(boolean suggestPreviousLocations) {
        firePropertyChange(KEY_SUGGEST_PREVIOUS_LOCATIONS, this.suggestPreviousLocations, suggestPreviousLocations);
        this.suggestPreviousLocations = suggestPreviousLocations;
    }

    /**
     * resolve is passed straight to resolveValue; with false the stored text is returned as
     * entered.
     */
    public String getAddOnAppId(boolean resolve) {
        return resolveValue(addOnAppId, resolve);
    }

    public void setAddOnAppId(String addOnAppId) {
        firePropertyChange(KEY_ADD_ON_APP_ID, this.addOnAppId, addOnAppId);
        this.addOnAppId = addOnAppId;
    }

    public boolean isAllowUnattendedInstall() {
        return allowUnattendedInstall;
    }

    public void setAllowUnattendedInstall(boolean allowUnattendedInstall) {
        firePropertyChange(KEY_ALLOW_UNATTENDED_INSTALL, this.allowUnattendedInstall, allowUnattendedInstall);
        this.allowUnattendedInstall = allowUnattendedInstall;
    }

    public CustomCode getCustomCode() {
        return customCode;
    }

    public boolean isUseCustomHeaderImage() {
        return useCustomHeaderImage;
    }

    public void setUseCustomHeaderImage(boolean useCustomHeaderImage) {
        firePropertyChange(KEY_USE_CUSTOM_HEADER_IMAGE, this.useCustomHeaderImage, useCustomHeaderImage);
        this.useCustomHeaderImage = useCustomHeaderImage;
    }

    public String getCustomHeaderImage(boolean resolve) {
        return resolveValue(customHeaderImage, resolve);
    }

    public void setCustomHeaderImage(String customHeaderImage) {
        firePropertyChange(KEY_CUSTOM_HEADER_IMAGE, this.customHeaderImage, customHeaderImage);
        this.customHeaderImage = customHeaderImage;
    }

    public boolean isCustomSize() {
        return customSize;
    }

    public void setCustomSize(boolean customSize) {
        firePropertyChange(KEY_CUSTOM_SIZE, this.customSize, customSize);
        this.customSize = customSize;
    }

    public int getCustomWidth() {
        return customWidth;
    }

    public void setCustomWidth(int customWidth) {
        firePropertyChange(KEY_CUSTOM_WIDTH, this.customWidth, customWidth);
        this.customWidth = customWidth;
    }

    public int getCustomHeight() {
        return customHeight;
    }

    public void setCustomHeight(int customHeight) {
        firePropertyChange(KEY_CUSTOM_HEIGHT, this.customHeight, customHeight);
        this.customHeight = customHeight;
    }

    public List getScreens() {
        return screens;
    }

    /**
     * Linear search by id that returns null when nothing matches; readStandardScreens relies on
     * that null to skip screen elements with unknown ids.
     */
    public ProjectScreen getScreen(String id) {
        Iterator it = screens.iterator();
        while (it.hasNext()) {
            ProjectScreen screen = (ProjectScreen)it.next();
            if (screen.getId().equals(id)) {
                return screen;
            }
        }
        return null;
    }

    public List getCustomScreens() {
        return customScreens;
    }

    public void setCustomScreens(List customScreens) {
        this.customScreens = customScreens;
    }

    /**
     * Standard screens are saved after customCode, so both write into the same installerGui
     * element, which is attached to the parent only once it is complete.
     */
    public void save(Element element) {
        Element e = new Element(KEY_INSTALLER_GUI);
        e.setAttribute(KEY_INSTALLER_TYPE, String.valueOf(installerType));
        e.setAttribute(KEY_RUN_UNINSTALLER_ON_UPDATE, String.valueOf(runUninstallerOnUpdate));
        e.setAttribute(KEY_ADD_ON_APP_ID, addOnAppId);
        e.setAttribute(KEY_SUGGEST_PREVIOUS_LOCATIONS, String.valueOf(suggestPreviousLocations));
        e.setAttribute(KEY_ALLOW_UNATTENDED_INSTALL, String.valueOf(allowUnattendedInstall));

        e.setAttribute(KEY_USE_CUSTOM_HEADER_IMAGE, String.valueOf(useCustomHeaderImage));
        // The header image path goes through toFileAttribute here and readFileAttribute on read,
        // unlike the plain attributes.
        e.setAttribute(KEY_CUSTOM_HEADER_IMAGE, toFileAttribute(customHeaderImage));

        e.setAttribute(KEY_CUSTOM_SIZE, String.valueOf(customSize));
        e.setAttribute(KEY_CUSTOM_WIDTH, String.valueOf(customWidth));
        e.setAttribute(KEY_CUSTOM_HEIGHT, String.valueOf(customHeight));

        customCode.save(e);

        saveStandardScreens(e);
        saveCustomScreens(e);

        element.addContent(e);
    }

    private void saveStandardScreens(Element e) {
        Element screensElement = new Element(KEY_STANDARD_SCREENS);
        Iterator screensIterator = screens.iterator();
        while (screensIterator.hasNext()) {
            ProjectScreen screen = (ProjectScreen)screensIterator.next();
            // Each screen appends its own child to standardScreens; readStandardScreens later
            // reads those children as "screen" elements with an "id" attribute.
            screen.save(screensElement);
        }
        e.addContent(screensElement);
    }

    private void saveCustomScreens(Element e) {
        Element customScreensElement = new Element(KEY_CUSTOM_SCREENS);
        Iterator screensIterator = customScreens.iterator();
        while (screensIterator.hasNext()) {
            CustomClassScreen screen = (CustomClassScreen)screensIterator.next();
            screen.save(customScreensElement);
        }
        e.addContent(customScreensElement);
    }

    /**
     * Without an installerGui element nothing is reset: every field, screen and custom screen
     * keeps its current state.
     */
    public void read(Element element) {
        Element e = element.getChild(KEY_INSTALLER_GUI);
        if (e == null) {
            return;
        }

        installerType = readAttribute(e, KEY_INSTALLER_TYPE, installerType);
        runUninstallerOnUpdate = readAttribute(e, KEY_RUN_UNINSTALLER_ON_UPDATE, runUninstallerOnUpdate);
        addOnAppId = readAttribute(e, KEY_ADD_ON_APP_ID, addOnAppId);
        suggestPreviousLocations = readAttribute(e, KEY_SUGGEST_PREVIOUS_LOCATIONS, suggestPreviousLocations);

        useCustomHeaderImage = readAttribute(e, KEY_USE_CUSTOM_HEADER_IMAGE, useCustomHeaderImage);
        customHeaderImage = readFileAttribute(e, KEY_CUSTOM_HEADER_IMAGE, customHeaderImage);

        customSize = readAttribute(e, KEY_CUSTOM_SIZE, customSize);
        customWidth = readAttribute(e, KEY_CUSTOM_WIDTH, customWidth);
        customHeight = readAttribute(e, KEY_CUSTOM_HEIGHT, customHeight);

        // customCode.read must come first so that the archive entry built from a legacy
        // customJarFile attribute below is added to the freshly loaded beans rather than replaced
        // by them.
        customCode.read(e);
        // a single custom jar file attribute is turned into an archive entry
        String jarFile = readFileAttribute(e, "customJarFile", null);
        // Added after customCode.read so the entry joins the beans that call has just loaded.
        if (jarFile != null) {
            CustomCode.ArchiveEntry bean = new CustomCode.ArchiveEntry(getRootConfig());
            bean.setLocation(jarFile);
            customCode.getBeans().add(bean);
        }
        allowUnattendedInstall = readAttribute(e, KEY_ALLOW_UNATTENDED_INSTALL, allowUnattendedInstall);

        // Standard screens are read before custom screens; only the custom screen list is cleared
        // and rebuilt.
        readStandardScreens(e);
        readCustomScreens(e);
    }

    private void readStandardScreens(Element e) {
        Element screensElement = e.getChild(KEY_STANDARD_SCREENS);
        if (screensElement == null) {
            return;
        }
        List list = screensElement.getChildren("screen");
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Element screenElement = (Element)it.next();
            // Existing screen objects are updated in place; a saved screen whose id matches none
            // of the twelve is ignored.
            ProjectScreen screen = getScreen(readAttribute(screenElement, "id", null));
            if (screen == null) {
                continue;
            }
            screen.read(screenElement);
            // For SimpleExportPage and ExportOptionsPage screens, customCode also reads its
            // attributes from the screen element. The two checks are independent of each other.
            if (screen instanceof SimpleExportPage) {
                customCode.readAttributes(screenElement);
            }
            if (screen instanceof ExportOptionsPage) {
                customCode.readAttributes(screenElement);
            }
        }
    }

    private void readCustomScreens(Element e) {
        // Cleared before the presence check, so a missing customScreens element leaves no custom
        // screens.
        customScreens.clear();
        Element customScreensElement = e.getChild(KEY_CUSTOM_SCREENS);
        if (customScreensElement == null) {
            return;
        }
        List list = customScreensElement.getChildren("screen");
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Element screenElement = (Element)it.next();
            CustomClassScreen screen = new CustomClassScreen(getRootConfig());
            screen.read(screenElement);
            customScreens.add(screen);
        }
    }

    /**
     * Writes the tabs in a fixed order: custom code, installer features, update options, GUI
     * options and advanced tasks; the GUI options tab is written only when CommonSettings reports
     * a valid evaluation.
     */
    public void exportSection(PrintWriter printWriter, Install4JFrame install4JFrame) {
        ProjectExporter.addSectionHeader(printWriter, (AbstractSectionAction) install4JFrame.getAction(InstallerSectionAction.class));
        ProjectExporter.addTabStart(printWriter);
        ProjectExporter.addTabHeader(printWriter, "Custom Code", null);
        exportCustomCode(printWriter);
        ProjectExporter.addTabFooter(printWriter);
        ProjectExporter.addTabHeader(printWriter, "Installer features", null);
        exportInstallerFeatures(printWriter, install4JFrame);
        ProjectExporter.addTabFooter(printWriter);
        ProjectExporter.addTabHeader(printWriter, "Update options", null);
        exportUpdateOptions(printWriter, install4JFrame);
        ProjectExporter.addTabFooter(printWriter);
        if (CommonSettings.getInstance().isEvaluationValid()) {
            ProjectExporter.addTabHeader(printWriter, "GUI Options", null);
            exportGuiOptions(printWriter);
            ProjectExporter.addTabFooter(printWriter);
        }
        ProjectExporter.addTabHeader(printWriter, "Advanced Tasks", null);
        exportAdvancedTasks(printWriter);
        ProjectExporter.addTabFooter(printWriter);
        ProjectExporter.addTabEnd(printWriter);
        ProjectExporter.addSectionFooter(printWriter);
    }

    private void exportCustomCode(PrintWriter writer) {
        // Each handler row shows an unchecked mark when disabled, otherwise the escaped class name
        // from formatValue.
        ProjectExporter.addNameValueTable(writer, new String[][] {
            { "Custom code", getCustomCodeHtml() },
            { "Pre-install action", formatValue(customCode.isPreAction(), customCode.getPreActionClass(false)) },
            { "Post-install action", formatValue(customCode.isPostAction(), customCode.getPostActionClass(false)) },
            { "Pre-uninstall action", formatValue(customCode.isPreUninstallAction(), customCode.getPreUninstallActionClass(false)) },
            { "Post-uninstall action", formatValue(customCode.isPostUninstallAction(), customCode.getPostUninstallActionClass(false)) }
        });
    }

    /**
     * Merges the custom screens into wizard order on a copy, so the real customScreens list is
     * left untouched by the removals moveScreens makes.
     */
    private void exportInstallerFeatures(PrintWriter writer, Install4JFrame frame) {
        List cCustomScreens = new ArrayList(customScreens);
        List screensAndCustomScreens = new ArrayList();
        // Custom screens whose after-id is the empty string go first, before the welcome screen.
        moveScreens(screensAndCustomScreens, "", cCustomScreens);
        Iterator it = screens.iterator();
        while (it.hasNext()) {
            ProjectScreen screen = (ProjectScreen)it.next();
            screensAndCustomScreens.add(screen);
            // Right after each standard screen come the custom screens placed after it; e.g. an
            // after-id of "license" puts that custom screen directly after the License agreement
            // screen.
            moveScreens(screensAndCustomScreens, screen.getId(), cCustomScreens);
        }
        // The null id takes every custom screen still left, such as one whose after-id matches no
        // standard screen, and appends it at the end.
        moveScreens(screensAndCustomScreens, null, cCustomScreens);

        exportScreenTable(screensAndCustomScreens, writer, frame);

        ProjectExporter.addNameValueTable(writer, new String[][] {
            { "Allow unattended installations", ProjectExporter.getCheck(allowUnattendedInstall) },
        });
    }

    private void exportUpdateOptions(PrintWriter writer, Install4JFrame frame) {
        List attributes = new ArrayList();
        // The application id comes from the project info section, not from this node.
        attributes.add(new String[] { "Application ID", ((InstallerProject) getRootConfig()).getProjectInfoSection().getApplicationId(false) });

        List typeSpecificAttributes = new ArrayList();
        String installerType;
        // Uses the field, since the local installerType below holds only the display text.
        switch (this.installerType) {
            case 1:
                installerType = "Regular installer";
                typeSpecificAttributes.add(new String[] { "Run uninstaller on update", ProjectExporter.getCheck(runUninstallerOnUpdate) });
                typeSpecificAttributes.add(new String[] { "Suggest previous installation directory", ProjectExporter.getCheck(suggestPreviousLocations) });
                break;
            case 2:
                installerType = "Add-on installer";
                typeSpecificAttributes.add(new String[] { "Add-on target application ID", addOnAppId });
                break;
            default:
                // An unknown type still gets its type row but no type-specific rows.
                installerType = "(Unknown)";
        }
        // Rows end up ordered: application ID, installer type, then the rows for that type.
        attributes.add(new String[] { "Installer type", installerType });
        attributes.addAll(typeSpecificAttributes);
        ProjectExporter.addNameValueTable(writer, attributes);
    }

    private void exportGuiOptions(PrintWriter writer) {
        String customHeaderImage;
        String customSize;

        if (useCustomHeaderImage) {
            customHeaderImage = HTMLExporter.escapeForHTML(this.customHeaderImage);
        } else {
            customHeaderImage = ProjectExporter.getCheck(false);
        }

        if (this.customSize) {
            // Renders the size as width x height, e.g. 500 x 390 for the defaults.
            customSize = new StringBuffer().append(String.valueOf(customWidth)).append(" x ").append(String.valueOf(customHeight)).toString();
        } else {
            customSize = ProjectExporter.getCheck(false);
        }

        ProjectExporter.addNameValueTable(writer, new String[][] {
            { "Use custom image for title bar", customHeaderImage },
            { "Use custom size for installer window", customSize },
        });
    }

    private void exportAdvancedTasks(PrintWriter writer) {
        ProjectExporter.addNameValueTable(writer, new String[][] {
            { "Startup handler", formatValue(customCode.isInitHandler(), customCode.getInitHandlerClass(false)) },
            { "Directory validator", formatValue(customCode.isDirectoryValidator(), customCode.getDirectoryValidatorClass(false)) },
            { "Installation handler", formatValue(customCode.isInstallationHandler(), customCode.getInstallationHandlerClass(false)) }
        });
    }

    /**
     * Writes a two-column HTML table: a check mark and an icon (system icon for ProjectScreen
     * instances, custom icon otherwise), then the escaped screen name in bold.
     */
    private void exportScreenTable(List screens, PrintWriter writer, Install4JFrame frame) {
        writer.print("\n<table border=\"0\" cellspacing=\"3\">\n");
        for (Iterator it = screens.iterator(); it.hasNext(); ) {
            Screen screen = (Screen)it.next();
            Icon icon = screen instanceof ProjectScreen ? StandardScreen.ICON_SYSTEM_SCREEN : CustomScreen.ICON_CUSTOM_SCREEN;
            String iconUrl = ProjectExporter.saveIcon(icon);
            writer.print("<tr><td>");
            writer.print(ProjectExporter.getCheck(screen.isEnabled()));
            HTMLExporter.addImageHTML(writer, iconUrl, icon.getIconWidth(), icon.getIconHeight(), false);
            writer.print("</td><td><b>");
            writer.print(HTMLExporter.escapeForHTML(screen.getName(false)));
            writer.print("</b></tr>\n");
            // A detail row is added only for enabled screens that are not skippable and whose
            // class is a ProjectScreen subclass or another Screen type, never a plain
            // ProjectScreen.
            if (screen.isEnabled() && screen.getClass() != ProjectScreen.class && !screen.isSkippable()) {
                writer.print("<tr><td>&nbsp;</td><td>");
                screen.exportHtml(writer, frame);
                writer.print("</td></tr>\n");
            }
            // Spacer rows go only between screens, not after the last one.
            if (it.hasNext()) {
                writer.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");
            }
        }
        writer.print("\n</table>\n");
    }

    private String getCustomCodeHtml() {
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        // Lists the custom code beans using the same cell renderer as the custom code selector,
        // then appends two line breaks.
        ProjectExporter.addList(writer, customCode.getBeans(), new CustomCodeSelector.CustomCodeCellRenderer());
        writer.print("<br /><br />");

        // Flush before reading the StringWriter so nothing buffered in the PrintWriter is lost.
        writer.flush();
        return sw.toString();
    }

    /**
     * A disabled entry shows an unchecked mark even if a class name is set; an enabled one shows
     * its escaped name.
     */
    private String formatValue(boolean b, String c) {
        if (!b) {
            return ProjectExporter.getCheck(false);
        } else {
            return HTMLExporter.escapeForHTML(c);
        }
    }

    /**
     * Moves matching entries from customScreens into screens, keeping their relative order; a null
     * id matches every remaining entry.
     */
    private void moveScreens(List screens, String id, List customScreens) {
        Iterator it = customScreens.iterator();
        while (it.hasNext()) {
            CustomClassScreen screen = (CustomClassScreen)it.next();
            if (id == null || screen.getAfterId().equals(id)) {
                screens.add(screen);
                // Removing through the iterator keeps each custom screen from being placed twice
                // when several ids are processed.
                it.remove();
            }
        }
    }


    /**
     * Kept apart from the installerGui XML; save and read do not touch this list or the styles
     * list.
     */
    private List<com.install4j.config.styles.ApplicationConfig> applications = new ArrayList<com.install4j.config.styles.ApplicationConfig>();
    private List<com.install4j.config.styles.ConfigItem> styles = new ArrayList<com.install4j.config.styles.ConfigItem>();

    /**
     * The installer applications (com.install4j.config.styles.ApplicationConfig) edited in the
     * screens and actions step.
     */
    public List<com.install4j.config.styles.ApplicationConfig> getApplications() {
        return applications;
    }

    public void setApplications(List<com.install4j.config.styles.ApplicationConfig> applications) {
        this.applications = applications;
    }

    /**
     * The styles and style groups (com.install4j.config.styles.ConfigItem) of the project.
     */
    public List<com.install4j.config.styles.ConfigItem> getStyles() {
        return styles;
    }

    public void setStyles(List<com.install4j.config.styles.ConfigItem> styles) {
        this.styles = styles;
    }

    /**
     * Matches by style id; getStyleByName below uses the same search with the names as entered.
     */
    public com.install4j.config.styles.Style getStyleById(String id) {
        return findStyle(styles, id, true);
    }

    public com.install4j.config.styles.Style getStyleByName(String name) {
        return findStyle(styles, name, false);
    }

    /**
     * Depth-first in list order through style groups; the first style whose id (or name) matches
     * wins.
     */
    private com.install4j.config.styles.Style findStyle(List items, String key, boolean byId) {
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            Object item = it.next();
            if (item instanceof com.install4j.config.styles.Style) {
                com.install4j.config.styles.Style style = (com.install4j.config.styles.Style)item;
                // With byId false the name is compared unresolved, since getName is called with
                // false.
                if (key.equals(byId ? style.getId() : style.getName(false))) {
                    return style;
                }
            } else if (item instanceof com.install4j.config.styles.ContainerConfig) {
                // Groups are searched recursively at their position in the list, so a matching
                // style inside an earlier group wins over a later top-level style.
                com.install4j.config.styles.Style style = findStyle(((com.install4j.config.styles.ContainerConfig)item).getBeanConfigs(), key, byId);
                if (style != null) {
                    return style;
                }
            }
        }
        return null;
    }

    /**
     * The application of the given type (its id is the type's id), or null.
     */
    public com.install4j.config.styles.ApplicationConfig get(com.install4j.config.app.ApplicationType type) {
        for (com.install4j.config.styles.ApplicationConfig application : applications) {
            // Compares type ids against application ids with a linear search; the first
            // application found wins if ids repeat.
            if (type.getId().equals(application.getId())) {
                return application;
            }
        }
        return null;
    }

    /**
     * Same result as get, under a second name.
     */
    public com.install4j.config.styles.ApplicationConfig getApplication(com.install4j.config.app.ApplicationType type) {
        return get(type);
    }

    /**
     * The installer type: 1 for a standalone installer, 2 for an add-on installer.
     */
    public int getMode() {
        return getInstallerType();
    }

    /**
     * Returns the installer type as well, the same value as getMode.
     */
    public int getUninstallerMode() {
        return getInstallerType();
    }

    /**
     * The id of the application an add-on installer adds to.
     */
    public String getId(boolean resolve) {
        // Same value as getAddOnAppId; resolve is passed through unchanged.
        return getAddOnAppId(resolve);
    }
}
