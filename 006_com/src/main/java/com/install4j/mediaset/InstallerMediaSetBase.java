/*
 * Adds the settings shared by installer-type media sets to the common media set state: license and
 * information files with their override flags, language, admin requirement, desktop icon mode and
 * launcher, launch-after-finish and uninstall icon settings, and a list of excluded screen ids.
 * Each setter fires a property change with the old and new value and then stores the new one.
 * relocatePaths rebases the three file paths after the base class handles the custom script.
 * saveExtra and readExtra extend the base class's persistence, writing every value as an attribute
 * of the media set element plus one excludedScreenIds child.
 */
package com.install4j.mediaset;

import com.melmedor.config.ProjectConfig;
import com.install4j.config.InstallerProject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * This base class is intended for media sets that are installers.
 */
public abstract class InstallerMediaSetBase extends MediaSetBase {
    /**
     * Desktop icon modes kept in modeDesktopIcon; readExtra also maps the older
     * allowUserCreateDesktopIcon flag to DESKTOP_ICON_USER_CHOICE.
     */
    public static final int DESKTOP_ICON_NONE = 1;
    public static final int DESKTOP_ICON_ALWAYS = 2;
    public static final int DESKTOP_ICON_USER_CHOICE = 3;

    public static final String LANGUAGE_ID_ATTRIBUTE = "languageID";
    public static final String OVERRIDE_LICENSE_FILE_ATTRIBUTE = "overrideLicenseFile";
    public static final String LICENSE_FILE_ATTRIBUTE = "licenseFile";
    public static final String OVERRIDE_PRE_INFORMATION_ATTRIBUTE = "overridePreInformationFile";
    public static final String OVERRIDE_POST_INFORMATION_ATTRIBUTE = "overridePostInformationFile";
    public static final String PRE_INFORMATION_FILE_ATTRIBUTE = "preInformationFile";
    public static final String POST_INFORMATION_FILE_ATTRIBUTE = "postInformationFile";
    public static final String ADMIN_REQUIRED_ATTRIBUTE = "adminRequired";
    private static final String MODE_DESKTOP_ICON_ATTRIBUTE = "modeDesktopIcon";
    private static final String DESKTOP_LAUNCHER_ID_ATTRIBUTE = "desktopLauncherId";
    public static final String CUSTOM_INSTALL_BASE_DIR_ATTRIBUTE = "customInstallBaseDir";
    public static final String ALLOW_USER_START_AFTER_FINISH_ATTRIBUTE = "allowUserStartAfterFinish";
    public static final String LAUNCH_EXECUTABLE_ID_ATTRIBUTE = "launchExecutableId";
    public static final String CREATE_UNINSTALL_ICON_ATTRIBUTE = "createUninstallIcon";

    /**
     * Excluded screens are saved as screen children of this element, each with its screen id in
     * the refId attribute.
     */
    private static final String EXCLUDED_SCREEN_IDS_ELEMENT = "excludedScreenIds";
    private static final String SCREEN_ELEMENT = "screen";
    private static final String REF_ID_ATTRIBUTE = "refId";


    /**
     * Defaults for a new media set; readExtra passes the current values as fallbacks, so these
     * also apply to attributes missing from a saved project.
     */
    private String languageId = "en";
    private boolean overrideLicenseFile = false;
    private String licenseFile = "";
    private boolean overridePreInformationFile = false;
    private String preInformationFile = "";
    private boolean overridePostInformationFile = false;
    private String postInformationFile = "";
    private boolean adminRequired = false;
    private String customInstallBaseDir = "";
    private boolean allowUserStartAfterFinish = false;
    private String launchExecutableId = "";
    private boolean createUninstallIcon = true;
    private List excludedScreenIds = new ArrayList();
    private int modeDesktopIcon = DESKTOP_ICON_NONE;
    private String desktopLauncherId = "";

    public InstallerMediaSetBase(ProjectConfig rootConfig, String type) {
        super(rootConfig, type);
    }

    /**
     * Hands the LANGUAGE_ID key, the stored id and the resolve flag to resolveValueOrDefault,
     * which produces the result.
     */
    public String getLanguageId(boolean resolve) {
        final String key = "LANGUAGE_ID";
        return resolveValueOrDefault(key, languageId, resolve);
    }

    public void setLanguageId(String languageId) {
        firePropertyChange(LANGUAGE_ID_ATTRIBUTE, this.languageId, languageId);
        this.languageId = languageId;
    }

    public boolean isAdminRequired() {
        return adminRequired;
    }

