/*
 * Holds application-wide user preferences: proxy configuration, look and feel, browser command,
 * startup and auto-save flags, and the export and project directories. One shared instance is
 * created lazily by getInstance or eagerly by loadInstance. loadInstance tells initialize whether
 * the settings file was missing and then registers the instance with the settings registry. The
 * overridden writeSettings and readSettings hooks use the same tag names, so a saved file
 * round-trips. The base class gets the settings name, file extension, config loader and settings
 * factory through the other overridden hooks.
 */
package com.install4j.config;

import com.core.Application;
import com.core.model.AbstractSettings;
import com.core.model.SettingsRegistry;
import com.common.config.paths.AbstractPathRemapper;
import com.toolkit.base.settings.SettingsFactory;
import com.toolkit.base.util.CommandUtils;
import com.install4j.Install4JApplication;
import com.install4j.config.settings.UserSettings;
import com.install4j.config.global.GlobalConfigLoader;
import com.install4j.config.global.GlobalSettingsFactory;
import com.settings.core.types.StringSetting;

import java.io.IOException;

import org.jdom.Element;
import org.jdom.JDOMException;

public class GlobalSettings extends AbstractSettings {
    /**
     * Look-and-feel codes held in lookAndFeel and written to the settings file as plain ints.
     */
    public static final int LOOK_AND_FEEL_ALLOY = 1;
    public static final int LOOK_AND_FEEL_JAVA = 2;
    public static final int LOOK_AND_FEEL_NATIVE = 3;

    private static final String COMMON_SETTINGS_NAME = "install4JCommon";

    private static final String PROXY_SETTINGS_TAG = "proxySettings";
    private static final String PROXY_SET_TAG = "proxySet";
    private static final String HOST_TAG = "host";
    private static final String PORT_TAG = "port";
    private static final String AUTH_TAG = "auth";
    private static final String AUTH_USER_TAG = "authUser";
    private static final String BROWSER_COMMAND_TAG = "browserCommand";
    private static final String OPEN_LAST_PROJECT_TAG = "openLastProjectOnStartup";
    private static final String LOOK_AND_FEEL_TAG = "lookAndFeel";
    private static final String FLOATING_MULTI_PLATFORM_TAG = "floatingMultiPlatform";
    private static final String AUTO_SAVE_TAG = "autoSave";
    private static final String EXPORT_DIRECTORY_TAG = "exportDirectory";
    private static final String PROJECT_DIRECTORY_TAG = "projectDirectory";

    /**
     * Extension handed to the base class through getFileExtension.
     */
    private static final String SETTINGS_EXTENSION = ".install4j4";

    /**
     * Read only when a new GlobalSettings is constructed, so setDefaultLookAndFeel affects only
     * instances created afterwards; a saved lookAndFeel value still overrides it on load.
     */
    private static int defaultLookAndFeel = LOOK_AND_FEEL_ALLOY;
    /**
     * Shared instance, set by loadInstance and returned by getInstance.
     */
    private static GlobalSettings instance;

    private boolean proxyEnabled = false;
    private String proxyHost = "";
    private int proxyPort = 80;
    private boolean proxyAuthEnabled = false;
    private String proxyAuthUser = "";
    private int lookAndFeel = defaultLookAndFeel;
    private String browserCommand = "";
    private boolean openLastProject = true;
    private boolean floatingMultiPlatform = true;
    private boolean autoSaveEnabled = false;
    /**
     * Holds the export directory, which is saved and loaded together with the fields of this
     * class.
     */
    private UserSettings userSettings = new UserSettings();
    /**
     * Last project directory, kept as a StringSetting and saved under the projectDirectory tag.
     */
    private final StringSetting projectDirectorySetting = new StringSetting("");

    public static void setDefaultLookAndFeel(int defaultLookAndFeel) {
        GlobalSettings.defaultLookAndFeel = defaultLookAndFeel;
    }

