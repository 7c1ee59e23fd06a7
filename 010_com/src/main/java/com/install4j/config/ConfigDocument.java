package com.install4j.config;

import com.melmedor.model.Document;
import com.install4j.config.component.ComponentsConfig;
import com.install4j.config2.VariableEntry;
import com.install4j.config.groups.ConfigGroup;
import com.install4j.config.settings.MergedProject;
import com.install4j.config.styles.ActionListsConfig;
import com.install4j.config.styles.ApplicationConfig;
import com.install4j.config.styles.ConfigItem;
import com.install4j.config.styles.ConfigItems;
import com.install4j.config.styles.ContainerConfig;
import com.install4j.config.styles.ElevationType;
import com.install4j.config.styles.FormComponentContainer;
import com.install4j.config.styles.ScreenConfig;
import com.install4j.config.styles.Style;
import com.install4j.config.styles.StyleSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * The project document of the installer editor: the installer GUI settings with their
 * applications and styles, the launchers, the action lists and the settings that concern other
 * projects. It is stored as an XML file.
 */
public class ConfigDocument extends Document implements com.melmedor.config.Configuration {
    private static final String ROOT = "install4j";
    private static final String INSTALLER_GUI = "installerGui";
    private static final String APPLICATIONS = "applications";
    private static final String STYLES = "styles";
    private static final String VARIABLES = "variables";

    private final InstallerGuiConfig installerGuiConfig = new InstallerGuiConfig(null);
    private final ActionListsConfig actionLists = new ActionListsConfig();
    private final LaunchersConfig launchers = new LaunchersConfig(this);
    private final GeneralSettings generalSettings = new InstallerProject().getGeneralSettings();
    private final ProjectSettings projectSettings = new ProjectSettings();
    private final FileSetsConfig fileSets = new FileSetsConfig();
    private final ComponentsConfig components = new ComponentsConfig();
    private final Map<String, ConfigDocument> loadedDocuments = new HashMap<String, ConfigDocument>();
    private String defaultStyleId = "";
    private ElevationType defaultElevationType = ElevationType.NONE;
    private boolean merged;

    public InstallerGuiConfig getInstallerGuiConfig() {
        return installerGuiConfig;
    }

    public ActionListsConfig getActionLists() {
        return actionLists;
    }

    public LaunchersConfig getLaunchers() {
        return launchers;
    }

    public GeneralSettings getGeneralSettings() {
        return generalSettings;
    }

    public InstallerGuiConfig getApplications() {
        return installerGuiConfig;
    }

    public ComponentsConfig getComponentConfig() {
        return components;
    }

    public ComponentsConfig getComponentSettings() {
        return components;
    }

    /**
     * The general settings hold the build options of the project, e.g. whether checksums are made.
     */
    public GeneralSettings getBuildOptions() {
        return generalSettings;
    }

    /**
     * The compiler variables of the project by name.
     */
    public Map<String, String> getVariables() {
        Map<String, String> variables = new LinkedHashMap<String, String>();
        for (Object variable : generalSettings.getVariables().getVariables()) {
            VariableEntry entry = (VariableEntry)variable;
            variables.put(entry.getName(), entry.getValue());
        }
        return variables;
    }

    /**
     * Resolves the compiler variables ("${compiler:name}") in texts of the project.
     */
    public class PathResolver {
        public String resolve(String text) {
            String result = text;
            for (Map.Entry<String, String> entry : getVariables().entrySet()) {
                result = result.replace("${compiler:" + entry.getKey() + "}", entry.getValue());
            }
            return result;
        }
    }

    public PathResolver getPathResolver() {
        return new PathResolver();
    }

    public ProjectSettings getProjectSettings() {
        return projectSettings;
    }

    public FileSetsConfig getFileSets() {
        return fileSets;
    }

    public StyleSet getStyleSet() {
        return new StyleSet(installerGuiConfig.getStyles());
    }

    public boolean isMerged() {
        return merged;
    }

    public String getDefaultStyleId() {
        return defaultStyleId;
    }

    public void setDefaultStyleId(String defaultStyleId) {
        this.defaultStyleId = defaultStyleId;
    }

    /**
     * The style that applications use unless they set their own, or null.
     */
    public Style getDefaultStyle() {
        return defaultStyleId.isEmpty() ? null : installerGuiConfig.getStyleById(defaultStyleId);
    }

    public ElevationType getDefaultElevationType() {
        return defaultElevationType;
    }

    public void setDefaultElevationType(ElevationType defaultElevationType) {
        this.defaultElevationType = defaultElevationType;
    }

    /**
     * The document of a project group, read from its project file on first use.
     */
    public ConfigDocument getConfigDocument(ConfigGroup configGroup) throws IOException {
        return load(configGroup.getId(), resolve(configGroup.getProjectFile()), false);
    }

    public ConfigDocument loadMergedProject(MergedProject mergedProject) throws IOException {
        return load(mergedProject.getId(), resolve(mergedProject.getProjectFile(false)), true);
    }

