/*
 * Specializes the generator for macOS media. It adds a "macSpecific" section, writes service
 * dependencies, keeps only associations flagged for macOS and requires admin rights when any
 * internal launcher runs in mode 3. Subclasses decide whether the output is a single bundle.
 */
package com.install4j.compiler.guiconf;

import com.install4j.compiler.Install4JCompiler;
import com.install4j.compiler.components.MediaSetUtils;
import com.install4j.config2.Launcher;
import com.install4j.export.FileAssociation;
import com.install4j.mediaset.InstallerMediaSetBase;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public abstract class BaseMacosConfFileGenerator extends BaseGUIConfFileGenerator {

    protected BaseMacosConfFileGenerator(Install4JCompiler install4JCompiler, InstallerMediaSetBase mediaSetConfig, List usedLauncherConfigs, List usedExternalLauncherConfigs, Map fileNameToOptions, String outputBaseFilename) {
        super(install4JCompiler, mediaSetConfig, usedLauncherConfigs, usedExternalLauncherConfigs, fileNameToOptions, outputBaseFilename);
    }

    protected abstract boolean isSingleBundle();

    /**
     * Called for each service element before it is attached, adding the launcher's macOS service
     * dependencies.
     */
    protected void addServiceSpecificOptions(Element serviceElement, Launcher executableEntry) {
        serviceElement.setAttribute("dependencies", executableEntry.getMacServiceDependencies(true));
    }

    /**
     * Associations not flagged for macOS are dropped. The icon path is trimmed and cut to its file
     * name, so "icons/doc.icns" becomes "doc.icns"; a blank path adds no macIcon attribute.
     */
    @Override
    protected boolean handleAssociation(FileAssociation association, Element associationElement) {
        if (!association.isMacos())
            return false;
        String macIconPath = association.getMacIconFile(true).trim();
        if (macIconPath.length() > 0)
            associationElement.setAttribute("macIcon", new File(macIconPath).getName());
        return true;
    }

    /**
     * Mode 3 is the mode that addServiceOptions writes as a service, so any internal service
     * launcher forces admin rights even when the media set does not.
     */
    protected boolean isAdminRequired() {
        if (super.isAdminRequired())
            return true;
        for (Iterator iterator = usedLauncherConfigs.iterator(); iterator.hasNext();) {
            Launcher executableEntry = (Launcher) iterator.next();
            if (executableEntry.getLauncherSettings().getExecutableConfig().getExecutableMode() == 3)
                return true;
        }
        return false;
    }

    /**
     * runtimeDirParent takes the getAppFileDir prefix, so a bundle subclass points it inside the
     * bundle.
     */
    protected void addPlatformConfiguration(Element configElement) {
        Element platformElement = new Element("macSpecific");
        platformElement.setAttribute("runtimeDirParent", getAppFileDir());
        platformElement.setAttribute("minJavaVersion", MediaSetUtils.getMinJavaVersion(getConfig()));
        platformElement.setAttribute("singleBundle", String.valueOf(isSingleBundle()));
        configElement.addContent(platformElement);
    }

}
