/*
 * Mac OS single-bundle archive media built by MacSingleBundleTarballMedia with MacOSSettings. It
 * extends Media directly, so it has no installer-only settings. Because it is LauncherAware, Media
 * skips the excluded launcher list, and this class stores a launcherId attribute that is read and
 * written after the common Media data.
 */
package com.install4j.mediatype;

import com.framework.config.ConfigContext;
import com.install4j.config.settings.MacOSSettings;
import com.install4j.config.settings.MediaSettings;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.macos.MacSingleBundleTarballMedia;

import org.jdom.Element;

public class MacOSSingleBundleArchive extends Media implements LauncherAware {
    
    public static final String MEDIA_TYPE_ID = "macosArchive";

    private static final String DISPLAY_NAME = "Mac OS X Single Bundle Archive";
    
    /**
     * Starts empty; writeElement always writes it under LauncherAware.PROP_LAUNCHER_ID, and
     * readElement reads it back through readString, passing the current value along.
     */
    private String launcherId = "";
    
    public MacOSSingleBundleArchive(ConfigContext context) {
        super(context, MEDIA_TYPE_ID);
    }

    @Override
    public void setDefaultName() {
        setName(DISPLAY_NAME);
    }

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        // Fires the change before assigning, passing the old and new values explicitly.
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
    public AbstractMediaBuilder createBuilder(MediaBuilder builder) {
        return new MacSingleBundleTarballMedia(this, builder);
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
