/*
 * Holds the IDE-wide user preferences (proxy, browser command, look and feel, code completion, JDK
 * list, ID display keys and bean selector icon settings) and saves them as an XML document through
 * the AbstractSettings base class. One shared instance is created by createInstance, either
 * directly or lazily through getInstance; it loads the settings file, telling load whether the
 * file was absent, and registers itself with SettingsRegistry. writeSettings and readSettings
 * mirror each other: each group becomes a child element or an attribute of the root. On reading,
 * the current field value is the fallback, so a missing element or attribute keeps the defaults
 * declared on the fields. Reading also pushes the browser command to Platform.
 */
package com.install4j.config;

import com.common.settings.xml.DocumentHandler;
import com.common.settings.SettingsRegistry;
import com.common.settings.AbstractSettings;
import com.shared.base.util.Platform;
import com.toolkit.base.config.Persistence;
import com.install4j.Install4JApplication;
import com.install4j.ide.EditionSettings;
import com.install4j.ide.ExportSettings;
import com.install4j.ide.JdkSettings;
import com.install4j.ide.LargeIconsSettings;
import com.install4j.ide.LogLevel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.jdom.Element;
import org.jdom.JDOMException;

public class CommonSettings extends AbstractSettings {

    /**
     * getLookAndFeel treats 0 as unset, so none of these constants may be 0.
     */
    public static final int LOOK_AND_FEEL_1 = 1;
    public static final int LOOK_AND_FEEL_2 = 2;
    public static final int LOOK_AND_FEEL_3 = 3;

    private static final String COMMON_ROOT_NAME = "install4JCommon";

    private static final String PROXY_SETTINGS_ELEMENT = "proxySettings";
    private static final String PROXY_SET_ATTR = "proxySet";
    private static final String HOST_ATTR = "host";
    private static final String PORT_ATTR = "port";
    private static final String AUTH_ATTR = "auth";
    private static final String AUTH_USER_ATTR = "authUser";

    private static final String BROWSER_COMMAND_ATTR = "browserCommand";
    private static final String OPEN_LAST_PROJECT_ATTR = "openLastProjectOnStartup";

    private static final String LOOK_AND_FEEL_ATTR = "lookAndFeel";

    private static final String FLOATING_MULTI_PLATFORM_ATTR = "floatingMultiPlatform";

    private static final String CODE_COMPLETION_ELEMENT = "codeCompletionSettings";
    private static final String CODE_COMPLETION_AUTO_POPUP_ATTR = "codeCompletionAutoPopup";
    private static final String CODE_COMPLETION_POPUP_DELAY_ATTR = "codeCompletionAutoPopupDelay";
    private static final String CODE_COMPLETION_LOOKUP_HEIGHT_ATTR = "codeCompletionLookupHeight";
    private static final String PROBLEMS_LEVEL_ATTR = "problemsLevel";

    private static final String JDKS_ELEMENT = "jdks";
    private static final String SHOW_IDS_ELEMENT = "showIds";
    private static final String KEY_ELEMENT = "key";

    private static final String SETTINGS_FOLDER_NAME = ".install4j4";
    private static final String BEAN_SELECTOR_ELEMENT = "beanSelectorSettings";
    private static final String FORM_COMPONENTS_ELEMENT = "formComponents";
    private static final String APPLICATIONS_ELEMENT = "applications";

    /**
     * Static, so it is shared by every instance; it is read on each getLookAndFeel call, so a
     * change applies at once to any instance whose own value is still 0.
     */
    private static int defaultLookAndFeel = LOOK_AND_FEEL_1;
    /**
     * Assigned only by createInstance; getInstance is synchronized, but createInstance is not and
     * replaces whatever is here.
     */
    private static CommonSettings instance;

