/*
 * Adds installer-only settings to a media type: where content files live (a ContentFilesType), a
 * download URL, a custom install base directory, whether an uninstall icon is created, and two
 * lists of screen ids, one for installing and one for uninstalling. Each setter fires a property
 * change and then stores the value. writeElement and readElement first delegate to Media, then
 * handle these settings with the same keys in the same order, so the XML written by one is the
 * layout read by the other. Subclasses supply the platform, settings and builder.
 */
package com.install4j.mediatype;

import com.framework.config.ConfigContext;
import com.install4j.config.InstallMode;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public abstract class InstallerMedia extends Media {
    /**
     * These numbers equal the value strings of INTERNAL, EXTERNAL and DOWNLOADABLE in
     * ContentFilesType, that is "1", "2" and "3".
     */
    public static final int CONTENT_TYPE_INTERNAL = 1;
    public static final int CONTENT_TYPE_EXTERNAL = 2;
    public static final int CONTENT_TYPE_DOWNLOADABLE = 3;

    private static final String PROP_CUSTOM_INSTALL_BASE_DIR = "customInstallBaseDir";
    private static final String PROP_CREATE_UNINSTALL_ICON = "createUninstallIcon";
    private static final String PROP_CONTENT_FILES_TYPE = "contentFilesType";
    private static final String PROP_DOWNLOAD_URL = "downloadURL";

    private static final String ELEMENT_EXCLUDED_INSTALLER_SCREENS = "excludedInstallerScreens";
    private static final String ELEMENT_EXCLUDED_UNINSTALLER_SCREENS = "excludedUninstallerScreens";
    private static final String ELEMENT_SCREEN = "screen";
    private static final String ATTRIBUTE_REF_ID = "refId";

    private ContentFilesType contentFilesType = ContentFilesType.INTERNAL;
    private String downloadURL = "";
    private String customInstallBaseDir = "";
    private boolean createUninstallIcon = true;

    /**
     * These screen id lists are returned live by getScreens and persisted under the
     * excludedInstallerScreens and excludedUninstallerScreens elements.
     */
    private List<String> installerScreens = new ArrayList<String>();
    private List<String> uninstallerScreens = new ArrayList<String>();

    public InstallerMedia(ConfigContext context, String id) {
        super(context, id);
    }

    public ContentFilesType getContentFilesType() {
        return contentFilesType;
    }

    public void setContentFilesType(ContentFilesType contentFilesType) {
        // Both the old and the new value are passed, and the field is assigned only after
        // firePropertyChange returns, so any listener notified within that call still gets the
        // previous type from the getter.
        firePropertyChange(PROP_CONTENT_FILES_TYPE, this.contentFilesType, contentFilesType);
        this.contentFilesType = contentFilesType;
    }

    public String getCustomInstallBaseDir(boolean raw) {
        return resolveValue(customInstallBaseDir, raw);
    }

    public void setCustomInstallBaseDir(String customInstallBaseDir) {
        firePropertyChange(PROP_CUSTOM_INSTALL_BASE_DIR, this.customInstallBaseDir, customInstallBaseDir);
        this.customInstallBaseDir = customInstallBaseDir;
    }

    public String getDownloadURL(boolean raw) {
        return resolveValue(downloadURL, raw);
    }

    public void setDownloadURL(String downloadURL) {
        firePropertyChange(PROP_DOWNLOAD_URL, this.downloadURL, downloadURL);
        this.downloadURL = downloadURL;
    }

    public boolean isCreateUninstallIcon() {
        return createUninstallIcon;
    }

    public void setCreateUninstallIcon(boolean createUninstallIcon) {
        firePropertyChange(PROP_CREATE_UNINSTALL_ICON, this.createUninstallIcon, createUninstallIcon);
        this.createUninstallIcon = createUninstallIcon;
    }

    /**
     * Returns the list object itself, so a caller that edits it changes what writeElement
     * persists; any InstallMode other than INSTALL or UNINSTALL throws AssertionError.
     */
    public List<String> getScreens(InstallMode installMode) {
        switch (installMode) {
            case INSTALL: return installerScreens;
            case UNINSTALL: return uninstallerScreens;
            default: throw new AssertionError(installMode);
        }
    }

    @Override
    protected void writeElement(Element element) {
        super.writeElement(element);
        writeString(element, PROP_CUSTOM_INSTALL_BASE_DIR, customInstallBaseDir);
        writeBoolean(element, PROP_CREATE_UNINSTALL_ICON, createUninstallIcon);
        writeEnum(element, PROP_CONTENT_FILES_TYPE, contentFilesType);
        writeString(element, PROP_DOWNLOAD_URL, downloadURL);

        writeScreens(element, ELEMENT_EXCLUDED_INSTALLER_SCREENS, installerScreens);
        writeScreens(element, ELEMENT_EXCLUDED_UNINSTALLER_SCREENS, uninstallerScreens);
    }

    /**
     * The wrapper element is always added, so an empty list is written as an empty wrapper with no
     * screen children.
     */
    private void writeScreens(Element parentElement, String masterElementName, List<String> screens) {
        Element masterEl = new Element(masterElementName);
        for (String screenId : screens) {
            Element el = new Element(ELEMENT_SCREEN);
            writeString(el, ATTRIBUTE_REF_ID, screenId);
            masterEl.addContent(el);
        }
        parentElement.addContent(masterEl);
    }

    @Override
    protected void readElement(Element element) {
        super.readElement(element);
        customInstallBaseDir = readString(element, PROP_CUSTOM_INSTALL_BASE_DIR, customInstallBaseDir);
        createUninstallIcon = readBoolean(element, PROP_CREATE_UNINSTALL_ICON, createUninstallIcon);
        contentFilesType = readEnum(element, PROP_CONTENT_FILES_TYPE, contentFilesType);
        downloadURL = readString(element, PROP_DOWNLOAD_URL, downloadURL);
        readScreens(element, ELEMENT_EXCLUDED_INSTALLER_SCREENS, installerScreens);
        readScreens(element, ELEMENT_EXCLUDED_UNINSTALLER_SCREENS, uninstallerScreens);
    }

    private void readScreens(Element element, String masterElementName, List<String> screens) {
        // Clearing first means entries from an earlier read never survive; if the wrapper element
        // is absent, the list simply stays empty.
        screens.clear();
        Element masterEl = element.getChild(masterElementName);
        if (masterEl == null) {
            return;
        }
        List children = masterEl.getChildren(ELEMENT_SCREEN);
        for (Object aChildren : children) {
            Element el = (Element) aChildren;
            String screenId = el.getAttributeValue(ATTRIBUTE_REF_ID);
            // Screens without a refId attribute are skipped, so <screen refId="a"/><screen/>
            // yields the list ["a"].
            if (screenId != null) {
                screens.add(screenId);
            }
        }
    }

}