    public void setAdminRequired(boolean adminRequired) {
        firePropertyChange(ADMIN_REQUIRED_ATTRIBUTE, this.adminRequired, adminRequired);
        this.adminRequired = adminRequired;
    }

    public boolean isOverrideLicenseFile() {
        return overrideLicenseFile;
    }

    public void setOverrideLicenseFile(boolean overrideLicenseFile) {
        firePropertyChange(OVERRIDE_LICENSE_FILE_ATTRIBUTE, this.overrideLicenseFile, overrideLicenseFile);
        this.overrideLicenseFile = overrideLicenseFile;
    }

    /**
     * The resolve flag goes to resolveValue unchanged, the same way it does in the other path
     * getters of this class.
     */
    public String getLicenseFile(boolean resolve) {
        return resolveValue(licenseFile, resolve);
    }

    public void setLicenseFile(String licenseFile) {
        firePropertyChange(LICENSE_FILE_ATTRIBUTE, this.licenseFile, licenseFile);
        this.licenseFile = licenseFile;
    }

    public boolean isOverridePreInformationFile() {
        return overridePreInformationFile;
    }

    public void setOverridePreInformationFile(boolean overridePreInformationFile) {
        firePropertyChange(OVERRIDE_PRE_INFORMATION_ATTRIBUTE, this.overridePreInformationFile, overridePreInformationFile);
        this.overridePreInformationFile = overridePreInformationFile;
    }

    public String getPreInformationFile(boolean resolve) {
        return resolveValue(preInformationFile, resolve);
    }

    public void setPreInformationFile(String preInformationFile) {
        firePropertyChange(PRE_INFORMATION_FILE_ATTRIBUTE, this.preInformationFile, preInformationFile);
        this.preInformationFile = preInformationFile;
    }

    public boolean isOverridePostInformationFile() {
        return overridePostInformationFile;
    }

    public void setOverridePostInformationFile(boolean overridePostInformationFile) {
        firePropertyChange(OVERRIDE_POST_INFORMATION_ATTRIBUTE, this.overridePostInformationFile, overridePostInformationFile);
        this.overridePostInformationFile = overridePostInformationFile;
    }

    public String getPostInformationFile(boolean resolve) {
        return resolveValue(postInformationFile, resolve);
    }

    public void setPostInformationFile(String postInformationFile) {
        firePropertyChange(POST_INFORMATION_FILE_ATTRIBUTE, this.postInformationFile, postInformationFile);
        this.postInformationFile = postInformationFile;
    }

    public String getCustomInstallBaseDir(boolean resolve) {
        return resolveValue(customInstallBaseDir, resolve);
    }

    public void setCustomInstallBaseDir(String customInstallBaseDir) {
        firePropertyChange(CUSTOM_INSTALL_BASE_DIR_ATTRIBUTE, this.customInstallBaseDir, customInstallBaseDir);
        this.customInstallBaseDir = customInstallBaseDir;
    }

    public boolean isAllowUserStartAfterFinish() {
        return allowUserStartAfterFinish;
    }

    public void setAllowUserStartAfterFinish(boolean allowUserStartAfterFinish) {
        firePropertyChange(ALLOW_USER_START_AFTER_FINISH_ATTRIBUTE, this.allowUserStartAfterFinish, allowUserStartAfterFinish);
        this.allowUserStartAfterFinish = allowUserStartAfterFinish;
    }

    /**
     * Holds one of the DESKTOP_ICON_* values; setModeDesktopIcon does not check its argument
     * against them.
     */
    public int getModeDesktopIcon() {
        return modeDesktopIcon;
    }

    public void setModeDesktopIcon(int modeDesktopIcon) {
        firePropertyChange(MODE_DESKTOP_ICON_ATTRIBUTE, this.modeDesktopIcon, modeDesktopIcon);
        this.modeDesktopIcon = modeDesktopIcon;
    }

    public String getDesktopLauncherId() {
        return desktopLauncherId;
    }

    public void setDesktopLauncherId(String desktopLauncherId) {
        firePropertyChange(DESKTOP_LAUNCHER_ID_ATTRIBUTE, this.desktopLauncherId, desktopLauncherId);
        this.desktopLauncherId = desktopLauncherId;
    }

    public String getLaunchExecutableId() {
        return launchExecutableId;
    }

    public void setLaunchExecutableId(String launchExecutableId) {
        firePropertyChange(LAUNCH_EXECUTABLE_ID_ATTRIBUTE, this.launchExecutableId, launchExecutableId);
        this.launchExecutableId = launchExecutableId;
    }

