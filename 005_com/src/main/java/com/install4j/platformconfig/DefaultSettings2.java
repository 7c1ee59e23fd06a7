/*
 * Writes the installer XML with no platform-specific element, because addPlatformElement leaves
 * the installer element unchanged.
 */
package com.install4j.platformconfig;

import com.install4j.media2.MediaFileBuilder2;

import org.jdom.Element;

public class DefaultSettings2 extends InstallerXmlWriter {

    public DefaultSettings2(MediaFileBuilder2 builder) {
        super(builder);
    }

    @Override
    protected void addPlatformElement(Element installerEl) {

    }

}
