/*
 * Keeps the per-user IDE settings in one shared instance. getInstance() calls load() on first use.
 * load() builds a fresh object, makes it current, and reads the settings file through the
 * inherited load(boolean). When no file existed yet, it also imports from the older extension's
 * folder, and on success it registers the result with CommonConfig. saveTo and loadFrom map the
 * fields to child elements and attributes of the settings XML, and loadFrom also hands the browser
 * command to PlatformHandler. The class also hands out numeric ids through nextId and registerId.
 * Apart from getInstance and the id counter, the fields are read and written without locking.
 */
package com.install4j.config;

import com.welneria.framework.license.LicenseInfo;
import com.welneria.framework.util.PlatformHandler;
import com.melmedor.BaseApplication;
import com.melmedor.config.ApplicationConfig;
import com.melmedor.config.CommonConfig;
import com.melmedor.license.DirectoryPresets;
import com.install4j.Install4JApplication;
import com.install4j.licensing.EditionSettings;
import com.install4j.licensing.ExportFileSetting;

import java.io.IOException;

import org.jdom.Element;
import org.jdom.JDOMException;

public class CommonSettings extends ApplicationConfig implements com.welrovan.config.ConfigContext, com.framework.config.IdGenerator {
    /**
     * Values of the lookAndFeel setting; they are written to the settings file as decimal numbers,
     * so renumbering them changes how existing files are read.
     */
    public static final int LOOK_AND_FEEL_DEFAULT = 1;
    public static final int LOOK_AND_FEEL_SYSTEM = 2;
    public static final int LOOK_AND_FEEL_NIMBUS = 3;

    private static final String ROOT_ELEMENT_NAME = "install4JCommon";

    private static final String PROXY_SETTINGS_ELEMENT = "proxySettings";
    private static final String PROXY_SET_ATTRIBUTE = "proxySet";
    private static final String HOST_ATTRIBUTE = "host";
    private static final String PORT_ATTRIBUTE = "port";
    private static final String AUTH_ATTRIBUTE = "auth";
    private static final String AUTH_USER_ATTRIBUTE = "authUser";
    private static final String BROWSER_COMMAND_ATTRIBUTE = "browserCommand";
    private static final String OPEN_LAST_PROJECT_ATTRIBUTE = "openLastProjectOnStartup";
    private static final String LOOK_AND_FEEL_ATTRIBUTE = "lookAndFeel";
    private static final String FLOATING_ENTERPRISE_ATTRIBUTE = "floatingEnterprise";
    private static final String SHOW_IDS_ELEMENT = "showIds";
    private static final String KEY_ELEMENT = "key";
    private static final String JDKS_ELEMENT = "jdks";
    private static final String CODE_COMPLETION_ELEMENT = "codeCompletionSettings";
    private static final String CODE_COMPLETION_AUTO_POPUP_ATTRIBUTE = "codeCompletionAutoPopup";
    private static final String CODE_COMPLETION_POPUP_DELAY_ATTRIBUTE = "codeCompletionAutoPopupDelay";
    private static final String CODE_COMPLETION_LOOKUP_HEIGHT_ATTRIBUTE = "codeCompletionLookupHeight";
    private static final String PROBLEMS_LEVEL_ATTRIBUTE = "problemsLevel";
    private static final String BEAN_SELECTOR_ELEMENT = "beanSelector";

    /**
     * The current extension names the user settings folder; the older one is used only for the
     * first-start import in load().
     */
    private static final String PROJECT_EXTENSION_3 = ".install4j3";
    private static final String PROJECT_EXTENSION_2 = ".install4j2";

    /**
     * Read by the lookAndFeel field initializer, so a change here only affects instances created
     * later, for example by the next load().
     */
    private static int defaultLookAndFeel = LOOK_AND_FEEL_DEFAULT;

    public static void setDefaultLookAndFeel(int defaultLookAndFeel) {
        CommonSettings.defaultLookAndFeel = defaultLookAndFeel;
    }