    private boolean proxySet = false;
    private String proxyHost = "";
    private int proxyPort = 80;
    private boolean proxyAuth = false;
    private String proxyAuthUser = "";
    /**
     * Left at 0 until setLookAndFeel or readSettings gives it a value; 0 makes getLookAndFeel fall
     * back to defaultLookAndFeel.
     */
    private int lookAndFeel;
    private String browserCommand = "";
    private boolean openLastProjectOnStartup = true;
    private boolean floatingMultiPlatform = true;
    private boolean codeCompletionAutoPopup = true;
    /**
     * The defaults here stay in force whenever the file has no codeCompletionSettings element or
     * lacks one of its attributes.
     */
    private int codeCompletionAutoPopupDelay = 1000;
    private int codeCompletionLookupHeight = 10;
    private LogLevel problemsLevel = LogLevel.ALL;
    /**
     * A TreeSet keeps the keys unique and sorted, so adding a key twice has no effect and
     * writeShowIds emits the keys in sorted order.
     */
    private TreeSet<String> showIds = new TreeSet<String>();
    /**
     * getJdks hands out this live list, and setJdks stores the caller's list itself. readJdks
     * clears and refills whichever list is held, so a list given to setJdks is emptied on the next
     * read.
     */
    private List<JdkSettings> jdks = new ArrayList<JdkSettings>();
    /**
     * Filled in the constructor, while applications is set in its declaration; both are written
     * under one beanSelectorSettings element, each under its own element name.
     */
    private LargeIconsSettings formComponents;
    private LargeIconsSettings applications = new LargeIconsSettings(APPLICATIONS_ELEMENT);

    public static void setDefaultLookAndFeel(int defaultLookAndFeel) {
        CommonSettings.defaultLookAndFeel = defaultLookAndFeel;
    }

