/*
 * Mac OS folder installer media: it builds with MacFolderInstallerMedia, uses MacOSSettings,
 * reports the macos platform and takes every installer setting from InstallerMedia.
 */
package com.install4j.mediatype;

import com.framework.config.ConfigContext;
import com.install4j.config.settings.MacOSSettings;
import com.install4j.config.settings.MediaSettings;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.macos.MacFolderInstallerMedia;

public class MacOSFolder extends InstallerMedia {
    public static final String MEDIA_TYPE_ID = "macosFolder";

    private static final String DISPLAY_NAME = "Mac OS X Folder";

    public MacOSFolder(ConfigContext context) {
        super(context, MEDIA_TYPE_ID);
    }

    @Override
    public AbstractMediaBuilder createBuilder(MediaBuilder builder) {
        return new MacFolderInstallerMedia(this, builder);
    }

    @Override
    public void setDefaultName() {
        setName(DISPLAY_NAME);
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
        // EXTERNAL is reported as INTERNAL, while INTERNAL and DOWNLOADABLE pass through. The
        // stored field is untouched, and InstallerMedia.writeElement writes the field directly, so
        // a stored EXTERNAL still persists as EXTERNAL.
        ContentFilesType contentFilesType = super.getContentFilesType();
        if (contentFilesType == ContentFilesType.EXTERNAL)
            return ContentFilesType.INTERNAL;
        else
            return contentFilesType;
    }

}
