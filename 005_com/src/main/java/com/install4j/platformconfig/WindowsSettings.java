/*
 * Windows flavor of the installer XML writer. It adds an empty windowsSpecific element and appends
 * .exe to any path that matches a non-external launcher's executable path. Those paths are
 * gathered once, on the first mapPath call.
 */
package com.install4j.platformconfig;

import com.install4j.launcher.Launcher;
import com.install4j.media2.MediaFileBuilder2;

import java.util.HashSet;
import java.util.Set;

import org.jdom.Element;

public class WindowsSettings extends InstallerXmlWriter {

    private Set<String> executablePaths;

    public WindowsSettings(MediaFileBuilder2 builder) {
        super(builder);
    }

    @Override
    protected void addPlatformElement(Element installerEl) {
        Element windowsEl = new Element("windowsSpecific");
        installerEl.addContent(windowsEl);
    }

    @Override
    protected String getExecutableSuffix(boolean includeSuffix) {
        // The suffix is ".exe" whatever includeSuffix says.
        return ".exe";
    }

    @Override
    protected final String mapLocation(String path) {
        path += ".exe";
        return path;
    }

    @Override
    protected String mapPath(String path) {
        if (executablePaths == null) {
            executablePaths = new HashSet<String>();
            for (Launcher launcher : getContext().getLaunchers()) {
                if (!launcher.isExternal())
                    executablePaths.add(launcher.getExecutablePath(true, getContext().getContext()));
            }
        }
        // Case is ignored, so a listed "App.EXE" is left alone, while a listed "bin/app" becomes
        // "bin/app.exe".
        if (executablePaths.contains(path) && !path.toLowerCase().endsWith(".exe"))
            return mapLocation(path);
        return path;
    }

}
