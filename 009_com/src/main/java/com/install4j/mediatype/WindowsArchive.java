/*
 * Windows archive media: it extends Media with no extra state, reports the windows platform, uses
 * ExecutableLauncher settings and builds through WindowsZipBuilder. It is not LauncherAware, so it
 * keeps the common excluded launcher list.
 */
package com.install4j.mediatype;

import com.framework.config.ConfigContext;
import com.install4j.config.settings.ExecutableLauncher;
import com.install4j.config.settings.MediaSettings;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.windowsinstaller.WindowsZipBuilder;

public class WindowsArchive extends Media {
    public static final String MEDIA_TYPE_ID = "win32Archive";

    private static final String DISPLAY_NAME = "Windows Archive";

    public WindowsArchive(ConfigContext context) {
        super(context, MEDIA_TYPE_ID);
    }

    @Override
    public void setDefaultName() {
        setName(DISPLAY_NAME);
    }

    @Override
    public String getPlatform() {
        return "windows";
    }

    @Override
    public MediaSettings createSettings() {
        return new ExecutableLauncher(getContext());
    }

    /**
     * Like Win32Installer, this turns off the Media default of true for template support.
     */
    @Override
    public boolean supportsTemplates() {
        return false;
    }

    @Override
    public AbstractMediaBuilder createBuilder(MediaBuilder builder) {
        return new WindowsZipBuilder(this, builder);
    }
}