    public boolean isCreateUninstallIcon() {
        return createUninstallIcon;
    }

    public void setCreateUninstallIcon(boolean createUninstallIcon) {
        firePropertyChange(CREATE_UNINSTALL_ICON_ATTRIBUTE, this.createUninstallIcon, createUninstallIcon);
        this.createUninstallIcon = createUninstallIcon;
    }

    public List getExcludedScreenIds() {
        return excludedScreenIds;
    }

    /**
     * Keeps the same list object and copies the argument's elements into it after clearing it, so
     * a reference obtained from getExcludedScreenIds stays current and receives no property change
     * event; passing that same list here would therefore leave it empty.
     */
    public void setExcludedScreenIds(List excludedScreenIds) {
        this.excludedScreenIds.clear();
        this.excludedScreenIds.addAll(excludedScreenIds);
    }

    /**
     * The base class rebases the custom script file first; the license and information paths then
     * go through their setters, so each change fires a property change event, while
     * customInstallBaseDir is not changed.
     */
    public void relocatePaths(File oldBase, File newBase) {
        super.relocatePaths(oldBase, newBase);
        setLicenseFile(InstallerProject.resolveRelativePath(licenseFile, oldBase, newBase));
        setPreInformationFile(InstallerProject.resolveRelativePath(preInformationFile, oldBase, newBase));
        setPostInformationFile(InstallerProject.resolveRelativePath(postInformationFile, oldBase, newBase));
    }

    /**
     * Booleans and the desktop icon mode are written as text through String.valueOf, for example
     * true or 3; the three file paths go through toFileAttribute, while the other strings are
     * written as stored. The excludedScreenIds element is added even when the list is empty.
     */
    protected void saveExtra(Element mediaSetElement) {
        super.saveExtra(mediaSetElement);
        mediaSetElement.setAttribute(CUSTOM_INSTALL_BASE_DIR_ATTRIBUTE, customInstallBaseDir);
        mediaSetElement.setAttribute(ALLOW_USER_START_AFTER_FINISH_ATTRIBUTE, String.valueOf(allowUserStartAfterFinish));
        mediaSetElement.setAttribute(LAUNCH_EXECUTABLE_ID_ATTRIBUTE, launchExecutableId);
        mediaSetElement.setAttribute(CREATE_UNINSTALL_ICON_ATTRIBUTE, String.valueOf(createUninstallIcon));
        mediaSetElement.setAttribute(OVERRIDE_LICENSE_FILE_ATTRIBUTE, String.valueOf(overrideLicenseFile));
        mediaSetElement.setAttribute(LICENSE_FILE_ATTRIBUTE, toFileAttribute(licenseFile));
        mediaSetElement.setAttribute(OVERRIDE_PRE_INFORMATION_ATTRIBUTE, String.valueOf(overridePreInformationFile));
        mediaSetElement.setAttribute(PRE_INFORMATION_FILE_ATTRIBUTE, toFileAttribute(preInformationFile));
        mediaSetElement.setAttribute(OVERRIDE_POST_INFORMATION_ATTRIBUTE, String.valueOf(overridePostInformationFile));
        mediaSetElement.setAttribute(POST_INFORMATION_FILE_ATTRIBUTE, toFileAttribute(postInformationFile));
        mediaSetElement.setAttribute(ADMIN_REQUIRED_ATTRIBUTE, String.valueOf(adminRequired));
        mediaSetElement.setAttribute(LANGUAGE_ID_ATTRIBUTE, languageId);
        mediaSetElement.setAttribute(MODE_DESKTOP_ICON_ATTRIBUTE, String.valueOf(modeDesktopIcon));
        mediaSetElement.setAttribute(DESKTOP_LAUNCHER_ID_ATTRIBUTE, desktopLauncherId);
        saveExcludedScreenIds(mediaSetElement);
    }

    private void saveExcludedScreenIds(Element mediaSetElement) {
        Element excludedScreenIdsElement = new Element(EXCLUDED_SCREEN_IDS_ELEMENT);
        // Each id becomes its own screen element; every entry must be a String, as the cast
        // requires.
        for (Iterator iterator = excludedScreenIds.iterator(); iterator.hasNext();) {
            String screenId = (String) iterator.next();
            Element screenElement = new Element(SCREEN_ELEMENT);
            screenElement.setAttribute(REF_ID_ATTRIBUTE, screenId);
            excludedScreenIdsElement.addContent(screenElement);
        }
        mediaSetElement.addContent(excludedScreenIdsElement);
    }

