/*
 * Common base for the macOS installer XML writers. addPlatformElement builds a macSpecific element
 * with three attributes: the runtime directory parent from getDirPrefix, the minimum Java version
 * and the subclass's single-bundle flag. The subclass then adds its own attributes in
 * addPlatformSpecifics before the element is attached to the installer element.
 */
package com.install4j.platformconfig;

import com.framework.core.util.XmlAttributes;
import com.install4j.archive.files.CustomCodeUtils;
import com.install4j.launcher.Launcher;
import com.install4j.media2.MediaFileBuilder2;

import org.jdom.Element;

public abstract class MacSpecificSettings extends InstallerXmlWriter {

    protected MacSpecificSettings(MediaFileBuilder2 mediaFileBuilder) {
        super(mediaFileBuilder);
    }

    protected abstract boolean isSingleBundle();

    protected abstract void addPlatformSpecifics(Element macSpecificElement);

    @Override
    protected void addLauncherExtras(Element entryEl, Launcher launcher) {
        // Each launcher entry carries that launcher's Mac service dependencies as an attribute.
        XmlAttributes.setString(entryEl, "dependencies", launcher.getMacServiceDependencies(true));
    }

    @Override
    protected void addPlatformElement(Element installerEl) {
        Element macSpecificEl = new Element("macSpecific");
        XmlAttributes.setString(macSpecificEl, "runtimeDirParent", getDirPrefix());
        XmlAttributes.setString(macSpecificEl, "minJavaVersion", CustomCodeUtils.minVersion(getApplication()));
        XmlAttributes.setBoolean(macSpecificEl, "singleBundle", isSingleBundle());
        // Subclass attributes are added before the element is attached, so they are part of it
        // when it joins the tree.
        addPlatformSpecifics(macSpecificEl);
        installerEl.addContent(macSpecificEl);
    }


}