    /**
     * Stays null until a load succeeds; each successful load() replaces it.
     */
    private static CommonSettings instance = null;

    /**
     * The first call reads the settings from disk. A load failure is printed and rethrown
     * unchecked with only its message. After a failed read, load() restores the previous instance,
     * so later calls retry the read.
     */
    public static synchronized CommonSettings getInstance() {
        if (instance == null) {
            try {
                load();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            }
        }
        return instance;
    }

    private final com.framework.config.paths.PathSettings settingsStore = new com.framework.config.paths.PathSettings();

    /**
     * The paths remembered while the program runs, such as the folder of the last project chosen.
     */
    public com.framework.config.paths.PathSettings getSettingsStore() {
        return settingsStore;
    }

    /**
     * The per-user folder that holds the settings file and the other user files, such as the keymap.
     */
    public static java.io.File getSettingsDirectory() {
        // Goes through getInstance(), so the first call may read the settings file and throws
        // RuntimeException if that read fails.
        return getInstance().getUserConfigDir();
    }

    /**
     * Replaces the current instance even if one exists. The new object becomes current before it
     * is read, so a getInstance() call made during the read returns it instead of starting another
     * load.
     */
    public static CommonSettings load() throws IOException, JDOMException {
        CommonSettings previous = instance;
        instance = new CommonSettings();
        boolean loaded = false;
        try {
            // Checked before reading, so the import below depends on whether the file existed when
            // this load began.
            boolean newFile = !instance.getConfigFile().exists();
            instance.load(newFile);
            if (newFile) {
                // no settings file yet: take over the settings of the previous major version
                instance.importFromHomeDir(PROJECT_EXTENSION_2);
            }
            loaded = true;
        } finally {
            // On any exception the old instance comes back and the exception still propagates;
            // CommonConfig is then left unchanged.
            if (!loaded) {
                instance = previous;
            }
        }
        // Reached only after a successful read.
        CommonConfig.setInstance(instance);
        return instance;
    }

    /**
     * Instances come only from load().
     */
    private CommonSettings() {}

    /**
     * The initial values are the defaults. loadFrom passes each current value to readAttribute as
     * the fallback, so a missing attribute keeps it.
     */
    private boolean proxySet = false;
    private String proxyHost = "";
    private int proxyPort = 80;
    private boolean proxyAuth = false;
    private String proxyAuthUser = "";
    private int lookAndFeel = defaultLookAndFeel;
    private String browserCommand = "";
    private boolean openLastProjectOnStartup = true;
    private boolean floatingEnterprise = true;
    /**
     * A sorted set, so duplicate keys collapse and the keys are saved in alphabetical order.
     */
    private java.util.TreeSet<String> showIds = new java.util.TreeSet<String>();
    /**
     * setJdks replaces this list object, and loadFrom then clears and refills whichever list is
     * current.
     */
    private java.util.List<com.install4j.ide.JdkSettings> jdks = new java.util.ArrayList<com.install4j.ide.JdkSettings>();
    private boolean codeCompletionAutoPopup = true;
    private int codeCompletionAutoPopupDelay = 1000;
    private int codeCompletionLookupHeight = 10;
    private com.install4j.ide.LogLevel problemsLevel = com.install4j.ide.LogLevel.ALL;
    private com.install4j.ide.LargeIconsSettings applications = new com.install4j.ide.LargeIconsSettings("applications");
    private com.install4j.ide.LargeIconsSettings formComponents = new com.install4j.ide.LargeIconsSettings("formComponents");

    public boolean isCodeCompletionAutoPopup() {
        return codeCompletionAutoPopup;
    }

    public void setCodeCompletionAutoPopup(boolean codeCompletionAutoPopup) {
        this.codeCompletionAutoPopup = codeCompletionAutoPopup;
    }

    public int getCodeCompletionAutoPopupDelay() {
        return codeCompletionAutoPopupDelay;
    }

    public void setCodeCompletionAutoPopupDelay(int codeCompletionAutoPopupDelay) {
        this.codeCompletionAutoPopupDelay = codeCompletionAutoPopupDelay;
    }

