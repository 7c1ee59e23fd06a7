/*
 * Platform settings for macOS folder media. It lists launcher files as XML entries and adjusts
 * names for GUI launchers packed as .app bundles. writeLauncherEntries adds one entry per media
 * set, plus a .command stub for each console launcher. processText appends .app to text that
 * matches a GUI launcher path, using a set built on its first call.
 */
package com.install4j.macos2;

import com.welrovan.model.LauncherSettings;
import com.core.model.LauncherType;
import com.install4j.macos.MacFolderInstallerMedia;
import com.install4j.beans.LauncherConfig;
import com.toolkit.common.util.XmlHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

public class MacAppEntries extends BundlePlatformSettings {
    /**
     * Filled once, on the first processText call, from the project's media sets; later calls reuse
     * it.
     */
    private Set<String> guiLauncherNames;

    public MacAppEntries(MacFolderInstallerMedia configuration) {
        super(configuration);
    }

    @Override
    protected void writeLauncherEntries(Element parent) {
        List<LauncherConfig> mediaSets = getProject().getMediaSetList();
        for (LauncherConfig mediaSet : mediaSets) {
            Element launcher = new Element("entry");
            XmlHelper.setStringAttribute(launcher, "name", launcherName(mediaSet));
            XmlHelper.setIntAttribute(launcher, "overwrite", 3);
            XmlHelper.setBooleanAttribute(launcher, "shared", false);
            // Unix mode 755: readable and executable by all, writable only by the owner.
            XmlHelper.setStringAttribute(launcher, "mode", "755");
            XmlHelper.setBooleanAttribute(launcher, "dontUninstall", false);
            // isLauncher is written only for media sets that are not detached.
            if (!mediaSet.isDetached()) {
                XmlHelper.setBooleanAttribute(launcher, "isLauncher", true);
            }
            parent.addContent(launcher);
            // Console launchers also get a .command entry with the same mode and flags, named
            // after the launcher.
            if (mediaSet.getSettings().getExecutableSettings().getType() == LauncherType.CONSOLE) {
                Element commandStub = new Element("entry");
                XmlHelper.setStringAttribute(commandStub, "name", launcherName(mediaSet) + ".command");
                XmlHelper.setIntAttribute(commandStub, "overwrite", 1);
                XmlHelper.setBooleanAttribute(commandStub, "shared", false);
                XmlHelper.setStringAttribute(commandStub, "mode", "755");
                XmlHelper.setBooleanAttribute(commandStub, "dontUninstall", false);
                parent.addContent(commandStub);
            }
        }
    }

    private String launcherName(LauncherConfig mediaSet) {
        LauncherSettings appSettings = mediaSet.getSettings().getExecutableSettings();
        // GUI launchers point at the stub inside the bundle. Directory "bin" and name "Tool" give
        // bin/Tool.app/Contents/MacOS/JavaApplicationStub, while a directory of "." or blank adds
        // no prefix.
        if (appSettings.getType() == LauncherType.GUI) {
            String appName = appSettings.getExecutableName(true);
            String subFolder = appSettings.getExecutableDirectory(true).trim();
            if (subFolder.equals(".")) {
                subFolder = "";
            }
            if (subFolder.length() > 0) subFolder += "/";
            return subFolder + appName + ".app/Contents/MacOS/" + "JavaApplicationStub";
        } else {
            // Other launcher types use the media set's launcher path as is.
            return mediaSet.getLauncherPath(true);
        }
    }

    @Override
    protected void addBundleSettings(Element generatedPath) {}

    @Override
    protected boolean isSingleBundle() {
        return false;
    }

    @Override
    protected String getExecutableSuffix(boolean mng) {
        return mng ? ".app" : "";
    }

    @Override
    protected String processText(String s) {
        if (guiLauncherNames == null) {
            guiLauncherNames = new HashSet<String>();
            List<LauncherConfig> mediaSets = getProject().getMediaSetList();
            for (LauncherConfig mediaSet : mediaSets) {
                // External media sets are left out, and only GUI types are recorded.
                if (!mediaSet.isExternal()) {
                    LauncherSettings appSettings = mediaSet.getSettings().getExecutableSettings();
                    if (appSettings.getType() == LauncherType.GUI) guiLauncherNames.add(mediaSet.getLauncherPath(true)); 
                }
            }
        }

        if (guiLauncherNames.contains(s)) {
            // The suffix is added only when the text does not already end in .app in any letter
            // case. "Tool" becomes "Tool.app", while "Tool.APP" is kept as is.
            if (!s.toLowerCase().endsWith(".app")) s += getExecutableSuffix(true);
        }

        return s;
    }

}