    private File resolve(File file) {
        return file.isAbsolute() || getBaseDirectory() == null ? file : new File(getBaseDirectory(), file.getPath());
    }

    private ConfigDocument load(String id, File file, boolean merged) throws IOException {
        ConfigDocument document = loadedDocuments.get(id);
        if (document == null) {
            document = read(file);
            document.merged = merged;
            loadedDocuments.put(id, document);
        }
        return document;
    }

    /**
     * Searches the applications (with their startup screens, screens, actions and form
     * components) and then the styles for the item with the given id; null if there is none.
     */
    public ConfigItem findItemById(String id) {
        for (Object application : installerGuiConfig.getApplications()) {
            ApplicationConfig applicationConfig = (ApplicationConfig)application;
            if (applicationConfig.getId().equals(id)) {
                return applicationConfig;
            }
            ConfigItem item = findItem(applicationConfig.getStartupScreen().getActionConfigs(), id);
            if (item == null) {
                item = findItem(applicationConfig.getScreenConfigs(), id);
            }
            if (item != null) {
                return item;
            }
        }
        return findItem(installerGuiConfig.getStyles(), id);
    }

    private ConfigItem findItem(List<ConfigItem> items, String id) {
        for (ConfigItem item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
            ConfigItem found = null;
            if (item instanceof ContainerConfig) {
                found = findItem(((ContainerConfig)item).getBeanConfigs(), id);
            }
            if (found == null && item instanceof ScreenConfig) {
                found = findItem(((ScreenConfig)item).getActionConfigs(), id);
            }
            if (found == null && item instanceof FormComponentContainer) {
                found = findItem(((FormComponentContainer)item).getFormComponentConfigs(), id);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static ConfigDocument read(File file) throws IOException {
        Element root;
        try {
            root = new SAXBuilder().build(file).getRootElement();
        } catch (JDOMException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
        ConfigDocument document = new ConfigDocument();
        document.setFile(file);
        document.readConfig(root);
        return document;
    }

    public void write(File file) throws IOException {
        Element root = new Element(ROOT);
        writeConfig(root);
        try (OutputStream out = new FileOutputStream(file)) {
            new XMLOutputter(Format.getPrettyFormat()).output(new org.jdom2.Document(root), out);
        }
        setFile(file);
    }

    private void readConfig(Element root) {
        Element gui = root.getChild(INSTALLER_GUI);
        if (gui != null) {
            defaultStyleId = gui.getAttributeValue("defaultStyleId", "");
            List applications = new ArrayList();
            Element applicationsElement = gui.getChild(APPLICATIONS);
            if (applicationsElement != null) {
                for (Element element : applicationsElement.getChildren("application")) {
                    ApplicationConfig application = new ApplicationConfig(this);
                    application.readFromElement(element);
                    applications.add(application);
                }
            }
            installerGuiConfig.setApplications(applications);
            List styles = new ArrayList();
            Element stylesElement = gui.getChild(STYLES);
            if (stylesElement != null) {
                for (Element element : stylesElement.getChildren()) {
                    ConfigItem item = ConfigItems.create(this, element);
                    if (item != null) {
                        item.readFromElement(element);
                        styles.add(item);
                    }
                }
            }
            installerGuiConfig.setStyles(styles);
            defaultElevationType = ElevationType.fromId(gui.getAttributeValue("defaultElevationType", ElevationType.NONE.getId()));
        }
        Element variablesElement = root.getChild(VARIABLES);
        if (variablesElement != null) {
            for (Element element : variablesElement.getChildren("variable")) {
                VariableEntry entry = new VariableEntry(generalSettings.getRootConfig());
                entry.setName(element.getAttributeValue("name", ""));
                entry.setValue(element.getAttributeValue("value", ""));
                generalSettings.getVariables().getVariables().add(entry);
            }
        }
        launchers.readConfig(root);
    }

    private void writeConfig(Element root) {
        Element gui = new Element(INSTALLER_GUI);
        gui.setAttribute("defaultStyleId", defaultStyleId);
        gui.setAttribute("defaultElevationType", defaultElevationType.getId());
        Element applicationsElement = new Element(APPLICATIONS);
        for (Object application : installerGuiConfig.getApplications()) {
            ((ConfigItem)application).writeToElement(applicationsElement);
        }
        gui.addContent(applicationsElement);
        Element stylesElement = new Element(STYLES);
        for (Object style : installerGuiConfig.getStyles()) {
            ((ConfigItem)style).writeToElement(stylesElement);
        }
        gui.addContent(stylesElement);
        root.addContent(gui);
        Element variablesElement = new Element(VARIABLES);
        for (Object variable : generalSettings.getVariables().getVariables()) {
            VariableEntry entry = (VariableEntry)variable;
            variablesElement.addContent(new Element("variable").setAttribute("name", entry.getName()).setAttribute("value", entry.getValue()));
        }
        root.addContent(variablesElement);
        launchers.writeConfig(root);
    }
}