    /**
     * Lazily creates the shared instance under the class lock. Any failure is printed and rethrown
     * as a RuntimeException built from the message alone. instance stays null after a failure, so
     * the next call tries to load again.
     */
    public static synchronized CommonSettings getInstance() {
        if (instance == null) {
            try {
                createInstance();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage());
            }
        }
        return instance;
    }

    /**
     * Each successful call replaces the shared instance with a freshly loaded one. Whether the file was
     * absent is checked before load runs. The instance is registered only when load returns
     * without throwing.
     */
    public static CommonSettings createInstance() throws IOException, JDOMException {
        CommonSettings settings = new CommonSettings();
        boolean newFile = !settings.getSettingsFile().exists();
        settings.load(newFile);
        SettingsRegistry.register(settings);
        instance = settings;
        return instance;
    }

    /**
     * Private, so createInstance is the only way to get an instance.
     */
    private CommonSettings() {
        formComponents = new LargeIconsSettings(FORM_COMPONENTS_ELEMENT);
    }

    /**
     * true adds the key and false removes it; removing a key that is not there does nothing. The
     * set is saved by writeShowIds.
     */
    public void setShowId(boolean showId, String key) {
        if (showId) {
            showIds.add(key);
        } else {
            showIds.remove(key);
        }
    }

    public List<JdkSettings> getJdks() {
        return jdks;
    }

    public void setJdks(List<JdkSettings> jdks) {
        this.jdks = jdks;
    }

    public boolean isShowId(String key) {
        return showIds.contains(key);
    }

    // 0 means no look and feel was chosen, so the default applies
    public int getLookAndFeel() {
        // Example: with the field at 0 and the default at LOOK_AND_FEEL_2, this returns 2; once
        // setLookAndFeel(3) runs, it returns 3 whatever the default is.
        return lookAndFeel == 0 ? defaultLookAndFeel : lookAndFeel;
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

    public boolean isCustomLookAndFeelEnabled() {
        // Relies on getPersistence returning the EditionSettings made by createPersistence; any
        // other Persistence type would make this cast throw ClassCastException.
        return ((EditionSettings) getPersistence()).isCustomLookAndFeelEnabled();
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

    @Override
    protected DocumentHandler createDocumentHandler() {
        return new ExportSettings();
    }

    @Override
    protected String getRootElementName() {
        return COMMON_ROOT_NAME;
    }

    @Override
    protected String getVersion() {
        return "4.1.5";
    }

    @Override
    protected com.common.Application getApplication() {
        return Install4JApplication.getInstance();
    }

    @Override
    protected Persistence createPersistence() {
        return new EditionSettings();
    }

    @Override
    protected String getSettingsFolderName() {
        return SETTINGS_FOLDER_NAME;
    }

    public boolean isFloatingMultiPlatform() {
        return floatingMultiPlatform;
    }

    public void setFloatingMultiPlatform(boolean floatingMultiPlatform) {
        this.floatingMultiPlatform = floatingMultiPlatform;
    }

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

    public LogLevel getProblemsLevel() {
        return problemsLevel;
    }

    public void setProblemsLevel(LogLevel problemsLevel) {
        this.problemsLevel = problemsLevel;
    }

    public LargeIconsSettings getFormComponents() {
        return formComponents;
    }

    public LargeIconsSettings getApplications() {
        return applications;
    }

    @Override
    protected void writeSettings(Element documentElement) {
        // The base class writes its content first, and then each group is appended as a child
        // element in this order; readSettings reads them back in the same order.
        super.writeSettings(documentElement);

        writeProxySettings(documentElement);
        writeCodeCompletionSettings(documentElement);
        writeJdks(documentElement);
        writeShowIds(documentElement);
        writeBeanSelectorSettings(documentElement);

        // This writes getLookAndFeel(), not the field, so an unset 0 is saved as the current
        // default. Example: field 0 and default 2 saves 2, and the next load sets the field to 2
        // even if the default has changed by then.
        writeInt(documentElement, LOOK_AND_FEEL_ATTR, getLookAndFeel());
        writeString(documentElement, BROWSER_COMMAND_ATTR, browserCommand);
        writeBoolean(documentElement, OPEN_LAST_PROJECT_ATTR, openLastProjectOnStartup);
        writeBoolean(documentElement, FLOATING_MULTI_PLATFORM_ATTR, floatingMultiPlatform);
    }

    @Override
    protected void readSettings(Element documentElement) {
        // Each read below passes the current field as its fallback, so a file written before a
        // setting existed still loads with that setting's default.
        super.readSettings(documentElement);
        readProxySettings(documentElement);
        readCodeCompletionSettings(documentElement);
        readJdks(documentElement);
        readShowIds(documentElement);
        readBeanSelectorSettings(documentElement);

        lookAndFeel = readInt(documentElement, LOOK_AND_FEEL_ATTR, lookAndFeel);
        browserCommand = readString(documentElement, BROWSER_COMMAND_ATTR, browserCommand);
        // Only loading updates Platform; setBrowserCommand changes the field alone, so a new
        // command reaches Platform only after the settings are read again.
        Platform.setBrowserCommand(browserCommand);
        openLastProjectOnStartup = readBoolean(documentElement, OPEN_LAST_PROJECT_ATTR, openLastProjectOnStartup);
        floatingMultiPlatform = readBoolean(documentElement, FLOATING_MULTI_PLATFORM_ATTR, floatingMultiPlatform);
    }

    private void writeCodeCompletionSettings(Element documentElement) {
        Element codeCompletionElement = new Element(CODE_COMPLETION_ELEMENT);
        writeBoolean(codeCompletionElement, CODE_COMPLETION_AUTO_POPUP_ATTR, codeCompletionAutoPopup);
        writeInt(codeCompletionElement, CODE_COMPLETION_POPUP_DELAY_ATTR, codeCompletionAutoPopupDelay);
        writeInt(codeCompletionElement, CODE_COMPLETION_LOOKUP_HEIGHT_ATTR, codeCompletionLookupHeight);
        writeEnum(codeCompletionElement, PROBLEMS_LEVEL_ATTR, problemsLevel);
        documentElement.addContent(codeCompletionElement);
    }

    private void readCodeCompletionSettings(Element documentElement) {
        Element codeCompletionElement = documentElement.getChild(CODE_COMPLETION_ELEMENT);
        // With no codeCompletionSettings element, all four values keep what they held before.
        if (codeCompletionElement == null) return;
        codeCompletionAutoPopup = readBoolean(codeCompletionElement, CODE_COMPLETION_AUTO_POPUP_ATTR, codeCompletionAutoPopup);
        codeCompletionAutoPopupDelay = readInt(codeCompletionElement, CODE_COMPLETION_POPUP_DELAY_ATTR, codeCompletionAutoPopupDelay);
        codeCompletionLookupHeight = readInt(codeCompletionElement, CODE_COMPLETION_LOOKUP_HEIGHT_ATTR, codeCompletionLookupHeight);
        problemsLevel = readEnum(codeCompletionElement, PROBLEMS_LEVEL_ATTR, problemsLevel);
    }

    private void writeProxySettings(Element documentElement) {
        Element proxyElement = new Element(PROXY_SETTINGS_ELEMENT);
        writeBoolean(proxyElement, PROXY_SET_ATTR, proxySet);
        writeString(proxyElement, HOST_ATTR, proxyHost);
        writeInt(proxyElement, PORT_ATTR, proxyPort);
        writeBoolean(proxyElement, AUTH_ATTR, proxyAuth);
        writeString(proxyElement, AUTH_USER_ATTR, String.valueOf(proxyAuthUser));

        documentElement.addContent(proxyElement);
    }

    private void readProxySettings(Element documentElement) {
        Element proxyElement = documentElement.getChild(PROXY_SETTINGS_ELEMENT);
        // With no proxySettings element, the proxy fields keep their current values. readJdks and
        // readShowIds behave differently: they empty their collections first.
        if (proxyElement == null) return;

        proxySet = readBoolean(proxyElement, PROXY_SET_ATTR, proxySet);
        proxyHost = readString(proxyElement, HOST_ATTR, proxyHost);
        proxyPort = readInt(proxyElement, PORT_ATTR, proxyPort);
        proxyAuth = readBoolean(proxyElement, AUTH_ATTR, proxyAuth);
        proxyAuthUser = readString(proxyElement, AUTH_USER_ATTR, proxyAuthUser);
    }

    private void writeJdks(Element documentElement) {
        Element jdksElement = new Element(JDKS_ELEMENT);

        // Each JdkSettings writes itself into jdksElement; readJdks only picks up children named
        // "jdk", so only those survive a round trip.
        for (JdkSettings jdkSettings : jdks) {
            jdkSettings.write(jdksElement);
        }
        documentElement.addContent(jdksElement);
    }

    private void readJdks(Element documentElement) {
        // The list is cleared before the element is looked up, so a file with no jdks element
        // produces an empty list, not the JDKs held before.
        jdks.clear();
        Element jdksElement = documentElement.getChild(JDKS_ELEMENT);
        if (jdksElement != null) {
            // The raw Iterator and the cast are needed because getChildren here yields an untyped
            // list.
            for (Iterator iterator = jdksElement.getChildren("jdk").iterator(); iterator.hasNext();) {
                Element jdkElement = (Element)iterator.next();
                JdkSettings jdkSettings = new JdkSettings();
                jdkSettings.read(jdkElement);
                jdks.add(jdkSettings);
            }
        }
    }

    private void writeShowIds(Element documentElement) {
        Element showIdsElement = new Element(SHOW_IDS_ELEMENT);

        for (String key : showIds) {
            Element keyElement = new Element(KEY_ELEMENT);
            keyElement.setText(key);
            showIdsElement.addContent(keyElement);
        }

        documentElement.addContent(showIdsElement);
    }

    private void readShowIds(Element documentElement) {
        // Cleared first, as in readJdks, so a missing showIds element leaves no keys set.
        showIds.clear();
        Element showIdsElement = documentElement.getChild(SHOW_IDS_ELEMENT);
        if (showIdsElement != null) {
            for (Iterator iterator = showIdsElement.getChildren(KEY_ELEMENT).iterator(); iterator.hasNext();) {
                Element keyElement = (Element)iterator.next();
                // getTextTrim already strips surrounding whitespace, so a key element holding only
                // spaces arrives as an empty string and is skipped by the length check.
                String key = keyElement.getTextTrim();
                if (key != null && key.trim().length() > 0) {
                    showIds.add(key);
                }
            }
        }
    }

    private void writeBeanSelectorSettings(Element documentElement) {
        Element beanSelectorElement = new Element(BEAN_SELECTOR_ELEMENT);
        // Both LargeIconsSettings write into the same parent and are told apart by the element
        // names they were built with.
        applications.write(beanSelectorElement);
        formComponents.write(beanSelectorElement);
        documentElement.addContent(beanSelectorElement);
    }

    private void readBeanSelectorSettings(Element documentElement) {
        Element beanSelectorElement = documentElement.getChild(BEAN_SELECTOR_ELEMENT);
        // A missing beanSelectorSettings element leaves both icon settings as they were built.
        if (beanSelectorElement == null) return;
        applications.read(beanSelectorElement);
        formComponents.read(beanSelectorElement);
    }
}