    public int getCodeCompletionLookupHeight() {
        return codeCompletionLookupHeight;
    }

    public void setCodeCompletionLookupHeight(int codeCompletionLookupHeight) {
        this.codeCompletionLookupHeight = codeCompletionLookupHeight;
    }

    public com.install4j.ide.LogLevel getProblemsLevel() {
        return problemsLevel;
    }

    public void setProblemsLevel(com.install4j.ide.LogLevel problemsLevel) {
        this.problemsLevel = problemsLevel;
    }

    /**
     * The icon size of the installer applications tree and of the form components list.
     */
    public com.install4j.ide.LargeIconsSettings getApplications() {
        return applications;
    }

    public com.install4j.ide.LargeIconsSettings getFormComponents() {
        return formComponents;
    }

    /**
     * The configured JDKs; the live list, saved with the settings.
     */
    public java.util.List<com.install4j.ide.JdkSettings> getJdks() {
        return jdks;
    }

    public void setJdks(java.util.List<com.install4j.ide.JdkSettings> jdks) {
        this.jdks = jdks;
    }

    /**
     * Starts at 0, so the first nextId() returns 1 unless registerId has raised it.
     */
    private int lastId;

    /**
     * The licence record that the 4.x licensing dialogs (com.install4j.ide) edit, saved with the
     * settings; its key is checked by the 4.x key parser.
     */
    private com.install4j.ide.EditionSettings editionSettings = new com.install4j.ide.EditionSettings();

    public com.install4j.ide.EditionSettings getEditionSettings() {
        return editionSettings;
    }

    /**
     * Ids of the entries kept in the settings (the JDKs).
     */
    public synchronized int nextId() {
        // Pre-increment: after registerId("7"), this returns 8 and then 9.
        return ++lastId;
    }

    public synchronized void registerId(String id) {
        try {
            // Keeps the highest number seen. With lastId 7, registering "3" leaves it at 7, so new
            // ids never repeat a registered one.
            lastId = Math.max(lastId, Integer.parseInt(id));
        } catch (NumberFormatException e) {
            // an id that is no number takes no part in the count
        }
    }

    public int getLookAndFeel() {
        return lookAndFeel;
    }

    public void setLookAndFeel(int lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
    }

    public String getBrowserCommand() {
        return browserCommand;
    }

    public void setBrowserCommand(String browserCommand) {
        this.browserCommand = browserCommand;
    }

    public boolean isOpenLastProjectOnStartup() {
        return openLastProjectOnStartup;
    }

    public void setOpenLastProjectOnStartup(boolean openLastProjectOnStartup) {
        this.openLastProjectOnStartup = openLastProjectOnStartup;
    }

    public boolean isEvaluationValid() {
        // The cast matches createLicenseInfo below, which builds an EditionSettings.
        return ((EditionSettings)getLicenseInfo()).isEnterpriseEdition();
    }

    public boolean isProxySet() {
        return proxySet;
    }

