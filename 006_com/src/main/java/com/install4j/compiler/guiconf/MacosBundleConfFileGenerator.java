/*
 * Generates the parameter file for a media set laid out as one .app bundle named after the
 * application. Application files live under the bundle's Contents/Resources/app directory, the
 * launch and desktop executables point into or at that bundle, and the uninstaller file name is
 * empty.
 */
package com.install4j.compiler.guiconf;

import com.install4j.compiler.Install4JCompiler;
import com.install4j.mediaset.InstallerMediaSetBase;

import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class MacosBundleConfFileGenerator extends BaseMacosConfFileGenerator {

    public MacosBundleConfFileGenerator(Install4JCompiler install4JCompiler, InstallerMediaSetBase mediaSetConfig, List usedLauncherConfigs, List usedExternalLauncherConfigs, Map fileNameToOptions, String outputBaseFilename) {
        super(install4JCompiler, mediaSetConfig, usedLauncherConfigs, usedExternalLauncherConfigs, fileNameToOptions, outputBaseFilename);
    }

    protected String getUninstallerFilename() {
        return "";
    }

    /**
     * Replaces the per-launcher entries with one entry for the bundle's launch stub, mode 755 and
     * no isLauncher attribute.
     */
    @Override
    protected void addLauncherFileOptions(Element files) {
        Element fileElement = new Element("entry");
        fileElement.setAttribute("name", getLaunchExecutable());
        fileElement.setAttribute("overwrite", String.valueOf(3));
        fileElement.setAttribute("shared", String.valueOf(false));
        fileElement.setAttribute("mode", "755");
        fileElement.setAttribute("dontUninstall", String.valueOf(false));
        files.addContent(fileElement);
    }

    /**
     * Final, so every fileOptions path and runtimeDirParent use it; for an application named
     * "Demo" the prefix is "Demo.app/Contents/Resources/app/".
     */
    @Override
    protected final String getAppFileDir() {
        String appName = install4JCompiler.getConfig().getProjectInfoSection().getApplicationName(true);
        return appName + ".app/Contents/Resources/app/";
    }

    /**
     * Ignores the media set's launch-executable id and always points at the stub inside the
     * bundle.
     */
    protected String getLaunchExecutable() {
        String appName = install4JCompiler.getConfig().getProjectInfoSection().getApplicationName(true);
        return appName + ".app/Contents/MacOS/" + "JavaApplicationStub";
    }

    /**
     * Unlike the base class, the install directory name is not appended; the result is the custom
     * base directory or "{appdir}".
     */
    protected String getDefaultInstallationDirectory() {
        String customBaseDir = mediaSetConfig.getCustomInstallBaseDir(true);
        if (customBaseDir.length() > 0)
            return customBaseDir;
        else
            return "{appdir}";
    }

    protected boolean isSingleBundle() {
        return true;
    }

    /**
     * The result is never empty, so the desktop icon attributes in the general section are always
     * written.
     */
    @Override
    protected String getDesktopExecutable() {
        String appName = install4JCompiler.getConfig().getProjectInfoSection().getApplicationName(true);
        return appName + ".app";
    }

}
