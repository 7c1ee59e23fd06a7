package com.install4j.gui.views.media.types;

import com.install4j.gui.views.media.MediaTypeView;
import com.install4j.gui.views.media.platform.WindowsArchiveStep;
import com.install4j.gui.views.media.platform.WindowsStep;
import com.install4j.mediatype.Media;
import com.install4j.mediatype.Win32Installer;
import com.install4j.mediatype.WindowsArchive;

/**
 * Creates the view of a media file's type.
 */
public class MediaTypeViews {

    private MediaTypeViews() {
    }

    public static MediaTypeView createView(Media media) {
        if (media instanceof Win32Installer) {
            return new WindowsStep();
        } else if (media instanceof WindowsArchive) {
            return new WindowsArchiveStep();
        }
        return new MediaTypeView(media.getPlatform());
    }
}
