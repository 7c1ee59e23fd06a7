/*
 * Unix archive media: it extends Media with no extra state, reports the unix platform, uses
 * ExecutableLauncher settings and builds through TarGzBuilder, and setDefaultName names it Unix
 * Archive. It is not LauncherAware, so it keeps the common excluded launcher list.
 */
package com.install4j.mediatype;

import com.framework.config.ConfigContext;
import com.install4j.config.settings.ExecutableLauncher;
import com.install4j.config.settings.MediaSettings;
import com.install4j.media.AbstractMediaBuilder;
import com.install4j.media.MediaBuilder;
import com.install4j.unixscript.TarGzBuilder;

public class UnixArchive extends Media {

    public static final String MEDIA_TYPE_ID = "unixArchive";

    private static final String DISPLAY_NAME = "Unix Archive";

    public UnixArchive(ConfigContext context) {
        super(context, MEDIA_TYPE_ID);
    }

    @Override
    public void setDefaultName() {
        setName(DISPLAY_NAME);
    }

    @Override
    public String getPlatform() {
        return "unix";
    }

    @Override
    public MediaSettings createSettings() {
        return new ExecutableLauncher(getContext());
    }

    @Override
    public AbstractMediaBuilder createBuilder(MediaBuilder builder) {
        return new TarGzBuilder(this, builder);
    }
}
