package com.install4j.config.styles;

import com.melmedor.config.ConfigRoot;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.screens.StartupScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * An installer application (installer, uninstaller or a custom application): its startup
 * sequence, screens, styles, predefined variables and launcher integration.
 */
public class ApplicationConfig extends StyledActionConfig<Bean> {
    public static final String LAUNCH_SCHEDULE_ALWAYS = "always";
    public static final String LAUNCH_MODE_STARTUP = "startup";

    private ScreenConfig startupScreen;
    private List<ConfigItem> screenConfigs = new ArrayList<ConfigItem>();
    private List<ConfigItem> styleConfigs = new ArrayList<ConfigItem>();
    private VariableDefinitions predefinedVariables = new VariableDefinitions();
    private boolean autoLaunchIntegration;
    private String launchSchedule = LAUNCH_SCHEDULE_ALWAYS;
    private String launchMode = LAUNCH_MODE_STARTUP;
    private boolean launchInNewProcess;
    private boolean allLaunchers = true;
    private List<String> launcherIds = new ArrayList<String>();
    private String executableName = "";
    private String executableDirectory = "";
    private String fileSetId = "";
    private String customIconValue = "";
    private String customIconExtraValue = "";

    public ApplicationConfig(ConfigRoot root) {
        super(root, "application");
        startupScreen = new ScreenConfig(root, new StartupScreen());
    }

    public ApplicationConfig(ConfigRoot root, String id, Bean application) {
        super(root, application, "application");
        setId(id);
        startupScreen = new ScreenConfig(root, new StartupScreen());
    }

    @Override
    public ConfigType getType() {
        return ConfigType.APPLICATION;
    }

    @Override
    public boolean supportsStyles() {
        return true;
    }

    public ScreenConfig getStartupScreen() {
        return startupScreen;
    }

    public List<ConfigItem> getScreenConfigs() {
        return screenConfigs;
    }

    public void setScreenConfigs(List<ConfigItem> screenConfigs) {
        firePropertyChange("screens", null, null);
        this.screenConfigs = screenConfigs;
    }

    public List<ConfigItem> getStyleConfigs() {
        return styleConfigs;
    }

    public void setStyleConfigs(List<ConfigItem> styleConfigs) {
        this.styleConfigs = styleConfigs;
    }

    public VariableDefinitions getPredefinedVariables() {
        return predefinedVariables;
    }

    public boolean isAutoLaunchIntegration() {
        return autoLaunchIntegration;
    }

    public void setAutoLaunchIntegration(boolean autoLaunchIntegration) {
        this.autoLaunchIntegration = autoLaunchIntegration;
    }

    public String getLaunchSchedule() {
        return launchSchedule;
    }

    public void setLaunchSchedule(String launchSchedule) {
        this.launchSchedule = launchSchedule;
    }

    public String getLaunchMode() {
        return launchMode;
    }

    public void setLaunchMode(String launchMode) {
        this.launchMode = launchMode;
    }

    public boolean isLaunchInNewProcess() {
        return launchInNewProcess;
    }

    public void setLaunchInNewProcess(boolean launchInNewProcess) {
        this.launchInNewProcess = launchInNewProcess;
    }

    public boolean isAllLaunchers() {
        return allLaunchers;
    }

    public void setAllLaunchers(boolean allLaunchers) {
        this.allLaunchers = allLaunchers;
    }

    public List<String> getLauncherIds() {
        return launcherIds;
    }

    public String getExecutableName(boolean resolve) {
        return executableName;
    }

    public void setExecutableName(String executableName) {
        fireStringPropertyChange("executableName", this.executableName, executableName);
        this.executableName = executableName;
    }

    public String getExecutableDirectory(boolean resolve) {
        return executableDirectory;
    }

    public void setExecutableDirectory(String executableDirectory) {
        fireStringPropertyChange("executableDirectory", this.executableDirectory, executableDirectory);
        this.executableDirectory = executableDirectory;
    }

    /**
     * The id of the file set the application installs; empty for the default file set.
     */
    public String getFileSetId() {
        return fileSetId;
    }

    public void setFileSetId(String fileSetId) {
        this.fileSetId = fileSetId;
    }

