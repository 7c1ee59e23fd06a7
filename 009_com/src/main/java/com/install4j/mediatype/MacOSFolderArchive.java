/*
 * Mac OS folder archive media built by MacFolderTarballMedia, using MacOSSettings and the macos
 * platform. Unlike MacOSFolder it extends Media directly, so it has none of the installer-only
 * settings such as content files type, download URL or screen lists, and it keeps the common
 * excluded launcher list.
 */
package com.install4j.mediatype;

import com.framework.config.ConfigContext;
import com.install4j.config.settings.MacOSSettings;
import com.install4j.config.settings.MediaSettings;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.macos.MacFolderTarballMedia;

public class MacOSFolderArchive extends Media {
    public static final String MEDIA_TYPE_ID = "macosFolderArchive";

    private static final String DISPLAY_NAME = "Mac OS X Folder Archive";

    public MacOSFolderArchive(ConfigContext context) {
        super(context, MEDIA_TYPE_ID);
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
    public AbstractMediaBuilder createBuilder(MediaBuilder builder) {
        return new MacFolderTarballMedia(this, builder);
    }
}