    /**
     * Every attribute falls back to the field's current value when it is missing, so an element
     * that lacks an attribute keeps the default or the value already loaded.
     */
    protected void readExtra(Element mediaSetElement) {
        super.readExtra(mediaSetElement);
        customInstallBaseDir = readAttribute(mediaSetElement, CUSTOM_INSTALL_BASE_DIR_ATTRIBUTE, customInstallBaseDir);
        allowUserStartAfterFinish = readAttribute(mediaSetElement, ALLOW_USER_START_AFTER_FINISH_ATTRIBUTE, allowUserStartAfterFinish);
        launchExecutableId = readAttribute(mediaSetElement, LAUNCH_EXECUTABLE_ID_ATTRIBUTE, launchExecutableId);
        createUninstallIcon = readAttribute(mediaSetElement, CREATE_UNINSTALL_ICON_ATTRIBUTE, createUninstallIcon);
        // The path is read before its override flag because the flag's fallback depends on it.
        licenseFile = readFileAttribute(mediaSetElement, LICENSE_FILE_ATTRIBUTE, licenseFile);
        // by default override if file is not empty
        overrideLicenseFile = readAttribute(mediaSetElement, OVERRIDE_LICENSE_FILE_ATTRIBUTE, licenseFile.trim().length() > 0);
        preInformationFile = readFileAttribute(mediaSetElement, PRE_INFORMATION_FILE_ATTRIBUTE, preInformationFile);
        // Same rule as for the license file: with no override attribute, a saved path of info.txt
        // gives true, and an empty or blank path gives false after trim.
        overridePreInformationFile = readAttribute(mediaSetElement, OVERRIDE_PRE_INFORMATION_ATTRIBUTE, preInformationFile.trim().length() > 0);
        postInformationFile = readFileAttribute(mediaSetElement, POST_INFORMATION_FILE_ATTRIBUTE, postInformationFile);
        overridePostInformationFile = readAttribute(mediaSetElement, OVERRIDE_POST_INFORMATION_ATTRIBUTE, postInformationFile.trim().length() > 0);
        adminRequired = readAttribute(mediaSetElement, ADMIN_REQUIRED_ATTRIBUTE, adminRequired);
        languageId = readAttribute(mediaSetElement, LANGUAGE_ID_ATTRIBUTE, languageId);
        // map the old language code for Czech to the current one
        if (languageId.equals("cz")) {
            languageId = "cs";
        }
        // backwards compatibility
        if (readAttribute(mediaSetElement, "allowUserCreateDesktopIcon", false)) {
            // Only a true legacy flag changes the mode; when it is false or absent the mode keeps
            // its current value, which starts as DESKTOP_ICON_NONE.
            modeDesktopIcon = DESKTOP_ICON_USER_CHOICE;
        }
        // The legacy mainExecutableId attribute seeds desktopLauncherId, in the same way that the
        // legacy flag above seeds the mode.
        desktopLauncherId = readAttribute(mediaSetElement, "mainExecutableId", desktopLauncherId);

        // The newer attributes are read after the legacy ones and use their results as fallbacks,
        // so a project that has both keeps the newer values and an older project keeps the mapped
        // ones.
        modeDesktopIcon = readAttribute(mediaSetElement, MODE_DESKTOP_ICON_ATTRIBUTE, modeDesktopIcon);
        desktopLauncherId = readAttribute(mediaSetElement, DESKTOP_LAUNCHER_ID_ATTRIBUTE, desktopLauncherId);
        readExcludedScreenIds(mediaSetElement);
    }

    private void readExcludedScreenIds(Element mediaSetElement) {
        // Starts from an empty list so ids from an earlier read do not remain; a missing
        // excludedScreenIds element leaves the list empty.
        excludedScreenIds.clear();
        Element excludedScreenIdsElement = mediaSetElement.getChild(EXCLUDED_SCREEN_IDS_ELEMENT);
        if (excludedScreenIdsElement == null) {
            return;
        }
        for (Iterator screenIterator = excludedScreenIdsElement.getChildren(SCREEN_ELEMENT).iterator(); screenIterator.hasNext();) {
            Element screenElement = (Element) screenIterator.next();
            // Screen elements that yield no refId are skipped instead of adding null to the list.
            String refId = readAttribute(screenElement, REF_ID_ATTRIBUTE, null);
            if (refId != null) {
                excludedScreenIds.add(refId);
            }
        }
    }
}