    public void setProxySet(boolean proxySet) {
        this.proxySet = proxySet;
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

    public boolean isProxyAuth() {
        return proxyAuth;
    }

    public void setProxyAuth(boolean proxyAuth) {
        this.proxyAuth = proxyAuth;
    }

    public String getProxyAuthUser() {
        return proxyAuthUser;
    }

    public void setProxyAuthUser(String proxyAuthUser) {
        this.proxyAuthUser = proxyAuthUser;
    }

    /**
     * Whether a view shows ids, stored per view under its preference key.
     */
    public void setShowId(boolean showId, String key) {
        // Adding a key already present or removing one that is absent changes nothing.
        if (showId) {
            showIds.add(key);
        } else {
            showIds.remove(key);
        }
    }

    public boolean isShowId(String key) {
        return showIds.contains(key);
    }

    public boolean isFloatingEnterprise() {
        return floatingEnterprise;
    }

    public void setFloatingEnterprise(boolean floatingEnterprise) {
        this.floatingEnterprise = floatingEnterprise;
    }

    /**
     * Appends new children to e on each call, in this order: the base content, proxySettings, the
     * root attributes, showIds, the edition data, jdks, codeCompletionSettings and beanSelector.
     */
    protected void saveTo(Element e) {
        super.saveTo(e);
        writeProxySettings(e);
        e.setAttribute(LOOK_AND_FEEL_ATTRIBUTE, String.valueOf(lookAndFeel));
        e.setAttribute(BROWSER_COMMAND_ATTRIBUTE, browserCommand);
        e.setAttribute(OPEN_LAST_PROJECT_ATTRIBUTE, String.valueOf(openLastProjectOnStartup));
        e.setAttribute(FLOATING_ENTERPRISE_ATTRIBUTE, String.valueOf(floatingEnterprise));
        Element showIdsElement = new Element(SHOW_IDS_ELEMENT);
        for (String key : showIds) {
            showIdsElement.addContent(new Element(KEY_ELEMENT).setText(key));
        }
        e.addContent(showIdsElement);
        // Writes the licence record straight into the root element rather than into a child of its
        // own.
        editionSettings.write(e);
        Element jdksElement = new Element(JDKS_ELEMENT);
        for (com.install4j.ide.JdkSettings jdk : jdks) {
            jdk.writeNode(jdksElement);
        }
        e.addContent(jdksElement);
        Element codeCompletionElement = new Element(CODE_COMPLETION_ELEMENT);
        codeCompletionElement.setAttribute(CODE_COMPLETION_AUTO_POPUP_ATTRIBUTE, String.valueOf(codeCompletionAutoPopup));
        codeCompletionElement.setAttribute(CODE_COMPLETION_POPUP_DELAY_ATTRIBUTE, String.valueOf(codeCompletionAutoPopupDelay));
        codeCompletionElement.setAttribute(CODE_COMPLETION_LOOKUP_HEIGHT_ATTRIBUTE, String.valueOf(codeCompletionLookupHeight));
        // Stored by constant name. loadFrom reads it back with valueOf, so renaming a LogLevel
        // constant makes older files fail to load.
        codeCompletionElement.setAttribute(PROBLEMS_LEVEL_ATTRIBUTE, problemsLevel.name());
        e.addContent(codeCompletionElement);
        Element beanSelectorElement = new Element(BEAN_SELECTOR_ELEMENT);
        applications.write(beanSelectorElement);
        formComponents.write(beanSelectorElement);
        e.addContent(beanSelectorElement);
    }

    /**
     * Missing children keep the current values, except showIds and jdks, which are emptied even
     * when their element is absent.
     */
    protected void loadFrom(Element e) {
        super.loadFrom(e);
        readProxySettings(e);
        lookAndFeel = readAttribute(e, LOOK_AND_FEEL_ATTRIBUTE, lookAndFeel);
        browserCommand = readAttribute(e, BROWSER_COMMAND_ATTRIBUTE, browserCommand);
        // Runs on every load, even when the attribute is absent, in which case it passes the
        // current value.
        PlatformHandler.setBrowserStartCommand(browserCommand);
        openLastProjectOnStartup = readAttribute(e, OPEN_LAST_PROJECT_ATTRIBUTE, openLastProjectOnStartup);
        floatingEnterprise = readAttribute(e, FLOATING_ENTERPRISE_ATTRIBUTE, floatingEnterprise);
        editionSettings.read(e);
        // Cleared first so that a reload replaces the set instead of adding to it.
        showIds.clear();
        Element showIdsElement = e.getChild(SHOW_IDS_ELEMENT);
        if (showIdsElement != null) {
            for (Object child : showIdsElement.getChildren(KEY_ELEMENT)) {
                String key = ((Element) child).getTextTrim();
                // getTextTrim() removes surrounding whitespace, so blank or whitespace-only keys
                // are dropped.
                if (key.length() > 0) {
                    showIds.add(key);
                }
            }
        }
        jdks.clear();
        Element jdksElement = e.getChild(JDKS_ELEMENT);
        if (jdksElement != null) {
            // Only children named JdkSettings.TYPE_KEY are read, each into a new JdkSettings.
            for (Object child : jdksElement.getChildren(com.install4j.ide.JdkSettings.TYPE_KEY)) {
                com.install4j.ide.JdkSettings jdk = new com.install4j.ide.JdkSettings();
                jdk.readNode((Element) child);
                jdks.add(jdk);
            }
        }
        Element codeCompletionElement = e.getChild(CODE_COMPLETION_ELEMENT);
        if (codeCompletionElement != null) {
            codeCompletionAutoPopup = readAttribute(codeCompletionElement, CODE_COMPLETION_AUTO_POPUP_ATTRIBUTE, codeCompletionAutoPopup);
            codeCompletionAutoPopupDelay = readAttribute(codeCompletionElement, CODE_COMPLETION_POPUP_DELAY_ATTRIBUTE, codeCompletionAutoPopupDelay);
            codeCompletionLookupHeight = readAttribute(codeCompletionElement, CODE_COMPLETION_LOOKUP_HEIGHT_ATTRIBUTE, codeCompletionLookupHeight);
            // An unknown level name makes valueOf throw IllegalArgumentException, which ends the
            // read.
            problemsLevel = com.install4j.ide.LogLevel.valueOf(readAttribute(codeCompletionElement, PROBLEMS_LEVEL_ATTRIBUTE, problemsLevel.name()));
        }
        Element beanSelectorElement = e.getChild(BEAN_SELECTOR_ELEMENT);
        if (beanSelectorElement != null) {
            applications.read(beanSelectorElement);
            formComponents.read(beanSelectorElement);
        }
    }

    private void writeProxySettings(Element root) {
        Element proxySettings = new Element(PROXY_SETTINGS_ELEMENT);
        proxySettings.setAttribute(PROXY_SET_ATTRIBUTE, String.valueOf(proxySet));
        proxySettings.setAttribute(HOST_ATTRIBUTE, proxyHost);
        proxySettings.setAttribute(PORT_ATTRIBUTE, String.valueOf(proxyPort));
        proxySettings.setAttribute(AUTH_ATTRIBUTE, String.valueOf(proxyAuth));
        proxySettings.setAttribute(AUTH_USER_ATTRIBUTE, String.valueOf(proxyAuthUser));
        root.addContent(proxySettings);
    }

    private void readProxySettings(Element root) {
        Element proxySettingsElement = root.getChild(PROXY_SETTINGS_ELEMENT);
        // Without the element, all five proxy fields keep their current values.
        if (proxySettingsElement == null)
            return;
        proxySet = readAttribute(proxySettingsElement, PROXY_SET_ATTRIBUTE, proxySet);
        proxyHost = readAttribute(proxySettingsElement, HOST_ATTRIBUTE, proxyHost);
        proxyPort = readAttribute(proxySettingsElement, PORT_ATTRIBUTE, proxyPort);
        proxyAuth = readAttribute(proxySettingsElement, AUTH_ATTRIBUTE, proxyAuth);
        proxyAuthUser = readAttribute(proxySettingsElement, AUTH_USER_ATTRIBUTE, proxyAuthUser);
    }

    protected LicenseInfo createLicenseInfo() {
        // isEvaluationValid depends on this being an EditionSettings.
        return new EditionSettings();
    }

    protected DirectoryPresets createDirectoryPresets() {
        return new ExportFileSetting();
    }

    /**
     * The name of the root element of the settings XML.
     */
    protected String getElementName() {
        return ROOT_ELEMENT_NAME;
    }

    protected String getVersion() {
        return "3.2.5";
    }

    protected BaseApplication getApplication() {
        return Install4JApplication.getInstance();
    }

    /**
     * The user settings are kept under the current project extension. Importing on first start reads
     * the older extension instead.
     */
    protected String getUserConfigDirName() {
        return PROJECT_EXTENSION_3;
    }
}
