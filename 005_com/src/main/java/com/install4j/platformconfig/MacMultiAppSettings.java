/*
 * Describes a macOS installation in which each GUI launcher is its own application bundle.
 * addLauncherEntries writes one file entry per launcher. A GUI launcher's entry points at the
 * JavaApplicationStub inside its .app, and a console launcher gets an extra .command entry.
 * mapPath appends .app to any path that matches a non-external GUI launcher's executable path.
 * Those paths are gathered once, on the first mapPath call, and kept for the writer's lifetime.
 */
package com.install4j.platformconfig;

import com.common.config.ExecutableSettings;
import com.common.config.ExecutableType;
import com.framework.core.util.XmlAttributes;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.launcher.Launcher;
import com.install4j.media2.MediaFileBuilder2;

import java.util.HashSet;
import java.util.Set;

import org.jdom.Element;

public class MacMultiAppSettings extends MacSpecificSettings {

    /**
     * Null until the first mapPath call fills it from the launchers known at that moment.
     */
    private Set<String> guiExecutablePaths;

    public MacMultiAppSettings(MediaFileBuilder2 builder) {
        super(builder);
    }

    @Override
    protected void addLauncherEntries(Element launchersEl) {
        for (Launcher launcher : getContext().getLaunchers()) {
            Element fileEntryEl = new Element("entry");
            XmlAttributes.setString(fileEntryEl, "name", getLauncherPath(launcher));
            XmlAttributes.setInt(fileEntryEl, "overwrite", 3);
            XmlAttributes.setBoolean(fileEntryEl, "shared", false);
            XmlAttributes.setString(fileEntryEl, "mode", "755");
            XmlAttributes.setBoolean(fileEntryEl, "dontUninstall", false);
            // isLauncher is written only when isDirty is false; otherwise the attribute is absent.
            if (!launcher.isDirty())
                XmlAttributes.setBoolean(fileEntryEl, "isLauncher", true);
            launchersEl.addContent(fileEntryEl);
            // A console launcher gets a second entry: the same path plus ".command", written with
            // overwrite 1 instead of 3.
            if (launcher.getSettings().getExecutableSettings().getType() == ExecutableType.CONSOLE) {
                Element commandEntryEl = new Element("entry");
                XmlAttributes.setString(commandEntryEl, "name", getLauncherPath(launcher) + ".command");
                XmlAttributes.setInt(commandEntryEl, "overwrite", 1);
                XmlAttributes.setBoolean(commandEntryEl, "shared", false);
                XmlAttributes.setString(commandEntryEl, "mode", "755");
                XmlAttributes.setBoolean(commandEntryEl, "dontUninstall", false);
                launchersEl.addContent(commandEntryEl);
            }
        }
    }

    private String getLauncherPath(Launcher launcher) {
        ExecutableSettings executableSettings = launcher.getSettings().getExecutableSettings();
        if (executableSettings.getType() == ExecutableType.GUI) {
            String executableName = executableSettings.getExecutableName(true);
            String relPath = executableSettings.getDirectory(true).trim();
            // A directory of "." counts as none. For example, directory "bin" and name "Foo" give
            // the prefix plus "bin/Foo.app/Contents/MacOS/JavaApplicationStub", while "." gives
            // the prefix plus "Foo.app/Contents/MacOS/JavaApplicationStub".
            if (relPath.equals("."))
                relPath = "";
            if (relPath.length() > 0)
                relPath += "/";
            return CustomCodeUtils.externalPrefix(launcher, getContext().getContext()) + relPath + executableName + ".app/Contents/MacOS/JavaApplicationStub";
        } else
            return launcher.getExecutablePath(true, getContext().getContext());
    }

    @Override
    protected String mapPath(String path) {
        if (guiExecutablePaths == null) {
            guiExecutablePaths = new HashSet<String>();
            for (Launcher launcher : getContext().getLaunchers()) {
                if (!launcher.isExternal() && launcher.getSettings().getExecutableSettings().getType() == ExecutableType.GUI)
                    guiExecutablePaths.add(launcher.getExecutablePath(true, getContext().getContext()));
            }
        }
        // The suffix check ignores case, so a listed path already ending in ".APP" is not extended
        // again.
        if (guiExecutablePaths.contains(path) && !path.toLowerCase().endsWith(".app"))
            return path + getExecutableSuffix(true);
        return path;
    }

    @Override
    protected boolean isSingleBundle() {
        return false;
    }

    @Override
    protected String getExecutableSuffix(boolean includeSuffix) {
        return includeSuffix ? ".app" : "";
    }

    @Override
    protected void addPlatformSpecifics(Element macSpecificElement) {
    }

}
