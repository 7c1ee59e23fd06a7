/*
 * Describes a single-bundle macOS installation in the installer XML. Every relative path without
 * variables is placed under the bundle's Contents/Resources/app directory. The launcher list holds
 * only the bundle's JavaApplicationStub, and the platform element records the bundle name. The
 * bundle takes its name from the media's install directory setting.
 */
package com.install4j.platformconfig;

import com.framework.core.util.XmlAttributes;
import com.install4j.media.DownloadableMediaFile;
import com.install4j.media2.MediaFileBuilder2;

import org.jdom.Element;

public class MacFolderSettings extends MacSpecificSettings {

    public MacFolderSettings(MediaFileBuilder2 builder) {
        super(builder);
    }

    @Override
    protected void addLauncherEntries(Element launchersEl) {
        Element fileEntryEl = new Element("entry");
        XmlAttributes.setString(fileEntryEl, "name", getStubPath());
        // Written with overwrite 3, shared false and mode 755, the same values MacMultiAppSettings
        // uses for its launcher entries.
        XmlAttributes.setInt(fileEntryEl, "overwrite", 3);
        XmlAttributes.setBoolean(fileEntryEl, "shared", false);
        XmlAttributes.setString(fileEntryEl, "mode", "755");
        XmlAttributes.setBoolean(fileEntryEl, "dontUninstall", false);
        launchersEl.addContent(fileEntryEl);
    }

    @Override
    protected final String getDirPrefix() {
        return getAppName() + ".app/Contents/Resources/app/";
    }

    @Override
    protected String mapPath(String path) {
        // Absolute paths and paths containing "${" stay unchanged; with app name "Foo",
        // "lib/a.jar" becomes "Foo.app/Contents/Resources/app/lib/a.jar".
        if (!path.startsWith("/") && !path.contains("${"))
            path = getDirPrefix() + path;
        return path;
    }

    private String getAppName() {
        return getInstaller().getInstallDir(true);
    }

    protected String getStubPath() {
        return getAppName() + ".app/Contents/MacOS/JavaApplicationStub";
    }

    @Override
    protected String getDefaultInstallDir(DownloadableMediaFile downloadableMediaFile) {
        String customDir = downloadableMediaFile.getCustomInstallBaseDir(true);
        // An empty custom base directory falls back to the literal "{appdir}".
        if (customDir.length() > 0)
            return customDir;
        else
            return "{appdir}";
    }

    @Override
    protected boolean isSingleBundle() {
        return true;
    }

    @Override
    protected void addPlatformSpecifics(Element macSpecificElement) {
        XmlAttributes.setString(macSpecificElement, "singleBundleName", getAppName() + ".app");
    }
}
