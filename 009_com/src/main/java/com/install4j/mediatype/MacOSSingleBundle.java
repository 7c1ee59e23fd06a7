/*
 * Mac OS single-bundle installer media tied to one launcher. Because it implements LauncherAware,
 * Media skips writing and reading its excluded launcher list, and this class persists a launcherId
 * instead, after the InstallerMedia data. It builds with MacSingleBundleInstallerMedia and uses
 * MacOSSettings.
 */
package com.install4j.mediatype;

import com.framework.config.ConfigContext;
import com.install4j.config.settings.MacOSSettings;
import com.install4j.config.settings.MediaSettings;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.macos.MacSingleBundleInstallerMedia;

import org.jdom.Element;

public class MacOSSingleBundle extends InstallerMedia implements LauncherAware {
    public static final String MEDIA_TYPE_ID = "macos";

    private static final String DISPLAY_NAME = "Mac OS X Single Bundle";
    
    private String launcherId = "";

    public MacOSSingleBundle(ConfigContext context) {
        super(context, MEDIA_TYPE_ID);
    }

    @Override
    public AbstractMediaBuilder createBuilder(MediaBuilder builder) {
        return new MacSingleBundleInstallerMedia(this, builder);
    }

    @Override
    public void setDefaultName() {
        setName(DISPLAY_NAME);
    }

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        // The change event uses the key from LauncherAware, the same key under which the value is
        // persisted, and the field is set only afterwards.
        firePropertyChange(LauncherAware.PROP_LAUNCHER_ID, this.launcherId, launcherId);
        this.launcherId = launcherId;
    }

    @Override
    public String getPlatform() {
        return "macos";
    }

    @Override
    public MediaSettings createSettings() {
        return new MacOSSettings(getContext());
    }

    @Override
    public ContentFilesType getContentFilesType() {
        // EXTERNAL is reported as INTERNAL and the other types pass through; the stored field
        // keeps EXTERNAL, which InstallerMedia still writes.
        ContentFilesType contentFilesType = super.getContentFilesType();
        if (contentFilesType == ContentFilesType.EXTERNAL)
            return ContentFilesType.INTERNAL;
        else
            return contentFilesType;
    }

    @Override
    protected void readElement(Element element) {
        super.readElement(element);
        launcherId = readString(element, LauncherAware.PROP_LAUNCHER_ID, launcherId);
    }

    @Override
    protected void writeElement(Element element) {
        super.writeElement(element);
        writeString(element, LauncherAware.PROP_LAUNCHER_ID, launcherId);
    }
    
}