    /**
     * Synchronized so that concurrent first calls through this method load only once. Any load
     * failure is printed and then rethrown as an unchecked exception that carries only the
     * original message.
     */
    public static synchronized GlobalSettings getInstance() {
        if (instance == null) {
            try {
                loadInstance();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            }
        }
        return instance;
    }

    public static GlobalSettings loadInstance() throws IOException, JDOMException {
        GlobalSettings settings = new GlobalSettings();
        // The file check comes before initialize, so isNewInstall reflects the state before any
        // settings are written.
        boolean isNewInstall = !settings.getSettingsFile().exists();
        settings.initialize(isNewInstall);
        // The instance is registered before it is published; a later call to loadInstance replaces
        // the shared instance with a newly loaded one.
        SettingsRegistry.register(settings);
        instance = settings;
        return instance;
    }

    /**
     * Private, so instances come only from loadInstance.
     */
    private GlobalSettings() {
    }

    /**
     * The directory in which project files were last opened or chosen.
     */
    public StringSetting getProjectDirectorySetting() {
        return projectDirectorySetting;
    }

    public int getLookAndFeel() {
        return lookAndFeel;
    }

    /**
     * This and the other plain setters only assign the field; they fire no event and write no
     * file.
     */
    public void setLookAndFeel(int lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
    }

    public String getBrowserCommand() {
        return browserCommand;
    }

    public void setBrowserCommand(String browserCommand) {
        this.browserCommand = browserCommand;
    }

    public boolean isOpenLastProject() {
        return openLastProject;
    }

    public void setOpenLastProject(boolean openLastProject) {
        this.openLastProject = openLastProject;
    }