    /**
     * The ICO file of the custom icon, if one is given instead of image files.
     */
    public String getCustomIconValue(boolean resolve) {
        return customIconValue;
    }

    public void setCustomIconValue(String customIconValue) {
        this.customIconValue = customIconValue;
    }

    /**
     * The macOS icon file of the custom icon.
     */
    public String getCustomIconExtraValue(boolean resolve) {
        return customIconExtraValue;
    }

    public void setCustomIconExtraValue(String customIconExtraValue) {
        this.customIconExtraValue = customIconExtraValue;
    }

    @Override
    protected void readConfig(Element element) {
        super.readConfig(element);
        autoLaunchIntegration = Boolean.parseBoolean(readString(element, "autoLaunchIntegration", "false"));
        launchSchedule = readString(element, "launchSchedule", LAUNCH_SCHEDULE_ALWAYS);
        launchMode = readString(element, "launchMode", LAUNCH_MODE_STARTUP);
        launchInNewProcess = Boolean.parseBoolean(readString(element, "launchInNewProcess", "false"));
        allLaunchers = Boolean.parseBoolean(readString(element, "allLaunchers", "true"));
        executableName = readString(element, "executableName", "");
        executableDirectory = readString(element, "executableDirectory", "");
        fileSetId = readString(element, "fileSetId", "");
        customIconValue = readString(element, "customIconValue", "");
        customIconExtraValue = readString(element, "customIconExtraValue", "");
        predefinedVariables = new VariableDefinitions();
        Element variables = element.getChild("variables");
        if (variables != null) {
            for (Element variable : variables.getChildren("variable")) {
                predefinedVariables.define(variable.getAttributeValue("name"), variable.getAttributeValue("value", ""));
            }
        }
        launcherIds = new ArrayList<String>();
        Element launchers = element.getChild("launchers");
        if (launchers != null) {
            for (Element launcher : launchers.getChildren("launcher")) {
                launcherIds.add(launcher.getAttributeValue("id"));
            }
        }
        Element startup = element.getChild("startup");
        if (startup != null && startup.getChild("screen") != null) {
            startupScreen.readFromElement(startup.getChild("screen"));
        }
        screenConfigs = ConfigElements.readItems(element, "screens", e -> ConfigItems.create(getRoot(), e));
        styleConfigs = ConfigElements.readItems(element, "styles", e -> ConfigItems.create(getRoot(), e));
    }

    @Override
    protected void writeConfig(Element element) {
        super.writeConfig(element);
        writeString(element, "autoLaunchIntegration", String.valueOf(autoLaunchIntegration));
        writeString(element, "launchSchedule", launchSchedule);
        writeString(element, "launchMode", launchMode);
        writeString(element, "launchInNewProcess", String.valueOf(launchInNewProcess));
        writeString(element, "allLaunchers", String.valueOf(allLaunchers));
        writeString(element, "executableName", executableName);
        writeString(element, "executableDirectory", executableDirectory);
        writeString(element, "fileSetId", fileSetId);
        writeString(element, "customIconValue", customIconValue);
        writeString(element, "customIconExtraValue", customIconExtraValue);
        Element variables = new Element("variables");
        for (Map.Entry<String, String> entry : predefinedVariables.getEntries().entrySet()) {
            variables.addContent(new Element("variable").setAttribute("name", entry.getKey()).setAttribute("value", entry.getValue()));
        }
        element.addContent(variables);
        Element launchers = new Element("launchers");
        for (String launcherId : launcherIds) {
            launchers.addContent(new Element("launcher").setAttribute("id", launcherId));
        }
        element.addContent(launchers);
        Element startup = new Element("startup");
        startupScreen.writeToElement(startup);
        element.addContent(startup);
        ConfigElements.writeItems(element, "screens", screenConfigs);
        ConfigElements.writeItems(element, "styles", styleConfigs);
    }

    @Override
    public String toString() {
        String name = getExecutableName(false);
        return name.length() > 0 ? name : super.toString();
    }

    /**
     * The custom icon file of the application's executable (empty when the icon is generated from
     * image files).
     */
    public String getIconFile(boolean resolve) {
        return getCustomIconValue(resolve);
    }
}