    public boolean isEvaluationAllowed() {
        // Delegates to the settings factory; the cast holds because createSettingsFactory returns
        // a GlobalSettingsFactory.
        return ((GlobalSettingsFactory)getSettingsFactory()).isEvaluationAllowed();
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public void setProxyEnabled(boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public boolean isProxyAuthEnabled() {
        return proxyAuthEnabled;
    }

    public void setProxyAuthEnabled(boolean proxyAuthEnabled) {
        this.proxyAuthEnabled = proxyAuthEnabled;
    }

    public String getProxyAuthUser() {
        return proxyAuthUser;
    }

    public void setProxyAuthUser(String proxyAuthUser) {
        this.proxyAuthUser = proxyAuthUser;
    }

    @Override
    protected AbstractPathRemapper createConfigLoader() {
        return new GlobalConfigLoader();
    }

    @Override
    protected String getSettingsName() {
        return COMMON_SETTINGS_NAME;
    }

    @Override
    protected String getVersion() {
        return "4.0.8";
    }

    @Override
    protected Application getApplication() {
        return Install4JApplication.getInstance();
    }

    @Override
    protected SettingsFactory createSettingsFactory() {
        return new GlobalSettingsFactory();
    }

    @Override
    protected String getFileExtension() {
        return SETTINGS_EXTENSION;
    }

    public boolean isFloatingMultiPlatform() {
        return floatingMultiPlatform;
    }

    public void setFloatingMultiPlatform(boolean floatingMultiPlatform) {
        this.floatingMultiPlatform = floatingMultiPlatform;
    }

    public boolean isAutoSaveEnabled() {
        return autoSaveEnabled;
    }

    public void setAutoSaveEnabled(boolean autoSaveEnabled) {
        this.autoSaveEnabled = autoSaveEnabled;
    }

    /**
     * True if the licence in force is for the multi-platform edition.
     */
    public boolean isMultiPlatformEdition() {
        // Taken from the License singleton rather than from stored settings, so this class never
        // saves or loads it.
        return License.getInstance().isMultiPlatformEdition();
    }

    /**
     * The same as {@link #isMultiPlatformEdition()}.
     */
    public boolean isMultiPlatform() {
        return isMultiPlatformEdition();
    }

    /**
     * Puts the project first in the recent projects.
     */
    public void addRecentProject(String path) {
        // The path is recorded through the base class as the last project path.
        setLastProjectPath(path);
    }

    public void clearRecentProjects() {
        clearRecentFiles();
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public ConfigurationManager.Preferences getPreferences() {
        // Fetched from the ConfigurationManager singleton on each call; this class neither stores
        // nor persists it.
        return ConfigurationManager.getInstance().getPreferences();
    }

    @Override
    protected void writeSettings(Element root) {
        // The base class writes its own entries first, and the tags below follow them, with the
        // proxy settings grouped in a nested element.
        super.writeSettings(root);
        writeProxySettings(root);
        writeInt(root, LOOK_AND_FEEL_TAG, lookAndFeel);
        writeString(root, BROWSER_COMMAND_TAG, browserCommand);
        writeBoolean(root, OPEN_LAST_PROJECT_TAG, openLastProject);
        writeBoolean(root, FLOATING_MULTI_PLATFORM_TAG, floatingMultiPlatform);
        writeBoolean(root, AUTO_SAVE_TAG, autoSaveEnabled);
        writeString(root, EXPORT_DIRECTORY_TAG, userSettings.getExportDirectory());
        writeString(root, PROJECT_DIRECTORY_TAG, projectDirectorySetting.getValue());
    }

    @Override
    protected void readSettings(Element root) {
        // Each read passes the current field value as its fallback, so a file lacking a tag leaves
        // that setting unchanged.
        super.readSettings(root);
        readProxySettings(root);
        lookAndFeel = readInt(root, LOOK_AND_FEEL_TAG, lookAndFeel);
        browserCommand = readString(root, BROWSER_COMMAND_TAG, browserCommand);
        // The loaded browser command goes through CommandUtils.checkCommand before the remaining
        // values are read.
        CommandUtils.checkCommand(browserCommand);
        openLastProject = readBoolean(root, OPEN_LAST_PROJECT_TAG, openLastProject);
        floatingMultiPlatform = readBoolean(root, FLOATING_MULTI_PLATFORM_TAG, floatingMultiPlatform);
        autoSaveEnabled = readBoolean(root, AUTO_SAVE_TAG, autoSaveEnabled);
        // The export directory goes back into the UserSettings object rather than into a field of
        // this class.
        userSettings.setExportDirectory(readString(root, EXPORT_DIRECTORY_TAG, userSettings.getExportDirectory()));
        projectDirectorySetting.setValue(readString(root, PROJECT_DIRECTORY_TAG, projectDirectorySetting.getValue()));
    }

    /**
     * Writes one proxySettings child holding the enabled flag, host, port, auth flag and auth
     * user; readProxySettings uses the same tags.
     */
    private void writeProxySettings(Element root) {
        Element proxySettings = new Element(PROXY_SETTINGS_TAG);
        writeBoolean(proxySettings, PROXY_SET_TAG, proxyEnabled);
        writeString(proxySettings, HOST_TAG, proxyHost);
        writeInt(proxySettings, PORT_TAG, proxyPort);
        writeBoolean(proxySettings, AUTH_TAG, proxyAuthEnabled);
        writeString(proxySettings, AUTH_USER_TAG, String.valueOf(proxyAuthUser));
        root.addContent(proxySettings);
    }

    private void readProxySettings(Element root) {
        Element proxySettingsElement = root.getChild(PROXY_SETTINGS_TAG);
        // Without the proxy element every proxy field keeps its value; on a new instance the port
        // stays 80 and the host stays empty.
        if (proxySettingsElement == null) {
            return;
        }
        proxyEnabled = readBoolean(proxySettingsElement, PROXY_SET_TAG, proxyEnabled);
        proxyHost = readString(proxySettingsElement, HOST_TAG, proxyHost);
        proxyPort = readInt(proxySettingsElement, PORT_TAG, proxyPort);
        proxyAuthEnabled = readBoolean(proxySettingsElement, AUTH_TAG, proxyAuthEnabled);
        proxyAuthUser = readString(proxySettingsElement, AUTH_USER_TAG, proxyAuthUser);
    }
}
